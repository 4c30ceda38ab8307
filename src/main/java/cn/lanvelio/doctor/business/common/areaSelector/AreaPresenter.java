/*
 * Turns AreaSender replies into parsed lists for the caller. Province, city and area requests
 * yield NodeModel lists from the data array, and hospital requests yield HospitalItem lists from
 * data.list. Every call and every cancel builds a fresh AreaSender, so cancelling goes by the
 * request tag, not by the instance that sent the request. Start and failure events pass through
 * unchanged.
 */
package cn.lanvelio.doctor.business.common.areaSelector;

import cn.lanvelio.doctor.business.model.center.HospitalItem;
import cn.lanvelio.doctor.framework.ui.base.AsyncResultCallback;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaPresenter{
	public void getProvinceList(AsyncResultCallback presenter) {
		AreaSender areaService = new AreaSender();
		AreaCallback callback = new AreaCallback(presenter);
		areaService.getProvinceList(callback);
	}
	
	public void getCityList(String parentId,AsyncResultCallback presenter) {
		AreaSender areaService = new AreaSender();
		AreaCallback callback = new AreaCallback(presenter);
		areaService.getCityList(parentId,callback);
	}
	
	public void getAreaList(String parentId,AsyncResultCallback presenter) {
		AreaSender areaService = new AreaSender();
		AreaCallback callback = new AreaCallback(presenter);
		areaService.getAreaList(parentId,callback);
	}
	
	public void getHospitalList(long provinceId, long cityId, long areaId, String word,AsyncResultCallback presenter) {
		AreaSender areaService = new AreaSender();
		HospitalCallback callback = new HospitalCallback(presenter);
		areaService.getHospitalList(provinceId,cityId,areaId,word,callback);
	}
	
	public void cancelProvinceRequest() {
		AreaSender areaService = new AreaSender();
		areaService.cancelProvinceRequest();
	}
	
	public void cancelCityRequest() {
		AreaSender areaService = new AreaSender();
		areaService.cancelCityRequest();
	}
	
	public void cancelHospitalRequest()
	{
		AreaSender areaService = new AreaSender();
		areaService.cancelHospitalRequest();
	}
	
	public void cancelAreaRequest() {
		AreaSender areaService = new AreaSender();
		areaService.cancelAreaRequest();
	}
	
	/**
	 * Shared by province, city and area replies, which all carry a plain array under data.
	 */
	private static class AreaCallback implements ServiceCallback {
		AsyncResultCallback callback;
		public AreaCallback(
				AsyncResultCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(JSONObject data) {
			try {
				List<NodeModel> areaList = JSON.parseArray(data.getJSONArray("data").toString(), NodeModel.class);
				callback.onSuccess(areaList);
			} catch (JSONException e) {
				// A missing or mistyped data key becomes failure code 6 instead of an exception.
				e.printStackTrace();
				callback.onFailed(6, "数据解析失败");
			}
		}

		@Override
		public void onFailed(int code ,String errorMsg) {
			// Network and server failures keep the sender's own code and message.
			callback.onFailed(code, errorMsg);
		}

		@Override
		public void onStart() {
			callback.onStart();
		}
	}
	
	/**
	 * Hospital replies nest the list one level deeper, under data.list.
	 */
	private static class HospitalCallback implements ServiceCallback {
		private AsyncResultCallback callback;
		public HospitalCallback(AsyncResultCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(JSONObject data) {
			try {
				List<HospitalItem> areaList = JSON.parseArray(data.getJSONObject("data").getJSONArray("list").toString(), HospitalItem.class);
				callback.onSuccess(areaList);
			} catch (JSONException e) {
				e.printStackTrace();
				callback.onFailed(6, "数据解析失败");
			}
		}

		@Override
		public void onFailed(int code ,String errorMsg) {
			callback.onFailed(code, errorMsg);
		}

		@Override
		public void onStart() {
			callback.onStart();
		}
	}
}
