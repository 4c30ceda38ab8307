/*
 * Sends one of two center API calls, the packet list or opening one packet, and turns the callback
 * into EventBus posts: a parsed List of RedPacketModel, a single RedPacketModel, or a
 * BaseResultEvent on failure. pageFlag, set in the constructor, picks the parser in onSuccess and
 * tags the failure event so the receiver can tell the two calls apart. The caller pairs the flag
 * with the matching method, as RedPacketFragment does; the class itself does not check this.
 */
package cn.lanvelio.doctor.business.center.redpacket;

import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.business.model.center.RedPacketModel;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketRequest implements ServiceCallback {
	/**
	 * These values serve only as tags, compared in the switches here and against
	 * BaseResultEvent.getPageFlag in the fragment.
	 */
	public static final int REQUEST_LIST = 6403;
	public static final int REQUEST_ONE = 6404;
	private int pageFlag;

	public RedPacketRequest(int pageFlag) {
        this.pageFlag = pageFlag;
	}

    /**
     * 请求红包列表
     */
	public void requestList() {
		CenterApi api = new CenterApi();
        api.getRedBag(this);
	}

    /**
     * 拆开指定的红包
     * @param id 红包id
     */
	public void openPacket(long id) {
		CenterApi api = new CenterApi();
        api.getHongbao(id, this);
	}

	@Override
	public void onStart() {
        switch (pageFlag){
            case REQUEST_LIST:
                break;
            case REQUEST_ONE:
                break;
        }
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
        // Any exception while parsing, including a missing data key, becomes onFailed(-1, ...), so
        // the receiver sees a failure event and not a crash.
        try {
            switch (pageFlag){
                case REQUEST_LIST:
                    handleListResponse(jsonObject);
                    break;
                case REQUEST_ONE:
                    handleSingleResponse(jsonObject);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(-1, "数据解析失败，请重试");
        }
	}

    /**
     * 红包列表处理
     * @param jsonObject 响应成功的信息
     * @throws JSONException
     */
    private void handleListResponse(JSONObject jsonObject) throws JSONException {
        List<RedPacketModel> models = JSON.parseArray(jsonObject.getString("data"),
                RedPacketModel.class);
        // A null parse result is turned into an exception so the catch in onSuccess reports it as
        // a failure.
        if (models == null) {
            throw new JSONException("数据格式错误");
        }
        EventBus.getDefault().post(models);
    }

    /**
     * 单个红包处理
     * @param jsonObject 响应成功的信息
     * @throws JSONException
     */
    private void handleSingleResponse(JSONObject jsonObject) throws JSONException {
        RedPacketModel model = JSON.parseObject(jsonObject.getString("data"),
                RedPacketModel.class);
        if (model == null) {
            throw new JSONException("数据格式错误");
        }
        EventBus.getDefault().post(model);
    }

	@Override
	public void onFailed(int resultCode, String rep) {
        // Flags other than the two known values post nothing.
        switch (pageFlag){
            case REQUEST_LIST:
            case REQUEST_ONE:
                BaseResultEvent event = new BaseResultEvent();
                event.setPageFlag(pageFlag);
                event.setMsg(rep);
                event.setRet(resultCode);
                EventBus.getDefault().post(event);
                break;
        }
	}
}
