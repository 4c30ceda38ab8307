/*
 * Wraps the Umeng push SDK for the app. It registers the device, keeps push aliases and tags in
 * step with the cached user and the cached department data, and turns incoming push payloads into
 * screens. Tag changes run inside a ParallelAsyncTask that fetches the current tag list and, in
 * its callback, adds the wanted tags and deletes stale ones by name pattern. handlePushMessage
 * parses the JSON body into a PushMessage and sends the user to login when the payload demands it
 * and no user is cached; otherwise it routes type 0 to dispatchBySubType and type 1 to
 * openPushTarget. Handlers that change the cached user's auth state or level save the user to
 * preferences and call updateUserAliases so the tags follow.
 */
package cn.lanvelio.doctor.assistant.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.auth.AuthSecondActivity;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.activity.ActivityImgTxtActivity;
import cn.lanvelio.doctor.business.activity.ctsc.CaseActivity;
import cn.lanvelio.doctor.business.activity.problem.ProblemActivity;
import cn.lanvelio.doctor.business.activity.tsp.TspCaseActivity;
import cn.lanvelio.doctor.business.activity.xueba.zhanbao.ZhanBaoActivity;
import cn.lanvelio.doctor.business.answer.AnswerMainActivity;
import cn.lanvelio.doctor.business.center.profit.ProfitActivity;
import cn.lanvelio.doctor.business.center.store.StoreActivity;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.live.LiveListActivity;
import cn.lanvelio.doctor.business.model.activity.xueba.StudyChallengeBean;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.business.model.column.UserColumnRole;
import cn.lanvelio.doctor.business.model.common.user.Department;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.push.PushMessage;
import cn.lanvelio.doctor.business.model.push.PushParam;
import cn.lanvelio.doctor.business.studio.reservation.ReservationActivity;
import cn.lanvelio.doctor.business.studio.transfer.treatment.TransferTreatmentActivity;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.business.study.main.patient.MyPatientActivity;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.util.ParallelAsyncTask;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.List;

/**
 * 推送接口封装
 */
public class PushHelper {

    /**
     * Starts the push SDK for the given context, then sends the current user's aliases and tags.
     * Both enable callbacks are empty, so a failed enable is not reported anywhere.
     */
    public static void initPush(Context context) {
        final PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setDisplayNotificationNumber(0);
        pushAgent.onAppStart();
        pushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
        // Runs after enable, so aliases and tags are set for whoever is cached at startup, or
        // reset to guest values when no user is cached.
        updateUserAliases();
    }

    /**
     * Binds three alias types (um_yg_uid, um_yg_doid, um_yg_mobile) to the cached user and
     * rebuilds tags from the user's fields. With no cached user it overwrites each alias with a
     * timestamp string and removes every tag. The user is read once, at call time, so the result
     * reflects whatever getUserCache returns at that moment.
     */
    public static void updateUserAliases() {
        final User user = BaseApplication.getInstance().getUserCache();
        final PushAgent pushAgent = PushAgent.getInstance(BaseApplication.getInstance());
        // Alias results are ignored, so success and failure look the same to every caller.
        UTrack.ICallBack aliasTCallback = new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
            }
        };
        if (user == null) {
            // Each alias value is the current time in milliseconds written as a decimal string.
            // The three calls read the clock separately and may get different values.
            pushAgent.addAlias("" + System.currentTimeMillis(), "um_yg_uid", aliasTCallback);
            pushAgent.addAlias("" + System.currentTimeMillis(), "um_yg_doid", aliasTCallback);
            pushAgent.addAlias("" + System.currentTimeMillis(), "um_yg_mobile", aliasTCallback);
            // Tag removal runs in a ParallelAsyncTask, and the deletions happen inside the getTags
            // callback rather than in this method's own flow.
            new ParallelAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        final TagManager.TCallBack tagCallback = new TagManager.TCallBack() {
                            @Override
                            public void onMessage(boolean b, ITagManager.Result result) {
                            }
                        };
                        pushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
                            @Override
                            public void onMessage(boolean b, List<String> response) {
                                // A null or empty tag list means there is nothing to delete.
                                if (response != null && response.size() > 0) {
                                    for (String tag : response) {
                                        pushAgent.getTagManager().deleteTags(tagCallback, tag);
                                    }
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // Exceptions thrown while requesting the tag list are printed and
                        // swallowed, so the guest reset never fails the caller.
                        ex.printStackTrace();
                    }
                    return null;
                }
            }.executeTask();
        } else {

            // Alias values come straight from the user fields and are passed on unchecked.
            pushAgent.addAlias(user.getOpenId(), "um_yg_uid", aliasTCallback);
            pushAgent.addAlias(user.getDocOpenId(), "um_yg_doid", aliasTCallback);
            pushAgent.addAlias(user.getMobile(), "um_yg_mobile", aliasTCallback);

            new ParallelAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        final TagManager.TCallBack tagCallback = new TagManager.TCallBack() {
                            @Override
                            public void onMessage(boolean b, ITagManager.Result result) {
                            }
                        };
                        pushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
                            @Override
                            public void onMessage(boolean b, List<String> response) {
                                // These stay empty when the user has no department category or
                                // hospital. Since no real tag equals "", the pruning below then
                                // deletes every tag of that kind.
                                String hosDeptStr = "";
                                String hosStr = "";
                                // A category id of 0 means none; for example, id 35 gives the tag
                                // "HosDeptCategoryId35".
                                if (user.getHosDeptCategoryId() != 0) {
                                    hosDeptStr = "HosDeptCategoryId" + user.getHosDeptCategoryId();
                                    pushAgent.getTagManager().addTags(tagCallback, hosDeptStr);
                                }

                                if (!StringUtils.isEmpty(user.getHosOpenId())) {
                                    hosStr = "hospital" + user.getHosOpenId();
                                    pushAgent.getTagManager().addTags(tagCallback, hosStr);
                                }

                                // These four are built and added on every call, whatever the field
                                // values. For example, isAuthed 1 gives "certified1" and province
                                // id 11 gives "province11".
                                String certStr = "certified" + user.getIsAuthed();
                                String provinceStr = "province" + user.getHosProvinceId();
                                String cityStr = "city" + user.getHosCityId();
                                String levelStr = "level" + user.getLevel();
                                pushAgent.getTagManager().addTags(tagCallback, certStr);
                                pushAgent.getTagManager().addTags(tagCallback, provinceStr);
                                pushAgent.getTagManager().addTags(tagCallback, cityStr);
                                pushAgent.getTagManager().addTags(tagCallback, "postId" + user.getPostId());
                                pushAgent.getTagManager().addTags(tagCallback, levelStr);
                                // The infoCertified tag is added only for users whose isAuthed is
                                // 1.
                                if (user.getIsAuthed() == 1) {
                                    pushAgent.getTagManager().addTags(tagCallback, "infoCertified" + user.getInfoCertified());
                                }
                                // The list being pruned was fetched before the additions above, so
                                // a tag equal to a freshly built string is kept and only differing
                                // old values go. For example, with cityStr "city5", a stored
                                // "city7" is deleted while "city5" stays.
                                if (response != null && response.size() > 0) {
                                    for (String tag : response) {
                                        // Department-category, hospital and infoCertified tags
                                        // are matched by substring, so any tag containing
                                        // "hospital" counts. Certified, province, city and level
                                        // tags are matched by prefix. PostId tags are only ever
                                        // added here, never removed by this method.
                                        if ((tag.contains("HosDeptCategoryId") && !tag.equals(hosDeptStr)) || (tag.contains("hospital") && !tag.equals(hosStr))) {
                                            pushAgent.getTagManager().deleteTags(tagCallback, tag);
                                        } else if (tag.contains("infoCertified") && !tag.equals("infoCertified" + user.getInfoCertified())) {
                                            pushAgent.getTagManager().deleteTags(tagCallback, tag);
                                        } else if ((tag.startsWith("certified") && !tag.equals(certStr)) || (tag.startsWith("province") && !tag.equals(provinceStr))
                                                || (tag.startsWith("city") && !tag.equals(cityStr)) || (tag.startsWith("level") && !tag.equals(levelStr))) {
                                            pushAgent.getTagManager().deleteTags(tagCallback, tag);
                                        }
                                    }
                                }
                            }
                        });
                    } catch (Exception ex) {
                        // Printed and swallowed, as in the guest branch, so a tag failure never
                        // reaches the caller.
                        ex.printStackTrace();
                    }
                    return null;
                }
            }.executeTask();
        }
    }

    /**
     * Rebuilds the department tag from the list cached in preferences under
     * "global_sorted_departments_data". An empty cache string skips the update, leaving existing
     * snickdept tags as they are.
     */
    public static void syncDepartmentTags() {
        String dataStr = PrefsHelper.getInstance().getString("global_sorted_departments_data");
        if (!StringUtils.isEmpty(dataStr)) {
            // The list is passed on in stored order, and only its first entry decides the tag.
            List<Department> departments = JSON.parseArray(dataStr, Department.class);
            updateDepartmentTags(departments);
        }
    }

    /**
     * Keeps at most one "snickdept" tag, built from the first department in the list, and removes
     * any other tag containing "snickdept". A null or empty list, or a first id of 0 or less,
     * leaves snickStr empty, so every snickdept tag is removed and none is added.
     */
    public static void updateDepartmentTags(final List<Department> departments) {
        final PushAgent pushAgent = PushAgent.getInstance(BaseApplication.getInstance());
        new ParallelAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... paramses) {
                try {
                    final TagManager.TCallBack tagCallback = new TagManager.TCallBack() {
                        @Override
                        public void onMessage(boolean b, ITagManager.Result result) {
                        }
                    };
                    pushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
                        @Override
                        public void onMessage(boolean b, List<String> response) {
                            String snickStr = "";
                            if (departments != null && !departments.isEmpty() && departments.get(0).getId() > 0) {
                                // For example, a first department id of 12 gives "snickdept12"; a
                                // stored "snickdept7" is then deleted below and "snickdept12" is
                                // kept.
                                snickStr = "snickdept" + Integer.toString(departments.get(0).getId());
                                pushAgent.getTagManager().addTags(tagCallback, snickStr);
                            }

                            if (response != null && response.size() > 0) {
                                for (String tag : response) {
                                    // This is a substring match, so any tag containing "snickdept"
                                    // anywhere is a candidate.
                                    if ((tag.contains("snickdept") && !tag.equals(snickStr))) {
                                        pushAgent.getTagManager().deleteTags(tagCallback, tag);
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception ex) {
                    // Errors while requesting tags are printed and swallowed; the caller gets no
                    // signal.
                    ex.printStackTrace();
                }
                return null;
            }
        }.executeTask();
    }

    /**
     * Removes the three aliases and all tags for the cached user. It does nothing when no user is
     * cached, so it must run while the user is still in the cache, before that cache is cleared.
     */
    public static void clearUserAliasAndTags() {
        final User user = BaseApplication.getInstance().getUserCache();
        if (user != null) {
            final PushAgent pushAgent = PushAgent.getInstance(BaseApplication.getInstance());
            try {
                UTrack.ICallBack aliasTCallback = new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean b, String s) {
                    }
                };
                // Uses the same values and alias types that updateUserAliases adds, so each delete
                // targets the pair set for this user.
                pushAgent.deleteAlias(user.getOpenId(), "um_yg_uid", aliasTCallback);
                pushAgent.deleteAlias(user.getDocOpenId(), "um_yg_doid", aliasTCallback);
                pushAgent.deleteAlias(user.getMobile(), "um_yg_mobile", aliasTCallback);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Unlike the guest path in updateUserAliases, this only deletes: no aliases or tags
            // are set afterwards.
            new ParallelAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... paramses) {
                    try {
                        final TagManager.TCallBack tagCallback = new TagManager.TCallBack() {
                            @Override
                            public void onMessage(boolean b, ITagManager.Result result) {
                            }
                        };
                        pushAgent.getTagManager().getTags(new TagManager.TagListCallBack() {
                            @Override
                            public void onMessage(boolean b, List<String> response) {
                                if (response != null && response.size() > 0) {
                                    for (String tag : response) {
                                        // Every listed tag goes, including postId and snickdept
                                        // tags, which updateUserAliases never prunes.
                                        pushAgent.getTagManager().deleteTags(tagCallback, tag);
                                    }
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return null;
                }
            }.executeTask();
        }
    }

    /**
     * Reports whether a raw push body asks for a logged-in user. Malformed JSON, a null parse
     * result or a missing content object all give false.
     */
    public static boolean isNeedLogin(String msgBody) {
        try {
            // Parsed the same way as in handlePushMessage, so both agree on what counts as the
            // content.
            PushMessage pushMessage = JSON.parseObject(msgBody, PushMessage.class);
            if (pushMessage != null && pushMessage.getContent() != null) {
                return pushMessage.getContent().isNeedLogin();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Entry point for a raw push body: it logs the body, parses it, then either redirects to login
     * or opens the target screen. Any exception during parsing or dispatch, such as a non-numeric
     * id reaching Long.valueOf in a handler, is printed here and does not propagate out of this
     * method.
     */
    public static void handlePushMessage(String msgBody) {
        Logger.log(msgBody);
        try {
            PushMessage pushMessage = JSON.parseObject(msgBody, PushMessage.class);
            if (pushMessage != null && pushMessage.getContent() != null) {
                PushParam pushParam = pushMessage.getContent();
                // Login is demanded only when the payload says so and no user is cached; a
                // logged-in user goes straight to dispatch.
                if (pushParam.isNeedLogin() && BaseApplication.getInstance().getUserCache() == null) {
                    Intent intentLogin = new Intent(BaseApplication.getInstance(), LoginActivity.class);
                    // The application context is not an activity, so Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start a screen from it; every launch in this class
                    // sets the flag.
                    intentLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentLogin.putExtra("loginType", 3);
                    // The whole raw body is handed to the login screen under "push_data", together
                    // with loginType 3.
                    intentLogin.putExtra("push_data", msgBody);
                    BaseApplication.getInstance().startActivity(intentLogin);
                } else {
                    // Type 0 goes to dispatchBySubType and type 1 to openPushTarget; any other
                    // type is ignored. Both switch on getSubType, but the two tables number their
                    // subtypes independently.
                    switch (pushMessage.getType()) {
                        case 0:
                            dispatchBySubType(pushParam);
                            break;
                        case 1:
                            openPushTarget(pushParam);
                            break;
                        default:
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes type-0 pushes by subtype; unlisted subtypes, such as 0 or 24, do nothing. Several
     * cases also record a MobclickAgent event whose name is built from refOpenId.
     */
    private static void dispatchBySubType(PushParam pushParam) {
        switch (pushParam.getSubType()) {
            case 1:
                // Subtypes 1 and 2 open the same study screen and differ only in the page flag
                // passed, 4100 or 4099.
                openStudy(pushParam.getRefOpenId(), pushParam.isNeedCertified(), 4100);
                break;
            case 2:
                openStudy(pushParam.getRefOpenId(), pushParam.isNeedCertified(), 4099);
                break;
            case 4:
                // For example, refOpenId "88" records the event "activity_id88_subid" before the
                // web page opens.
                MobclickAgent.onEvent(BaseApplication.getInstance(), "activity_id" + pushParam.getRefOpenId() + "_subid");
                // 统计事件后继续打开网页
            case 3:
                openWebPage(pushParam.getUrl());
                break;
            case 5:
                handleAuthStatus(pushParam.getCheckResult());
                break;
            case 6:
                updateDoctorLevel(pushParam.getLevel());
                break;

            case 7:
                openHomeTab();
                break;
            case 8:
                openHomeQuestionTab(false);
                break;
            case 9:
                // With an empty token the question tab opens with false; with a token it opens
                // with true.
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    openHomeQuestionTab(false);
                } else {
                    openHomeQuestionTab(true);
                }
                break;
            case 10:
                openDocDetail(pushParam.getRefOpenId());
                break;
            case 11:
                openImageText(pushParam.getUrl());
                // The event is recorded after the screen is started. It uses refOpenId, while the
                // screen itself receives the url field.
                MobclickAgent.onEvent(BaseApplication.getInstance(), "activity_id" + pushParam.getRefOpenId() + "_subid");
                break;
            case 12:
                openCaseByActivity(pushParam.getRefOpenId(), pushParam.getExtId());
                // For example, refOpenId "88" with extId 3 records "activity_id88_subid3". This
                // line runs even when openCaseByActivity failed to parse the id and opened
                // nothing.
                MobclickAgent.onEvent(BaseApplication.getInstance(), "activity_id" + pushParam.getRefOpenId() + "_subid" + pushParam.getExtId());
                break;
            case 13:
                openCase(pushParam.getRefOpenId());
                break;
            case 14:
                openVideoLive(pushParam.getRefOpenId());
                break;
            case 15:
            // Subtypes 15 and 23 share one screen, which opens only when a user is cached.
            case 23:
                openPersonalMessages();
                break;
            case 16:
                openColumnPage(pushParam.getRefOpenId());
                break;
            case 17:
                openProblem(pushParam.getRefOpenId());
                break;
            case 18:
                openTspCase(pushParam.getRefOpenId());
                break;
            case 19:
                openAnswerMain(pushParam.getRefOpenId());
                break;
            case 20:
                openStore();
                break;
            case 21:
                openAuthSecond();
                break;
            case 22:
                openStudyChallenge(pushParam);
                break;
        }
    }

    /**
     * Builds a StudyChallengeBean from the push's id and time fields and passes it under "data". A
     * refOpenId that is not a number makes Long.valueOf throw before any screen opens, and
     * handlePushMessage catches the exception.
     */
    private static void openStudyChallenge(PushParam pushParam) {
        StudyChallengeBean challengeBean = new StudyChallengeBean();
        challengeBean.activityId = Long.valueOf(pushParam.getRefOpenId());
        challengeBean.lastStartTime = pushParam.getStartTime();
        challengeBean.lastEndTime = pushParam.getEndTime();
        challengeBean.showLastEndTime = pushParam.getShowEndTime();
        Intent intentpsb = new Intent(BaseApplication.getInstance(), ZhanBaoActivity.class);
        intentpsb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentpsb.putExtra("data", challengeBean);
        BaseApplication.getInstance().startActivity(intentpsb);
    }

    private static void openAuthSecond() {
        Intent intent = new Intent(BaseApplication.getInstance(), AuthSecondActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    private static void openStore() {
        Intent intent = new Intent(BaseApplication.getInstance(), StoreActivity.class);
        intent.putExtra("page_flag", 10241);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    private static void openAnswerMain(String refOpenId) {
        Intent intent = new Intent(BaseApplication.getInstance(), AnswerMainActivity.class);
        // A non-numeric refOpenId throws here before the activity starts; the exception is caught
        // in handlePushMessage.
        intent.putExtra("activity_id", Long.valueOf(refOpenId));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    /**
     * Routes type-1 pushes by subtype. Most cases open PushActivity with a page flag, others open
     * dedicated screens, and unlisted subtypes do nothing.
     */
    private static void openPushTarget(PushParam pushParam) {
        switch (pushParam.getSubType()) {
            case 1:
            case 3:
                Intent intent = new Intent(BaseApplication.getInstance(), PushActivity.class);
                // Subtype 1 sends flag 4098 and subtype 3 sends 4100.
                intent.putExtra("page_flag", pushParam.getSubType() == 1 ? 4098 : 4100);
                intent.putExtra("openid", pushParam.getRefOpenId());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getInstance().startActivity(intent);
                break;
            case 4:
            case 5:
            case 7:
                Intent intentAnser = new Intent(BaseApplication.getInstance(), PushActivity.class);
                intentAnser.putExtra("page_flag", 4099);
                intentAnser.putExtra("openid", pushParam.getRefOpenId());
                intentAnser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getInstance().startActivity(intentAnser);
                break;
            case 6:
            case 8:
                // Status 1 and 2 pick the study page flag the same way dispatchBySubType does for
                // its subtypes 1 and 2; any other status opens nothing.
                if (pushParam.getStatus() == 1) {
                    openStudy(pushParam.getRefOpenId(), pushParam.isNeedCertified(), 4100);
                } else if (pushParam.getStatus() == 2) {
                    openStudy(pushParam.getRefOpenId(), pushParam.isNeedCertified(), 4099);
                }
                break;

            case 9:
                Intent intentPatientInquiryDetial = new Intent(BaseApplication.getInstance(), MyPatientActivity.class);
                intentPatientInquiryDetial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("page_flag", 12567);
                // getPatient() is read four times, so this subtype needs a patient object in the
                // payload; without one the call throws and handlePushMessage catches it.
                bundle1.putString("patient_id", pushParam.getPatient().getPatientOpenId());
                bundle1.putString("patient_name", pushParam.getPatient().getName());
                bundle1.putString("patient_head", pushParam.getPatient().getHead());
                bundle1.putString("patient_sex", pushParam.getPatient().getSex());
                Bundle mBundle1 = new Bundle();
                // The arguments travel in a nested Bundle under "huitiBaseFragmentKey"; the
                // profit, activity-case and column-introduction launches use the same wrapping.
                mBundle1.putParcelable("huitiBaseFragmentKey", bundle1);
                intentPatientInquiryDetial.putExtras(mBundle1);
                BaseApplication.getInstance().startActivity(intentPatientInquiryDetial);
                break;

            case 10:
            case 13:
            case 15:
            case 1109:
                Intent intentPsm = new Intent(BaseApplication.getInstance(), PushActivity.class);
                intentPsm.putExtra("page_flag", 81943);
                // Subtypes 10, 13, 15 and 1109 all open the same screen and flag, with
                // select_personal_message set to true.
                intentPsm.putExtra("select_personal_message", true);
                intentPsm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getInstance().startActivity(intentPsm);
                break;

            case 11:
            case 12:
                Intent intentH5 = new Intent(BaseApplication.getInstance(), WebActivity.class);
                // Here refOpenId carries the page URL, not an id.
                intentH5.putExtra("h5_url", pushParam.getRefOpenId());
                intentH5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getInstance().startActivity(intentH5);
                break;
            case 14:
                Intent intentVideoLive = new Intent(BaseApplication.getInstance(), LiveListActivity.class);
                // An empty or null arg gives 0. Otherwise arg must be an integer string: "2" gives
                // 2, and anything else makes Integer.valueOf throw.
                intentVideoLive.putExtra("data", TextUtils.isEmpty(pushParam.arg) ? 0 : Integer.valueOf(pushParam.arg));
                intentVideoLive.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getInstance().startActivity(intentVideoLive);
                break;
            case 1101:
            case 1103:
                // The empty check skips a missing id, but a non-numeric id still throws in
                // Long.valueOf and is caught by handlePushMessage.
                if (!TextUtils.isEmpty(pushParam.getRefOpenId())) {
                    Intent intentReservation = new Intent(BaseApplication.getInstance(), ReservationActivity.class);
                    intentReservation.putExtra("id", Long.valueOf(pushParam.getRefOpenId()));
                    intentReservation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getInstance().startActivity(intentReservation);
                }
                break;
            case 1102:
            case 1104:
                Intent intentSecondOpinionHome = new Intent(BaseApplication.getInstance(), PushActivity.class);
                intentSecondOpinionHome.putExtra("page_flag", 4103);
                intentSecondOpinionHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getInstance().startActivity(intentSecondOpinionHome);
                break;
            case 1107:
            case 1108:
                if (!TextUtils.isEmpty(pushParam.getRefOpenId())) {
                    Intent intentTransfer = new Intent(BaseApplication.getInstance(), TransferTreatmentActivity.class);
                    intentTransfer.putExtra("id", Long.valueOf(pushParam.getRefOpenId()));
                    intentTransfer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getInstance().startActivity(intentTransfer);
                }
                break;
            case 1106:
                Intent intentApp = new Intent(BaseApplication.getInstance(), MainActivity.class);
                intentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Opens the same MainActivity as openHomeTab and openHomeQuestionTab, but with
                // home_indx 2 instead of 0 or 1.
                intentApp.putExtra("home_indx", 2);
                BaseApplication.getInstance().startActivity(intentApp);
                break;
            case 1105:
                Intent intentProfit = new Intent(BaseApplication.getInstance(), ProfitActivity.class);
                intentProfit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundleProfit = new Bundle();
                // The page flag 5376 travels inside the nested "huitiBaseFragmentKey" bundle, not
                // as a plain extra.
                bundleProfit.putInt("page_flag", 5376);
                Bundle mBundlProfit = new Bundle();
                mBundlProfit.putParcelable("huitiBaseFragmentKey", bundleProfit);
                intentProfit.putExtras(mBundlProfit);
                BaseApplication.getInstance().startActivity(intentProfit);
                break;
            default:
                break;
        }
    }

    private static void openProblem(String openId) {
        Intent intentProblem = new Intent(BaseApplication.getInstance(), ProblemActivity.class);
        intentProblem.putExtra("problem_openid", openId);
        intentProblem.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intentProblem);
    }

    private static void openTspCase(String openid) {
        Intent intent = new Intent(BaseApplication.getInstance(), TspCaseActivity.class);
        intent.putExtra("openId", openid);
        intent.putExtra("page_flag", 8455);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    private static void openVideoLive(String refOpenId) {
        Intent intentVideoLive = new Intent(BaseApplication.getInstance(), VideoLiveActivity.class);
        intentVideoLive.putExtra("openId", refOpenId);
        intentVideoLive.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intentVideoLive);
    }

    /**
     * Shared by both routers: refOpenId is passed as "question_openid" and isNeedCertified as
     * "isFilterVerify".
     */
    private static void openStudy(String refOpenId, boolean isNeedCertified, int pageFlag) {
        Intent intent = new Intent(BaseApplication.getInstance(), StudyActivity.class);
        intent.putExtra("page_flag", pageFlag);
        intent.putExtra("question_openid", refOpenId);
        intent.putExtra("isFilterVerify", isNeedCertified);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    private static void openWebPage(String url) {
        Intent mIntent = new Intent(BaseApplication.getInstance(), WebActivity.class);
        mIntent.putExtra("h5_url", url);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(mIntent);
    }

    /**
     * The argument is the push's url field, sent to the screen as "img_txt_openid".
     */
    private static void openImageText(String imageText) {
        Intent intent = new Intent(BaseApplication.getInstance(), ActivityImgTxtActivity.class);
        intent.putExtra("img_txt_openid", imageText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    /**
     * Opens the case screen for an activity id and its extId. refOpenId must parse as a long; if
     * it does not, the NumberFormatException is caught here and nothing opens.
     */
    private static void openCaseByActivity(String refOpenId, long subId) {
        try {
            Intent intentCase = new Intent(BaseApplication.getInstance(), CaseActivity.class);
            intentCase.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Parsing happens before any extras are built, so a bad id stops the launch before
            // anything is assembled.
            long refActivityId = Long.parseLong(refOpenId);
            Bundle bundleCase = new Bundle();
            bundleCase.putInt("page_flag", 8452);
            bundleCase.putLong("refActivityId", refActivityId);
            bundleCase.putLong("refActivityExtid", subId);
            Bundle mBundleCase = new Bundle();
            mBundleCase.putParcelable("huitiBaseFragmentKey", bundleCase);
            intentCase.putExtras(mBundleCase);
            BaseApplication.getInstance().startActivity(intentCase);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the same CaseActivity as openCaseByActivity, but by openId, with the flag passed as a
     * plain extra rather than in a nested bundle.
     */
    private static void openCase(String openid) {
        Intent intent = new Intent(BaseApplication.getInstance(), CaseActivity.class);
        intent.putExtra("openId", openid);
        intent.putExtra("page_flag", 8450);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    /**
     * Applies an auth-result push to the cached user. Status 1 marks the user as authed; status 2
     * opens one of two pages depending on the current auth state. Any other status, or no cached
     * user, does nothing.
     */
    private static void handleAuthStatus(int status) {
        User user = BaseApplication.getInstance().getUserCache();
        if (user != null) {
            //认证成功
            if (status == 1) {
                user.setIsAuthed(1);
                // The user is saved and the tags refreshed before the screen opens, so the refresh
                // adds "certified1" and prunes other certified tags.
                PrefsHelper.getInstance().saveString("user_info", JSON.toJSONString(user), false);
                updateUserAliases();
                Intent intent = new Intent(BaseApplication.getInstance(), PushActivity.class);
                intent.putExtra("page_flag", 81943);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getInstance().startActivity(intent);
            }
            //认证失败
            else if (status == 2) {
                Intent intent = new Intent(BaseApplication.getInstance(), PushActivity.class);
                // For example, a user with isAuthed 2 keeps 2 and gets page flag 4102, while a
                // user with 0 becomes 3 and gets 4101.
                switch (user.getIsAuthed()) {
                    case 1:
                        user.setIsAuthed(1);
                        intent.putExtra("page_flag", 4102);
                        break;
                    case 2:
                        user.setIsAuthed(2);
                        intent.putExtra("page_flag", 4102);
                        break;
                    default:
                        user.setIsAuthed(3);
                        intent.putExtra("page_flag", 4101);
                        break;
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BaseApplication.getInstance().startActivity(intent);

                // Unlike the status 1 branch, here the screen starts first, and only then is the
                // user saved and the tags refreshed.
                PrefsHelper.getInstance().saveString("user_info", JSON.toJSONString(user), false);
                updateUserAliases();
            }
        }
    }

    /**
     * Stores the new level on the cached user, saves the user, refreshes push tags and opens the
     * messages page. Without a cached user nothing happens.
     */
    private static void updateDoctorLevel(int level) {
        User user = BaseApplication.getInstance().getUserCache();
        if (user != null) {
            // The refresh below adds a "level" tag for the new value. Older level tags are pruned
            // in updateUserAliases.
            user.setLevel(level);
            PrefsHelper.getInstance().saveString("user_info", JSON.toJSONString(user), false);
            updateUserAliases();
            Intent intent = new Intent(BaseApplication.getInstance(), PushActivity.class);
            intent.putExtra("page_flag", 81943);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getInstance().startActivity(intent);
        }
    }

    private static void openHomeTab() {
        Intent intentApp = new Intent(BaseApplication.getInstance(), MainActivity.class);
        intentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentApp.putExtra("home_indx", 0);
        BaseApplication.getInstance().startActivity(intentApp);
    }

    /**
     * Opens MainActivity at home_indx 1 and passes the boolean on under
     * "home_is_jump_question_publish".
     */
    private static void openHomeQuestionTab(boolean isPublishedAction) {
        Intent intentApp = new Intent(BaseApplication.getInstance(), MainActivity.class);
        intentApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentApp.putExtra("home_indx", 1);
        intentApp.putExtra("home_is_jump_question_publish", isPublishedAction);
        BaseApplication.getInstance().startActivity(intentApp);
    }

    private static void openDocDetail(String openId) {
        Intent intent = new Intent(BaseApplication.getInstance(), DocDetailActivity.class);
        intent.putExtra("OPEN_ID", openId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    /**
     * Without a cached user this does nothing and gives no feedback.
     */
    private static void openPersonalMessages() {
        if (BaseApplication.getInstance().getUserCache() != null) {
            Intent intent = new Intent(BaseApplication.getInstance(), PushActivity.class);
            intent.putExtra("page_flag", 81943);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * Chooses between two column screens. A logged-in user who is subscribed to, or holds a known
     * role in, column refOpenId gets MyColumnDetailActivity; anyone else gets
     * ColumnIntroductionActivity. refOpenId must parse as a long, otherwise Long.parseLong throws
     * and handlePushMessage catches it.
     */
    private static void openColumnPage(String refOpenId) {
        CommonColumnInfo info = BaseApplication.getInstance().getColumnInfo();
        boolean isLogin = !StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache());
        boolean isSub = false;
        if (info != null && info.getSubscribeFamilys().size() > 0) {
            for (Long familyId : info.getSubscribeFamilys()) {
                // familyId is a Long compared with a primitive long, so it is unboxed and compared
                // by value, not by reference.
                if (familyId == Long.parseLong(refOpenId)) {
                    isSub = true;
                }
            }
        }
        int roleType = 0;
        if (info != null && info.getOwnerFamilys().size() > 0) {
            for (UserColumnRole role : info.getOwnerFamilys()) {
                if (role.getFamilyId() == Long.parseLong(refOpenId)) {
                    // Only whether roleType is nonzero matters below. An unknown role string
                    // leaves it at 0, so such a role alone does not count. If several roles match
                    // the id, the last known one wins.
                    switch (role.getRoleType()) {
                        case "admin":
                            roleType = 1;
                            break;
                        case "assistant":
                            roleType = 2;
                            break;
                        case "member":
                            roleType = 3;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // For example, a user with a token who owns column 5 as "member" gets roleType 3 and the
        // detail screen. The same user without a token gets the introduction screen.
        if (isLogin && (isSub || roleType != 0)) {
            Intent intent = new Intent(BaseApplication.getInstance(), MyColumnDetailActivity.class);
            intent.putExtra("id", Long.parseLong(refOpenId));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getInstance().startActivity(intent);
        } else {
            Bundle argBundle1 = new Bundle();
            // The introduction screen receives the id as "columnId" in a nested bundle, while the
            // detail screen gets it as the plain extra "id".
            argBundle1.putLong("columnId", Long.parseLong(refOpenId));

            Intent intent = new Intent(BaseApplication.getInstance(), ColumnIntroductionActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("huitiBaseFragmentKey", argBundle1);
            intent.putExtras(mBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getInstance().startActivity(intent);
        }
    }
}
