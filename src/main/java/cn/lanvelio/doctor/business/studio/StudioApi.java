/*
 * Sends the studio network requests and routes each reply to the listener that asked for it. Each
 * static method builds a StudioApi that holds a request key and a listener, then hands it to the
 * shared StudioService. The reply arrives in onSuccess, which switches on the key, parses the
 * "data" field with fastjson and calls the matching listener method. The key also decides which
 * listener type the stored callback is cast to, so each static method must pass the type its key's
 * branch expects. The static disposeType is the only state carried from a request to its reply.
 */
package cn.lanvelio.doctor.business.studio;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.studio.ApplyDataBean;
import cn.lanvelio.doctor.business.model.studio.ApplyRecord;
import cn.lanvelio.doctor.business.model.studio.StudioRecordPageBean;
import cn.lanvelio.doctor.business.model.studio.StudiosBean;
import cn.lanvelio.doctor.business.studio.apply.ApplyCallback;
import cn.lanvelio.doctor.business.studio.apply.ApplyStepListener;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.RequestListener;

import com.alibaba.fastjson.JSON;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作室相关请求
 */
public class StudioApi extends BaseRequestCallback {

    /**
     * These keys are stored as requestName and matched in onSuccess. The affair list also uses the
     * literals "loadMore" and "update", so a new kind of request needs both a key and a case
     * below.
     */
    static final String initStatusKey = "init_status";
    static final String reloadStatusKey = "reload_status";
    static final String initAffairKey = "init_affair";
    static final String initApplyRecordKey = "init_applyRecord";
    static final String commitApplyOpenKey = "commit_applyOpen";
    static final String commitDisposeJoinApplyKey = "commit_disposeJoinApply";
    /**
     * Holds 2 when the last disposeJoinApply call had status 2, and 1 otherwise. Because it is
     * static, onSuccess reads the value of the latest call, not necessarily that of the request
     * being answered.
     */
    static int disposeType;

    /**
     * One service instance is shared by every request made here.
     */
    static StudioService requestHelper = new StudioService();

    RequestListener callback;

    /**
     * requestName picks the onSuccess branch. The callback is kept as a plain RequestListener and
     * is cast inside each branch.
     */
    StudioApi(@NonNull String requestName, @NonNull RequestListener callback) {
        super(callback);
        this.requestName = requestName;
        this.callback = callback;
    }

    /*******************************  主页相关 **************************************/
    static void loadStatus(StudioListener callback) {
        // loadStatus and reloadStatus send the same request, and onSuccess handles both keys in
        // the same case, so the keys differ only in name.
        requestHelper.loadUnApplyPage(new StudioApi(initStatusKey, callback));
    }

    static void reloadStatus(StudioListener callback) {
        requestHelper.loadUnApplyPage(new StudioApi(reloadStatusKey, callback));
    }

    public static void commitApplyOpen(ApplyDataBean bean,ApplyStepListener callback){
        requestHelper.submitApply(bean,new StudioApi(commitApplyOpenKey,callback));
    }

    /*******************************  申请流程相关 **************************************/
    public static void loadApplyRecord(ApplyCallback callback) {

        requestHelper.loadApplyRecord(new StudioApi(initApplyRecordKey, callback));
    }


    /*******************************  消息列表相关 **************************************/
    static void loadAffair(long tabType, StudioListView callback) {
        // loadAffair, loadMoreAffair and updateAffair send the same backlog request for tabType.
        // They differ only in their key, which decides how onSuccess passes the page to the view.
        requestHelper.loadBacklog(tabType, new StudioApi(initAffairKey, callback));
    }

    static void loadMoreAffair(long tabType, StudioListView callback) {
        requestHelper.loadBacklog(tabType, new StudioApi("loadMore", callback));
    }

    static void updateAffair(long tabType, StudioListView callback) {
        requestHelper.loadBacklog(tabType, new StudioApi("update", callback));
    }

    static void disposeJoinApply(long memberId, int status, long studioId, StudioListView callback) {
        requestHelper.changeMember(memberId, status, studioId, new StudioApi(commitDisposeJoinApplyKey, callback));
        // Set after the request is handed off; the commitDisposeJoinApplyKey branch passes this
        // value to removeItemAt.
        disposeType = (status == 2) ? 2 : 1;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // The base callback runs first, before any listener sees the parsed data.
        super.onSuccess(response);
        switch (requestName) {
            case initStatusKey:
            case reloadStatusKey:
                StudiosBean bean = JSON.parseObject(response.getString("data"), StudiosBean.class);

                Calendar cal = Calendar.getInstance();
                // Uses the server's sysTime rather than the device clock, read in the default time
                // zone that Calendar.getInstance() applies.
                long sysTime = response.getLong("sysTime");
                cal.setTimeInMillis(sysTime);

                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute=cal.get(Calendar.MINUTE);
                // Packs the time as hour*100+minute by string concatenation. For example, 9:05
                // gives "9"+"0"+"5", which is 905, and 14:30 gives "1430", which is 1430. Every
                // valid time falls into exactly one range below, because values such as 560–599
                // cannot occur.
                int time= Integer.parseInt(minute<10? hour+"0"+minute:""+hour+minute);
                if(time>=600&&time<=759){
                    bean.greeting = "早上好，";
                }else  if(time>=800&&time<=1059){
                    bean.greeting= "上午好，" ;
                }else if(time>=1100&&time<=1259) {
                    bean.greeting = "中午好，";
                }else if(time>=1300&&time<=1659) {
                    bean.greeting = "下午好，";
                }else if((time>=1700&&time<=2359) ||(time>=0&&time<=559)) {
                    bean.greeting = "晚上好，";
                }
                // The cached user's name is appended only when one exists, so without it the
                // greeting reads like 下午好，医生.
                User user = BaseApplication.getInstance().getUserCache();
                if (user != null && !TextUtils.isEmpty(user.getName())) {
                    bean.greeting += user.getName();
                }
                bean.greeting += "医生";

                String[] weekArray = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
                // Calendar.MONTH is zero-based, hence the +1. Month and day are padded to two
                // digits, so 5 March becomes "03月05日" followed by the weekday.
                String month = cal.get(Calendar.MONTH) + 1 < 10 ? "0" + (cal.get(Calendar.MONTH) + 1) : "" + (cal.get(Calendar.MONTH) + 1);
                String day = cal.get(Calendar.DATE) < 10 ? "0" + cal.get(Calendar.DATE) : "" + cal.get(Calendar.DATE);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekArray
                // starting at 周日.
                String week = weekArray[cal.get(Calendar.DAY_OF_WEEK) - 1];
                bean.date = month + "月" + day + "日 " + week;

                ((StudioListener) callback).onStudiosLoaded(bean);
                break;
            case commitApplyOpenKey:
                ((ApplyStepListener)callback).onCommitSuccess();
                break;
            case initAffairKey:
                StudioRecordPageBean openOrderBean = JSON.parseObject(response.getString("data"), StudioRecordPageBean.class);
                // An empty first page only triggers refresh, and selectTab and openOrder are
                // skipped.
                if (openOrderBean.list.size() <= 0) {
                    ((StudioListView) callback).refresh();
                    break;
                }
                ((StudioListView) callback).selectTab(openOrderBean.total);
                ((StudioListView) callback).openOrder(openOrderBean);
                break;
            case "loadMore":
                StudioRecordPageBean moreOrderBean = JSON.parseObject(response.getString("data"), StudioRecordPageBean.class);
                ((StudioListView) callback).acceptOrder(moreOrderBean);
                break;
            case "update":
                StudioRecordPageBean closeOrderBean = JSON.parseObject(response.getString("data"), StudioRecordPageBean.class);
                ((StudioListView) callback).selectTab(closeOrderBean.total);
                ((StudioListView) callback).rejectOrder(closeOrderBean);
                // Unlike the initial load, an update always passes the total and the page on, and
                // it also refreshes when the page is empty.
                if (closeOrderBean.list.size() <= 0) {
                    ((StudioListView) callback).refresh();
                }
                break;
            case initApplyRecordKey:
                ApplyRecord applyBacklogRecordBean = JSON.parseObject(response.getString("data"), ApplyRecord.class);
                // If parsing yields null, the listener is not called.
                if (applyBacklogRecordBean != null) {
                    ((ApplyCallback) callback).onApplyLoaded(applyBacklogRecordBean);
                }
                break;
            case commitDisposeJoinApplyKey:
                ((StudioListView) callback).removeItemAt(disposeType);
                break;
        }
    }
}
