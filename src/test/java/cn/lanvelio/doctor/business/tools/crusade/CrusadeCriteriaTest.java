/*
 * Checks CrusadeCriteria.buildCriteria against the CRUSADE point table. There must be eight groups
 * in screen order, each with its options' scores in display order. The sex group's title and
 * female label must also match exactly, spaces included.
 */
package cn.lanvelio.doctor.business.tools.crusade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class CrusadeCriteriaTest {

    /** The CRUSADE bleeding score's points, row by row in screen order. */
    @Test
    public void rowsCarryTheCrusadePoints() {
        // Each array lists a group's options in display order. Reordering the options would change
        // which radio button carries which points.
        int[][] points = {
                {9, 7, 3, 2, 0},            // haematocrit <31, 31-33.9, 34-36.9, 37-39.9, >=40 %
                {39, 35, 28, 17, 7, 0},     // creatinine clearance <=15 ... >120 mL/min
                {0, 1, 3, 6, 8, 10, 11},    // heart rate <=70 ... >=121
                {10, 8, 5, 1, 3, 5},        // systolic <=90, 91-100, 101-120, 121-180, 181-200, >=201
                {0, 8},                     // male, female
                {0, 7},                     // signs of heart failure
                {0, 6},                     // prior vascular disease
                {0, 6}};                    // diabetes
        List<CriteriaGroup> groups = CrusadeCriteria.buildCriteria();
        assertEquals(points.length, groups.size());
        for (int i = 0; i < points.length; i++) {
            List<CriteriaGroup.Option> options = groups.get(i).getOptions();
            int[] scores = new int[options.size()];
            for (int j = 0; j < scores.length; j++) {
                scores[j] = options.get(j).getScore();
            }
            // The group title is used as the failure message, so a mismatch names the row that
            // differs.
            assertArrayEquals(groups.get(i).getTitle(), points[i], scores);
        }
        // CrusadeFragment finds the female factor by this title and score.
        assertEquals("性别", groups.get(4).getTitle());
        // The label is compared with its two leading spaces, exactly as built.
        assertEquals("  女性", groups.get(4).getOptions().get(1).getLabel());
    }
}
