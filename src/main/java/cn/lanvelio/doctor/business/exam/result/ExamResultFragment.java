/*
 * Shows the outcome of one exam and offers the next step: share the result, invite someone, retry,
 * or view the explanations. initData loads the result through ExamResultRequest, and
 * onResultLoaded picks one of four button states and stores it in resultState. onClick then uses
 * that state either to open the share popup or to run an entry check. Sharing reports back through
 * the UMShareListener methods, whose flags decide whether a share in state 3 triggers a result
 * reload. Returning from the explanation screen also reloads the result.
 */
package cn.lanvelio.doctor.business.exam.result;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.assistant.web.WebPageConfig;
import cn.lanvelio.doctor.business.exam.ExamActivity;
import cn.lanvelio.doctor.business.exam.check.CheckEntryListener;
import cn.lanvelio.doctor.business.exam.check.CheckEntryRequest;
import cn.lanvelio.doctor.business.exam.parse.ExamErrorSeeActivity;
import cn.lanvelio.doctor.business.model.exam.ExamResult;
import cn.lanvelio.doctor.business.model.exam.ExamScore;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.util.PopupHelper;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 测试结果页
 */
public class ExamResultFragment extends BaseFragment implements View.OnClickListener, CheckEntryListener, ResultListener, UMShareListener {

    public static final String TAG = "ExamResultFragment";

    public static final String EXTRA_EXAM_ID = "examId";

    private Long examId;
    private ExamResult result = new ExamResult();

    /**
     * 按钮状态 0:晒成绩 1:去邀请TA挑战 2:再次挑战 3:分享朋友圈
     */
    private int resultState;

    /**
     * Set when a share starts, and cleared once a state-3 reload has been triggered.
     */
    private boolean waitingShare;
    /**
     * Cleared by a share error or cancel so that onRealResume skips the reload; set again when a
     * new share starts.
     */
    private boolean resumeEnabled = true;

    public ExamResultFragment() {
        super(R.layout.exam_result_fragment_layout);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        Bundle arg = getArguments();
        if (arg != null) {
            examId = arg.getLong(EXTRA_EXAM_ID);
        }
        ExamResultRequest.requestResult(examId, this);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

    @Override
    public void onResultLoaded(ExamResult examResult) {
        result = examResult;
        viewHelper.setVisibility(R.id.exam_result, View.VISIBLE);
        viewHelper.setVisibility(R.id.score_layout, View.VISIBLE);
        viewHelper.setText(R.id.exam_score, "" + examResult.getTotalScore());
        // How the state is chosen: success gives 0. Otherwise, answer keys already seen or no
        // attempts left gives 1. Otherwise, an earlier share gives 2, with the score hidden. In
        // all remaining cases it is 3, where sharing earns one more attempt.
        if (examResult.isSuccess()) {
            viewHelper.setImageResource(R.id.result_icon, R.drawable.exam_success_icon);
            viewHelper.setText(R.id.exam_state, "晒成绩单");
            resultState = 0;
        } else {
            if (examResult.getIsSeeAnswerKeys() == 1 || !examResult.hasTimes) {
                viewHelper.setImageResource(R.id.result_icon, R.drawable.exam_fail_icon);
                viewHelper.setText(R.id.exam_state, "次数用完,去邀请TA挑战");
                resultState = 1;
            } else {
                if (examResult.shared) {
                    viewHelper.setImageResource(R.id.result_icon, R.drawable.exam_again_icon);
                    viewHelper.setVisibility(R.id.exam_result, View.GONE);
                    viewHelper.setVisibility(R.id.score_layout, View.GONE);
                    viewHelper.setText(R.id.exam_state, "再次挑战");
                    resultState = 2;
                } else {
                    viewHelper.setImageResource(R.id.result_icon, R.drawable.exam_fail_icon);
                    viewHelper.setText(R.id.exam_state, "分享朋友圈,挑战次数 +1");
                    resultState = 3;
                }
            }
        }
        viewHelper.setOnClickListener(R.id.exam_state, this);
        // The reward line shows only for a positive reward; otherwise it is made INVISIBLE, which
        // keeps its layout space.
        if (examResult.getRewardScore() > 0) {
            viewHelper.setVisibility(R.id.exam_reward, View.VISIBLE);
            if (examResult.isSuccess()) {
                viewHelper.setTextColor(R.id.exam_reward, ContextCompat.getColor(getContext(), R.color.color_7db001));
                String text = getString(R.string.exam_get) + examResult.getRewardScore() + getString(R.string.exam_score);
                SpannableString s = new SpannableString(text);
                s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_e48930)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHelper.setText(R.id.exam_reward, s);
            } else {
                viewHelper.setTextColor(R.id.exam_reward, ContextCompat.getColor(getContext(), R.color.color_8493a8));
                String text = getString(R.string.exam_you_miss) + examResult.getRewardScore() + getString(R.string.exam_you_miss_score);
                SpannableString s = new SpannableString(text);
                // Colours from index 2 up to the reward's digit count plus 4; for example, a
                // reward of 50 gives the range 2 to 6, end exclusive.
                s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_7db001)), 2, String.valueOf(examResult.getRewardScore()).length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHelper.setText(R.id.exam_reward, s);
                // Hides the missed-reward line for a shared result with attempts left and unseen
                // answer keys; with the keys flag at 0, this is the retry state.
                if (examResult.shared && examResult.hasTimes && examResult.getIsSeeAnswerKeys() == 0) {
                    viewHelper.setVisibility(R.id.exam_reward, View.INVISIBLE);
                }
            }
        } else {
            viewHelper.setVisibility(R.id.exam_reward, View.INVISIBLE);
        }
        viewHelper.setOnClickListener(R.id.look_parse, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exam_state:
                // States 0, 1 and 3 all open the share popup with this fragment as the share
                // listener; state 2 instead checks whether a new attempt may start.
                switch (resultState) {
                    case 0:
                    case 1:
                    case 3:
                        View view = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);

                        WebPageConfig config = new WebPageConfig();
                        config.title = result.shareTitle;
                        config.url = result.shareContent;
                        config.shareTitle = result.shareImg;
                        config.shareContent = result.shareUrl;
                        PopupHelper.showSharePopupFromWebData(view, getActivity(), config, this);

                        ShareUtils.setRefInfo(examId.toString(), "Share_Exam");
                        break;
                    case 2:
                        CheckEntryRequest.requestCheckEntry(examId, this);
                        break;
                }
                break;
            case R.id.look_parse:
                // Asks for confirmation only when the explanations are unseen and the exam was
                // repeated, not passed and still has attempts left. As the dialog text says,
                // viewing them gives up further attempts. In every other case the explanations
                // open at once.
                if (result.getIsSeeAnswerKeys() == 0 && result.isRepeated() && !result.isSuccess() && result.hasTimes) {
                    PopupHelper.getInstance().showExamStartDialog(getActivity(), null,
                            "确定要查看解析？\n查看后，将无法再次参与挑战！", "取消", "确认",
                            new PopupHelper.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // Marks this result object as having seen the answer keys
                                    // before leaving, so it reflects that until the reload
                                    // replaces it.
                                    result.setIsSeeAnswerKeys(1);
                                    openErrorParse();
                                }
                            });
                } else {
                    result.setIsSeeAnswerKeys(1);
                    openErrorParse();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开查看解析
     */
    private void openErrorParse() {
        Intent intent = new Intent(getActivity(), ExamErrorSeeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(ExamErrorSeeActivity.EXTRA_EID, examId);
        // Passes the record ID of the loaded result so the explanation screen fetches that
        // record's answer keys.
        bundle.putLong(ExamErrorSeeActivity.EXTRA_LAST_RECORD_ID, result.getRecordId());
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on return from the explanation screen (request code 100), whatever result code
        // that screen sets.
        if(requestCode == 100){
            ExamResultRequest.requestResult(examId, this);
        }
    }

    /**
     * 请求入口信息回调
     *
     * @param score 入口信息
     */
    @Override
    public void checkEntry(ExamScore score) {
        int useScore = score.getUserScore();
        int needScore = score.getRequiredScore();

        // Entry decision: keys already seen gives a toast. Enough score with attempts left opens
        // the entry dialog, and enough score without attempts gives a toast. A positive
        // requirement that is not met gives a toast; for example, user 30 against required 50
        // shows the not-enough-score toast.
        if (score.getIsSeeAnswerKeys() == 0) {
            if (useScore >= needScore) {
                if (score.isHasTimes()) {
                    showEntryDialog(score);
                } else {
                    showToastShort(getString(R.string.exam_no_exam_times));
                }
            } else if (needScore > 0 && useScore < needScore) {
                showToastShort(getString(R.string.exam_no_score));
            }
        } else { // 查看过解析
            showToastShort(getString(R.string.exam_see_answer));
        }
    }

    /**
     * 显示测试入口对话框
     *
     * @param score 入口信息
     */
    private void showEntryDialog(final ExamScore score) {
        // Each line is empty when its amount is zero or less; for example, required 0 and reward
        // 20 give only the reward line.
        String use = score.getRequiredScore() <= 0 ? "" : getString(R.string.exam_use_score) + score.getRequiredScore() + "绿豆";
        String get = score.getRewardScore() <= 0 ? "" : getString(R.string.exam_get_score) + score.getRewardScore() + "绿豆";
        // With neither cost nor reward there is nothing to confirm, so the exam opens directly.
        if (TextUtils.isEmpty(use) && TextUtils.isEmpty(get)) {
            enterExam();
        } else {
            PopupHelper.getInstance().showExamStartDialog(getActivity(), get, use, getString(R.string.exam_cancel),
                    getString(R.string.exam_go), new PopupHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            enterExam();
                        }
                    });
        }
    }

    private void enterExam() {
        Intent intent = new Intent(getContext(), ExamActivity.class);
        intent.putExtra("eid", examId);
        startActivity(intent);
        onBackPressed();
    }

    /**
     * 刷新接口
     */
    @Override
    protected void onRealResume() {
        // Fallback reload on return to the page. It runs only when a share started, was neither
        // cancelled nor failed, and the state is 3. The flags are then reset so it happens once
        // per share.
        if (waitingShare) {
            if (resumeEnabled && resultState == 3) {
                ExamResultRequest.requestResult(examId, this);
                waitingShare = false;
                resumeEnabled = true;
            }
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // A new share resets both flags, so an error or cancel from an earlier share no longer
        // blocks the reload.
        waitingShare = true;
        resumeEnabled = true;
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Only state 3 reloads, because there a completed share is offered for one more attempt.
        // waitingShare is cleared so onRealResume does not reload a second time.
        if (resultState == 3) {
            ExamResultRequest.requestResult(examId, this);
            waitingShare = false;
            resumeEnabled = true;
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // Suppresses the resume reload after a failed share; waitingShare stays set until the next
        // share starts.
        resumeEnabled = false;
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        resumeEnabled = false;
    }
}
