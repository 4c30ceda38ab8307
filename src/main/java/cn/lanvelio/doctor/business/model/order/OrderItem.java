/*
 * Holds one order row as plain public fields (goods name, picture and description, order ids,
 * total amount, status, points and course status), with no behavior.
 */
package cn.lanvelio.doctor.business.model.order;

/**
 * 订单详情
 */
public class OrderItem {
    public String orderNo;
    public String goodsName;
    public String goodsPic;
    public String orderOpenId;
    public String amountDesc;
    public String refOpenId;
    public String gcode;
    public String gType;
    public int amount;//订单总金额
    public String created;
    public int status;//订单状态
    public int score;//积分
    public int courseStatus;//课程状态

    public String goodsDesc;
}
