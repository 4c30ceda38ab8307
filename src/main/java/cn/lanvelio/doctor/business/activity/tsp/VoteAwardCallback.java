/*
 * Service callback for the lottery request that turns its response into a VoteAward event on the
 * default EventBus. requestLottery starts the request with this instance as the callback. The page
 * flag fixed at construction is copied into each posted event. Only page flags 8708, 8709 and 8710
 * produce events; for any other flag, success and failure are both ignored.
 */
package cn.lanvelio.doctor.business.activity.tsp;

import cn.lanvelio.doctor.business.model.activity.tsp.VoteAward;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

public class VoteAwardCallback implements ServiceCallback {
    private int pageFlag;

    public VoteAwardCallback(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(JSONObject responseDate) {
        switch (pageFlag) {
            case 8708:
            case 8709:
            case 8710:
                try {
                    // Reads data.award from the response; a missing key or a parse error is caught
                    // and only logged, so no event is posted at all.
                    VoteAward event = JSON.parseObject(responseDate.getJSONObject("data").get("award").toString(), VoteAward.class);
                    event.setRet(0);
                    event.setPageFlag(pageFlag);
                    de.greenrobot.event.EventBus.getDefault().post(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailed(int statusCode, String msg) {
        switch (pageFlag) {
            case 8708:
            case 8709:
            case 8710:
                // Failure events carry the status code as ret plus the server message, while
                // success events always use ret 0.
                VoteAward event = new VoteAward();
                event.setPageFlag(pageFlag);
                event.setMsg(msg);
                event.setRet(statusCode);
                de.greenrobot.event.EventBus.getDefault().post(event);
                break;
        }
    }

    public void requestLottery(long caseId) {
        new TspCaseService().requestVoteLottery(caseId, this);
    }
}
