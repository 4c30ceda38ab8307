/*
 * Receives parsed live-home data either as a first or refreshed page or as an appended next page.
 */
package cn.lanvelio.doctor.business.study.live.list;

import cn.lanvelio.doctor.business.model.live.LiveHomeData;
import cn.lanvelio.doctor.framework.RequestListener;

public interface LiveListCallback extends RequestListener {

  void onLiveListLoaded(LiveHomeData data);

  void onLiveListLoadedMore(LiveHomeData data);
}
