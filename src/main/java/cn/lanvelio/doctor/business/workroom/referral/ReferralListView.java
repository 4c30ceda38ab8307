/*
 * Receives each referral list page parsed by ReferralListLoader, in addition to the base request
 * callbacks.
 */
package cn.lanvelio.doctor.business.workroom.referral;

import cn.lanvelio.doctor.business.model.workbench.CaseListPage;
import cn.lanvelio.doctor.framework.RequestListener;

public interface ReferralListView extends RequestListener{
    void onListLoaded(CaseListPage bean);
}
