package cn.lanvelio.doctor.business.model.order;

/**
 * 发票详情
 */
public class InvoiceDetail {
    public String orderOpenId;	//订单编码

    /**
     * invoiceSum and titleType are boxed, so an unset value stays null rather than 0.
     */
    public Integer invoiceSum;	//发票金额

    public String contentType;	//发票内容

    public String type;	//发票类型

    public String title;	//发票抬头

    public String taxpayerCode;	//税号

    public String registerAddr;	//注册地址

    public String financePhone;	//财务电话

    public String bankName;	//开户银行

    public String bankAccount;	//银行账户

    public Integer titleType;	//抬头类型
}
