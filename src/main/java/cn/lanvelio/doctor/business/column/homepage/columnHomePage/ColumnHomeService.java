/*
 * Builds the column home page requests. Each method names a server service, fills RequestParams
 * with paging and id values, and hands it with the caller's callback to the inherited sendService.
 * The class holds no fields of its own.
 */
package cn.lanvelio.doctor.business.column.homepage.columnHomePage;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class ColumnHomeService extends RequestManager {


    //加载详情数据
    public void loadFamilyDetail(long familyId, ServiceCallback callback){
        // Parameter keys must match what each service expects, so id and familyId are not
        // interchangeable between methods.
        RequestParams requestParams = new RequestParams("doctor.family.detail");
        requestParams.params
                .put("id", familyId)
                .build();
        sendService(requestParams, callback);
    }

    //加载课程列表数据
    public void loadCourses(long familyId, int queryType, BasePageBean basePageBean, ServiceCallback callback){
        // pageNum and pageSize come from basePageBean, which must not be null. type carries
        // queryType unchanged: 1 from loadCourseList and 0 from loadAllCourses.
        RequestParams requestParams = new RequestParams("doctor.family.getCourseList");
        requestParams.params
                .put("pageNum", basePageBean.getPageNum())
                .put("pageSize", basePageBean.getPageSize())
                .put("id", familyId)
                .put("type", queryType)
                .build();
        sendService(requestParams, callback);
    }

    //加载问答列表数据
    public void loadQuestions(long familyId, BasePageBean basePageBean, ServiceCallback callback){
        // Unlike the course and dynamic lists, the column id goes under familyId here, and type is
        // fixed at 0.
        RequestParams requestParams = new RequestParams("doctor.family.questionList");
        requestParams.params
                .put("pageNum", basePageBean.getPageNum())
                .put("pageSize", basePageBean.getPageSize())
                .put("familyId", familyId)
                .put("type", 0)
                .build();
        sendService(requestParams, callback);
    }

    //加载动态列表数据
    public void loadDynamics(long familyId, BasePageBean basePageBean, ServiceCallback callback){
        RequestParams requestParams = new RequestParams("doctor.family.getDynamicList");
        requestParams.params
                .put("pageNum", basePageBean.getPageNum())
                .put("pageSize", basePageBean.getPageSize())
                .put("id", familyId)
                .build();
        sendService(requestParams, callback);
    }

    //添加动态
    public void addDynamic(long familyId, String content, ServiceCallback callback){
        RequestParams requestParams = new RequestParams("doctor.family.dynamicAdd");
        requestParams.params
                .put("content", (Object) content)
                .put("familyId", familyId)
                .build();
        sendService(requestParams, callback);
    }
    //删除动态
    public void deleteDynamic(long dynamicId, ServiceCallback callback){
        // Only the dynamic's own id is sent; no column id is needed.
        RequestParams requestParams = new RequestParams("doctor.family.dynamicDel");
        requestParams.params
                .put("id", dynamicId)
                .build();
        sendService(requestParams, callback);
    }
}
