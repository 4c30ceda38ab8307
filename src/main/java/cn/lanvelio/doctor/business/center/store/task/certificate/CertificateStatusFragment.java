/*
 * Shows the outcome of a certification request passed in its arguments. initData reads the task
 * and status code, then updateContent returns that status to the hosting activity. For final
 * outcomes it also updates the cached user and push aliases, and for statuses 1 and 2 it places a
 * result page in the child container. The child page is kept in a field so initView can attach it
 * as well.
 */
package cn.lanvelio.doctor.business.center.store.task.certificate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.push.PushHelper;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.store.GetLvDouModel;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

/**
 * 申请认证状态显示
 */
public class CertificateStatusFragment extends BaseFragment {
    public static final String FRAGMENT_TAG = "CertificateStatusFragment";

    public static final String CERTIFIED_ARG = "certified";
    /**
     * Stays null for status 3 or any code other than 1 or 2, in which case no child page is shown.
     */
    private Fragment certificateFragment;

    private GetLvDouModel.Task task;
    private int certifiedStatus; // 1已认证,2认证中,3认证未通过

    public CertificateStatusFragment() {
        super(R.layout.lvdou_fragment_certificate_status);
    }

    /**
     * The task is parcelled under "data" and the status under CERTIFIED_ARG; initData reads both
     * back with the same keys.
     */
    public static CertificateStatusFragment newInstance(GetLvDouModel.Task task, int certified) {
        CertificateStatusFragment fragment = new CertificateStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", task);
        bundle.putInt(CERTIFIED_ARG, certified);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        // Runs only when no login token is cached and a result page has been built.
        if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache()) && certificateFragment != null) {
            viewHelper.setVisibility(R.id.prompt_image_layout, View.GONE);
            getChildFragmentManager().
                    beginTransaction().
                    add(R.id.id_fragment_container, certificateFragment).
                    show(certificateFragment).
                    commitAllowingStateLoss();
        }
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            task = bundle.getParcelable("data");
            certifiedStatus = bundle.getInt(CERTIFIED_ARG);
        }
        updateContent();
    }

    private void updateContent() {
        viewHelper.setVisibility(R.id.prompt_image_layout, View.GONE);

        if (certifiedStatus == 2)
            certificateFragment = CertificateStatusResultFragment.newInstance(2, task.getAward(), false);
        else if (certifiedStatus == 1)
            certificateFragment = CertificateStatusResultFragment.newInstance(1, task.getAward(), false);

        // The status is returned to the activity under "result" with RESULT_OK for every code,
        // including 3.
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putInt("result", certifiedStatus);
        intent.putExtras(b);
        getActivity().setResult(Activity.RESULT_OK, intent);

        User user = BaseApplication.getInstance().getUserCache();
        // Only the final outcomes, 1 and 3, are written into the cached user; its JSON is saved
        // under "user_info" before the push aliases are updated.
        if (user != null && (certifiedStatus == 1 || certifiedStatus == 3)) {
            user.setIsAuthed(certifiedStatus);
            PrefsHelper.getInstance().saveString("user_info", JSON.toJSONString(user), false);//保存认证通过认证未通过

            //重新设置用户别名及推送标签
            PushHelper.updateUserAliases();

        }

        // replace is used rather than add, so calling this again swaps out the previous result
        // page instead of stacking a second one.
        if(certificateFragment != null)
            getChildFragmentManager().
                    beginTransaction().
                    replace(R.id.id_fragment_container, certificateFragment).
                    show(certificateFragment).
                    commitAllowingStateLoss();

    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        return FRAGMENT_TAG;
    }
}
