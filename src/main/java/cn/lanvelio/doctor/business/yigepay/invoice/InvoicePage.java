/*
 * Empty subclass of BasePageBean that adds no fields or behaviour.
 */
package cn.lanvelio.doctor.business.yigepay.invoice;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;

public class InvoicePage extends BasePageBean {
}
