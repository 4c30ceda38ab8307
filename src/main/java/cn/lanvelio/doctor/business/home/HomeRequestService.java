/*
 * Builds authenticated requests for the home screen and related lists and passes each to
 * sendService with the caller's callback. Three methods share the doctor.recommendHome.list method
 * and differ only in parameters: a page query, a query by one id, and a query by one question id.
 * The others page through sickness by department, recommended classes and recommended courses.
 */
package cn.lanvelio.doctor.business.home;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSONArray;

/**
 * 首页-推荐页网络请求
 *
 */
public class HomeRequestService extends RequestManager {
    /**
     * 按页获取首页推荐数据
     */
    void fetchHomeRecommend(int queryType,int pageNum, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.recommendHome.list");
        // pageSize is fixed at 1, so pageNum steps through pages of one record each.
        params.params
                .addParam("queryType", queryType)
                .addParam("pageSize", 1)
                .addParam("pageNum", pageNum)
                .addAuthParams();
        sendService(params, callback);
    }

    void fetchRecommendById(int lastQueryType,long lastViewId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.recommendHome.list");
        // The single id is wrapped in a JSON array and sent under "id".
        JSONArray ids=new JSONArray();
        ids.add(lastViewId);
        params.params.addParam("queryType",lastQueryType)
                .addParam("id",ids)
                .addAuthParams();
        sendService(params,callback);
    }

    void fetchRecommendByQId(int lastQueryType,long lastViewId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.recommendHome.list");
        JSONArray ids=new JSONArray();
        ids.add(lastViewId);
        // Same as fetchRecommendById, except the array goes under "qId".
        params.params.addParam("queryType",lastQueryType)
                .addParam("qId",ids)
                .addAuthParams();
        sendService(params,callback);
    }


    /**
     * Page size and number are read from the caller's BasePageBean at call time.
     */
    public void fetchSicknessByDept(int deptId, BasePageBean pageBean, ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.sickness.deptPage");
        params.params.addParam("id", deptId)
                .addParam("pageSize", pageBean.getPageSize())
                .addParam("pageNum", pageBean.getPageNum())
                .addAuthParams();
        sendService(params,callback);
    }
    public void fetchRecommendClasses(BasePageBean pageBean,ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.recommendClass.list");
        params.params.addParam("pageSize",pageBean.getPageSize())
                .addParam("pageNum", pageBean.getPageNum())
                .addAuthParams();
        sendService(params,callback);
    }


    /**
     * A nextId of -1 means the first page: only pageSize 20 and the auth params are sent. Any
     * other value, for example 35, adds nextId 35.
     */
    public void fetchRecommendCourses(long nextId,ServiceCallback callback){
        RequestParams params = new RequestParams("doctor.recommend.courseList");
        RequestParams.SignedParams sbParams = params.params.addParam("pageSize", 20);
        if(nextId!=-1){
            sbParams.addParam("nextId", nextId);
        }
        // Auth params are added last, after the optional nextId.
        sbParams.addAuthParams();
        sendService(params,callback);
    }

}
