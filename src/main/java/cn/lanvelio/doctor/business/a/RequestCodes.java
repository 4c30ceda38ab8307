/*
 * Holds integer codes in non-decreasing order, grouped in blocks separated by blank lines, with
 * gaps inside most blocks where values are skipped. Three pairs share a value: codeMinusOne and
 * codeMinusOneAlt, code5377 and code5377Alt, and code12546 and code12546Alt. Any check against one
 * of a pair also matches the other, and a switch may list only one of each pair. Every field is a
 * final compile-time constant that Java copies into the code that reads it, so a changed value
 * only takes effect in callers that are recompiled.
 */
package cn.lanvelio.doctor.business.a;

public class RequestCodes {

    /**
     * Both hold -1. If passed to startActivityForResult, a negative request code means no result
     * is delivered to onActivityResult.
     */
    public static final int codeMinusOne = -1;
    /**
     * Same value as codeMinusOne, so a switch may have a case for only one of them.
     */
    public static final int codeMinusOneAlt = -1;

    /**
     * Runs from 1 to 6 without gaps.
     */
    public static final int code1 = 1;
    public static final int code2 = 2;
    public static final int code3 = 3;
    public static final int code4 = 4;
    public static final int code5 = 5;
    public static final int code6 = 6;
    /**
     * Stands apart from the run 1 to 6 and from the four-digit codes below.
     */
    public static final int code100 = 100;

    /**
     * Values from 4098 to 4116, with 4102 and 4108 to 4110 skipped.
     */
    public static final int code4098 = 4098;
    public static final int code4099 = 4099;
    public static final int code4100 = 4100;
    public static final int code4101 = 4101;
    public static final int code4103 = 4103;
    public static final int code4104 = 4104;
    public static final int code4105 = 4105;
    public static final int code4106 = 4106;
    public static final int code4107 = 4107;
    public static final int code4111 = 4111;
    public static final int code4112 = 4112;
    public static final int code4113 = 4113;
    public static final int code4114 = 4114;
    public static final int code4115 = 4115;
    public static final int code4116 = 4116;

    /**
     * Runs from 4353 to 4384 with gaps: 4355, 4361, 4362, 4365, 4367 to 4369, 4371 and 4378 to
     * 4383 have no names.
     */
    public static final int code4353 = 4353;
    public static final int code4354 = 4354;
    public static final int code4356 = 4356;
    public static final int code4357 = 4357;
    public static final int code4358 = 4358;
    public static final int code4359 = 4359;
    public static final int code4360 = 4360;
    public static final int code4363 = 4363;
    public static final int code4364 = 4364;
    public static final int code4366 = 4366;
    public static final int code4370 = 4370;
    public static final int code4372 = 4372;
    public static final int code4373 = 4373;
    public static final int code4374 = 4374;
    public static final int code4375 = 4375;
    public static final int code4376 = 4376;
    public static final int code4377 = 4377;
    public static final int code4384 = 4384;

    /**
     * Five values, with 4616 and 4866 skipped.
     */
    public static final int code4615 = 4615;
    public static final int code4617 = 4617;
    public static final int code4618 = 4618;
    public static final int code4865 = 4865;
    public static final int code4867 = 4867;

    /**
     * Sixteen consecutive values, 5121 through 5136.
     */
    public static final int code5121 = 5121;
    public static final int code5122 = 5122;
    public static final int code5123 = 5123;
    public static final int code5124 = 5124;
    public static final int code5125 = 5125;
    public static final int code5126 = 5126;
    public static final int code5127 = 5127;
    public static final int code5128 = 5128;
    public static final int code5129 = 5129;
    public static final int code5130 = 5130;
    public static final int code5131 = 5131;
    public static final int code5132 = 5132;
    public static final int code5133 = 5133;
    public static final int code5134 = 5134;
    public static final int code5135 = 5135;
    public static final int code5136 = 5136;

    /**
     * Runs from 5376 to 5392, with no names for 5386 or 5389 to 5391.
     */
    public static final int code5376 = 5376;
    public static final int code5377 = 5377;
    /**
     * Repeats 5377, so code5377 and code5377Alt are interchangeable in comparisons and cannot both
     * be case labels in one switch.
     */
    public static final int code5377Alt = 5377;
    public static final int code5378 = 5378;
    public static final int code5379 = 5379;
    public static final int code5380 = 5380;
    public static final int code5381 = 5381;
    public static final int code5382 = 5382;
    public static final int code5383 = 5383;
    public static final int code5384 = 5384;
    public static final int code5385 = 5385;
    public static final int code5387 = 5387;
    public static final int code5388 = 5388;
    public static final int code5392 = 5392;

    /**
     * Runs from 5633 to 5650, with 5635, 5642, 5643, 5648 and 5649 skipped.
     */
    public static final int code5633 = 5633;
    public static final int code5634 = 5634;
    public static final int code5636 = 5636;
    public static final int code5637 = 5637;
    public static final int code5638 = 5638;
    public static final int code5639 = 5639;
    public static final int code5640 = 5640;
    public static final int code5641 = 5641;
    public static final int code5644 = 5644;
    public static final int code5645 = 5645;
    public static final int code5646 = 5646;
    public static final int code5647 = 5647;
    public static final int code5650 = 5650;

    /**
     * 5892, then 5894 to 5896, with 5893 skipped.
     */
    public static final int code5892 = 5892;
    public static final int code5894 = 5894;
    public static final int code5895 = 5895;
    public static final int code5896 = 5896;

    /**
     * Two runs of four: 6145 to 6148 and 6401 to 6404.
     */
    public static final int code6145 = 6145;
    public static final int code6146 = 6146;
    public static final int code6147 = 6147;
    public static final int code6148 = 6148;
    public static final int code6401 = 6401;
    public static final int code6402 = 6402;
    public static final int code6403 = 6403;
    public static final int code6404 = 6404;

    /**
     * 8192 and 8193, then 8448 to 8457 without 8453 and 8454.
     */
    public static final int code8192 = 8192;
    public static final int code8193 = 8193;
    public static final int code8448 = 8448;
    public static final int code8449 = 8449;
    public static final int code8450 = 8450;
    public static final int code8451 = 8451;
    public static final int code8452 = 8452;
    public static final int code8455 = 8455;
    public static final int code8456 = 8456;
    public static final int code8457 = 8457;
    /**
     * 8706 to 8711 without gaps, while 8961 below stands alone.
     */
    public static final int code8706 = 8706;
    public static final int code8707 = 8707;
    public static final int code8708 = 8708;
    public static final int code8709 = 8709;
    public static final int code8710 = 8710;
    public static final int code8711 = 8711;
    public static final int code8961 = 8961;

    /**
     * Runs from 9220 to 9272 with many gaps: 9220 and 9223, then 9232 to 9244 missing 9237, 9238
     * and 9243, then 9264 to 9272 in a row.
     */
    public static final int code9220 = 9220;
    public static final int code9223 = 9223;
    public static final int code9232 = 9232;
    public static final int code9233 = 9233;
    public static final int code9234 = 9234;
    public static final int code9235 = 9235;
    public static final int code9236 = 9236;
    public static final int code9239 = 9239;
    public static final int code9240 = 9240;
    public static final int code9241 = 9241;
    public static final int code9242 = 9242;
    public static final int code9244 = 9244;
    public static final int code9264 = 9264;
    public static final int code9265 = 9265;
    public static final int code9266 = 9266;
    public static final int code9267 = 9267;
    public static final int code9268 = 9268;
    public static final int code9269 = 9269;
    public static final int code9270 = 9270;
    public static final int code9271 = 9271;
    public static final int code9272 = 9272;

    /**
     * Runs from 9473 to 9491, with 9481, 9484, 9486 and 9487 skipped.
     */
    public static final int code9473 = 9473;
    public static final int code9474 = 9474;
    public static final int code9475 = 9475;
    public static final int code9476 = 9476;
    public static final int code9477 = 9477;
    public static final int code9478 = 9478;
    public static final int code9479 = 9479;
    public static final int code9480 = 9480;
    public static final int code9482 = 9482;
    public static final int code9483 = 9483;
    public static final int code9485 = 9485;
    public static final int code9488 = 9488;
    public static final int code9489 = 9489;
    public static final int code9490 = 9490;
    public static final int code9491 = 9491;

    /**
     * 9729 to 9737 without 9735.
     */
    public static final int code9729 = 9729;
    public static final int code9730 = 9730;
    public static final int code9731 = 9731;
    public static final int code9732 = 9732;
    public static final int code9733 = 9733;
    public static final int code9734 = 9734;
    public static final int code9736 = 9736;
    public static final int code9737 = 9737;

    /**
     * Five consecutive values, 9986 through 9990.
     */
    public static final int code9986 = 9986;
    public static final int code9987 = 9987;
    public static final int code9988 = 9988;
    public static final int code9989 = 9989;
    public static final int code9990 = 9990;

    /**
     * 10241, then 10249 and 10250.
     */
    public static final int code10241 = 10241;
    public static final int code10249 = 10249;
    public static final int code10250 = 10250;
    /**
     * Seven consecutive values, 10497 through 10503.
     */
    public static final int code10497 = 10497;
    public static final int code10498 = 10498;
    public static final int code10499 = 10499;
    public static final int code10500 = 10500;
    public static final int code10501 = 10501;
    public static final int code10502 = 10502;
    public static final int code10503 = 10503;

    /**
     * 12289 to 12292 in a row, then 12545 and 12546.
     */
    public static final int code12289 = 12289;
    public static final int code12290 = 12290;
    public static final int code12291 = 12291;
    public static final int code12292 = 12292;
    public static final int code12545 = 12545;
    public static final int code12546 = 12546;
    /**
     * Repeats 12546, so it matches wherever code12546 does.
     */
    public static final int code12546Alt = 12546;
    /**
     * 12562 to 12570 without 12565.
     */
    public static final int code12562 = 12562;
    public static final int code12563 = 12563;
    public static final int code12564 = 12564;
    public static final int code12566 = 12566;
    public static final int code12567 = 12567;
    public static final int code12568 = 12568;
    public static final int code12569 = 12569;
    public static final int code12570 = 12570;

    /**
     * 12801, then 12803 to 12805 with 12802 skipped; code13313 follows alone.
     */
    public static final int code12801 = 12801;
    public static final int code12803 = 12803;
    public static final int code12804 = 12804;
    public static final int code12805 = 12805;
    public static final int code13313 = 13313;

    /**
     * The largest value here, far above 13313, the next largest.
     */
    public static final int code82178 = 82178;
}
