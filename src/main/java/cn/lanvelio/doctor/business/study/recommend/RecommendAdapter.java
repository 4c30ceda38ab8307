/*
 * Binds recommendation items into a grouped recycler list, showing each item's image and title
 * and, when the image is tapped, opening a screen chosen by the item's target type. Before any
 * screen opens, checkAccess may send the user to login or show a verification popup; a true result
 * means the tap was consumed there and no target opens. Targets that need a numeric id parse the
 * item's target string and show a parameter-error toast if it is not a number. Links that
 * WebActivity.isOwnUrl accepts get the cached token and the doctor's openId appended when a user
 * is cached.
 */
package cn.lanvelio.doctor.business.study.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.activity.problem.ProblemActivity;
import cn.lanvelio.doctor.business.activity.tsp.TspCaseActivity;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.study.RecommendModel;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.List;

public class RecommendAdapter extends GroupedRecyclerAdapter<RecommendModel.RecommendItem> {
    /**
     * Used only as the host for the verification popups; mContext is what starts activities and
     * shows toasts.
     */
    private FragmentActivity activity;
    public RecommendAdapter(FragmentActivity activity,Context context, List<RecommendModel.RecommendItem> list, int itemLayout) {
        super(context, list, itemLayout);
        this.activity = activity;
    }

    @Override
    public void onBindItemViewHolder(CommentViewHolder holder, int position) {
        final RecommendModel.RecommendItem item = getItem(position);

        // One dimension serves as both width and height, so every image is loaded as a square.
        int imageSize = mContext.getResources().getDimensionPixelSize(R.dimen.spaceX42);
        holder
                .loadImageResized(R.id.img, item.img, imageSize, imageSize,
                        R.drawable.common_placeholder_empty_error, R.drawable.common_placeholder_empty_error)
                .setText(R.id.title, item.title)
                .setOnClickListener(R.id.img, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result means login or a popup has already been shown, so the switch runs
                // only when access is granted.
                if (!checkItemAccess(item)) {
                    switch (item.targetType) {
                        case 2: // 跳转到外链网页
                            openWebPage(item);
                            break;
                        case 7: // 跳转问题详情
                            openProblem(item.target);
                            break;
                        case 8: // tsp端病例活动B端详情页
                            openTspCase(item.target, "B");
                            break;
                        case 9: // tsp端病例活动C端详情页
                            openTspCase(item.target, "C");
                            break;
                        case 10: // 跳转问题标签页面
                            try {
                                Intent intent = new Intent(mContext, StudyActivity.class);
                                intent.putExtra("page_flag", 4101);
                                intent.putExtra("page_title", item.title);
                                // Long.parseLong throws NumberFormatException for a null or
                                // non-numeric target such as "abc", which the catch turns into the
                                // parameter-error toast.
                                intent.putExtra("page_tag_id", Long.parseLong(item.target));
                                mContext.startActivity(intent);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, StringUtils.getString(R.string.common_error_parameter), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        // Any other type value, for example 1 or 3 through 6, is treated as bad
                        // parameters.
                        default: // 未识别的跳转都报参数错
                            Toast.makeText(mContext, StringUtils.getString(R.string.common_error_parameter), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }

            }
        });
    }

    /**
     * 是否需要认证/登录的检查
     */
    private boolean checkItemAccess(RecommendModel.RecommendItem item) {
       return checkAccess(item.needLogin,item.needVertify);
    }
    /**
     * Only the value 1 triggers a check, so any other value passes straight through as false. The
     * login check comes first, so a user with no token is sent to login even when verification is
     * also required. Example: needLogin=0, needVerify=1, a token is present and the user is still
     * verifying, so the second popup shows and the result is true.
     */
    public boolean checkAccess(int needLogin,int needVerify) {
        boolean needCheck = false;

        if (needVerify == 1 || needLogin == 1) {
            if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
                needCheck = true;
            } else if (needVerify == 1 && FormValidator.isUserUnverified()) {
                String verify_notice = StringUtils.getString(R.string.exception_no_verify);
                PopupHelper.showAuthPopup(activity, verify_notice);
                needCheck = true;
            } else if (needVerify == 1 && FormValidator.isUserVerifying()) {
                PopupHelper.showAuthingPopup(activity, StringUtils.getString(R.string.certificating),
                        StringUtils.getString(R.string.exception_no_verify));
                needCheck = true;
            }
        }
        return needCheck;
    }
    /**
     * 数据来源于外联H5展示页
     */
    private void openWebPage(RecommendModel.RecommendItem item) {
        String url = item.target;
        User user = BaseApplication.getInstance().getUserCache();
        StringBuilder sb = new StringBuilder(url);
        if (user != null && WebActivity.isOwnUrl(url)) { // 已登录且为本应用页面时在链接后附加token和医生openId
            // Keeps the query string well formed: "a?x=1" gains "&", "a?" or "a?x=1&" gains
            // nothing, and "a" gains "?", before "stk=" is appended.
            if (url.contains("?")) {
                if (!url.endsWith("?") && !url.endsWith("&")) {
                    sb.append("&");
                }
            } else {
                sb.append("?");
            }
            sb.append("stk=");
            sb.append(BaseApplication.getInstance().getTokenCache());
            sb.append("&dorid=");
            sb.append(user.getDocOpenId());
        }

        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("h5_url", sb.toString());
        // The share extras are passed through from the item unchanged, whether or not the URL was
        // extended.
        intent.putExtra("support_share", item.shared);
        intent.putExtra("share_title", item.shareTitle);
        intent.putExtra("share_image", item.shareImg);
        intent.putExtra("share_content", item.shareContent);
        intent.putExtra("share_url", item.shareUrl);
        mContext.startActivity(intent);
    }

    private void openTspCase(String openId, String caseType) {
        try {
            Bundle bundle = new Bundle();
            // The arguments are packed into an inner Bundle and then stored as a single Parcelable
            // under one key, so the target screen receives them only through that key, not as
            // top-level extras.
            bundle.putInt("page_flag", 8457);
            bundle.putString("caseType", caseType);
            bundle.putLong("refActivityId", Long.parseLong(openId));

            Intent intent = new Intent(mContext, TspCaseActivity.class);
            Bundle outState = new Bundle();
            outState.putParcelable("huitiBaseFragmentKey", bundle);
            intent.putExtras(outState);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, StringUtils.getString(R.string.common_error_parameter), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 问题详情页
     */
    private void openProblem(String questionOpenid) {
        // The target string is passed as-is without validation, unlike the numeric targets.
        Intent intent = new Intent(mContext, ProblemActivity.class);
        intent.putExtra("problem_openid", questionOpenid);
        mContext.startActivity(intent);
    }
}
