/*
 * Plain holder for a profit response: detail entries, the available profit types and a system
 * timestamp.
 */
package cn.lanvelio.doctor.business.model.center.profit;

import java.util.List;

public class ProfitData {
    /** 收益列表 */
    public List<ProfitDetailItem> dataList;
    /** 收益类型 */
    public List<ProfitType> earningsTypes;
    /** 系统时间 */
    public long sysTime;
}
