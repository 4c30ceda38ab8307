package cn.lanvelio.doctor.business.study.main.patient.flag.set;

import cn.lanvelio.doctor.business.model.study.patient.LabelGroup;
import cn.lanvelio.doctor.framework.RequestListener;

/**
 * 设置团队分组
 */
public interface TeamFlagView extends RequestListener {

	/**
	 * 加载标签组结果
	 *
	 * @param data
	 */
	void onLabelsLoaded(LabelGroup data);

	/**
	 * 设置标签成功
	 */
	void onSaveLabels();

}
