/*
 * Wraps the doctor-module server calls. Each method builds a RequestParams for a named service,
 * puts its fields into params, calls build() and passes it with the caller's ServiceCallback to
 * the inherited sendService. Results come back only through that callback. Paging values come from
 * DoctorQueryParams or DoctorPageBean; the other values are passed in directly.
 */
package cn.lanvelio.doctor.business.doctor;

import cn.lanvelio.doctor.business.doctor.events.DoctorPageBean;
import cn.lanvelio.doctor.business.model.doctor.department.ExpertDepartment;
import cn.lanvelio.doctor.business.model.doctor.department.ExpertSickness;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import java.util.List;

/**
 * 医生模块所有服务，封装
 */
public class DoctorApi extends RequestManager {

    /**
     * 获取专家信息
     * @param params
     * @param serviceCallback
     */
    public void requestSpecialistInfo(DoctorQueryParams params, ServiceCallback serviceCallback){
        // Sends pageSize and docOpenId but no pageNum, unlike requestMoreSpecialists, which sends
        // all three.
        RequestParams rp = new RequestParams("doctor.specialist.info");     //专家信息
        rp.params
                .put("pageSize", params.getPageSize())
                .put("docOpenId", (Object) params.getDocOpenId())
                .build();
        sendService(rp, serviceCallback);
    }

    /**
     * 获取更多的专家信息
     * @param params
     * @param serviceCallback
     */
    public void requestMoreSpecialists(DoctorQueryParams params, ServiceCallback serviceCallback){
        RequestParams rp = new RequestParams("doctor.specialist.more");     //更多的专家信息
        rp.params
                .put("pageNum", params.getPageNum())
                .put("pageSize", params.getPageSize())
                .put("docOpenId", (Object) params.getDocOpenId())
                .build();
        sendService(rp, serviceCallback);
    }

    /**
     * 添加关注
     */
    public void addAttentionRequest(String docOpenId, ServiceCallback serviceCallback) {
        RequestParams rp = new RequestParams("doctor.attention.add"); // 添加关注
        // Add and cancel send the same single field and differ only in service name.
        rp.params.put("docOpenId", (Object) docOpenId).build();
        sendService(rp, serviceCallback);
    }

    /**
     * 取消关注
     */
    public void cancelAttentionRequest(String docOpenId, ServiceCallback serviceCallback) {
        RequestParams rp = new RequestParams("doctor.attention.cancel"); // 取消关注
        rp.params.put("docOpenId", (Object) docOpenId).build();
        sendService(rp, serviceCallback);
    }

    /**
     * 添加行为
     * @param content
     * @param serviceCallback
     */
    public void addBehavior(String content, ServiceCallback serviceCallback){
        RequestParams rp=new RequestParams("doc.behavior.add");
        rp.params.put("content", (Object) content).build();
        sendService(rp, serviceCallback);
    }

    /**
     * 医生/医助行为记录/医生行为记录接口
     * @param rp
     * @param serviceCallback
     */
    public void requestBehaviorList(DoctorPageBean rp, ServiceCallback serviceCallback){
        // Paging and the doctor's open id come from the DoctorPageBean passed in.
        RequestParams params = new RequestParams("doc.behavior.list");
        params
                .params.put("pageNum",rp.getPageNum())
                .put("pageSize",rp.getPageSize())
                .put("docOpenId", (Object) rp.getOpenId())
                .build();
        sendService(params, serviceCallback);
    }

    /**
     * 删除一条行为
     * @param id
     * @param serviceCallback
     */
    public void deleteBehavior(long id, ServiceCallback serviceCallback){
        RequestParams params = new RequestParams("doc.behavior.del");
        // The behaviour record is identified by its numeric id alone.
        params.params.put("id",id).build();
        sendService(params,serviceCallback);
    }
    /**
     * 设置疾病标签
     * @param expertDepartments
     * @param serviceCallback
     */
    public void updateTags(List<ExpertDepartment> expertDepartments, ServiceCallback serviceCallback){
        RequestParams rp=new RequestParams("doctor.tag.update");
        StringBuilder strBul=new StringBuilder();
        strBul.setLength(0);
        // first stays false until the first selected id is written, so only later ids get a
        // leading comma.
        boolean first=false;
        for(ExpertDepartment expertDepartment:expertDepartments){
            List<ExpertSickness> mList=expertDepartment.getList();
            // Every department's sickness list is scanned; only selected entries are sent.
            for(ExpertSickness expertSickness:mList){
                if(expertSickness.isSelected()){
                    if(first){
                        strBul.append(","+expertSickness.getId());
                    }else{
                        first=true;
                        strBul.append(expertSickness.getId());
                    }
                }
            }

        }
        // Example: selected ids 3 and 7 are sent as "3,7"; with nothing selected an empty string
        // is sent.
        rp.params.put("ids", (Object) strBul.toString()).build();
        sendService(rp,serviceCallback);

    }


}
