package cn.lanvelio.doctor.business.model.doctor;

/**
 * 医生主页动态列表的一条；页面不读取它的字段，条目原样交给订阅者
 */
public class DoctorStatsItem {
}
