/*
 * Callback that IdCardUpdateCallback calls once an ID card save succeeds.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.idcard;

import cn.lanvelio.doctor.framework.RequestListener;

interface IdCardView extends RequestListener {
	void onIdCardSaved();
}
