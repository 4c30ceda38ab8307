/*
 * Routes a tapped banner to the screen that its target type selects. onClickAdapter first runs
 * doAuthControl, which may start login or show a verification popup and so stop the jump.
 * Otherwise it picks one intent2 helper by target type and passes on the banner's target string,
 * which the helper parses as a number, splits, or uses as a URL or id. Helpers that parse the
 * target catch bad input and show a toast instead of starting anything. The shorter overloads only
 * fill in defaults: -1 for both ids and 0 for the banner type.
 */
package cn.lanvelio.doctor.business.common.banner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.activity.ActivityActivity;
import cn.lanvelio.doctor.business.activity.ActivityImgTxtActivity;
import cn.lanvelio.doctor.business.activity.ctsc.CaseActivity;
import cn.lanvelio.doctor.business.activity.problem.ProblemActivity;
import cn.lanvelio.doctor.business.activity.tsp.TspCaseActivity;
import cn.lanvelio.doctor.business.activity.xueba.StudyChallengeActivity;
import cn.lanvelio.doctor.business.answer.AnswerMainActivity;
import cn.lanvelio.doctor.business.model.activity.ctsc.Banner;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.album.AlbumActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

public class BannerOnClickAdapter {

    /**
     * banner上点击进行跳转
     */
    public static void onClickAdapter(BaseActivity mContext, Banner item) {
        onClickAdapter(mContext, item, -1, -1, 0);
    }

    public static void onClickAdapter(BaseActivity mContext, Banner item, long refActivityId, long classLabelId) {
        onClickAdapter(mContext, item, refActivityId, classLabelId, 0);
    }

    /**
     * Target types handled are 0 and 1 course, 2 H5, 3 image-text, 4 album or bargain detail, 5
     * CTSC, 6 live video, 7 problem, 8 and 9 bargain section for B and C, 13 answer, 14 study
     * challenge and 15 turntable. Any other value, such as 10, does nothing.
     */
    public static void onClickAdapter(BaseActivity mContext, Banner item, long refActivityId, long classLabelId, int bannerType) {
        // This runs before any routing. A true result means login or a popup has already been
        // shown, so the jump is dropped.
        if (doAuthControl(mContext, item.isNeedLogin(), item.isNeedVertify())) {
            return;
        }
        if (item.getTargetType() == 0 || item.getTargetType() == 1) {//课程
            intent2CourseActivity(mContext, item.getTarget(), item.getTargetType());
        } else if (item.getTargetType() == 2) {//h5
            intent2WebH5(mContext, item, refActivityId, classLabelId);
        } else if (item.getTargetType() == 3) {//图文
            intent2FullTxt(mContext, item);
        } else if (item.getTargetType() == 5) {//CTSC
            intent2Ctsc(mContext, item);
        } else if (item.getTargetType() == 4) { //专辑
            // Only bannerType 1 picks the detail page. The default 0, and the -1 from
            // BannerAdapter's two-argument constructor, both open the album.
            if (bannerType == 1) {//砍价文章详情
                intent2TspAndGsDetail(mContext, item);
            } else {//专辑
                intent2Album(mContext, item);
            }
        } else if (item.getTargetType() == 6) {//视频直播
            intent2Live(mContext, item);
        } else if (item.getTargetType() == 7) {
            jumpProblem(mContext, item);
        } else if (item.getTargetType() == 8) {//砍价专场B端直接进入砍价专场
            intent2TspAndGsMain(mContext, item, "B");
        } else if (item.getTargetType() == 9) {  //砍价专场C端直接进入砍价专场
            intent2TspAndGsMain(mContext, item, "C");
        } else if (item.getTargetType() == 13) {  // 答题
            intent2Answer(mContext, item);
        } else if (item.getTargetType() == 14) {  // 学习挑战
            intent2Study(mContext, item);
        } else if(item.getTargetType() == 15){ // 转盘活动
            // 登录或者认证判断
            if (doAuthControl(mContext, true, item.isNeedVertify())) {
            } else {
                // Reached only when a second check, with login forced to true, passes. So this
                // target needs a token even when the banner's own needLogin flag is false.
                intent2turntableGame(mContext, item);
            }
        }
    }
    /**
     * Opens the activity page with flag 13313 and the target parsed as a long. A non-numeric or
     * null target throws NumberFormatException, so a toast is shown and nothing is started.
     */
    private static void intent2turntableGame(BaseActivity mContext, Banner item) {
        Intent intent = new Intent(mContext, ActivityActivity.class);
        intent.putExtra("page_flag", 13313);
        try {
            intent.putExtra("question_openid_long", Long.valueOf(item.getTarget()));
        } catch (NumberFormatException e) {
            Toast.makeText(mContext, StringUtils.getString(R.string.common_error_parameter), Toast.LENGTH_SHORT).show();
            return;
        }
        mContext.startActivity(intent);
    }
    /**
     * 学习挑战
     */
    private static void intent2Study(BaseActivity mContext, Banner item) {
        Intent intent = new Intent(mContext, StudyChallengeActivity.class);
        try {
            // Follows the same parse-or-toast pattern as the turntable: a target of "42" starts
            // the challenge with 42L, while "abc" only shows the error toast.
            intent.putExtra("data", Long.valueOf(item.getTarget()));
        } catch (NumberFormatException e) {
            Toast.makeText(mContext, StringUtils.getString(R.string.common_error_parameter), Toast.LENGTH_SHORT).show();
            return;
        }
        mContext.startActivity(intent);
    }

    // 答题
    private static void intent2Answer(BaseActivity mContext, Banner item) {
        Intent intent = new Intent(mContext, AnswerMainActivity.class);
        try {
            intent.putExtra("activity_id", Long.valueOf(item.getTarget()));
        } catch (NumberFormatException e) {
            Toast.makeText(mContext, StringUtils.getString(R.string.common_error_parameter), Toast.LENGTH_SHORT).show();
            return;
        }
        mContext.startActivity(intent);
    }

    /**
     * 课程
     */
    private static void intent2CourseActivity(Context mContext, String openid, int type) {
        Intent intent = new Intent(mContext, StudyActivity.class);
        // Type 0 maps to page flag 4100 and type 1 to 4099. Any other type returns without
        // starting anything, though onClickAdapter only calls this for 0 and 1.
        if (type == 0) {
            intent.putExtra("page_flag", 4100);
        } else if (type == 1) {
            intent.putExtra("page_flag", 4099);
        } else {
            return;
        }

        intent.putExtra("question_openid", openid);
        mContext.startActivity(intent);
    }

    /**
     * 进入h5页面，refActivityId不为-1时在URL后追加活动参数
     */
    private static void intent2WebH5(Context mContext, Banner item, long refActivityId, long classLabelId) {
        String url = item.getTarget();
        StringBuilder urlsb = new StringBuilder(url);
        // Parameters are added only when an activity id is given. With id 7 and label 3,
        // "page?a=1" becomes "page?a=1&refActivityId=7&classLabelId=3" and "page" becomes
        // "page?refActivityId=7&classLabelId=3". A URL ending in "?" or "&" gets no extra
        // separator. The label id is appended even when it is -1 or 0.
        if (refActivityId!=-1){
            if (url.contains("?") ){
                if (!url.endsWith("?") && !url.endsWith("&")) {
                    urlsb.append("&");
                }
            }else{
                urlsb.append("?");
            }
            urlsb.append("refActivityId=" + refActivityId);
            urlsb.append("&classLabelId=" + classLabelId);
        }
        Intent webIntent = new Intent(mContext, WebActivity.class);
        // The share flag, title, image, text and URL come straight from the banner; only the page
        // URL is changed.
        webIntent.putExtra("support_share", item.isShared());
        webIntent.putExtra("share_title", item.getShareTitle());
        webIntent.putExtra("h5_url", urlsb.toString());
        webIntent.putExtra("share_image", item.getShareImg());
        webIntent.putExtra("share_content", item.getShareContent());
        webIntent.putExtra("share_url", item.getShareUrl());// 分享URL
        mContext.startActivity(webIntent);
    }

    /**
     * 进入图文
     */
    private static void intent2FullTxt(Context mContext, Banner item) {
        Intent intent2 = new Intent(mContext, ActivityImgTxtActivity.class);
        intent2.putExtra("full_text", item.getTarget());
        intent2.putExtra("full_text_title", item.getTitle());
        mContext.startActivity(intent2);
    }

    /**
     * 进入CTSC专场
     */
    private static void intent2Ctsc(Context mContext, Banner item) {
        String target = item.getTarget();
        if (!TextUtils.isEmpty(target)) {
            // The target is expected as two numbers joined by an underscore, so "12_34" gives
            // activity id 12 and extension id 34. A missing second part or a non-numeric part
            // throws, and the catch below shows the error toast.
            String[] split = target.split("_");
            try {
                long refActivityId = Long.parseLong(split[0]);
                long refActivityExtid = Long.parseLong(split[1]);
                Bundle bundle = new Bundle();
                bundle.putInt("page_flag", 8452);
                bundle.putLong("refActivityId", refActivityId);
                bundle.putLong("refActivityExtid", refActivityExtid);

                Intent intent = new Intent(mContext, CaseActivity.class);
                Bundle bundle1 = new Bundle();
                // The arguments bundle goes inside a second bundle under huitiBaseFragmentKey.
                // Bundle implements Parcelable, so putParcelable accepts it.
                bundle1.putParcelable("huitiBaseFragmentKey", bundle);
                intent.putExtras(bundle1);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "CTSC专场地址有误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "CTSC专场地址有误", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 进入Tsp&Gs专场
     */
    private static void intent2TspAndGsMain(Context mContext, Banner item, String caseType) {
        String target = item.getTarget();
        if (!TextUtils.isEmpty(target)) {
            try {
                Bundle bundle = new Bundle();
                bundle.putInt("page_flag", 8457);
                bundle.putString("caseType", caseType);
                // The whole target must parse as one long. caseType is "B" for target type 8 and
                // "C" for 9, and both use page flag 8457.
                bundle.putLong("refActivityId", Long.parseLong(target));
                Intent intent = new Intent(mContext, TspCaseActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putParcelable("huitiBaseFragmentKey", bundle);
                intent.putExtras(bundle1);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "专场地址有误", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "专场地址有误", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * 进入Tsp&Gs详情
     */
    private static void intent2TspAndGsDetail(Context mContext, Banner item) {
        // The target is passed on as a string with no check, so an empty or malformed value
        // reaches TspCaseActivity unchanged.
        Intent intent = new Intent(mContext, TspCaseActivity.class);
        intent.putExtra("openId", item.getTarget());
        intent.putExtra("page_flag", 8455);
        mContext.startActivity(intent);
    }

    /**
     * 进入专辑
     */
    private static void intent2Album(Context mContext, Banner item) {
        Intent intent = new Intent(mContext, AlbumActivity.class);
        intent.putExtra("question_openid", item.getTarget());
        intent.putExtra("page_flag", 4105);
        mContext.startActivity(intent);
    }

    /**
     * 进入视频直播
     */
    private static void intent2Live(Context mContext, Banner item) {
        Intent intent = new Intent(mContext, VideoLiveActivity.class);
        intent.putExtra("openId", item.getTarget());
        mContext.startActivity(intent);
    }

    /**
     * banner问答跳转
     */
    private static void jumpProblem(Context context, Banner item) {

        // Unlike the album, detail and live helpers, this one rejects an empty target with the
        // parameter-error toast.
        if (!StringUtils.isEmpty(item.getTarget())) {
            Intent intent = new Intent(context, ProblemActivity.class);
            intent.putExtra("problem_openid", item.getTarget());
            context.startActivity(intent);
        } else {
            Toast.makeText(context, StringUtils.getString(R.string.common_error_parameter), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 登录及认证检查，返回true表示已拦截跳转
     */
    public static boolean doAuthControl(BaseActivity context, boolean needLogin, boolean needVerify) {
        // Starts as true, meaning blocked. It becomes false only when nothing is required, or when
        // a token exists and verification is either not needed or neither missing nor in progress.
        boolean result = true;

        // needVerify on its own also requires login, because the verification state is checked
        // only after a token is found.
        if (needLogin || needVerify) {//需要登录，需要认证
            String token = BaseApplication.getInstance().getTokenCache();
            if (StringUtils.isEmpty(token)) {//未登录
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
            } else {
                if (needVerify && FormValidator.isUserUnverified()) {
                    PopupHelper.showAuthPopup(context, StringUtils.getString(R.string.exception_no_verify));
                } else if (needVerify && FormValidator.isUserVerifying()) {
                    PopupHelper.showAuthingPopup(context, StringUtils.getString(R.string.certificating),
                            StringUtils.getString(R.string.exception_no_verify));
                } else {
                    result = false;
                }
            }
        } else {//不需要登录，不需要认证
            result = false;
        }
        return result;
    }

}
