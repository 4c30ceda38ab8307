/*
 * Builds and sends the study module's network requests. Each method creates RequestParams naming a
 * remote method, fills its params map from the caller's arguments or query object, calls build()
 * on the map, then passes it to the inherited sendService together with the caller's
 * ServiceCallback, which receives the response. Optional ids are left out when zero, and the
 * department page type is left out when -1, so the server sees only the filters that are set.
 */
package cn.lanvelio.doctor.business.study;

import cn.lanvelio.doctor.business.model.common.user.Department;
import cn.lanvelio.doctor.business.study.album.AlbumParams;
import cn.lanvelio.doctor.business.study.category.CategoryParams;
import cn.lanvelio.doctor.business.study.disease.course.DiseaseQuery;
import cn.lanvelio.doctor.business.study.recommend.RecommendParams;
import cn.lanvelio.doctor.business.study.subject.SubjectRequest;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import java.util.List;

/**
 * 学习模块的接口请求
 */
public class StudyService extends RequestManager {

    /**
     * 加载Recommend主页列表
     *
     * @param params   查询参数
     * @param callback 回调
     */
    public void loadRecommendList(RecommendParams params, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.recommend.list");
        // The put calls are chained, and build() ends the chain here instead of being a separate
        // statement as in the other methods.
        requestParams.params.put("queryType", Integer.valueOf(params.getQueryType()))
                .put("pageSize", Integer.valueOf(params.getPageSize())).put("pageNum", Integer.valueOf(params.getPageNum())).build();
        sendService(requestParams, callback);
    }

    /**
     * 获取学习接口
     *
     * @param callback 回调
     */
    public void loadSicknessTypes(ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.sickness.query");
        // This uses the same remote method as loadSicknessList; the only difference is that this
        // request adds type 1.
        requestParams.params.put("type", Integer.valueOf(1));
        requestParams.params.build();
        sendService(requestParams, callback);
    }

    /**
     * 获取全部科室
     *
     * @param callback 回调
     */
    public void loadSicknessList(ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.sickness.query");
        requestParams.params.build();
        sendService(requestParams, callback);
    }

    /**
     * 更新主页疾病id
     *
     * @param departments 疾病列表
     * @param callback    回调
     */
    public void updateSicknessDepts(List<Department> departments, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.sickness.update");
        // Ids are joined with a comma after every id, so ids 3 and 7 become "3,7,". A null or
        // empty list sends the request with no ids parameter.
        if (departments != null && departments.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (Department department : departments) {
                builder.append(department.getId()).append(",");
            }
            // The Object cast picks the put overload that takes an Object for this String value.
            requestParams.params.put("ids", (Object) builder.toString());
        }
        requestParams.params.build();
        sendService(requestParams, callback);
    }

    /**
     * 分类课程列表获取课程
     */
    public void loadCategoryCourses(CategoryParams params, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.college.getCollegeCourses");
        // nextId 0 means the first page and is not sent; a later page passes the id that the
        // previous response returned.
        if (params.getNextId() != 0) {
            requestParams.params.put("nextId", Long.valueOf(params.getNextId()));
        }
        requestParams.params.put("pageSize", Integer.valueOf(params.getPageSize()));
        // A zero tagId or sicknessId means no filter, and that parameter is left out.
        if (params.getTagId() != 0) {
            requestParams.params.put("tagId", Long.valueOf(params.getTagId()));
        }
        if (params.getSicknessId() != 0) {
            requestParams.params.put("sicknessId", Long.valueOf(params.getSicknessId()));
        }
        requestParams.params.build();
        sendService(requestParams, callback);
    }

    /**
     * 分类课程列表获取课程（科室）
     */
    public void loadCategoryCourses(DiseaseQuery params, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.college.getCollegeCourses");
        if (params.getNextId() != 0) {
            requestParams.params.put("nextId", Long.valueOf(params.getNextId()));
        }
        requestParams.params.put("pageSize", Integer.valueOf(params.getPageSize()));
        // The field names shift here: the query's departmentId goes out as sicknessId and its
        // sicknessId as subSicknessId, so one remote method serves both the category and the
        // department course lists.
        if (params.getDepartmentId() != 0) {
            requestParams.params.put("sicknessId", Long.valueOf(params.getDepartmentId()));
        }
        if (params.getSicknessId() != 0) {
            requestParams.params.put("subSicknessId", Long.valueOf(params.getSicknessId()));
        }
        if (params.getTagId() != 0) {
            requestParams.params.put("tagId", Long.valueOf(params.getTagId()));
        }
        requestParams.params.build();
        sendService(requestParams, callback);
    }

    /**
     * 加载专题
     */
    public void loadSubjectList(SubjectRequest request, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.cCollect.list");
        requestParams.params.put("refActivityId", (Object) request.getSubjectId());
        requestParams.params.put("pageNum", Integer.valueOf(request.getPage()));
        requestParams.params.put("pageSize", Integer.valueOf(request.getPageSize()));
        requestParams.params.build();
        sendService(requestParams, callback);
    }

    /**
     * 加载专辑
     */
    public void loadAlbumList(AlbumParams params, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.album.list");
        requestParams.params.put("albumId", (Object) params.getAlbumId());
        requestParams.params.put("pageNum", Integer.valueOf(params.getPageNum()));
        requestParams.params.put("pageSize", Integer.valueOf(params.getPageSize()));
        requestParams.params.build();
        sendService(requestParams, callback);
    }

    /**
     * 获取科室页面信息
     *
     * @param deptId 科室id
     * @param type   为-1时不传
     */
    public void loadDeptPage(long deptId, int type, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.sickness.deptPage");
        requestParams.params.put("id", Long.valueOf(deptId));
        // Only -1 suppresses the type parameter; any other value, including 0, is sent.
        if (type != -1) {
            requestParams.params.put("type", Integer.valueOf(type));
        }
        requestParams.params.build();
        sendService(requestParams, callback);
    }


    /**
     * 请求学习的科室标签
     */
    public void loadSicknessTags(long deptId, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.sickness.tags");
        requestParams.params.put("id", Long.valueOf(deptId));
        requestParams.params.build();
        sendService(requestParams, callback);
    }
}
