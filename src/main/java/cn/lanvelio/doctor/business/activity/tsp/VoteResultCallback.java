/*
 * Service callback for the vote request that reports the outcome as an EventPraiseVote on the
 * default EventBus. submitVote sends the request with this instance as the callback. The page
 * flag, activity id and list position given to the constructor are copied into each posted event,
 * so subscribers can tell which item a result belongs to. Only page flags 8708, 8709 and 8710
 * produce events.
 */
package cn.lanvelio.doctor.business.activity.tsp;

import cn.lanvelio.doctor.business.model.activity.tsp.VoteInfo;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

public class VoteResultCallback implements ServiceCallback {
    private int pageFlag;
    private int voteIndex;
    private long activityId;

    /**
     * This constructor leaves voteIndex at 0, so its events report position 0.
     */
    public VoteResultCallback(int pageFlag, long activityId) {
        this.pageFlag = pageFlag;
        this.activityId = activityId;
    }

    public VoteResultCallback(int pageFlag, int voteIndex, long activityId) {
        this.pageFlag = pageFlag;
        this.voteIndex = voteIndex;
        this.activityId = activityId;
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
                    // The whole data object is parsed as VoteInfo; a missing data key or a parse
                    // error is caught and logged, and then no event is posted.
                    VoteInfo voteInfo = JSON.parseObject(responseDate.getJSONObject("data").toString(), VoteInfo.class);
                    EventPraiseVote event = new EventPraiseVote();
                    event.setRet(0);
                    event.setPageFlag(pageFlag);
                    event.setVoteIndex(voteIndex);
                    event.setActivityId(activityId);
                    event.setVoteInfo(voteInfo);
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
                // Failure events keep the default empty VoteInfo and carry the status code as ret
                // along with the server message.
                EventPraiseVote event = new EventPraiseVote();
                event.setPageFlag(pageFlag);
                event.setVoteIndex(voteIndex);
                event.setActivityId(activityId);
                event.setMsg(msg);
                event.setRet(statusCode);
                de.greenrobot.event.EventBus.getDefault().post(event);
                break;
        }
    }

    public void submitVote(long caseId) {
        new TspCaseService().requestVote(caseId, this);
    }
}
