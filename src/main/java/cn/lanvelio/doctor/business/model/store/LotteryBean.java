/*
 * Holds one draw's outcome: the prize won (id, image, name, type), its activity id, and the draw
 * count and total score returned with it.
 */
package cn.lanvelio.doctor.business.model.store;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * @description 开奖
 */

public class LotteryBean extends BaseResultEvent {

    public long prizeId;
    public String prizeImg;
    public String prizeName;
    public String prizeType;
    public long lotteryActivityId;
    public int canDrawNum;
    public int totalScore;
}
