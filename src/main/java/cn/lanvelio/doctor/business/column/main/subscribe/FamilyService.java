/*
 * Builds and sends the column ("family") requests: column info, the list of unsubscribed columns,
 * the list of subscribed columns and a related-number lookup. Each method wraps a named service in
 * RequestParams, adds any arguments and passes it with the given callback to the inherited
 * sendService.
 */
package cn.lanvelio.doctor.business.column.main.subscribe;

import cn.lanvelio.doctor.business.column.main.mycolumn.MyColumnParams;
import cn.lanvelio.doctor.business.column.main.nosubscribed.NoSubscribedParams;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

public class FamilyService extends RequestManager {

    /**
     * Creates a new instance on every call, so callers share no state through it.
     */
    public static FamilyService getInstance() {
        return new FamilyService();
    }

    public void requestFamilyInfo(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.family.info");
        params.params.build();
        this.sendService(params, callback);
    }

    public void requestNoSubscribedList(NoSubscribedParams noSubscribedParams,ServiceCallback serviceCallback){
        // If checkParams fails, nothing is sent and the callback is never called, not even
        // onFailed.
        if(noSubscribedParams.checkParams()) {
            RequestParams params = new RequestParams("doctor.family.unsubscribeList");
            params.params.addParam("pageNum", noSubscribedParams.getPageNo()).addParam("pageSize",noSubscribedParams.getPageSize()).build();
            this.sendService(params, serviceCallback);
        }
    }

    public void requestMyColumnList(MyColumnParams params,ServiceCallback callback){
        if(params.checkParams()) {
            RequestParams requestParams = new RequestParams("doctor.family.subscribedList");
            // Page number and size come from the params object, which keeps the paging state.
            requestParams.params.addParam("pageNum", params.getPageNo()).addParam("pageSize", params.getPageSize()).build();
            this.sendService(requestParams, callback);
        }
    }

    /**
     * The column id is the only argument sent.
     */
    public void requestRelatedNum (long id, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.family.relatedNum");
        params.params.addParam("id", id).build();
        this.sendService(params,callback);
    }
}
