/*
 * Listener for a meeting's live schedule; it receives the parsed LiveBean list after a successful
 * request.
 */
package cn.lanvelio.doctor.business.activity.project.detail;

import cn.lanvelio.doctor.business.model.activity.project.LiveBean;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.List;

public interface LiveListCallback extends RequestListener {

    // 批次直播列表加载完成
    void onScheduleLoaded(List<LiveBean> liveBeans);
}
