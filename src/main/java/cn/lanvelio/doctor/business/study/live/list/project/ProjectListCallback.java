/*
 * Receives a project's parsed live page, either as a replacing first or refreshed page or as an
 * appended next page.
 */
package cn.lanvelio.doctor.business.study.live.list.project;

import cn.lanvelio.doctor.business.model.live.LiveListPage;
import cn.lanvelio.doctor.framework.RequestListener;

public interface ProjectListCallback extends RequestListener {

  void onLiveListLoaded(LiveListPage data);

  void onLiveListLoadedMore(LiveListPage data);
}
