/*
 * Lottery outcome carried as a result event, with the type as free text plus a description and
 * image URL. Nothing here checks type against the documented values, so comparisons happen
 * wherever it is read.
 */
package cn.lanvelio.doctor.business.model.activity.tsp;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 投票抽奖的结果：type 为 coupon、redbag、bean，或 nothing（没抽中）、over（抽完了）
 */
public class VoteAward extends BaseResultEvent {
    private String type;
    private String desc;
    private String imgUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
