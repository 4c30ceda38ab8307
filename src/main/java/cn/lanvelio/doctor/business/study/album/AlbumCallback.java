/*
 * Requests an album page through StudyService and turns each outcome into an AlbumList posted on
 * EventBus, its ret field telling subscribers what happened: 4 when the request starts, 0 with a
 * non-empty list, 5 for an empty or missing list, and the service's error code and message on
 * failure.
 */
package cn.lanvelio.doctor.business.study.album;

import cn.lanvelio.doctor.business.model.course.Album.AlbumList;
import cn.lanvelio.doctor.business.study.StudyService;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:
 * 专辑 功能回调
 */
public class AlbumCallback implements ServiceCallback {
    
    public void loadAlbums(AlbumParams params) {
        StudyService service = new StudyService();
        service.loadAlbumList(params, this);
    }
    
    @Override
    public void onSuccess(JSONObject response) {
        try {
            AlbumList albumInfo = JSON.parseObject(response.getJSONObject("data").toString(),
                AlbumList.class);
            // A null list and an empty list are both reported as ret 5 on a fresh AlbumList, so a
            // ret 0 event from here always carries rows.
            if (albumInfo != null && albumInfo.getList() != null && albumInfo.getList().size() > 0) {
                // 返回数据不为空
                albumInfo.setRet(0);
            } else {
                // 空字段
                albumInfo = new AlbumList();
                albumInfo.setRet(5);
            }
            EventBus.getDefault().post(albumInfo);
        } catch (JSONException e) {
            // If the data field is missing or not an object, nothing is posted for this request.
            e.printStackTrace();
        }
    }
    
    @Override
    public void onFailed(int errorCode, String errorMessage) {
        AlbumList albumInfo = new AlbumList();
        albumInfo.setRet(errorCode);
        albumInfo.setMsg(errorMessage);
        EventBus.getDefault().post(albumInfo);
    }
    
    @Override
    public void onStart() {
        AlbumList albumInfo = new AlbumList();
        albumInfo.setRet(4);
        EventBus.getDefault().post(albumInfo);
    }
}
