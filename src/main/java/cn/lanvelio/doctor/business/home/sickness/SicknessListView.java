/*
 * Callback contract through which SicknessListRequest delivers every parsed page to the list
 * screen.
 */
package cn.lanvelio.doctor.business.home.sickness;

import cn.lanvelio.doctor.business.model.home.CoursePage;
import cn.lanvelio.doctor.framework.RequestListener;

interface SicknessListView extends RequestListener {
    void onSicknessListLoaded(CoursePage coursePage);
}
