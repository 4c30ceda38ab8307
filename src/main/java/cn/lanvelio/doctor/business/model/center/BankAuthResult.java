package cn.lanvelio.doctor.business.model.center;

/**
 * 银行卡认证结果model
 * 
 */
public class BankAuthResult {

    /**
     * 认证状态 0待认证，1认证成功，2认证失败，3二次认证
     */
    public int status;

    /**
     * 银行名称
     */
    public String bankName;

    /**
     * 银行卡后4位
     */
    public String bankNo;

    /**
     * 认证失败错误信息
     */
    public String errorMsg;

    /**
     * 是否展示认证失败的布局 0不展示 1展示
     */
    public int show;

    /**
     * 开户行支行名称
     */
    public String subName;

}
