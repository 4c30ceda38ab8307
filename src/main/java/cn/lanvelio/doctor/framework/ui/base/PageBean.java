package cn.lanvelio.doctor.framework.ui.base;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;

/**
 * Class: 分页类<br>
 */
public class PageBean extends BasePageBean {
	
	/**
	 * Page identifier kept alongside the paging fields inherited from BasePageBean.
	 */
	private long pageId;

	/**
	 * @return the pageId
	 */
	public long getPageId() {
		return pageId;
	}

	/**
	 * @param pageId the pageId to set
	 */
	public void setPageId(long pageId) {
		this.pageId = pageId;
	}

}
