/*
 * Requests the score column list and turns each outcome into a ColumnIntegrationList event on the
 * EventBus, using ret as the status. The values are 4 when the request starts, 0 with rows, 5 when
 * the rows are empty or missing, and the server code with its message on failure. The fragment's
 * onEventMainThread switches on these values.
 */
package cn.lanvelio.doctor.business.center.store.column;

import cn.lanvelio.doctor.business.model.center.column.ColumnIntegrationList;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumnIntegrationCallback implements ServiceCallback {
	public void loadData(ColumnIntegrationParams params) {
		new ColumnIntegrationService().request(params,this);
	}

	@Override
	public void onSuccess(JSONObject data) {
		try {
			// The payload is the "data" string. A null parse result falls into the empty branch,
			// so a non-null list is always posted.
			ColumnIntegrationList list = JSON.parseObject(data.getString("data"),ColumnIntegrationList.class);
			if (list != null && list.getFamilys() != null && list.getFamilys().size() > 0) {
				list.setRet(0);
			} else {
				list = new ColumnIntegrationList();
				list.setRet(5);
			}
			EventBus.getDefault().post(list);
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailed(int code, String error) {
		ColumnIntegrationList list = new ColumnIntegrationList();
		list.setRet(code);
		list.setMsg(error);
		EventBus.getDefault().post(list);
	}

	@Override
	public void onStart() {
		ColumnIntegrationList list = new ColumnIntegrationList();
		list.setRet(4);
		EventBus.getDefault().post(list);
	}
}
