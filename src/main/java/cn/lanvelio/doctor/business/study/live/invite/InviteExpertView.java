/*
 * Lets the invite request deliver the parsed ranking back to the screen that shows it.
 */
package cn.lanvelio.doctor.business.study.live.invite;

import cn.lanvelio.doctor.business.model.live.DocTopPeopleResult;
import cn.lanvelio.doctor.framework.RequestListener;

public interface InviteExpertView extends RequestListener {
    void showExpertInfo(DocTopPeopleResult info);
}
