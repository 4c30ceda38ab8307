/*
 * Starts paged goods-list requests for a category and routes each parsed reply to a
 * CommodityListView. One static CommodityListService is shared by all requests. Each request gets
 * its own callback, whose requestName decides whether the page replaces the shown list or is
 * appended to it.
 */
package cn.lanvelio.doctor.business.center.store.commodity;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lanvelio.doctor.business.model.store.GoodsPageBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

class CommodityListCallback extends BaseRequestCallback {
    static CommodityListService s = new CommodityListService();
    CommodityListView view;

    CommodityListCallback(String requestName, CommodityListView listener) {
        super(listener);
        this.requestName = requestName;
        this.view = listener;
    }

    /**
     * Always asks for page 1 and tags the reply "init", so it replaces any items already shown.
     */
    static void loadFirstPage(long categoryId, CommodityListView view) {
        CommodityListCallback c = new CommodityListCallback("init", view);
        s.requestPage(categoryId, 1, c);
    }

    static void loadPage(long categoryId, int pageNum, CommodityListView view) {
        CommodityListCallback c = new CommodityListCallback("loadMore", view);
        s.requestPage(categoryId, pageNum, c);
    }


    @Override
    public void onSuccess(JSONObject result) throws JSONException {
        super.onSuccess(result);
        // The reply's "data" member is read as a string and parsed by fastjson into a
        // GoodsPageBean before dispatch.
        GoodsPageBean page = JSON.parseObject(result.getString("data"), GoodsPageBean.class);
        switch (requestName) {
            case "init":
                view.showFirstPage(page);
                break;
            case "loadMore":
                view.appendPage(page);
                break;
            // Names other than "init" and "loadMore" are ignored, so the parsed page is dropped.
            default:
                break;
        }
    }

}
