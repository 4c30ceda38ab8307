/*
 * Mutable request holder for a question-list query. Its defaults are page index 1, page size 10,
 * an empty keyword, no cursor and type 2, plus a free-form string map.
 */
package cn.lanvelio.doctor.business.question.list;

import android.support.v4.util.ArrayMap;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

import java.util.Map;

public class QuestionListParams extends BaseViewData {

	private int pageIndex=1;
	private int pageSize=10;
	private String keyword="";
    private Long cursorId;
	private Map<String, String> params = new ArrayMap<>();
	
	private int type = 2;
	
	public QuestionListParams(){}
	
	/**
	 * Always returns true, so any combination of fields passes the check.
	 */
	@Override
	public boolean checkParams() {
		return true;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

    public Long getCursorId() {
        return cursorId;
    }

    public void setCursorId(Long cursorId) {
        this.cursorId = cursorId;
    }

    public Map<String, String> getParams() {
		return params;
	}

	/**
	 * Stores the caller's map itself, so later changes the caller makes to it show up here.
	 */
	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}


}
