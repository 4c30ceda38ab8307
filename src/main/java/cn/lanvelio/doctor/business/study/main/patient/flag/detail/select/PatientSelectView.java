package cn.lanvelio.doctor.business.study.main.patient.flag.detail.select;

import cn.lanvelio.doctor.business.model.study.patient.MyPatientModel;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.List;

/**
 * 从所有患者中选择患者
 */
public interface PatientSelectView extends RequestListener {

	/**
	 * 加载患者列表结果
	 *
	 * @param data
	 */
	void onPatientListLoaded(List<MyPatientModel.PatientList> data);

	/**
	 * 提交标签结果
	 *
	 * @param code
	 * @param msg
	 */
	void onCommitResult(final int code, final String msg);
}
