/*
 * Does division and rounding on BigDecimals built from each double's decimal text, then converts
 * back to double.
 */
package cn.lanvelio.doctor.framework.util;

import java.math.BigDecimal;

/**
 * Decimal arithmetic without binary rounding errors.
 */
public class MathUtils {

    /** a / b, to ten decimal places. */
    public static double divide(double a, double b) {
        // Double.toString keeps 0.1 as "0.1", not its binary expansion; divide(1, 3) gives
        // 0.3333333333, and a zero b throws ArithmeticException.
        return new BigDecimal(Double.toString(a)).divide(new BigDecimal(Double.toString(b)), 10,
                BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** The value rounded half up to scale decimal places: round(1.235, 2) is 1.24. */
    public static double round(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
