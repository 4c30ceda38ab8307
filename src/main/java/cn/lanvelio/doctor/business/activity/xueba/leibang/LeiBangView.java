/*
 * Callback contract through which LeiBangRequest hands a parsed season ranking back to the screen,
 * one method per season.
 */
package cn.lanvelio.doctor.business.activity.xueba.leibang;

import cn.lanvelio.doctor.business.model.activity.xueba.StudyRankBean;
import cn.lanvelio.doctor.framework.RequestListener;

interface LeiBangView extends RequestListener {

    void showThisSeason(StudyRankBean data);

    void showLastSeason(StudyRankBean data);

}
