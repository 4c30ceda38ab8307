package cn.lanvelio.doctor.business.model.store;

/**
 * @description 进度大妈皮奖
 */

public class ShareRewardBean {


    public String rule;// 规则说明
    public String money;// 现金
    /**
     * total and score are ints, while money is text.
     */
    public int total;// 总量
    public int score;// 现有多少
    public String color;// 现有绿豆颜色
    public String pic;// 奖励图
    public String shareTitle;
    public String shareContent;
    public String shareImg;
    public String shareUrl;
    public String rcode;
}
