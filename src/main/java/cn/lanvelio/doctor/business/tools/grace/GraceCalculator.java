/*
 * Turns a patient's inputs, each passed as a string key, into several percentage risk figures. It
 * sums weights from fixed lookup tables and feeds the sum through one of three formulas: a
 * logistic formula, a point-to-probability band table, or a power-of-baseline survival formula.
 * calculateGrace is the entry point: it runs the in-hospital and points-based six-month methods on
 * the raw inputs, then checks whether Killip class or creatinine is unknown and runs either the
 * yes/no-keyed models or the graded models. It then clamps and aligns the five figures and copies
 * them into a Grace object. Any input string that is not an exact table key makes get return null,
 * and unboxing that null into a double throws NullPointerException.
 */
package cn.lanvelio.doctor.business.tools.grace;

import android.support.v4.util.ArrayMap;

import cn.lanvelio.doctor.business.model.center.tools.Grace;

import java.util.Map;

public class GraceCalculator {

    /**
     * Latest outputs of calculateGrace, each a percentage with one decimal. Every call overwrites
     * all five before copying them into the returned Grace, so between calls they only reflect the
     * most recent call.
     */
    double resultInHospital;
    double resultSixMonth;
    double resultOneYear;
    double resultOneYearMI;
    double resultThreeYear;

    /**
     * In-hospital logistic weight per whole year of age, keyed "29" to "100", built per instance
     * by an anonymous ArrayMap subclass. Each entry is 0.0531 times the age, so 60 gives 3.1860.
     * Other strings such as "28" or "60.0" find no entry.
     */
    Map<String, Double> ageInHospitalWeight = new ArrayMap<String, Double>() {
        {
            put("29", 1.5399);
            put("30", 1.5930);
            put("31", 1.6461);
            put("32", 1.6992);
            put("33", 1.7523);
            put("34", 1.8054);
            put("35", 1.8585);
            put("36", 1.9116);
            put("37", 1.9647);
            put("38", 2.0178);
            put("39", 2.0709);
            put("40", 2.1240);
            put("41", 2.1771);
            put("42", 2.2302);
            put("43", 2.2833);
            put("44", 2.3364);
            put("45", 2.3895);
            put("46", 2.4426);
            put("47", 2.4957);
            put("48", 2.5488);
            put("49", 2.6019);
            put("50", 2.6550);
            put("51", 2.7081);
            put("52", 2.7612);
            put("53", 2.8143);
            put("54", 2.8674);
            put("55", 2.9205);
            put("56", 2.9736);
            put("57", 3.0267);
            put("58", 3.0798);
            put("59", 3.1329);
            put("60", 3.1860);
            put("61", 3.2391);
            put("62", 3.2922);
            put("63", 3.3453);
            put("64", 3.3984);
            put("65", 3.4515);
            put("66", 3.5046);
            put("67", 3.5577);
            put("68", 3.6108);
            put("69", 3.6639);
            put("70", 3.7170);
            put("71", 3.7701);
            put("72", 3.8232);
            put("73", 3.8763);
            put("74", 3.9294);
            put("75", 3.9825);
            put("76", 4.0356);
            put("77", 4.0887);
            put("78", 4.1418);
            put("79", 4.1949);
            put("80", 4.2480);
            put("81", 4.3011);
            put("82", 4.3542);
            put("83", 4.4073);
            put("84", 4.4604);
            put("85", 4.5135);
            put("86", 4.5666);
            put("87", 4.6197);
            put("88", 4.6728);
            put("89", 4.7259);
            put("90", 4.7790);
            put("91", 4.8321);
            put("92", 4.8852);
            put("93", 4.9383);
            put("94", 4.9914);
            put("95", 5.0445);
            put("96", 5.0976);
            put("97", 5.1507);
            put("98", 5.2038);
            put("99", 5.2569);
            put("100", 5.3100);
        }
    };

    /**
     * In-hospital heart-rate weight, keyed by ten band strings from "49.0" to "200.0" with one
     * decimal. Each value is 0.0087 times its key (94.5 × 0.0087 = 0.82215), so callers must
     * already have snapped the reading to one of these exact keys.
     */
    Map<String, Double> heartRateInHospitalWeight = new ArrayMap<String, Double>() {
        {
            put("49.0", 0.42630);
            put("59.5", 0.51765);
            put("74.5", 0.64815);
            put("84.5", 0.73515);
            put("94.5", 0.82215);
            put("104.5", 0.90915);
            put("119.5", 1.03965);
            put("139.5", 1.21365);
            put("174.5", 1.51815);
            put("200.0", 1.74000);
        }
    };

    /**
     * In-hospital systolic pressure weight, keyed "79.0" to "180.0". Values are negative and equal
     * −0.0168 times the key (124.5 gives −2.0916), so a higher pressure lowers the logistic sum.
     */
    Map<String, Double> systolicBpInHospitalWeight = new ArrayMap<String, Double>() {
        {
            put("79.0", -1.3272);
            put("89.5", -1.5036);
            put("104.5", -1.7556);
            put("114.5", -1.9236);
            put("124.5", -2.0916);
            put("134.5", -2.2596);
            put("149.5", -2.5116);
            put("169.5", -2.8476);
            put("180.0", -3.0240);
        }
    };

    /**
     * In-hospital creatinine weight, keyed "0.195" to "4.0". Each value is 0.1823 times its key
     * (0.995 gives 0.1813885). It is consulted only when the creatinine string is neither "na" nor
     * "not".
     */
    Map<String, Double> creatinineInHospitalWeight = new ArrayMap<String, Double>() {
        {
            put("0.195", 0.0355485);
            put("0.595", 0.1084685);
            put("0.995", 0.1813885);
            put("1.395", 0.2543085);
            put("1.795", 0.3272285);
            put("2.995", 0.5459885);
            put("4.0", 0.7292000);
        }
    };

    /**
     * Read by inHospitalDeathRisk only in place of the creatinine weight, when creatinine is "na"
     * or "not". Its yes/no key is the stDeviation input.
     */
    Map<String, Double> stDeviationInHospitalWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.09115);
            put("yes", 0.36460);
        }
    };

    /**
     * In-hospital weight for Killip grades "1" to "4"; each grade step adds 0.6931.
     */
    Map<String, Double> killipClassInHospitalWeight = new ArrayMap<String, Double>() {
        {
            put("1", 0.6931);
            put("2", 1.3862);
            put("3", 2.0793);
            put("4", 2.7724);
        }
    };

    /**
     * Stands in for the Killip weight when killipClass is "na". Its "no" entry equals the Killip
     * grade 1 weight.
     */
    Map<String, Double> cardiacArrestInHospitalWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.6931);
            put("yes", 1.73275);
        }
    };

    /**
     * In-hospital yes/no weights are added to the logistic sum as they are; a "no" contributes
     * nothing.
     */
    Map<String, Double> elevatedEnzymesInHospitalWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 1.4586);
        }
    };

    /**
     * Prior-MI yes/no weight; "yes" adds 0.47 to the in-hospital logistic sum.
     */
    Map<String, Double> priorMiInHospitalWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.47);
        }
    };

    /**
     * Revascularization yes/no weight; "yes" adds 0.8755 to the in-hospital sum.
     */
    Map<String, Double> revascularizationInHospitalWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.8755);
        }
    };

    /**
     * Six-month points for age. Ages up to 35 score 0, then points rise 1.8 per year to 54 at 65,
     * 1.9 per year to 73 at 75, and 1.8 per year to 100 at 90. From 90 to 100 the score stays flat
     * at 100.
     */
    Map<String, Double> ageSixMonthWeight = new ArrayMap<String, Double>() {
        {
            put("29", 0.0);
            put("30", 0.0);
            put("31", 0.0);
            put("32", 0.0);
            put("33", 0.0);
            put("34", 0.0);
            put("35", 0.0);
            put("36", 1.8);
            put("37", 3.6);
            put("38", 5.4);
            put("39", 7.2);
            put("40", 9.0);
            put("41", 10.8);
            put("42", 12.6);
            put("43", 14.4);
            put("44", 16.2);
            put("45", 18.0);
            put("46", 19.8);
            put("47", 21.6);
            put("48", 23.4);
            put("49", 25.2);
            put("50", 27.0);
            put("51", 28.8);
            put("52", 30.6);
            put("53", 32.4);
            put("54", 34.2);
            put("55", 36.0);
            put("56", 37.8);
            put("57", 39.6);
            put("58", 41.4);
            put("59", 43.2);
            put("60", 45.0);
            put("61", 46.8);
            put("62", 48.6);
            put("63", 50.4);
            put("64", 52.2);
            put("65", 54.0);
            put("66", 55.9);
            put("67", 57.8);
            put("68", 59.7);
            put("69", 61.6);
            put("70", 63.5);
            put("71", 65.4);
            put("72", 67.3);
            put("73", 69.2);
            put("74", 71.1);
            put("75", 73.0);
            put("76", 74.8);
            put("77", 76.6);
            put("78", 78.4);
            put("79", 80.2);
            put("80", 82.0);
            put("81", 83.8);
            put("82", 85.6);
            put("83", 87.4);
            put("84", 89.2);
            put("85", 91.0);
            put("86", 92.8);
            put("87", 94.6);
            put("88", 96.4);
            put("89", 98.2);
            put("90", 100.0);
            put("91", 100.0);
            put("92", 100.0);
            put("93", 100.0);
            put("94", 100.0);
            put("95", 100.0);
            put("96", 100.0);
            put("97", 100.0);
            put("98", 100.0);
            put("99", 100.0);
            put("100", 100.0);
        }
    };

    /**
     * Six-month heart-rate points. The two lowest bands, "49.0" and "59.5", score 0, and the top
     * band "200.0" scores 34.
     */
    Map<String, Double> heartRateSixMonthWeight = new ArrayMap<String, Double>() {
        {
            put("49.0", 0.0);
            put("59.5", 0.0);
            put("74.5", 1.35);
            put("84.5", 3.9);
            put("94.5", 6.35);
            put("104.5", 8.9);
            put("119.5", 12.85);
            put("139.5", 18.85);
            put("174.5", 29.35);
            put("200.0", 34.0);
        }
    };

    /**
     * Six-month systolic pressure points fall as pressure rises, from 40 at "79.0" to 8 at
     * "180.0".
     */
    Map<String, Double> systolicBpSixMonthWeight = new ArrayMap<String, Double>() {
        {
            put("79.0", 40.0);
            put("89.5", 37.15);
            put("104.5", 32.65);
            put("114.5", 29.2);
            put("124.5", 25.65);
            put("134.5", 22.65);
            put("149.5", 16.2);
            put("169.5", 11.15);
            put("180.0", 8.0);
        }
    };

    /**
     * Six-month creatinine points, rising from 0.975 at "0.195" to 28 at "4.0".
     */
    Map<String, Double> creatinineSixMonthWeight = new ArrayMap<String, Double>() {
        {
            put("0.195", 0.975);
            put("0.595", 3.975);
            put("0.995", 6.975);
            put("1.395", 9.95);
            put("1.795", 12.95);
            put("2.995", 20.965);
            put("4.0", 28.0);
        }
    };

    /**
     * Points used in place of creatinine points when the creatinine string ends in "na" or "not".
     */
    Map<String, Double> stDeviationSixMonthWeight = new ArrayMap<String, Double>() {
        {
            put("no", 3.5);
            put("yes", 14.0);
        }
    };

    /**
     * Six-month Killip points: grade 1 scores 0 and grade 4 scores 44.
     */
    Map<String, Double> killipClassSixMonthWeight = new ArrayMap<String, Double>() {
        {
            put("1", 0.0);
            put("2", 15.0);
            put("3", 29.0);
            put("4", 44.0);
        }
    };

    /**
     * Used in place of Killip points when killipClass ends in "na"; "yes" scores 20.
     */
    Map<String, Double> cardiacArrestSixMonthWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 20.0);
        }
    };

    /**
     * The six-month yes/no tables for prior MI, enzymes and revascularization hold 0 or 1.
     * sixMonthRiskFromPoints multiplies them by 30, 13 and 17, so a "yes" adds that many points.
     */
    Map<String, Double> priorMiSixMonthWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 1.0);
        }
    };

    Map<String, Double> elevatedEnzymesSixMonthWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 1.0);
        }
    };

    Map<String, Double> revascularizationSixMonthWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 1.0);
        }
    };

    /**
     * One-year death model weight for age. It grows by 0.041157 per year up to "48" and by varying
     * steps after that. The summed weights go through exp and become the power of a baseline
     * survival.
     */
    Map<String, Double> ageOneYearWeight = new ArrayMap<String, Double>() {
        {
            put("29", 1.193553);
            put("30", 1.234710);
            put("31", 1.275867);
            put("32", 1.317024);
            put("33", 1.358181);
            put("34", 1.399338);
            put("35", 1.440495);
            put("36", 1.481652);
            put("37", 1.522809);
            put("38", 1.563966);
            put("39", 1.605123);
            put("40", 1.646280);
            put("41", 1.687437);
            put("42", 1.728594);
            put("43", 1.769751);
            put("44", 1.810908);
            put("45", 1.852065);
            put("46", 1.893222);
            put("47", 1.934379);
            put("48", 1.975536);
            put("49", 2.0167005);
            put("50", 2.0579297);
            put("51", 2.0993009);
            put("52", 2.1408916);
            put("53", 2.1827791);
            put("54", 2.2250408);
            put("55", 2.2677541);
            put("56", 2.3109965);
            put("57", 2.3548453);
            put("58", 2.3993779);
            put("59", 2.4446718);
            put("60", 2.4908043);
            put("61", 2.5378528);
            put("62", 2.5858947);
            put("63", 2.6350075);
            put("64", 2.6852685);
            put("65", 2.7367551);
            put("66", 2.7895448);
            put("67", 2.8437127);
            put("68", 2.8992632);
            put("69", 2.9561152);
            put("70", 3.0141823);
            put("71", 3.0733784);
            put("72", 3.1336173);
            put("73", 3.1948128);
            put("74", 3.2568786);
            put("75", 3.3197285);
            put("76", 3.3832763);
            put("77", 3.4474359);
            put("78", 3.5121209);
            put("79", 3.5772452);
            put("80", 3.6427226);
            put("81", 3.7084667);
            put("82", 3.7743915);
            put("83", 3.8404108);
            put("84", 3.9064488);
            put("85", 3.9724869);
            put("86", 4.0385249);
            put("87", 4.1045630);
            put("88", 4.1706011);
            put("89", 4.2366391);
            put("90", 4.3026772);
            put("91", 4.3687153);
            put("92", 4.4347533);
            put("93", 4.5007914);
            put("94", 4.5668295);
            put("95", 4.6328675);
            put("96", 4.6989056);
            put("97", 4.7649437);
            put("98", 4.8309817);
            put("99", 4.8970198);
            put("100", 4.9630578);
        }
    };

    /**
     * One-year death heart-rate weight rises to a peak of 0.8966 at "104.5" and falls for faster
     * bands, so a faster rate does not always raise this term.
     */
    Map<String, Double> heartRateOneYearWeight = new ArrayMap<String, Double>() {
        {
            put("49.0", 0.2145873);
            put("59.5", 0.2687747);
            put("74.5", 0.5049219);
            put("84.5", 0.7361786);
            put("94.5", 0.8628367);
            put("104.5", 0.8966225);
            put("119.5", 0.8578086);
            put("139.5", 0.7824602);
            put("174.5", 0.6506006);
            put("200.0", 0.5545314);
        }
    };

    /**
     * One-year systolic weight turns from positive to negative between "104.5" and "114.5".
     */
    Map<String, Double> systolicBpOneYearWeight = new ArrayMap<String, Double>() {
        {
            put("79.0", 0.4071228);
            put("89.5", 0.2421043);
            put("104.5", 0.0063635);
            put("114.5", -0.1499551);
            put("124.5", -0.2985642);
            put("134.5", -0.4299701);
            put("149.5", -0.5769774);
            put("169.5", -0.6951633);
            put("180.0", -0.7399799);
        }
    };

    /**
     * One-year creatinine weight is negative for the three lowest bands and positive from "1.395"
     * upward.
     */
    Map<String, Double> creatinineOneYearWeight = new ArrayMap<String, Double>() {
        {
            put("0.195", -0.0999551);
            put("0.595", -0.3049911);
            put("0.995", -0.2920628);
            put("1.395", 0.2625441);
            put("1.795", 0.4717919);
            put("2.995", 0.6085038);
            put("4.0", 0.7131714);
        }
    };

    /**
     * One-year death weights for Killip grades "1" to "4"; grade 1 adds nothing.
     */
    Map<String, Double> killipClassOneYearWeight = new ArrayMap<String, Double>() {
        {
            put("1", 0.0);
            put("2", 0.63827);
            put("3", 0.85325);
            put("4", 1.29372);
        }
    };

    /**
     * Yes/no weights for the one-year death model. Each "no" entry is 0, so only a "yes" moves the
     * sum.
     */
    Map<String, Double> cardiacArrestOneYearWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.87185);
        }
    };

    Map<String, Double> priorMiOneYearWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.37660);
        }
    };

    Map<String, Double> revascularizationOneYearWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.44303);
        }
    };

    /**
     * Age weight for oneYearMiRisk, which calculateGrace uses when Killip class or creatinine is
     * unknown. It is linear in steps of 0.04423 up to "48".
     */
    Map<String, Double> ageOneYearMiWeight = new ArrayMap<String, Double>() {
        {
            put("29", 1.282670);
            put("30", 1.326900);
            put("31", 1.371130);
            put("32", 1.415360);
            put("33", 1.459590);
            put("34", 1.503820);
            put("35", 1.548050);
            put("36", 1.592280);
            put("37", 1.636510);
            put("38", 1.680740);
            put("39", 1.724970);
            put("40", 1.769200);
            put("41", 1.813430);
            put("42", 1.857660);
            put("43", 1.901890);
            put("44", 1.946120);
            put("45", 1.990350);
            put("46", 2.034580);
            put("47", 2.078810);
            put("48", 2.123040);
            put("49", 2.1672772);
            put("50", 2.2115761);
            put("51", 2.2560105);
            put("52", 2.3006543);
            put("53", 2.3455814);
            put("54", 2.3908656);
            put("55", 2.4365807);
            put("56", 2.4828007);
            put("57", 2.5295994);
            put("58", 2.5770507);
            put("59", 2.6252283);
            put("60", 2.6742062);
            put("61", 2.7240583);
            put("62", 2.7748583);
            put("63", 2.8266802);
            put("64", 2.8795979);
            put("65", 2.9336851);
            put("66", 2.9890157);
            put("67", 3.0456615);
            put("68", 3.1036267);
            put("69", 3.1628338);
            put("70", 3.2232005);
            put("71", 3.2846446);
            put("72", 3.3470838);
            put("73", 3.4104357);
            put("74", 3.4746183);
            put("75", 3.5395490);
            put("76", 3.6051458);
            put("77", 3.6713263);
            put("78", 3.7380082);
            put("79", 3.8051093);
            put("80", 3.8725474);
            put("81", 3.9402400);
            put("82", 4.0081050);
            put("83", 4.0760601);
            put("84", 4.1440332);
            put("85", 4.2120063);
            put("86", 4.2799794);
            put("87", 4.3479525);
            put("88", 4.4159256);
            put("89", 4.4838987);
            put("90", 4.5518718);
            put("91", 4.6198449);
            put("92", 4.6878180);
            put("93", 4.7557911);
            put("94", 4.8237642);
            put("95", 4.8917373);
            put("96", 4.9597103);
            put("97", 5.0276834);
            put("98", 5.0956565);
            put("99", 5.1636296);
            put("100", 5.2316027);
        }
    };

    /**
     * Heart-rate weight for oneYearMiRisk, peaking at "104.5" and easing off for faster bands.
     */
    Map<String, Double> heartRateOneYearMiWeight = new ArrayMap<String, Double>() {
        {
            put("49.0", 0.2728483);
            put("59.5", 0.3402860);
            put("74.5", 0.6102857);
            put("84.5", 0.8734965);
            put("94.5", 1.0277325);
            put("104.5", 1.0847059);
            put("119.5", 1.0764426);
            put("139.5", 1.0407130);
            put("174.5", 0.9781862);
            put("200.0", 0.9326309);
        }
    };

    /**
     * Systolic weight for oneYearMiRisk, falling from about 1.224 at "79.0" to about −0.210 at
     * "180.0".
     */
    Map<String, Double> systolicBpOneYearMiWeight = new ArrayMap<String, Double>() {
        {
            put("79.0", 1.2243367);
            put("89.5", 0.9928463);
            put("104.5", 0.6621456);
            put("114.5", 0.4431929);
            put("124.5", 0.2381100);
            put("134.5", 0.0639759);
            put("149.5", -0.1070916);
            put("169.5", -0.1951750);
            put("180.0", -0.2104199);
        }
    };

    /**
     * Keyed "no"/"yes" rather than by Killip grade, so a grade such as "2" finds no entry.
     * calculateGrace fills this slot with its stDeviation string.
     */
    Map<String, Double> killipClassOneYearMiWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.44469);
        }
    };

    /**
     * Remaining yes/no weights of oneYearMiRisk; each "no" is 0.
     */
    Map<String, Double> cardiacArrestOneYearMiWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.68008);
        }
    };

    Map<String, Double> priorMiOneYearMiWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 1.18193);
        }
    };

    Map<String, Double> elevatedEnzymesOneYearMiWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.39944);
        }
    };

    Map<String, Double> revascularizationOneYearMiWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.46524);
        }
    };

    /**
     * Age weight for threeYearDeathRisk, linear in steps of 0.014677 up to "48".
     */
    Map<String, Double> ageThreeYearWeight = new ArrayMap<String, Double>() {
        {
            put("29", 0.425633);
            put("30", 0.440310);
            put("31", 0.454987);
            put("32", 0.469664);
            put("33", 0.484341);
            put("34", 0.499018);
            put("35", 0.513695);
            put("36", 0.528372);
            put("37", 0.543049);
            put("38", 0.557726);
            put("39", 0.572403);
            put("40", 0.587080);
            put("41", 0.601757);
            put("42", 0.616434);
            put("43", 0.631111);
            put("44", 0.645788);
            put("45", 0.660465);
            put("46", 0.675142);
            put("47", 0.689819);
            put("48", 0.704496);
            put("49", 0.7191852);
            put("50", 0.7339791);
            put("51", 0.7490032);
            put("52", 0.7643828);
            put("53", 0.7802433);
            put("54", 0.7967101);
            put("55", 0.8139086);
            put("56", 0.8319643);
            put("57", 0.8510024);
            put("58", 0.8711484);
            put("59", 0.8925278);
            put("60", 0.9152658);
            put("61", 0.9394880);
            put("62", 0.9653197);
            put("63", 0.9928863);
            put("64", 1.0223132);
            put("65", 1.0537258);
            put("66", 1.0872495);
            put("67", 1.1230062);
            put("68", 1.1610029);
            put("69", 1.2011081);
            put("70", 1.2431822);
            put("71", 1.2870853);
            put("72", 1.3326780);
            put("73", 1.3798204);
            put("74", 1.4283729);
            put("75", 1.4781958);
            put("76", 1.5291494);
            put("77", 1.5810941);
            put("78", 1.6338902);
            put("79", 1.6873979);
            put("80", 1.7414776);
            put("81", 1.7959897);
            put("82", 1.8507944);
            put("83", 1.9057520);
            put("84", 1.9607402);
            put("85", 2.0157283);
            put("86", 2.0707165);
            put("87", 2.1257047);
            put("88", 2.1806929);
            put("89", 2.2356811);
            put("90", 2.2906693);
            put("91", 2.3456574);
            put("92", 2.4006456);
            put("93", 2.4556338);
            put("94", 2.5106220);
            put("95", 2.5656102);
            put("96", 2.6205984);
            put("97", 2.6755865);
            put("98", 2.7305747);
            put("99", 2.7855629);
            put("100", 2.8405511);
        }
    };

    /**
     * Three-year death heart-rate weight, peaking at "104.5".
     */
    Map<String, Double> heartRateThreeYearWeight = new ArrayMap<String, Double>() {
        {
            put("49.0", 0.0690900);
            put("59.5", 0.0916176);
            put("74.5", 0.2734092);
            put("84.5", 0.4685902);
            put("94.5", 0.5750222);
            put("104.5", 0.6017448);
            put("119.5", 0.5650198);
            put("139.5", 0.4958011);
            put("174.5", 0.3746683);
            put("200.0", 0.2864144);
        }
    };

    /**
     * Three-year death systolic weight, crossing zero between "134.5" and "149.5".
     */
    Map<String, Double> systolicBpThreeYearWeight = new ArrayMap<String, Double>() {
        {
            put("79.0", 0.6609103);
            put("89.5", 0.5296230);
            put("104.5", 0.3420698);
            put("114.5", 0.2178761);
            put("124.5", 0.1013920);
            put("134.5", 0.0021112);
            put("149.5", -0.0967086);
            put("169.5", -0.1506446);
            put("180.0", -0.1617299);
        }
    };

    /**
     * Three-year death creatinine weight, negative for the three lowest bands.
     */
    Map<String, Double> creatinineThreeYearWeight = new ArrayMap<String, Double>() {
        {
            put("0.195", -0.0311318);
            put("0.595", -0.0949918);
            put("0.995", -0.0134909);
            put("1.395", 0.4146596);
            put("1.795", 0.5860543);
            put("2.995", 0.7379644);
            put("4.0", 0.8579377);
        }
    };

    /**
     * Three-year death Killip weights for grades "1" to "4"; grade 1 adds nothing.
     */
    Map<String, Double> killipClassThreeYearWeight = new ArrayMap<String, Double>() {
        {
            put("1", 0.0);
            put("2", 0.53625);
            put("3", 0.68594);
            put("4", 1.15850);
        }
    };

    /**
     * Yes/no weights of threeYearDeathRisk; "no" adds nothing.
     */
    Map<String, Double> cardiacArrestThreeYearWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.67071);
        }
    };

    Map<String, Double> priorMiThreeYearWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.22710);
        }
    };

    Map<String, Double> revascularizationThreeYearWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.32831);
        }
    };

    /**
     * Age weight for threeYearMiRisk, one of the models calculateGrace uses when Killip class or
     * creatinine is unknown.
     */
    Map<String, Double> ageThreeYearMiWeight = new ArrayMap<String, Double>() {
        {
            put("29", 0.5130680);
            put("30", 0.5307600);
            put("31", 0.5484520);
            put("32", 0.5661440);
            put("33", 0.5838360);
            put("34", 0.6015280);
            put("35", 0.6192200);
            put("36", 0.6369120);
            put("37", 0.6546040);
            put("38", 0.6722960);
            put("39", 0.6899880);
            put("40", 0.7076800);
            put("41", 0.7253720);
            put("42", 0.7430640);
            put("43", 0.7607560);
            put("44", 0.7784480);
            put("45", 0.7961400);
            put("46", 0.8138320);
            put("47", 0.8315240);
            put("48", 0.8492160);
            put("49", 0.8669197);
            put("50", 0.8847244);
            put("51", 0.9027507);
            put("52", 0.9211194);
            put("53", 0.9399513);
            put("54", 0.9593671);
            put("55", 0.9794878);
            put("56", 1.0004339);
            put("57", 1.0223264);
            put("58", 1.0452859);
            put("59", 1.0694333);
            put("60", 1.0948894);
            put("61", 1.1217749);
            put("62", 1.1502106);
            put("63", 1.1803173);
            put("64", 1.2122158);
            put("65", 1.2460269);
            put("66", 1.2818712);
            put("67", 1.3198663);
            put("68", 1.3600189);
            put("69", 1.4022023);
            put("70", 1.4462819);
            put("71", 1.4921233);
            put("72", 1.5395920);
            put("73", 1.5885533);
            put("74", 1.6388727);
            put("75", 1.6904158);
            put("76", 1.7430479);
            put("77", 1.7966346);
            put("78", 1.8510413);
            put("79", 1.9061334);
            put("80", 1.9617764);
            put("81", 2.0178359);
            put("82", 2.0741772);
            put("83", 2.1306658);
            put("84", 2.1871838);
            put("85", 2.2437019);
            put("86", 2.3002199);
            put("87", 2.3567379);
            put("88", 2.4132560);
            put("89", 2.4697740);
            put("90", 2.5262920);
            put("91", 2.5828101);
            put("92", 2.6393281);
            put("93", 2.6958461);
            put("94", 2.7523642);
            put("95", 2.8088822);
            put("96", 2.8654002);
            put("97", 2.9219183);
            put("98", 2.9784363);
            put("99", 3.0349543);
            put("100", 3.0914724);
        }
    };

    /**
     * Heart-rate weight for threeYearMiRisk, peaking at "104.5".
     */
    Map<String, Double> heartRateThreeYearMiWeight = new ArrayMap<String, Double>() {
        {
            put("49.0", 0.0504863);
            put("59.5", 0.0699143);
            put("74.5", 0.2646505);
            put("84.5", 0.4814061);
            put("94.5", 0.6088250);
            put("104.5", 0.6550080);
            put("119.5", 0.6460028);
            put("139.5", 0.6133558);
            put("174.5", 0.5562236);
            put("200.0", 0.5145987);
        }
    };

    /**
     * Systolic weight for threeYearMiRisk. It stays positive in every band, with its lowest value
     * at "169.5".
     */
    Map<String, Double> systolicBpThreeYearMiWeight = new ArrayMap<String, Double>() {
        {
            put("79.0", 1.2166452);
            put("89.5", 1.0395593);
            put("104.5", 0.7865796);
            put("114.5", 0.6192280);
            put("124.5", 0.4637959);
            put("134.5", 0.3349614);
            put("149.5", 0.2191705);
            put("169.5", 0.1851043);
            put("180.0", 0.1938601);
        }
    };

    /**
     * Keyed "no"/"yes"; in calculateGrace this slot receives the stDeviation string.
     */
    Map<String, Double> killipClassThreeYearMiWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.47766);
        }
    };

    /**
     * Creatinine table keyed "no"/"yes" rather than by level, so a numeric creatinine string finds
     * no entry here. calculateGrace passes its cardiacArrest string into this slot.
     */
    Map<String, Double> creatinineThreeYearMiWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.53363);
        }
    };

    /**
     * Yes/no weights of threeYearMiRisk; each "no" is 0.
     */
    Map<String, Double> cardiacArrestThreeYearMiWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.92949);
        }
    };

    Map<String, Double> priorMiThreeYearMiWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.25469);
        }
    };

    Map<String, Double> revascularizationThreeYearMiWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.34746);
        }
    };

    /**
     * Age weight for sixMonthMiRisk. It is linear over the whole range, rising 0.060935 per year
     * (29 gives 1.767115).
     */
    Map<String, Double> ageSixMonthMiWeight = new ArrayMap<String, Double>() {
        {
            put("29", 1.767115);
            put("30", 1.828050);
            put("31", 1.888985);
            put("32", 1.949920);
            put("33", 2.010855);
            put("34", 2.071790);
            put("35", 2.132725);
            put("36", 2.193660);
            put("37", 2.254595);
            put("38", 2.315530);
            put("39", 2.376465);
            put("40", 2.437400);
            put("41", 2.498335);
            put("42", 2.559270);
            put("43", 2.620205);
            put("44", 2.681140);
            put("45", 2.742075);
            put("46", 2.803010);
            put("47", 2.863945);
            put("48", 2.924880);
            put("49", 2.985815);
            put("50", 3.046750);
            put("51", 3.107685);
            put("52", 3.168620);
            put("53", 3.229555);
            put("54", 3.290490);
            put("55", 3.351425);
            put("56", 3.412360);
            put("57", 3.473295);
            put("58", 3.534230);
            put("59", 3.595165);
            put("60", 3.656100);
            put("61", 3.717035);
            put("62", 3.777970);
            put("63", 3.838905);
            put("64", 3.899840);
            put("65", 3.960775);
            put("66", 4.021710);
            put("67", 4.082645);
            put("68", 4.143580);
            put("69", 4.204515);
            put("70", 4.265450);
            put("71", 4.326385);
            put("72", 4.387320);
            put("73", 4.448255);
            put("74", 4.509190);
            put("75", 4.570125);
            put("76", 4.631060);
            put("77", 4.691995);
            put("78", 4.752930);
            put("79", 4.813865);
            put("80", 4.874800);
            put("81", 4.935735);
            put("82", 4.996670);
            put("83", 5.057605);
            put("84", 5.118540);
            put("85", 5.179475);
            put("86", 5.240410);
            put("87", 5.301345);
            put("88", 5.362280);
            put("89", 5.423215);
            put("90", 5.484150);
            put("91", 5.545085);
            put("92", 5.606020);
            put("93", 5.666955);
            put("94", 5.727890);
            put("95", 5.788825);
            put("96", 5.849760);
            put("97", 5.910695);
            put("98", 5.971630);
            put("99", 6.032565);
            put("100", 6.093500);
        }
    };

    /**
     * Heart-rate weight for sixMonthMiRisk; the two lowest bands are negative.
     */
    Map<String, Double> heartRateSixMonthMiWeight = new ArrayMap<String, Double>() {
        {
            put("49.0", -0.0889187);
            put("59.5", -0.0910469);
            put("74.5", 0.2343003);
            put("84.5", 0.6246916);
            put("94.5", 0.8450473);
            put("104.5", 0.9101415);
            put("119.5", 0.8581709);
            put("139.5", 0.7494289);
            put("174.5", 0.5591304);
            put("200.0", 0.4204844);
        }
    };

    /**
     * Systolic weight for sixMonthMiRisk. It dips to its smallest value at "169.5" and rises again
     * at "180.0".
     */
    Map<String, Double> systolicBpSixMonthMiWeight = new ArrayMap<String, Double>() {
        {
            put("79.0", 3.5872931);
            put("89.5", 3.0903948);
            put("104.5", 2.6394952);
            put("114.5", 2.4420210);
            put("124.5", 2.2607121);
            put("134.5", 2.0407927);
            put("149.5", 1.6991854);
            put("169.5", 1.5533218);
            put("180.0", 1.5973204);
        }
    };

    /**
     * Creatinine weight for sixMonthMiRisk, about 0.394 times the key (0.995 gives 0.3920599).
     */
    Map<String, Double> creatinineSixMonthMiWeight = new ArrayMap<String, Double>() {
        {
            put("0.195", 0.0768359);
            put("0.595", 0.2344479);
            put("0.995", 0.3920599);
            put("1.395", 0.5496719);
            put("1.795", 0.7072839);
            put("2.995", 1.1801199);
            put("4.0", 1.5761200);
        }
    };

    /**
     * Killip weights for sixMonthMiRisk; grades "3" and "4" share the same value.
     */
    Map<String, Double> killipClassSixMonthMiWeight = new ArrayMap<String, Double>() {
        {
            put("1", 0.0);
            put("2", 0.08466);
            put("3", 0.82842);
            put("4", 0.82842);
        }
    };

    /**
     * Cardiac-arrest yes/no weight for sixMonthMiRisk.
     */
    Map<String, Double> cardiacArrestSixMonthMiWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 1.07623);
        }
    };

    /**
     * Both entries are 0, so the prior-MI input cannot change sixMonthMiRisk. It must still be
     * "no" or "yes" for the lookup to succeed.
     */
    Map<String, Double> priorMiSixMonthMiWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.0);
        }
    };

    /**
     * Revascularization yes/no weight for sixMonthMiRisk.
     */
    Map<String, Double> revascularizationSixMonthMiWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.41228);
        }
    };

    /**
     * Age weight for sixMonthDeathRisk, linear at 0.058998 per year (29 gives 1.710942).
     */
    Map<String, Double> ageSixMonthDeathWeight = new ArrayMap<String, Double>() {
        {
            put("29", 1.710942);
            put("30", 1.769940);
            put("31", 1.828938);
            put("32", 1.887936);
            put("33", 1.946934);
            put("34", 2.005932);
            put("35", 2.064930);
            put("36", 2.123928);
            put("37", 2.182926);
            put("38", 2.241924);
            put("39", 2.300922);
            put("40", 2.359920);
            put("41", 2.418918);
            put("42", 2.477916);
            put("43", 2.536914);
            put("44", 2.595912);
            put("45", 2.654910);
            put("46", 2.713908);
            put("47", 2.772906);
            put("48", 2.831904);
            put("49", 2.890902);
            put("50", 2.949900);
            put("51", 3.008898);
            put("52", 3.067896);
            put("53", 3.126894);
            put("54", 3.185892);
            put("55", 3.244890);
            put("56", 3.303888);
            put("57", 3.362886);
            put("58", 3.421884);
            put("59", 3.480882);
            put("60", 3.539880);
            put("61", 3.598878);
            put("62", 3.657876);
            put("63", 3.716874);
            put("64", 3.775872);
            put("65", 3.834870);
            put("66", 3.893868);
            put("67", 3.952866);
            put("68", 4.011864);
            put("69", 4.070862);
            put("70", 4.129860);
            put("71", 4.188858);
            put("72", 4.247856);
            put("73", 4.306854);
            put("74", 4.365852);
            put("75", 4.424850);
            put("76", 4.483848);
            put("77", 4.542846);
            put("78", 4.601844);
            put("79", 4.660842);
            put("80", 4.719840);
            put("81", 4.778838);
            put("82", 4.837836);
            put("83", 4.896834);
            put("84", 4.955832);
            put("85", 5.014830);
            put("86", 5.073828);
            put("87", 5.132826);
            put("88", 5.191824);
            put("89", 5.250822);
            put("90", 5.309820);
            put("91", 5.368818);
            put("92", 5.427816);
            put("93", 5.486814);
            put("94", 5.545812);
            put("95", 5.604810);
            put("96", 5.663808);
            put("97", 5.722806);
            put("98", 5.781804);
            put("99", 5.840802);
            put("100", 5.899800);
        }
    };

    /**
     * Heart-rate weight for sixMonthDeathRisk. The two lowest bands are negative and the peak is
     * at "104.5".
     */
    Map<String, Double> heartRateSixMonthDeathWeight = new ArrayMap<String, Double>() {
        {
            put("49.0", -0.1549543);
            put("59.5", -0.1704667);
            put("74.5", 0.1507527);
            put("84.5", 0.5491089);
            put("94.5", 0.7759076);
            put("104.5", 0.8453205);
            put("119.5", 0.7977809);
            put("139.5", 0.6944071);
            put("174.5", 0.5135029);
            put("200.0", 0.3817013);
        }
    };

    /**
     * Systolic weight for sixMonthDeathRisk. Its lowest value is at "169.5", and it rises again at
     * "180.0".
     */
    Map<String, Double> systolicBpSixMonthDeathWeight = new ArrayMap<String, Double>() {
        {
            put("79.0", 4.5695482);
            put("89.5", 3.9853504);
            put("104.5", 3.4167333);
            put("114.5", 3.1524173);
            put("124.5", 2.9277477);
            put("134.5", 2.7001331);
            put("149.5", 2.4021178);
            put("169.5", 2.3409886);
            put("180.0", 2.4324792);
        }
    };

    /**
     * Keyed "no"/"yes"; calculateGrace puts its stDeviation string in this slot.
     */
    Map<String, Double> killipClassSixMonthDeathWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.69806);
        }
    };

    Map<String, Double> cardiacArrestSixMonthDeathWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.68142);
        }
    };

    Map<String, Double> priorMiSixMonthDeathWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 1.17867);
        }
    };

    /**
     * Both entries are 0, so revascularization adds nothing to sixMonthDeathRisk. The lookup still
     * needs "no" or "yes".
     */
    Map<String, Double> revascularizationSixMonthDeathWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.0);
        }
    };

    /**
     * Enzyme yes/no weight for sixMonthDeathRisk.
     */
    Map<String, Double> enzymesSixMonthDeathWeight = new ArrayMap<String, Double>() {
        {
            put("no", 0.0);
            put("yes", 0.32912);
        }
    };

    /**
     * Returns the in-hospital percentage from a logistic model. The table weights plus a fixed
     * intercept form a log-odds sum, which is converted to a probability and rounded to one
     * decimal. When creatinine or Killip class is unknown, stDeviation and cardiacArrest supply
     * substitute weights; otherwise those two inputs are not read.
     */
    public double inHospitalDeathRisk(String age, String heartRate, String systolicBp,
                                    String killipClass, String cardiacArrest, String creatinine, String stDeviation,
                                    String revascularization, String enzymes, String priorMi) {
        // Each lookup unboxes the map's Double, so an input that is not an exact key throws
        // NullPointerException rather than falling back to a default.
        double ageWeight = ageInHospitalWeight.get(age);
        double heartRateWeight = heartRateInHospitalWeight.get(heartRate);
        double systolicBpWeight = systolicBpInHospitalWeight.get(systolicBp);
        // "na" or "not" means the value is unknown, so the fallback table is used
        double creatinineWeight;
        if (creatinine.equals("na") || creatinine.equals("not")) {
            // The stDeviation table is reached only through this branch; with a known creatinine,
            // the stDeviation input has no effect on this result.
            creatinineWeight = stDeviationInHospitalWeight.get(stDeviation);
        } else {
            creatinineWeight = creatinineInHospitalWeight.get(creatinine);
        }
        double killipWeight;
        // Only the exact string "na" switches to the cardiac-arrest table; any other value must be
        // a Killip grade "1" to "4".
        if (killipClass.equals("na")) {
            killipWeight = cardiacArrestInHospitalWeight.get(cardiacArrest);
        } else {
            killipWeight = killipClassInHospitalWeight.get(killipClass);
        }
        double enzymesWeight = elevatedEnzymesInHospitalWeight.get(enzymes);
        double priorMiWeight = priorMiInHospitalWeight.get(priorMi);
        double revascWeight = revascularizationInHospitalWeight.get(revascularization);
        // Worked example: age "60" (3.1860), heart rate "74.5" (0.64815), systolic "124.5"
        // (−2.0916), creatinine "0.995" (0.18139), Killip "1" (0.6931) and every yes/no input
        // "no". Together with −7.7035 these give a sum of about −5.0865.
        double intercept = -7.7035;
        double sum = intercept + ageWeight + heartRateWeight + systolicBpWeight + creatinineWeight
                + enzymesWeight + priorMiWeight + revascWeight + killipWeight;
        // exp(−5.0865) ≈ 0.00618 are the odds. odds/(1+odds) ≈ 0.00614, and times 100 this gives
        // about 0.614 percent.
        double calOdds = Math.exp(sum);
        double risk = calOdds / (1 + calOdds) * 100;
        // Multiplying by 10, rounding to a long and dividing by 10.0 keeps one decimal: 6.14
        // rounds to 6, giving 0.6.
        return Math.round(risk * 10) / 10.0;
    }

    /**
     * Returns a six-month percentage by a points method. Table points are summed, the total picks
     * a probability band, and the band is scaled to a percentage with a cap. Unlike
     * inHospitalDeathRisk, the unknown-value tests use endsWith, so any creatinine ending in "na"
     * or "not" and any Killip string ending in "na" count as unknown.
     */
    public double sixMonthRiskFromPoints(String age, String heartRate, String systolicBp,
                                         String killipClass, String cardiacArrest, String creatinine, String stDeviation,
                                         String revascularization, String priorMi, String enzymes) {
        double ageWeight = ageSixMonthWeight.get(age);
        double heartRateWeight = heartRateSixMonthWeight.get(heartRate);
        double systolicBpWeight = systolicBpSixMonthWeight.get(systolicBp);
        double creatinineWeight;
        if (creatinine.endsWith("na") || creatinine.endsWith("not")) {
            // An unknown creatinine scores the stDeviation points (3.5 or 14) instead of the
            // creatinine band points.
            creatinineWeight = stDeviationSixMonthWeight.get(stDeviation);
        } else {
            creatinineWeight = creatinineSixMonthWeight.get(creatinine);
        }
        double killipWeight;
        if (killipClass.endsWith("na")) {
            // When Killip is unknown, the cardiac-arrest points (0 or 20) take its place; the
            // cardiacArrest input is otherwise unused in this method.
            killipWeight = cardiacArrestSixMonthWeight.get(cardiacArrest);
        } else {
            killipWeight = killipClassSixMonthWeight.get(killipClass);
        }
        // These three lookups have no unknown-value fallback, so their inputs must be exactly "no"
        // or "yes".
        double priorMiWeight = priorMiSixMonthWeight.get(priorMi);
        double enzymesWeight = elevatedEnzymesSixMonthWeight.get(enzymes);
        double revaWeight = revascularizationSixMonthWeight.get(revascularization);
        // The three yes/no weights are 0 or 1, so a "yes" adds 30, 17 or 13 points and the graded
        // points are summed as they are. Example: age "60" (45), heart rate "74.5" (1.35),
        // systolic "124.5" (25.65), creatinine "0.995" (6.975), Killip "1" (0) and every flag "no"
        // total 78.975.
        double points = priorMiWeight * 30 + (revaWeight * 17 + (creatinineWeight + (killipWeight
                + systolicBpWeight + heartRateWeight + ageWeight)) + enzymesWeight * 13);
        // map the point total to a probability
        double probability;
        // Bands are tested in rising order, and each band after the first has an exclusive lower
        // and an inclusive upper bound. A total exactly on a boundary such as 27 therefore belongs
        // to the lower band. The example total 78.975 lies in (76, 88] and gives 0.030.
        if (points <= 6) {
            probability = 0.002;
        } else if (points > 7 && points <= 27) {
            probability = 0.004;
        } else if (points > 27 && points <= 39) {
            probability = 0.006;
        } else if (points > 39 && points <= 48) {
            probability = 0.008;
        } else if (points > 48 && points <= 55) {
            probability = 0.010;
        } else if (points > 55 && points <= 60) {
            probability = 0.012;
        } else if (points > 60 && points <= 65) {
            probability = 0.014;
        } else if (points > 65 && points <= 69) {
            probability = 0.016;
        } else if (points > 69 && points <= 73) {
            probability = 0.018;
        } else if (points > 73 && points <= 76) {
            probability = 0.020;
        } else if (points > 76 && points <= 88) {
            probability = 0.030;
        } else if (points > 88 && points <= 97) {
            probability = 0.040;
        } else if (points > 97 && points <= 104) {
            probability = 0.050;
        } else if (points > 104 && points <= 110) {
            probability = 0.060;
        } else if (points > 110 && points <= 115) {
            probability = 0.070;
        } else if (points > 115 && points <= 119) {
            probability = 0.080;
        } else if (points > 119 && points <= 123) {
            probability = 0.090;
        } else if (points > 123 && points <= 126) {
            probability = 0.10;
        } else if (points > 126 && points <= 129) {
            probability = 0.11;
        } else if (points > 129 && points <= 132) {
            probability = 0.12;
        } else if (points > 132 && points <= 134) {
            probability = 0.13;
        } else if (points > 134 && points <= 137) {
            probability = 0.14;
        } else if (points > 137 && points <= 139) {
            probability = 0.15;
        } else if (points > 139 && points <= 141) {
            probability = 0.16;
        } else if (points > 141 && points <= 143) {
            probability = 0.17;
        } else if (points > 143 && points <= 146) {
            probability = 0.18;
        } else if (points > 146 && points <= 147) {
            probability = 0.19;
        } else if (points > 147 && points <= 149) {
            probability = 0.20;
        } else if (points > 149 && points <= 150) {
            probability = 0.21;
        } else if (points > 150 && points <= 152) {
            probability = 0.22;
        } else if (points > 152 && points <= 153) {
            probability = 0.23;
        } else if (points > 153 && points <= 155) {
            probability = 0.24;
        } else if (points > 155 && points <= 156) {
            probability = 0.25;
        } else if (points > 156 && points <= 158) {
            probability = 0.26;
        } else if (points > 158 && points <= 159) {
            probability = 0.27;
        } else if (points > 159 && points <= 160) {
            probability = 0.28;
        } else if (points > 160 && points <= 162) {
            probability = 0.29;
        } else if (points > 162 && points <= 163) {
            probability = 0.30;
        } else if (points > 163 && points <= 174) {
            probability = 0.40;
        } else if (points > 174 && points <= 183) {
            probability = 0.50;
        } else if (points > 183 && points <= 191) {
            probability = 0.60;
        } else if (points > 191 && points <= 200) {
            probability = 0.70;
        } else if (points > 200 && points <= 208) {
            probability = 0.80;
        } else if (points > 208 && points <= 219) {
            probability = 0.90;
        } else if (points > 219 && points <= 240) {
            probability = 0.99;
        } else if (points > 240) {
            probability = 1.13;
        } else {
            probability = 0.00;
        }
        // The probability becomes a percentage and is multiplied by a fixed factor just under
        // 0.88: 0.030 × 100 × 0.8791 ≈ 2.64.
        double risk = probability * 100 * 0.8791208791208791;
        // Of all the bands, only the top one (1.13, giving about 99.3) exceeds 90 and is then
        // reported as 92. The 0.99 band gives about 87.0 and passes through unchanged.
        if (risk > 90) {
            risk = 92;
        }
        // In the example, 26.37 rounds to 26, so 2.6 is returned.
        return Math.round(risk * 10) / 10.0;
    }

    /**
     * Returns a percentage from a survival-style model. The weights are summed, exp of the sum
     * becomes the exponent of a fixed baseline survival, and one minus the result is the risk, so
     * a larger sum drives the risk up. calculateGrace uses this when both Killip class and
     * creatinine are known; Killip must then be "1" to "4" and creatinine a band key.
     */
    public double oneYearDeathRisk(String age, String heartRate, String systolicBp,
                                   String killipClass, String creatinine, String revascularization, String cardiacArrest,
                                   String priorMi) {
        double ageWeight = ageOneYearWeight.get(age);
        double heartRateWeight = heartRateOneYearWeight.get(heartRate);
        double systolicBpWeight = systolicBpOneYearWeight.get(systolicBp);
        double killipWeight = killipClassOneYearWeight.get(killipClass);
        double creatinineWeight = creatinineOneYearWeight.get(creatinine);
        double cardiacArrestWeight = cardiacArrestOneYearWeight.get(cardiacArrest);
        double priorMiWeight = priorMiOneYearWeight.get(priorMi);
        double revascWeight = revascularizationOneYearWeight.get(revascularization);
        // Unlike inHospitalDeathRisk, no intercept is added to this sum.
        double sum = ageWeight + heartRateWeight + systolicBpWeight + creatinineWeight
                + cardiacArrestWeight + priorMiWeight + revascWeight + killipWeight;
        double calOdds = Math.exp(sum);
        // Example: age "60", heart rate "74.5", systolic "124.5", Killip "1", creatinine "0.995"
        // and "no" flags sum to about 2.4051, and exp gives about 11.08. 0.9983577^11.08 ≈
        // 0.98196, so the risk is about 1.80, reported as 1.8.
        double survival = Math.pow(0.9983577131, calOdds);
        double risk = (1 - survival) * 100;
        return Math.round(risk * 10) / 10.0;
    }

    /**
     * Same survival-style calculation as oneYearDeathRisk with its own tables and baseline, but
     * without creatinine and with Killip keyed "no"/"yes". calculateGrace calls it when Killip
     * class or creatinine is unknown and stores the result in resultOneYear.
     */
    public double oneYearMiRisk(String age, String heartRate, String systolicBp, String cardiacArrest,
                                String killipClass, String revascularization, String priorMi, String enzymes) {
        double ageWeight = ageOneYearMiWeight.get(age);
        double heartRateWeight = heartRateOneYearMiWeight.get(heartRate);
        double systolicBpWeight = systolicBpOneYearMiWeight.get(systolicBp);
        double killipWeight = killipClassOneYearMiWeight.get(killipClass);
        double cardiacArrestWeight = cardiacArrestOneYearMiWeight.get(cardiacArrest);
        double priorMiWeight = priorMiOneYearMiWeight.get(priorMi);
        double enzymesWeight = elevatedEnzymesOneYearMiWeight.get(enzymes);
        double revascWeight = revascularizationOneYearMiWeight.get(revascularization);
        double sum = ageWeight + heartRateWeight + systolicBpWeight + killipWeight + priorMiWeight
                + enzymesWeight + revascWeight + cardiacArrestWeight;
        double calOdds = Math.exp(sum);
        double survival = Math.pow(0.9994190637, calOdds);
        double risk = (1 - survival) * 100;
        return Math.round(risk * 10) / 10.0;
    }

    /**
     * Survival-style model over the graded three-year tables. calculateGrace stores its result in
     * resultOneYearMI when both Killip class and creatinine are known.
     */
    public double threeYearDeathRisk(String age, String heartRate, String systolicBp,
                                     String killipClass, String creatinine, String revascularization, String cardiacArrest,
                                     String priorMi) {
        double ageWeight = ageThreeYearWeight.get(age);
        double heartRateWeight = heartRateThreeYearWeight.get(heartRate);
        double systolicBpWeight = systolicBpThreeYearWeight.get(systolicBp);
        double killipWeight = killipClassThreeYearWeight.get(killipClass);
        double creatinineWeight = creatinineThreeYearWeight.get(creatinine);
        double cardiacArrestWeight = cardiacArrestThreeYearWeight.get(cardiacArrest);
        double priorMiWeight = priorMiThreeYearWeight.get(priorMi);
        double revascWeight = revascularizationThreeYearWeight.get(revascularization);
        double sum = ageWeight + heartRateWeight + systolicBpWeight + creatinineWeight
                + cardiacArrestWeight + priorMiWeight + revascWeight + killipWeight;
        double calOdds = Math.exp(sum);
        double survival = Math.pow(0.9865696068, calOdds);
        double risk = (1 - survival) * 100;
        return Math.round(risk * 10) / 10.0;
    }

    /**
     * Survival-style model whose Killip and creatinine tables are keyed "no"/"yes". calculateGrace
     * stores its result in resultOneYearMI on the unknown-value path.
     */
    public double threeYearMiRisk(String age, String heartRate, String systolicBp, String creatinine,
                                  String killipClass, String revascularization, String cardiacArrest, String priorMi) {
        double ageWeight = ageThreeYearMiWeight.get(age);
        double heartRateWeight = heartRateThreeYearMiWeight.get(heartRate);
        double systolicBpWeight = systolicBpThreeYearMiWeight.get(systolicBp);
        double creatinineWeight = creatinineThreeYearMiWeight.get(creatinine);
        double killipWeight = killipClassThreeYearMiWeight.get(killipClass);
        double cardiacArrestWeight = cardiacArrestThreeYearMiWeight.get(cardiacArrest);
        double priorMiWeight = priorMiThreeYearMiWeight.get(priorMi);
        double revascWeight = revascularizationThreeYearMiWeight.get(revascularization);
        double sum = ageWeight + heartRateWeight + systolicBpWeight + killipWeight
                + cardiacArrestWeight + priorMiWeight + revascWeight + creatinineWeight;
        double calOdds = Math.exp(sum);
        double survival = Math.pow(0.9919559302, calOdds);
        double risk = (1 - survival) * 100;
        return Math.round(risk * 10) / 10.0;
    }

    /**
     * Survival-style model with graded Killip and creatinine tables and a baseline very close to
     * 1, so small sums give risks near 0. calculateGrace stores its result in resultThreeYear when
     * both values are known.
     */
    public double sixMonthMiRisk(String age, String heartRate, String systolicBp, String killipClass,
                                 String creatinine, String revascularization, String cardiacArrest, String priorMi) {
        double ageWeight = ageSixMonthMiWeight.get(age);
        double heartRateWeight = heartRateSixMonthMiWeight.get(heartRate);
        double systolicBpWeight = systolicBpSixMonthMiWeight.get(systolicBp);
        double killipWeight = killipClassSixMonthMiWeight.get(killipClass);
        double creatinineWeight = creatinineSixMonthMiWeight.get(creatinine);
        double cardiacArrestWeight = cardiacArrestSixMonthMiWeight.get(cardiacArrest);
        double priorMiWeight = priorMiSixMonthMiWeight.get(priorMi);
        double revascWeight = revascularizationSixMonthMiWeight.get(revascularization);
        double sum = ageWeight + heartRateWeight + systolicBpWeight + creatinineWeight
                + cardiacArrestWeight + priorMiWeight + revascWeight + killipWeight;
        double calOdds = Math.exp(sum);
        double survival = Math.pow(0.9998715509, calOdds);
        double risk = (1 - survival) * 100;
        return Math.round(risk * 10) / 10.0;
    }

    /**
     * Survival-style model with a "no"/"yes" Killip table and no creatinine term. calculateGrace
     * stores its result in resultThreeYear on the unknown-value path.
     */
    public double sixMonthDeathRisk(String age, String heartRate, String systolicBp, String cardiacArrest,
                                    String killipClass, String enzymes, String priorMi, String revascularization) {
        double ageWeight = ageSixMonthDeathWeight.get(age);
        double heartRateWeight = heartRateSixMonthDeathWeight.get(heartRate);
        double systolicBpWeight = systolicBpSixMonthDeathWeight.get(systolicBp);
        double killipWeight = killipClassSixMonthDeathWeight.get(killipClass);
        double cardiacArrestWeight = cardiacArrestSixMonthDeathWeight.get(cardiacArrest);
        double priorMiWeight = priorMiSixMonthDeathWeight.get(priorMi);
        double revascWeight = revascularizationSixMonthDeathWeight.get(revascularization);
        double enzymesWeight = enzymesSixMonthDeathWeight.get(enzymes);
        double sum = ageWeight + heartRateWeight + systolicBpWeight + killipWeight
                + priorMiWeight + revascWeight + enzymesWeight + cardiacArrestWeight;
        double calOdds = Math.exp(sum);
        double survival = Math.pow(0.999896108, calOdds);
        double risk = (1 - survival) * 100;
        return Math.round(risk * 10) / 10.0;
    }

    /**
     * Builds the full Grace result. It first runs the in-hospital and points-based methods on the
     * caller's inputs, then substitutes yes/no values for an unknown Killip class or creatinine
     * and picks one of two sets of three survival-style models. Finally it clamps each figure to
     * at most 91 and orders the one-year figure against the others. Creatinine must be "na", "not"
     * or a numeric key, and Killip "na" or a grade.
     */
    public Grace calculateGrace(String age, String heartRate, String systolicBp,
                               String killipClass, String cardiacArrest, String creatinine, String stDeviation,
                               String revascularization, String enzymes, String priorMi) {
        // Runs before the unknown-value branch below, so it sees the caller's own stDeviation and
        // cardiacArrest rather than the values substituted later.
        resultInHospital = inHospitalDeathRisk(age, heartRate, systolicBp, killipClass,
                cardiacArrest, creatinine, stDeviation, revascularization, enzymes, priorMi);

        // Also computed on the unmodified inputs; its value is later compared with resultOneYear
        // and may raise it.
        resultSixMonth = sixMonthRiskFromPoints(age, heartRate, systolicBp, killipClass,
                cardiacArrest, creatinine, stDeviation, revascularization, enzymes, priorMi);

        // Set when either Killip class or creatinine is unknown, and selects the yes/no-keyed
        // models below. Creatinine counts as unknown for "na" or "not", Killip only for "na".
        boolean noCreatinine= false;

        // when Killip class or creatinine is unknown, the yes/no models are used instead
        if (killipClass.equals("na") && !creatinine.equals("na") && !creatinine.equals("not")) {
            noCreatinine = true;
            // With Killip unknown, the numeric creatinine becomes a yes/no flag in stDeviation:
            // "1.795" parses above 1.59 and gives "yes", while "1.395" gives "no". A non-numeric
            // string other than "na" or "not" makes parseDouble throw NumberFormatException.
            if (Double.parseDouble(creatinine) > 1.59) {
                stDeviation = "yes";
            } else {
                stDeviation = "no";
            }
        } else if ((creatinine.equals("na") || creatinine.equals("not")) && !killipClass.equals("na")) {
            noCreatinine = true;
            // With creatinine unknown but Killip known, cardiacArrest is overwritten: grades "3"
            // and "4" give "yes", any other grade gives "no".
            if (!killipClass.equals("3") && !killipClass.equals("4")) {
                cardiacArrest = "no";
            } else {
                cardiacArrest = "yes";
            }
        } else if ((creatinine.equals("na") || creatinine.equals("not")) && killipClass.equals("na")) {
            // With both unknown, no input is rewritten, so the caller's stDeviation and
            // cardiacArrest must themselves be "no" or "yes" for the lookups below.
            noCreatinine = true;
        }

        if (noCreatinine) {
            // On this path stDeviation fills each callee's Killip slot, whose tables are keyed
            // "no"/"yes". resultOneYearMI receives the three-year MI model and resultThreeYear the
            // six-month death model.
            resultOneYear = oneYearMiRisk(age, heartRate, systolicBp, cardiacArrest, stDeviation, revascularization, enzymes, priorMi);
            resultOneYearMI = threeYearMiRisk(age, heartRate, systolicBp, cardiacArrest, stDeviation, revascularization, enzymes, priorMi);
            resultThreeYear = sixMonthDeathRisk(age, heartRate, systolicBp, cardiacArrest, stDeviation, revascularization, enzymes, priorMi);
        } else {
            // On this path Killip and creatinine are passed as graded keys. resultOneYearMI
            // receives the three-year death model and resultThreeYear the six-month MI model.
            resultOneYear = oneYearDeathRisk(age, heartRate, systolicBp, killipClass, creatinine, revascularization, enzymes, priorMi);
            resultOneYearMI = threeYearDeathRisk(age, heartRate, systolicBp, killipClass, creatinine, revascularization, enzymes, priorMi);
            resultThreeYear = sixMonthMiRisk(age, heartRate, systolicBp, killipClass, creatinine, revascularization, enzymes, priorMi);
        }

        // When the survival-model one-year figure is below the six-month figure, it is moved
        // halfway up and rounded up to a whole number. For example, 1.8 against 2.6 gives 1.8 +
        // 0.4 = 2.2, and ceil gives 3.0. This branch applies no 91 cap, so a six-month value of 92
        // stays 92.
        if (resultOneYear < resultSixMonth) {
            resultOneYear = Math.ceil(resultOneYear + ((resultSixMonth - resultOneYear) / 2));
            resultOneYear = Math.round(resultOneYear * 10) / 10.0;
            resultSixMonth = Math.round(resultSixMonth * 10) / 10.0;
        } else {
            // Otherwise each of the two figures is clamped to 91 or rounded to one decimal, so a
            // six-month 92 becomes 91 here.
            if (resultSixMonth > 91) {
                resultSixMonth = 91;
            } else {
                resultSixMonth = Math.round(resultSixMonth * 10) / 10.0;
            }
            if (resultOneYear > 91) {
                resultOneYear = 91;
            } else {
                resultOneYear = Math.round(resultOneYear * 10) / 10.0;
            }
        }

        // The in-hospital figure is clamped to 91 in the same way.
        if (resultInHospital > 91) {
            resultInHospital = 91;
        } else {
            resultInHospital = Math.round(resultInHospital * 10) / 10.0;
        }

        // resultOneYearMI is never reported below resultOneYear: when it is smaller or equal, it
        // takes resultOneYear's already adjusted value.
        if (resultOneYear >= resultOneYearMI) {
            resultOneYearMI = resultOneYear;
        } else if (resultOneYearMI > 91) {
            resultOneYearMI = 91;
        } else {
            resultOneYearMI = Math.round(resultOneYearMI * 10) / 10.0;
        }

        // resultThreeYear is clamped on its own and is not compared with the other figures.
        if (resultThreeYear > 91) {
            resultThreeYear = 91;
        } else {
            resultThreeYear = Math.round(resultThreeYear * 10) / 10.0;
        }

        // The returned object receives the five final values; the fields keep them only until the
        // next call.
        Grace result = new Grace();
        result.setResultInHospital(resultInHospital);
        result.setResultSixMonth(resultSixMonth);
        result.setResultOneYear(resultOneYear);
        result.setResultOneYearMI(resultOneYearMI);
        result.setResultThreeYear(resultThreeYear);
        return result;
    }
}
