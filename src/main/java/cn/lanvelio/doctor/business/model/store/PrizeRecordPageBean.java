/*
 * Holds one page of prize records with paging counters and one PrizeRecordItem per record: the
 * prize's identity and type, fetched, certification and store-redirect flags, and the creation
 * time as a string.
 */
package cn.lanvelio.doctor.business.model.store;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * @description 兑奖列表分页
 */

public class PrizeRecordPageBean extends BaseResultEvent {

    public int total;
    public int pages;
    public int pageSize;
    public int pageNum;
    public int size;
    public List<PrizeRecordItem> list;

    public static class PrizeRecordItem {
        public long recordId;
        public String recordNo;
        public String prizeImg;
        public String prizeName;
        public String prizeType;
        public long prizeId;
        public boolean fetched;// true：已兑奖，false：未兑奖
        public boolean needCertified;
        public boolean needDetail;// true：需要跳转商城，false：不需要绿豆兑换奖品
        public String created;
    }
}
