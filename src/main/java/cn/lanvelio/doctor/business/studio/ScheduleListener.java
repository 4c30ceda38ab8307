/*
 * Callbacks the schedule screen gets beyond RequestListener: studio data, a consulting update and
 * a confirm.
 */
package cn.lanvelio.doctor.business.studio;

import cn.lanvelio.doctor.business.model.studio.StudioHomeInfo;
import cn.lanvelio.doctor.framework.RequestListener;

/**
 * 工作室诊疗时间回调接口
 */
interface ScheduleListener extends RequestListener{
	void onResult(StudioHomeInfo data);

	void onConsultingUpdated();

	void onConfirm();
}
