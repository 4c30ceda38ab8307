package cn.lanvelio.doctor.business.model.doctor;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 医生主页动态列表的后续页（第一页随 DoctorStats 一起返回）
 */
public class SpecialistListModel extends PageResult<DoctorStatsItem> {
}
