/*
 * The label list screen's view contract: it receives the parsed LabelGroup on top of the base
 * request callbacks.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.detail;

import cn.lanvelio.doctor.business.model.study.patient.LabelGroup;
import cn.lanvelio.doctor.framework.RequestListener;

/**
 * 分组标签主界面
 */
public interface LabelListView extends RequestListener {

    void onLabelsLoaded(LabelGroup labels);

}
