/*
 * Callbacks for the referral detail screen: the loaded detail and, through TransferCommitCallback,
 * commit success.
 */
package cn.lanvelio.doctor.business.studio.transfer.treatment;

import cn.lanvelio.doctor.business.model.studio.ReferralDetail;

interface TransferTreatmentView extends TransferCommitCallback{

    void onDetailLoaded(ReferralDetail detail);

}
