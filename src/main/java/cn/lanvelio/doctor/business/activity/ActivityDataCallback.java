/*
 * Bridges ActivityService network results to EventBus subscribers by posting model objects whose
 * ret field carries the state. 4 is posted on start, 0 on success, 5 for an empty list, and the
 * error code on failure. pageFlag picks the model type. 5646 yields CourseNewDetail stamped with
 * the flag; any other value yields ActivityModelList. A request method is called first, and the
 * service then drives onStart, onSuccess and onFailed on this object.
 */
package cn.lanvelio.doctor.business.activity;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.center.ActivityModelList;
import cn.lanvelio.doctor.business.model.course.CourseNewDetail;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ActivityService回调，用于处理服务器返回数据
 * 
 */
public class ActivityDataCallback implements ServiceCallback {
	/**
	 * The no-arg constructor leaves this at 0, so such instances always take the activity-list
	 * branches.
	 */
	private int pageFlag;

	public ActivityDataCallback() {

	}
	
	public ActivityDataCallback(int flag) {
		pageFlag = flag;
	}

	/**
	 * 加载活动列表
	 *
	 */
	public void requestActivities(BasePageBean pageBean) {
		new ActivityService().loadActivityList(pageBean, this);
	}
	
	/**
	 * 根据Id请求网络图文详情
	 * 
	 */
	public void requestDetailById(String openId) {
		new ActivityService().loadNewsDetail(openId, this);
	}

	@Override
	public void onStart() {
		// Posts a ret-4 object so subscribers can react to a request starting before any data
		// exists.
		switch (pageFlag) {
		case 5646:
			CourseNewDetail dataInfo2 = new CourseNewDetail();
			dataInfo2.setRet(4);
			dataInfo2.setPageFlag(pageFlag);
			de.greenrobot.event.EventBus.getDefault().post(dataInfo2);
			break;
		default:
			ActivityModelList dataInfo = new ActivityModelList();
			dataInfo.setRet(4);
			de.greenrobot.event.EventBus.getDefault().post(dataInfo);
			break;
		}
	}

	@Override
	public void onSuccess(JSONObject jobj) {
		try {
			// Any exception while parsing, including a missing "data" key, is turned into an
			// onFailed call with code -1, so subscribers always receive a result event.
			switch (pageFlag) {
			case 5646:
				parseCourseDetail(jobj);
				break;
			default:
				parseActivityList(jobj);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			onFailed(-1, "数据解析失败");
		}
	}

	private void parseCourseDetail(JSONObject jobj) throws JSONException {
		CourseNewDetail response = JSON
				.parseObject(jobj.getJSONObject("data").toString(), CourseNewDetail.class);
		response.setRet(0);
		// The flag is stamped on the model so ActivityImgTxtActivity can ignore CourseNewDetail
		// events posted for other flags.
		response.setPageFlag(pageFlag);
		de.greenrobot.event.EventBus.getDefault().post(response);
	}

	/**
	 * 活动列表
	 */
	private void parseActivityList(JSONObject jobj) throws JSONException {
		ActivityModelList response = JSON.parseObject(jobj.getString("data"),
						ActivityModelList.class);
		//没有数据
		if(response == null || response.getList() == null || response.getList().size()<=0){
			response = new ActivityModelList();
			response.setRet(5);
		} else {
			response.setRet(0);
		}
		de.greenrobot.event.EventBus.getDefault().post(response);
	}

	@Override
	public void onFailed(int errorCode, String msg) {
		// Mirrors onStart: the same pageFlag decides which model type carries the error code and
		// message.
		switch (pageFlag) {
		case 5646:
			CourseNewDetail entity = new CourseNewDetail();
			entity.setRet(errorCode);
			entity.setMsg(msg);
			entity.setPageFlag(pageFlag);
			de.greenrobot.event.EventBus.getDefault().post(entity);
			break;
		default:
			ActivityModelList dataInfo = new ActivityModelList();
			dataInfo.setRet(errorCode);
			dataInfo.setMsg(msg);
			de.greenrobot.event.EventBus.getDefault().post(dataInfo);
			break;
		}
	}
}
