/*
 * Contract through which StudyListRequest delivers parsed pages: the first page replaces the list
 * and later pages are appended.
 */
package cn.lanvelio.doctor.business.activity.xueba.studylist;

import cn.lanvelio.doctor.business.model.activity.xueba.ChallengeListBean;
import cn.lanvelio.doctor.framework.RequestListener;

public interface StudyListView extends RequestListener {
    void showFirstPage(ChallengeListBean dataBean);
    void showMorePages(ChallengeListBean listBean);
}
