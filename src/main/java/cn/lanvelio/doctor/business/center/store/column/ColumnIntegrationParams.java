/*
 * Request parameters for the score column list. checkParams always passes, so the service always
 * sends the request.
 */
package cn.lanvelio.doctor.business.center.store.column;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

/**
 * 积分专栏列表请求参数
 */
public class ColumnIntegrationParams extends BaseViewData
{
	public long familyId = 0;

	public long getFamilyId() {
		return familyId;
	}

	public void setFamilyId(long familyId) {
		this.familyId = familyId;
	}

	@Override
	public boolean checkParams() {
		return true;
	}
}
