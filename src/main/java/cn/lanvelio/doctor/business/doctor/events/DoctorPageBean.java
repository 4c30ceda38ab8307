/*
 * Request bean that adds a doctor's openId to BasePageBean.
 */
package cn.lanvelio.doctor.business.doctor.events;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;

public class DoctorPageBean extends BasePageBean{
	private String openId;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	@Override
	public boolean checkParams() {
		return true;
	}
}
