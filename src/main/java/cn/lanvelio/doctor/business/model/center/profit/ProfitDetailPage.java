/*
 * Paged profit response holding a grand total in hundredths, paging counters and the ProfitSection
 * blocks shown under time headers.
 */
package cn.lanvelio.doctor.business.model.center.profit;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ProfitDetailPage {
    /** 金额 */
    public long earningsAll;
    public int pageNum;
    public int pages;
    public int pageSize;
    /** 显示时间小区块 */
    public ArrayList<ProfitSection> list;
    public long sysTime;

    /**
     * Uses the same hundredths-to-two-decimals conversion as the other profit models, so 250 gives
     * "2.50".
     */
    public String getConvertEarningsAll() {
        return BigDecimal.valueOf(Long.valueOf(earningsAll)).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
