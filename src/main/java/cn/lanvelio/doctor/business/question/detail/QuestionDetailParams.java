/*
 * Carries the question id and key for question-detail requests. checkParams accepts any values,
 * including id 0 and a null key.
 */
package cn.lanvelio.doctor.business.question.detail;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

public class QuestionDetailParams extends BaseViewData{
	
	private long id;
	
	private String key;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	
	/**
	 * 校验
	 */
	@Override
	public boolean checkParams() {
		
		return true;
	}

}
