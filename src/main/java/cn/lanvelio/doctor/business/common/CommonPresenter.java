/*
 * Serves as the ServiceCallback for praise and collect requests and turns each outcome into an
 * EventBus event for pages to subscribe to. pageFlag is fixed at construction and picks the event
 * type. The four handled praise types post EventServiceResultPraise, and COLLECT_ADD posts
 * PageBeanCollect. Any other flag posts nothing on success or failure, but still gets a CodeHolder
 * from onStart. pageIndex is copied into praise results, letting subscribers match a result to the
 * item that caused it. Because flag and index are per instance, each request needs a presenter
 * built for its type and item.
 */
package cn.lanvelio.doctor.business.common;

import android.text.TextUtils;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.common.bean.PageBeanCollect;
import cn.lanvelio.doctor.business.common.event.EventServiceResultPraise;
import cn.lanvelio.doctor.business.common.praise.PageBeanPraise;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.CodeHolder;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class CommonPresenter implements ServiceCallback {

    /**
     * Expected to be a CommonConstantData praise type or COLLECT_ADD. It decides the branch taken
     * by every callback.
     */
    private int pageFlag;

    /**
     * Stays 0 when the one-argument constructor is used.
     */
    private int pageIndex;

    public CommonPresenter(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    public CommonPresenter(int pageFlag, int pageIndex) {
        this.pageFlag = pageFlag;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onSuccess(JSONObject response) {
        switch (pageFlag) {
            case CommonConstantData.PRAISE_TYPE_TOPIC:
            case CommonConstantData.PRAISE_TYPE_COURSE:
            case CommonConstantData.PRAISE_TYPE_QUESTION:
            case CommonConstantData.PRAISE_TYPE_COURSE_LIVE:
                try {
                    // The data object is converted back to text and parsed by fastjson. If data is
                    // missing or parsing fails, the catch runs before the post and subscribers
                    // never hear of this success.
                    EventServiceResultPraise result = JSON.parseObject(response.getJSONObject("data").toString(),
                            EventServiceResultPraise.class);

                    result.setPageIndex(pageIndex);
                    result.setPageFlag(pageFlag);
                    // Success is marked with ret 0. onFailed stores statusCode there instead,
                    // which is how subscribers tell the two apart.
                    result.setRet(0);

                    EventBus.getDefault().post(result);

                    // This runs after the event is posted. The reward popup appears only when the
                    // medal has both a name and a logo and the current activity is not finishing.
                    if (result.medal != null && !TextUtils.isEmpty(result.medal.name) && !TextUtils.isEmpty
                            (result.medal.logo)) {
                        BaseActivity activity = BaseApplication.getInstance().getCurrentActivity();
                        if (activity != null && !activity.isFinishing()) {
                            activity.showRewardPopupByType(1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case CommonConstantData.COLLECT_ADD:
                PageBeanCollect collect = new PageBeanCollect();

                // If data or status is absent, status stays -1, and the collect is still reported
                // with COLLECT_ADD_SUCCESS.
                Integer status = -1;
                try {
                    status = response.getJSONObject("data").getInt("status");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                collect.status = status;
                collect.collectAddState = PageBeanCollect.COLLECT_ADD_SUCCESS;

                // 标记收藏列表需要刷新
                PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_collect", true, true);

                //status=1则收藏列表需回到顶部
                if (status  == 1){
                    // The scroll-to-top flag is written on every success. A later status other
                    // than 1 therefore clears a true value left by an earlier collect.
                    PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_collect_scroll_to_top", true, true);
                }else{
                    PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_collect_scroll_to_top", false, true);
                }

                EventBus.getDefault().post(collect);

                break;
        }
    }

    @Override
    public void onFailed(int statusCode, String errorMsg) {
        switch (pageFlag) {
            case CommonConstantData.PRAISE_TYPE_TOPIC:
            case CommonConstantData.PRAISE_TYPE_COURSE:
            case CommonConstantData.PRAISE_TYPE_QUESTION:
            case CommonConstantData.PRAISE_TYPE_COURSE_LIVE:
                // A failed praise produces an otherwise empty result carrying only the index,
                // flag, statusCode and errorMsg.
                EventServiceResultPraise result = new EventServiceResultPraise();
                result.setPageIndex(pageIndex);
                result.setPageFlag(pageFlag);
                result.setRet(statusCode);
                result.setMsg(errorMsg);

                EventBus.getDefault().post(result);
                break;
            case CommonConstantData.COLLECT_ADD:
                // A failed collect has no status, only the failure state and the message.
                PageBeanCollect collect = new PageBeanCollect();
                collect.collectAddState = PageBeanCollect.COLLECT_ADD_FAILED;
                collect.msg = errorMsg;

                EventBus.getDefault().post(collect);
                break;
        }
    }

    @Override
    public void onStart() {
        // Collect requests get a PageBeanCollect with state 4. Every other flag, including ones
        // with no success or failure branch, gets a CodeHolder(4).
        switch (pageFlag) {
            case CommonConstantData.COLLECT_ADD:
                PageBeanCollect collect = new PageBeanCollect();
                collect.collectAddState = 4;

                EventBus.getDefault().post(collect);
                break;
            default:
                EventBus.getDefault().post(new CodeHolder(4));
                break;
        }
    }

    /**
     * 点赞 发起service获取数据
     *
     * @param pageBeanPraise
     */
    public void sendPraiseService(PageBeanPraise pageBeanPraise) {

        // praise calls onStart itself before sending. When checkParams fails it skips both, so no
        // event at all is posted for invalid input.
        CommonSender.getInstance().praise(pageBeanPraise, this);
    }

    /**
     * 收藏
     */
    public void sendCollectAdd2Service(PageBeanCollect collect) {
        // collectAdd does no parameter check and calls no onStart of its own.
        CommonSender.getInstance().collectAdd(collect, this);
    }
}
