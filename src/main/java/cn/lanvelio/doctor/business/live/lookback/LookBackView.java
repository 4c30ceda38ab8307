/*
 * Result callbacks for the lookback loaders, implemented by LookBackActivity; the interface also
 * extends RequestListener.
 */
package cn.lanvelio.doctor.business.live.lookback;

import cn.lanvelio.doctor.business.model.course.CourseDetail;
import cn.lanvelio.doctor.business.model.live.LiveMessagesResult;
import cn.lanvelio.doctor.framework.RequestListener;

public interface LookBackView extends RequestListener {

    void showLiveMsgs(LiveMessagesResult liveMsgs);

    void showCourseDetail(CourseDetail courseDetail);
}
