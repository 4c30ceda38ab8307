/*
 * One time-grouped block of the profit list. It keeps a hundredths amount and a raw time string
 * and renders them as two-decimal and month-day text.
 */
package cn.lanvelio.doctor.business.model.center.profit;

import cn.lanvelio.doctor.framework.util.date.DateUtils;

import java.math.BigDecimal;

public class ProfitSection {
    public String sectionTime;
    /** 金额 */
    public int amount;
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getConvertTime() {
        return DateUtils.convertDateFormat(time, DateUtils.MONTH_DAY_PATTERN);
    }

    public String getConvertAmount() {
        // The int amount is widened before the exact division by 100, so -7 gives "-0.07".
        return BigDecimal.valueOf(Long.valueOf(amount)).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
