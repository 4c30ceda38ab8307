/*
 * Receives the outcome of vote requests sent through PraiseSender and turns it into an EventPraise
 * posted on the default EventBus. pageFlag and position are fixed at construction and copied into
 * each event, so subscribers can tell which page and list item the result belongs to. Only page
 * flags 8706 to 8710 produce events; for any other flag both callbacks do nothing.
 */
package cn.lanvelio.doctor.business.common.praise;

import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class PraisePresenter implements ServiceCallback {

    private int pageFlag;
    private int position;

    public PraisePresenter(int pageFlag, int position) {
        this.pageFlag = pageFlag;
        this.position = position;
    }

    /**
     * Leaves position at 0 in every event this presenter posts.
     */
    public PraisePresenter(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(JSONObject data) {
        switch (pageFlag) {
            case 8706:
            case 8707:
            case 8708:
            case 8709:
            case 8710:
                try {
                    // Expects a response like {"data":{"voteNum":12}}, giving voteNum 12. If data
                    // or voteNum is missing, the exception is printed and no event is posted, so
                    // subscribers get nothing.
                    JSONObject voteData = data.getJSONObject("data");
                    int voteNum = voteData.getInt("voteNum");
                    EventPraise praise = new EventPraise();
                    praise.setVoteNum(voteNum);
                    // ret 0 marks success for subscribers.
                    praise.setRet(0);
                    praise.setPageFlag(pageFlag);
                    praise.setPosition(position);
                    EventBus.getDefault().post(praise);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int ret, String msg) {
        switch (pageFlag) {
            case 8706:
            case 8707:
            case 8708:
            case 8709:
            case 8710:
                // The failure event carries the server's ret and msg and leaves voteNum at 0.
                EventPraise praise = new EventPraise();
                praise.setPageFlag(pageFlag);
                praise.setPosition(position);
                praise.setMsg(msg);
                praise.setRet(ret);
                EventBus.getDefault().post(praise);
                break;
            default:
                break;
        }
    }

    /**
     * Validation happens in PraiseSender.vote; an invalid bean sends nothing and triggers none of
     * these callbacks.
     */
    public void sendVoteService(PageBeanVote bean) {
        PraiseSender.getInstance().vote(bean, this);
    }

    public void ctscVote(long activityId) {
        PraiseSender.getInstance().ctscVote(activityId,this);
    }
}
