/*
 * Builds and sends the patient-module service requests. Each public method creates a RequestParams
 * named by a service string, puts its arguments into the params map, calls build(), and passes the
 * request to the inherited sendService. The result arrives asynchronously through the caller's
 * ServiceCallback. The class declares no fields of its own, and callers such as
 * PatientResultHandler, ContactListLoader and NoReadCountCallback get a new instance for each
 * request through newInstance.
 */
package cn.lanvelio.doctor.business.study.main.patient;

import cn.lanvelio.doctor.business.model.study.patient.CaseItemModel;
import cn.lanvelio.doctor.business.study.main.patient.chat.ChatMessageRequest;
import cn.lanvelio.doctor.business.study.main.patient.chat.ChatQuery;
import cn.lanvelio.doctor.business.study.main.patient.contact.ContactPageBean;
import cn.lanvelio.doctor.business.study.main.patient.detail.CaseRef;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import org.json.JSONArray;

/**
 * 我的病人Api
 * <p/>
 * <br>此类中包含：我的病人
 */
public class PatientApi extends RequestManager {

    /**
     * Returns a new instance on every call, so no request shares an object with another.
     */
    public static PatientApi newInstance() {
        return new PatientApi();
    }

    /**
     * 获取我的病人列表
     */
    public void fetchMyPatients(ServiceCallback callback){
        RequestParams requestParams = new RequestParams("doctor.my.patient");
        // The whole list is asked for in one request with a page size of 500; no page number is
        // sent.
        requestParams.params.put("pageSize", 500).build();
        sendService(requestParams,callback);
    }

    /**
     * 获取病例列表
     * @param patientId 患者ID
     */
    public void fetchCaseDetail(String patientId, ServiceCallback callback){
        RequestParams requestParams = new RequestParams("doctor.patient.caseDetail");
        requestParams.params.put("patientOpenId", (Object) patientId).build();
        sendService(requestParams,callback);
    }

    /**
     * 作为特别关注患者
     * @param patientId 患者ID
     * @param type 操作类型
     */
    public void addSpecialCase(String patientId,int type, ServiceCallback callback){
        RequestParams requestParams = new RequestParams("doctor.patient.speciaAdd");
        // The type argument is passed through unchanged under the "opt" key.
        requestParams.params.put("patientOpenId", (Object) patientId).put("opt",type).build();
        sendService(requestParams,callback);
    }

    /**
     * 完善资料列表
     */
    public void fetchInformationCheck(ServiceCallback callback){
        RequestParams requestParams = new RequestParams("doctor.patient.informationCheck");
        // No parameters are added, but build() is still called before sending, as in every other
        // method here.
        requestParams.params.build();
        sendService(requestParams,callback);
    }

    /**
     * 获取A-Z病例名称列表
     * @param patientId 患者ID
     */
    public void fetchAzCaseNames(String patientId, ServiceCallback callback){
        RequestParams requestParams = new RequestParams("doctor.patient.azCaseNames");
        requestParams.params.put("patientOpenId", (Object) patientId).build();
        sendService(requestParams,callback);
    }

    /**
     * 保存病例
     * @param patientId 患者ID
     * @param no 病例编号
     */
    public void saveCase(String patientId, String no, ServiceCallback callback){
        RequestParams requestParams = new RequestParams("doctor.patient.saveCase");
        // The case number goes under the "projectNo" key.
        requestParams.params.put("patientOpenId", (Object) patientId).put("projectNo", (Object) no).build();
        sendService(requestParams,callback);
    }

    /**
     * 保存病例项
     * @param caseItem CaseItemModel
     */
    public void saveCaseItem(CaseItemModel caseItem, ServiceCallback callback){
        // The image paths are copied into a JSONArray sent as "pics". getImgs() must not return
        // null, since a for-each over null throws NullPointerException before any request is sent.
        JSONArray array = new JSONArray();
        for (String img : caseItem.getImgs()) {
            array.put(img);
        }
        RequestParams requestParams = new RequestParams("doctor.patient.saveCaseItem");
        // A caseId of -1 is sent as null; any other id, for example 17, is sent as it is. itemId,
        // itemCode, content and entryDate are taken from the model unchanged.
        requestParams.params.put("patientOpenId", (Object) caseItem.getPatientOpenId()).put("caseId",(caseItem.getCaseId() == -1 ? null : caseItem.getCaseId())).put("itemId", caseItem.getItemId()).put("itemCode", (Object) caseItem.getItemCode())
                .put("content", (Object) caseItem.getContent()).put("pics", array).put("entryDate", (Object) caseItem.getEntryDate()).build();
        sendService(requestParams,callback);
    }

    /**
     * 获取病例项列表
     */
    public void fetchCaseItemTypes(ServiceCallback callback){
        RequestParams requestParams = new RequestParams("doctor.patient.caseItemType");
        requestParams.params.build();
        sendService(requestParams,callback);
    }

    /**
     * 保存病例详情
     */
    public void saveCaseDetail(CaseRef caseRef, ServiceCallback callback){
        // Uses the same service name as saveCase but sends caseId and diagnosisResult instead of
        // projectNo.
        RequestParams requestParams = new RequestParams("doctor.patient.saveCase");
        requestParams.params.put("caseId",caseRef.caseId).put("diagnosisResult", (Object) caseRef.diagnosisResult).put("patientOpenId", (Object) caseRef.patientOpenId).build();
        sendService(requestParams,callback);
    }

    /**
     * 获取rcode
     */
    public void fetchRcode(ServiceCallback callback){
        // Sends no type. fetchRcodeByType calls the same service with a "type" parameter.
        RequestParams requestParams = new RequestParams("doctor.patient.rcode");
        requestParams.params.build();
        sendService(requestParams,callback);
    }


    /**
     * 获取聊天列表数据
     */
    public void fetchContactList(ContactPageBean pageBean, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.mychat.patient");
        // Only the bean's page number is sent; the page size is left to the server.
        params.params.put("pageNum",pageBean.getPageNum());
        params.params.build();
        sendService(params, callback);
    }

    /**
     * 获取单个聊天对话数据
     */
    public void fetchChatList(ChatQuery query, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.chat.list");
        params.params.put("patientOpenId", (Object) query.getPatientId())
                .put("interval", (Object) query.getInterval())
                .put("sort",query.getDirection());
        // A pageId of -2 means no cursor is sent in either direction. With direction 1 or more the
        // cursor is pageId; otherwise firstId is sent under the "nextId" key.
        if(query.getDirection() >= 1) {
            // For example, direction 1 with pageId 40 sends nextId 40; direction 0 with pageId 40
            // and firstId 12 sends nextId 12; pageId -2 sends no nextId.
            if(query.getPageId() != -2) {
                params.params.put("nextId",query.getPageId());
            }
        } else if(query.getPageId() != -2) {
            params.params.put("nextId",query.getFirstId());
        }

        params.params.build();
        sendService(params, callback);
    }


    /**
     * 添加聊天记录
     */
    public void addChatMessage(ChatMessageRequest message, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.chat.add");
        params.params.put("patientOpenId", (Object) message.getPatientId()).put("type", (Object) message.getType())
                .put("content", (Object) message.getContent());
        params.params.build();
        sendService(params, callback);
    }

    /**
     * 更新聊天状态
     */
    public void updateChatStatus(String patientId, int type, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.chat.status");
        // The type argument travels under the "status" key.
        params.params.put("patientOpenId", (Object) patientId).put("status",type);
        params.params.build();
        sendService(params, callback);
    }

    /**
     * 获取未读的消息id
     */
    public void fetchNoReadIds(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.chat.noReadId");
        params.params.build();
        sendService(params, callback);
    }

    /**
     * 删除病人资料
     */
    public void deletePatient(String patientOpenId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.patient.del");
        params.params.put("patientOpenId", (Object) patientOpenId).build();
        sendService(params, callback);
    }

    /** 根据type获取RCode */
    public void fetchRcodeByType(int type,ServiceCallback callback){
        RequestParams requestParams = new RequestParams("doctor.patient.rcode");
        requestParams.params.put("type",type).build();
        sendService(requestParams,callback);
    }

}
