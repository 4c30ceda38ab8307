/*
 * Query fields for a date-range earnings search, where a nextId of -1 marks the first page.
 */
package cn.lanvelio.doctor.business.center.profit.search;

/**
 * 收益查询参数
 *
 */
public class ProfitSearchParams {

    public String startTime;
    public String endTime;
    public long nextId = -1;
    public int pageSize = 20;
    public String keyword;

}
