package cn.lanvelio.doctor.business.model.center;

/**
 * 积分明细的一条；页面不读取它的字段
 */
public class IntegralItem {
}
