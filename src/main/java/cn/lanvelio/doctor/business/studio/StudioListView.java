/*
 * Actions a studio record list screen offers beyond RequestListener: refresh, tab switch, opening,
 * accepting, rejecting and removing records.
 */
package cn.lanvelio.doctor.business.studio;

import cn.lanvelio.doctor.business.model.studio.StudioRecordPageBean;
import cn.lanvelio.doctor.framework.RequestListener;

interface StudioListView extends RequestListener {
	void refresh();
	void selectTab(int type);
	void openOrder(StudioRecordPageBean item);
	void removeItemAt(int position);
	void acceptOrder(StudioRecordPageBean item);
	void rejectOrder(StudioRecordPageBean item);
}
