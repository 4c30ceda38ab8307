/*
 * Result event that adds an openId to BaseResultEvent's fields, set and read through its
 * accessors.
 */
package cn.lanvelio.doctor.business.doctor.events;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

public class OpenIdResultEvent extends BaseResultEvent {
	
	private String openId;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
 
 
}
