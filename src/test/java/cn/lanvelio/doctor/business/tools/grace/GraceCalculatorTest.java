package cn.lanvelio.doctor.business.tools.grace;

import static org.junit.Assert.assertEquals;

import cn.lanvelio.doctor.business.model.center.tools.Grace;

import org.junit.Test;

import java.util.Map;

/**
 * GRACE figures. Arguments go in the order GraceMainFragment passes them: age, heart rate,
 * systolic pressure, Killip class, diuretics, creatinine, renal failure, ST change, cardiac
 * arrest, myocardial necrosis (raised enzymes).
 */
public class GraceCalculatorTest {

    private final GraceCalculator calc = new GraceCalculator();

    private Grace grace(String age, String killip, String creatinine, String diuretic,
                        String renal, String st, String arrest, String necrosis) {
        return calc.calculateGrace(age, "74.5", "124.5", killip, diuretic, creatinine, renal, st,
                arrest, necrosis);
    }

    private static void assertLinear(Map<String, Double> table, double coefficient) {
        for (Map.Entry<String, Double> e : table.entrySet()) {
            assertEquals(e.getKey(), Double.parseDouble(e.getKey()) * coefficient, e.getValue(), 1e-6);
        }
    }

    @Test
    public void tablesFollowTheirModels() {
        // In-hospital death model (GRACE): 0.0531/year, 0.0087/beat, -0.0168/mmHg,
        // 0.1823 per mg/dL of creatinine, 0.6931 per Killip class.
        assertEquals(72, calc.ageInHospitalWeight.size());
        assertLinear(calc.ageInHospitalWeight, 0.0531);
        assertLinear(calc.heartRateInHospitalWeight, 0.0087);
        assertLinear(calc.systolicBpInHospitalWeight, -0.0168);
        assertLinear(calc.creatinineInHospitalWeight, 0.1823);
        assertLinear(calc.killipClassInHospitalWeight, 0.6931);
        assertLinear(calc.ageSixMonthDeathWeight, 0.058998);
        assertLinear(calc.creatinineSixMonthMiWeight, 0.39403);
        // Six-month age points: 0 to 35, 1.8/year to 54 at 65, 1.9/year to 73 at 75,
        // 1.8/year to 100 at 90, then flat.
        for (int age = 29; age <= 100; age++) {
            double points = age <= 35 ? 0 : age <= 65 ? (age - 35) * 1.8
                    : age <= 75 ? 54 + (age - 65) * 1.9 : age <= 90 ? 73 + (age - 75) * 1.8 : 100;
            assertEquals("age " + age, points, calc.ageSixMonthWeight.get(String.valueOf(age)), 1e-9);
        }
    }

    @Test
    public void inHospitalRiskIsTheLogisticModel() {
        // The worked example of the code: sum -5.0864615, risk 0.614 %.
        assertEquals(0.6, grace("60", "1", "0.995", "no", "no", "no", "no", "no").getResultInHospital(), 1e-9);
        // 80 years, 104.5 bpm, 89.5 mmHg, 1.795 mg/dL, Killip III, arrest, ST change, enzymes:
        // -7.7035 + 4.248 + 0.90915 - 1.5036 + 0.3272285 + 2.0793 + 1.4586 + 0.8755 + 0.47 -> 76.1 %.
        assertEquals(76.1, calc.calculateGrace("80", "104.5", "89.5", "3", "no", "1.795", "no",
                "yes", "yes", "yes").getResultInHospital(), 1e-9);
        // Unknown creatinine: renal failure (0.3646) stands in; unknown Killip: diuretics (1.73275).
        assertEquals(0.7, grace("60", "1", "na", "no", "yes", "no", "no", "no").getResultInHospital(), 1e-9);
        assertEquals(1.7, grace("60", "na", "0.995", "yes", "no", "no", "no", "no").getResultInHospital(), 1e-9);
    }

    @Test
    public void sixMonthPointsMapToBands() {
        // Points 45 + 1.35 + 25.65 + 6.975 = 78.975 in (76, 88] -> 3.0 % x 80/91 = 2.6.
        assertEquals(2.6, grace("60", "1", "0.995", "no", "no", "no", "no", "no").getResultSixMonth(), 1e-9);
        // Cardiac arrest adds 30 points: 108.975 in (104, 110] -> 6 % -> 5.3.
        assertEquals(5.3, grace("60", "1", "0.995", "no", "no", "no", "yes", "no").getResultSixMonth(), 1e-9);
        // Plus ST change 17 and enzymes 13: 138.975 in (137, 139] -> 15 % -> 13.2.
        assertEquals(13.2, grace("60", "1", "0.995", "no", "no", "yes", "yes", "yes").getResultSixMonth(), 1e-9);
        // Unknown creatinine: renal failure "no" gives 3.5 points: 75.5 in (73, 76] -> 1.8.
        assertEquals(1.8, grace("60", "1", "na", "no", "no", "no", "no", "no").getResultSixMonth(), 1e-9);
        // Unknown Killip: diuretics give 20 points: 98.975 in (97, 104] -> 4.4.
        assertEquals(4.4, grace("60", "na", "0.995", "yes", "no", "no", "no", "no").getResultSixMonth(), 1e-9);
    }

    @Test
    public void laterFiguresAndTheirFlags() {
        // One-year death, the code's worked example: 1 - 0.9983577131^e^2.4050992 = 1.80 %.
        assertEquals(1.8, calc.oneYearDeathRisk("60", "74.5", "124.5", "1", "0.995", "no", "no", "no"), 1e-9);
        // A one-year figure below the six-month one (2.6) is raised to their midpoint rounded up.
        assertEquals(3.0, grace("60", "1", "0.995", "no", "no", "no", "no", "no").getResultOneYear(), 1e-9);
        // Unknown Killip: creatinine above 1.59 sets the yes/no model's flag (0.44469), whatever
        // renal failure the caller gave. Sum 2.6742062 + 0.6102857 + 0.23811 with base 0.9994190637.
        assertEquals(3.0, grace("60", "na", "1.795", "no", "no", "no", "no", "no").getResultOneYear(), 1e-9);
        assertEquals(7.7, grace("60", "na", "1.795", "no", "no", "no", "no", "no").getResultOneYearMI(), 1e-9);
        assertEquals(4.9, grace("60", "na", "1.395", "no", "yes", "no", "no", "no").getResultOneYearMI(), 1e-9);
        // Unknown creatinine: Killip III or IV sets the other flag (0.68008); Killip II does not.
        // Their model figures 3.8 and 1.9 are below the six-month 5.3 and 3.5, and raised.
        assertEquals(5.0, grace("60", "3", "na", "no", "no", "no", "no", "no").getResultOneYear(), 1e-9);
        assertEquals(3.0, grace("60", "2", "na", "no", "no", "no", "no", "no").getResultOneYear(), 1e-9);
    }

    @Test
    public void figuresAboveNinetyOneAreShownAsNinetyOne() {
        Grace g = calc.calculateGrace("100", "200.0", "79.0", "4", "no", "4.0", "no", "yes", "yes", "yes");
        assertEquals(91, g.getResultInHospital(), 0);
        assertEquals(91, g.getResultSixMonth(), 0);
        assertEquals(91, g.getResultOneYear(), 0);
        assertEquals(91, g.getResultOneYearMI(), 0);
        assertEquals(91, g.getResultThreeYear(), 0);
    }
}
