/*
 * Event that IdCardFragment posts after a save, carrying the new ID card number.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.idcard;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class IdCardUpdateEvent extends BaseResultEvent {

	public static final int PAGE_FLAG = 62262;
	public String idCard;
}
