/*
 * Sends signed region and hospital lookups through RequestManager, using one tag per kind of
 * lookup. Each call checks connectivity first and then builds params with auth params added. It
 * then cancels pending tasks with the same tag before sending, so an older request of that kind is
 * dropped when a new one starts.
 */
package cn.lanvelio.doctor.business.common.areaSelector;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

public class AreaSender extends RequestManager {

	private String mProvinceTag = "frame.region.province";
	private String mCityTag = "frame.region.city";
	private String mAreaTag = "frame.region.area";
	private String mHospitalTag = "frame.hospital.getHospitalByCity";

	public void getProvinceList(ServiceCallback callback) {
		// Offline, the callback gets code 3 and the no-network string, and no request is built.
		if (!NetworkUtils.isConnected()) {
			sendCallbackMessage(3,
					BaseApplication.getInstance().getString(R.string.no_network), callback);
			return;
		}
		RequestParams params = new RequestParams(mProvinceTag);
		params.params.addAuthParams();
		cancelProvinceRequest();
		sendService(params, callback);
	}

	public void getCityList(String parentId, ServiceCallback callback) {
		if (!NetworkUtils.isConnected()) {
			sendCallbackMessage(3,
					BaseApplication.getInstance().getString(R.string.no_network), callback);
			return;
		}
		RequestParams params = new RequestParams(mCityTag);
		params.params.addParam("parentId", (Object) parentId).addAuthParams();
		cancelCityRequest();
		sendService(params, callback);
	}
	
	public void getAreaList(String parentId, ServiceCallback callback) {
		if (!NetworkUtils.isConnected()) {
			sendCallbackMessage(3,
					BaseApplication.getInstance().getString(R.string.no_network), callback);
			return;
		}
		RequestParams params = new RequestParams(mAreaTag);
		params.params.addParam("parentId", (Object) parentId).addAuthParams();
		cancelAreaRequest();
		sendService(params, callback);
	}

	public void getHospitalList(long provinceId, long cityId, long areaId, String word, ServiceCallback callback) {
		if (!NetworkUtils.isConnected()) {
			sendCallbackMessage(3,
					BaseApplication.getInstance().getString(R.string.no_network), callback);
			return;
		}
		
		RequestParams params = new RequestParams(mHospitalTag);
		RequestParams.SignedParams paramsz = params.params;
		// A non-blank word searches by text alone and leaves out the region ids. Otherwise, for
		// example with word null, provinceId, cityId and areaId filter by region.
		if(!StringUtils.isBlank(word))
		{
			paramsz.addParam("searchTxt", (Object) word).addAuthParams();
		}
		else
		{
			paramsz.addParam("provinceId", provinceId).addParam("cityId", cityId).addParam("areaId", areaId).addAuthParams();
		}
		cancelHospitalRequest();
		sendService(params, callback);
	}

	/**
	 * Cancels by tag, so any AreaSender instance can cancel requests that another instance sent.
	 */
	public void cancelProvinceRequest() {
		cancelAllTask(mProvinceTag);
	}

	public void cancelCityRequest() {
		cancelAllTask(mCityTag);
	}
	
	public void cancelAreaRequest() {
		cancelAllTask(mAreaTag);
	}
	public void cancelHospitalRequest()
	{
		cancelAllTask(mHospitalTag);
	}
}
