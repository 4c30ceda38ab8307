/*
 * Called by ReferralCommitCallback when a referral commit succeeds.
 */
package cn.lanvelio.doctor.business.workroom.referral.create;

import cn.lanvelio.doctor.framework.RequestListener;

public interface CreateReferralView extends RequestListener {

    void onCommitSuccess();
}
