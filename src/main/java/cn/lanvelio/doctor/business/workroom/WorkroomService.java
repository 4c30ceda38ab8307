/*
 * Builds requests for the studio backend. Each method names a remote function in a RequestParams,
 * puts its arguments into the params map, calls build, and passes the result with the caller's
 * ServiceCallback to the inherited sendService, so the response arrives through that callback.
 * Paged lists take pageNum and pageSize from a BasePageBean, while several lists ask for one page
 * of 500 rows instead. Some endpoints serve more than one method and differ only in the fixed
 * values sent.
 */
package cn.lanvelio.doctor.business.workroom;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.workbench.TimePlanBean;
import cn.lanvelio.doctor.business.workroom.referral.create.CreateReferralRequest;
import cn.lanvelio.doctor.business.workroom.schedule.ScheduleInfoBean;
import cn.lanvelio.doctor.business.workroom.workbench.more.WorkbenchQuery;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.json.JSONArray;

/**
 * 我的工作室
 */
public class WorkroomService extends RequestManager {

    /**
     * Returns a fresh instance on every call, so each request gets its own service object.
     */
    public static WorkroomService create() {
        return new WorkroomService();
    }

    /**
     * 获取工作台
     */
    public void loadWorkbench(Long studioId, String studioDocOpenId,
                              ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.workbench");
        // Only studioId goes into the request; the studioDocOpenId argument is not sent.
        params.params.put("studioId", studioId).build();
        sendService(params, callback);
    }

    /**
     * 咨询列表
     */
    public void loadConsultingList(BasePageBean pageBean, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.consultingList");
        // Both values are read from pageBean at call time, so the caller sets pageNum before
        // calling to choose the page.
        params.params.put("pageSize", pageBean.getPageSize()).put("pageNum", pageBean.getPageNum()).build();
        sendService(params, callback);
    }

    /**
     * 门诊预约列表
     */
    public void loadAppointmentList(BasePageBean pageBean, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.appointmentList");
        params.params.put("pageSize", pageBean.getPageSize()).put("pageNum", pageBean.getPageNum()).build();
        sendService(params, callback);
    }

    /**
     * 转诊列表
     */
    public void loadReferralList(BasePageBean pageBean, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.referralList");
        params.params.put("pageSize", pageBean.getPageSize()).put("pageNum", pageBean.getPageNum()).build();
        sendService(params, callback);
    }

    /**
     * 创建转诊
     */
    public void addReferral(CreateReferralRequest request, ServiceCallback callback) {
        // Copies the image URLs in order into an org.json array. An empty list yields an empty
        // "imgs" array, and imageUrls must be non-null or the for-each loop throws
        // NullPointerException.
        JSONArray array = new JSONArray();
        for (String imageUrl : request.imageUrls) {
            array.put(imageUrl);
        }
        RequestParams params = new RequestParams("doctor.studio.referralAdd");
        // Fields are renamed on the wire: id is sent as studioId and cause as reason. The (Object)
        // casts fix which put overload the compiler picks for the String values.
        params.params.put("studioId", request.id).put("patientOpenId", (Object) request.patientOpenId).put("reason",
                (Object) request.cause).put("diagnosis", (Object) request.diagnosis).put("imgs", array).build();
        sendService(params, callback);
    }

    public void loadMyList(int type, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.mylist");
        // Asks for a single page of up to 500 rows, with no pageNum, filtered by type.
        params.params.put("pageSize", 500).put("type", type).build();
        sendService(params, callback);
    }

    public void loadUnmyList(WorkbenchQuery query, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.unmylist");
        // All four query fields are forwarded as given, so paging, province filter and sorting
        // come entirely from the WorkbenchQuery the caller fills.
        params.params.put("pageNum", query.pageNum).put("pageSize", query.pageSize).put("provinceId",
                query.provinceId).put("sortType", query.sortType).build();
        sendService(params, callback);
    }

    /**
     * 工作室列表
     */
    public void loadStudioList(BasePageBean pageBean, final ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.list");
        params.params.put("pageNum", pageBean.getPageNum()).put("pageSize", pageBean.getPageSize()).build();
        sendService(params, callback);
    }

    /**
     * 省列表
     */
    public void loadProvinces(final ServiceCallback callback) {
        RequestParams params = new RequestParams("frame.region.province");
        // build is still called on the empty map, since the province list takes no arguments.
        params.params.build();
        sendService(params, callback);
    }

    /**
     * 工作室详情
     */
    public void loadStudioInfo(Long studioId, String studioDocOpenId,
                               final ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.info");
        // Unlike loadWorkbench, this request carries both studioId and studioDocOpenId.
        params.params.put("studioId", studioId).put("studioDocOpenId", (Object) studioDocOpenId).build();
        sendService(params, callback);
    }

    /**
     * 学院课程列表
     */
    public void loadCollegeCourses(String docOpenId, final ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.college.getCollegeCourses");
        // Fetches one doctor's courses in a single request capped at 500 rows.
        params.params.put("docOpenId", (Object) docOpenId).put("pageSize", 500).build();
        sendService(params, callback);
    }

    /**
     * 有效的时间计划列表
     */
    public void loadActiveTimePlans(Long studioId, final ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.timeplanlist");
        // Shares the timeplanlist endpoint with loadInactiveTimePlans. Both send type 1; only
        // status and pageType differ, 1 and 0 here against 0 and 1 there.
        params.params.put("studioId", studioId).put("type", 1).put("status", 1).put("pageType", 0).build();
        sendService(params, callback);
    }

    /**
     * 失效的时间计划列表
     */
    public void loadInactiveTimePlans(Long studioId, final ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.timeplanlist");
        params.params.put("studioId", studioId).put("type", 1).put("status", 0).put("pageType", 1).build();
        sendService(params, callback);
    }

    /**
     * 保存工作室信息修改
     */
    public void updateScheduleInfo(ScheduleInfoBean scheduleInfoBean,
                                   final ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.updateinfo");
        // fastjson's JSON.toJSON turns the bean into a JSONObject of its serializable properties,
        // and putAll merges each of them into the params. The same updateinfo endpoint also serves
        // updateStudioName and updateStudioIntroduce.
        params.params.putAll((JSONObject) JSON.toJSON(scheduleInfoBean)).build();
        sendService(params, callback);
    }

    /**
     * 保存TimePlan
     */
    public void saveTimePlan(TimePlanBean timePlanBean, final ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.timeplansave");
        // Uses the same bean-to-map copy as updateScheduleInfo, so the request keys are the
        // TimePlanBean property names.
        params.params.putAll((JSONObject) JSON.toJSON(timePlanBean)).build();
        sendService(params, callback);
    }

    /**
     * 删除Timeplan
     */
    public void deleteTimePlan(Long id, final ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.timeplandel");
        params.params.put("id", id).build();
        sendService(params, callback);
    }

    /**
     * 加载成员列表
     */
    public void loadMembers(Long studioId, final ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.memberlist");
        // Fetches the studio's whole member list in one request of up to 500 rows.
        // loadMembersByType sends the same request with type 1 added.
        params.params.put("studioId", studioId).put("pageSize", 500).build();
        sendService(params, callback);
    }

    /**
     * 按类型加载成员列表
     */
    public void loadMembersByType(Long studioId, final ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.memberlist");
        params.params.put("studioId", studioId).put("pageSize", 500).put("type", 1).build();
        sendService(params, callback);
    }

    /**
     * 成员修改
     */
    public void changeMember(Long studioId, int type, Long memberId, final ServiceCallback
            callback) {
        RequestParams params = new RequestParams("doctor.studio.memberchange");
        params.params.put("studioId", studioId).put("type", type).put("memberId", memberId).build();
        sendService(params, callback);
    }

    /**
     * 修改工作室名字
     */
    public void updateStudioName(Long id, String name, final ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.updateinfo");
        // Sends only id and name, whereas updateScheduleInfo sends every bean property to the same
        // endpoint.
        params.params.put("id", id).put("name", (Object) name).build();
        sendService(params, callback);
    }

    /**
     * 修改工作室介绍
     */
    public void updateStudioIntroduce(Long id, String introduce, final ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.studio.updateinfo");
        params.params.put("id", id).put("introduce", (Object) introduce).build();
        sendService(params, callback);
    }

}
