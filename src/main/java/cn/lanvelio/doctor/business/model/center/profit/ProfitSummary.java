/*
 * Profit totals in hundredths (all, usable and yesterday), with one getter for each that renders
 * it as a two-decimal string.
 */
package cn.lanvelio.doctor.business.model.center.profit;

import java.math.BigDecimal;

public class ProfitSummary {
    /** 总金额 */
    public long earningsAll;
    /** 可用金额 */
    public long earningsUsable;
    /** 昨日金额 */
    public long earningsYesterday;

    /**
     * Each getter divides by 100 exactly, so 100000 gives "1000.00"; the long fields hold totals
     * beyond the int range.
     */
    public String getConvertEarningsAll() {
        return BigDecimal.valueOf(Long.valueOf(earningsAll)).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    public String getConvertEarningsYesterday() {
        return BigDecimal.valueOf(Long.valueOf(earningsYesterday)).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    public String getConvertEarningsUsable() {
        return BigDecimal.valueOf(Long.valueOf(earningsUsable)).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
