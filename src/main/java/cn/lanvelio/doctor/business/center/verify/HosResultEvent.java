/*
 * Carries the outcome of a hospital declaration: the apply id and full name, stored in the field
 * called name, alongside the status fields inherited from BaseResultEvent.
 */
package cn.lanvelio.doctor.business.center.verify;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 点击提交按钮的事件
 */
public class HosResultEvent extends BaseResultEvent {


	private Long hosApplyId;

	private String name;

	public Long getHosApplyId() {
		return hosApplyId;
	}

	public void setHosApplyId(Long hosApplyId) {
		this.hosApplyId = hosApplyId;
	}

	public String getFullName() {
		return name;
	}

	public void setFullName(String name) {
		this.name = name;


	}


}
