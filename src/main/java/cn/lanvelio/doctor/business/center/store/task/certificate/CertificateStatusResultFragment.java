/*
 * Fills a certification result page from its arguments: status 2 shows the in-progress text and
 * status 1 shows the completed text. Unless the page was opened from a push message, a second line
 * is added, and for status 1 that line has the task score inserted into a format string. Any other
 * status leaves the layout's own text.
 */
package cn.lanvelio.doctor.business.center.store.task.certificate;

import android.os.Bundle;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;

/**
 * 申请认证状态
 */
public class CertificateStatusResultFragment extends BaseFragment {
    public final static String STATUS_KEY = "Certificate_Status";
    public final static String FORM_PUSH_KEY = "form_push";
    private int status; // 1已认证,2认证中
    private String score; // 任务乐豆
    private boolean formPush; // 是否消息推送跳转过来，是:不显示积分

    public CertificateStatusResultFragment() {
        super(R.layout.lvdou_fragment_certificate_status_result);
    }

    public static CertificateStatusResultFragment newInstance(int status, String score, boolean formPush) {
        CertificateStatusResultFragment fragment = new CertificateStatusResultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(STATUS_KEY, status);
        // The score key is a literal both here and in initView, unlike the other two keys, so both
        // places must change together.
        bundle.putString("task_score", score);
        bundle.putBoolean(FORM_PUSH_KEY, formPush);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            status = bundle.getInt(STATUS_KEY);
            score = bundle.getString("task_score");
            formPush = bundle.getBoolean(FORM_PUSH_KEY);
        }
        // When arguments are missing, status stays 0 and neither branch runs.
        if (status == 2) {
            viewHelper.setText(R.id.certificate_status_text_one, getString(R.string.certificating));
            if (!formPush) {
                viewHelper.setText(R.id.certificate_status_text_two, getString(R.string.certificate_status_result_two));
            }
        } else if (status == 1) {
            viewHelper.setText(R.id.certificate_status_text_one, getString(R.string.certificate_done));
            if (!formPush) {
                // score is passed as a String, so the resource's placeholder must accept text.
                String status_result = String.format(getString(R.string.certificate_status_result_score), score);
                viewHelper.setText(R.id.certificate_status_text_two, status_result);
            }
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    protected String getPageKey() {
        return "CertificateStatusFragmentResult";
    }
}
