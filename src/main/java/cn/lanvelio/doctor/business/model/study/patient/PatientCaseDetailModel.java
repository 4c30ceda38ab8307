package cn.lanvelio.doctor.business.model.study.patient;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 保存病历后的结果通知
 */
public class PatientCaseDetailModel extends BaseResultEvent {
}
