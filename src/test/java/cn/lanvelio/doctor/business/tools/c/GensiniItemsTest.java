/*
 * Checks that GensiniItems.createItems gives seven items whose getScore values are, in row order,
 * the expected multipliers.
 */
package cn.lanvelio.doctor.business.tools.c;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.util.List;

public class GensiniItemsTest {

    /** Gensini's site multipliers, in the order of GensiniFragment's seven rows. */
    @Test
    public void sitesCarryTheGensiniMultipliers() {
        double[] expected = {5.0, 2.5, 1.5, 1.0, 1.0, 1.0, 0.5};
        List<GensiniItem> items = GensiniItems.createItems();
        double[] actual = new double[items.size()];
        for (int i = 0; i < actual.length; i++) {
            actual[i] = items.get(i).getScore();
        }
        // A delta of 0 makes the comparison exact, which holds here because each multiplier is an
        // exact binary fraction.
        assertArrayEquals(expected, actual, 0);
    }
}
