package cn.lanvelio.doctor.business.model.study.patient.contact;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 咨询过的患者的一页
 */
public class ContactPageModel extends PageResult<ContactPatientModel> {
}
