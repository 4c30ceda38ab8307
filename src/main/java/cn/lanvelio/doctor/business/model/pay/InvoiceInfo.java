package cn.lanvelio.doctor.business.model.pay;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import com.alibaba.fastjson.JSONArray;

/**
 *
 * 发票信息
 */
public class InvoiceInfo extends BaseResultEvent {

    /** 发票类型 */
    public JSONArray type;

    /** 发票内容 */
    public JSONArray contentType;
}
