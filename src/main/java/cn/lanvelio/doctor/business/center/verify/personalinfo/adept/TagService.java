/*
 * Sends the two tag requests: fetching the categorized tag list and saving the chosen tag ids.
 * Each call builds its RequestParams and passes the caller's callback to the inherited
 * sendService.
 */
package cn.lanvelio.doctor.business.center.verify.personalinfo.adept;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

/**
 * 选择擅长
 */
public class TagService extends RequestManager {

    /**
     * Returns a new instance on each call; the class keeps no state that would need sharing.
     */
    public static TagService getInstance() {
        return new TagService();
    }

    public void fetchTagList(ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.tag.list");
        params.params.build();
        sendService(params, callback);
    }

    /**
     * ids is a comma-separated string such as "3,7", as AdeptActivity builds it on submit.
     */
    public void updateTagIds(String ids,ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.tag.update");
        params.params.put("ids", (Object) ids)
                .build();
        sendService(params, callback);
    }
}
