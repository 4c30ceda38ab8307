/*
 * Holds one unclaimed red packet as a plain bean: a long id, a description and the money amount
 * kept as a String, each read and written through its own accessor pair.
 */
package cn.lanvelio.doctor.business.model.center;

/**
 * 待领取的红包：说明和领取后的金额
 */
public class RedPacketModel {
    private long id;
    private String desc;
    private String money;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
