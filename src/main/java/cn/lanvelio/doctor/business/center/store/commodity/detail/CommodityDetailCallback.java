/*
 * Handles the goods detail response by parsing the "data" field into a CommodityInfo and passing
 * it to the view. The static load method builds the service request and a callback tagged with the
 * request name. onSuccess dispatches on that name, so each new request name needs its own case.
 */
package cn.lanvelio.doctor.business.center.store.commodity.detail;

import cn.lanvelio.doctor.business.model.store.CommodityInfo;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class CommodityDetailCallback extends BaseRequestCallback {

	private static final String INIT_GOODS_DETAIL = "init_goods_detail";

	private CommodityDetailView view;

	protected CommodityDetailCallback(String requestName, CommodityDetailView view) {
		super(view);
		this.requestName = requestName;
		this.view = view;
	}

	@Override
	public void onSuccess(JSONObject data) throws JSONException {
		super.onSuccess(data);
		// The base class's onSuccess runs first, and an unmatched request name does nothing
		// further. A null parse result skips showCommodity and leaves the screen as it was.
		switch (requestName) {
			case INIT_GOODS_DETAIL:
				CommodityInfo commodityInfo = JSON.parseObject(data.get("data").toString(), CommodityInfo.class);
				if (commodityInfo != null) {
					view.showCommodity(commodityInfo);
				}
				break;
		}
	}

	public static void load(String gcode, CommodityDetailView view) {
		CommodityDetailService.create().requestDetail(gcode, new CommodityDetailCallback(INIT_GOODS_DETAIL, view));
	}
}
