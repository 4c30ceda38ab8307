/*
 * Declares the callback a screen implements to receive loaded doctor cards, alongside the
 * inherited request callbacks.
 */
package cn.lanvelio.doctor.business.question.publish;

import cn.lanvelio.doctor.business.model.question.DoctorList;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.List;

public interface QuestionPublishView extends RequestListener {

    void onDataLoaded(List<DoctorList.DoctorCard> list);
}
