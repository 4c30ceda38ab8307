/*
 * Callback for a finished referral commit, shared by the reason screen and the referral detail
 * screen.
 */
package cn.lanvelio.doctor.business.studio.transfer.treatment;

import cn.lanvelio.doctor.framework.RequestListener;

interface TransferCommitCallback extends RequestListener {
    void onCommitSuccess();
}
