/*
 * Lays out a vertical questionnaire: one VoteQuestionView per question, followed by a submit
 * button that is created on first need and always kept as the last child. setDataList matches the
 * question views to a new list, using the same reuse, append and trim steps as the option group.
 * It then shows or hides the button depending on whether the questionnaire is already answered.
 * Clicking the button gathers each question's JSON answer in getResult and passes it to the
 * registered OnSubmitClickListener. All child additions go through the guarded addView override,
 * so they only succeed while mIsCanAdd is set.
 */
package cn.lanvelio.doctor.business.common.vote;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.lanvelio.doctor.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 调查问卷视图 容器
 */
public class VoteView extends LinearLayout implements View.OnClickListener {

    public static final String RESULT_QUESTION_ANSWER_KEY = "answer";
    public static final String RESULT_QUESTION_ID_KEY = "qId";

    private Button submit;
    private OnSubmitClickListener mOnSubmitClickListener;
    private ViewStub single_choice;
    private ViewStub multi_choice;

    public VoteView(Context context) {
        this(context, null);
    }

    public VoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * 暴露提交btn
     */
    public Button getSubmitBtn() {
        return submit;
    }

    public void setDataList(List<? extends QuestionBean> list, boolean isAnswer) {
        if (list != null) {
            int oldSize = getChildCount();
            // The submit button sits after all question views, so it is left out of the count of
            // question views to reuse.
            if (submit != null) {
                oldSize = oldSize-1;
            }
            int newSize = list.size();
            int minSize = Math.min(oldSize, newSize);
            // 1.修改旧数据
            for (int i = 0; i < minSize; i++) {
                View child =getChildAt(i);
                if (child instanceof VoteQuestionView) {
                    setQuestionViewData(list, isAnswer, i, (VoteQuestionView) child);
                }

            }
            // 2.添加新数据
            if (newSize > oldSize) {
                for (int i = minSize; i < newSize; i++) {
                    VoteQuestionView itemView = new VoteQuestionView(getContext());
                    itemView.setId(i);
                    setQuestionViewData(list, isAnswer, i, itemView);
                    if (submit != null) {
                        // 插在提交按钮之前
                        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        // The flag is raised only around this call because the addView override
                        // drops the child otherwise.
                        mIsCanAdd = true;
                        // Index getChildCount() - 1 places the new question just before the submit
                        // button, keeping the button last.
                        addView(itemView, getChildCount() - 1, layoutParams);
                        mIsCanAdd = false;
                    } else {
                        mIsCanAdd = true;
                        addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        mIsCanAdd = false;
                    }
                }
            } else {
                if (newSize < oldSize) {
                    // Trims trailing question views; the submit button lies after them and is not
                    // among the removed range.
                    removeViews(minSize, oldSize-newSize);
                }
            }
            // Answered questionnaires hide the button; unanswered ones create it once and show it.
            if (isAnswer) {
                if (submit != null) {
                    submit.setVisibility(GONE);
                }
            } else {
                if (submit == null) {
                    addSubmitBtn();
                }
                submit.setVisibility(VISIBLE);
            }

        }
    }

    private void setQuestionViewData(List<? extends QuestionBean> list, boolean isAnswer, int position, VoteQuestionView itemView) {
        QuestionBean questionBean = list.get(position);
        if (questionBean == null) {
            Toast.makeText(getContext(), "题目数据异常", Toast.LENGTH_SHORT).show();
            return;
        }
        questionBean.setAnswer(isAnswer);
        // The displayed index is 1-based: position 0 becomes question 1.
        questionBean.setIndex(position + 1);
        itemView.setData(questionBean);
    }

    private void addSubmitBtn() {
        submit = new Button(getContext());
        // 用于点击的唯一标识
        submit.setId(submit.hashCode());
        submit.setText("提交");
        submit.setGravity(Gravity.CENTER);
        submit.setPadding(0, 0, 0, 0);
        submit.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        submit.setBackgroundResource(R.drawable.common_btn_bg_green_8);
        Resources resources = getResources();
        submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int btn_width = resources.getDimensionPixelOffset(R.dimen.spaceX130);
        int btn_height = resources.getDimensionPixelOffset(R.dimen.spaceX36);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(btn_width, btn_height);
        layoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.spaceX20);
        layoutParams.bottomMargin = resources.getDimensionPixelOffset(R.dimen.spaceX5);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        submit.setOnClickListener(this);
        mIsCanAdd = true;
        addView(submit,layoutParams);
        mIsCanAdd = false;
    }

    /**
     * 获取结果
     */
    private JSONArray getResult() {
        JSONArray choiceArray = new JSONArray();
        // Walks all children and skips anything that is not a question view, such as the submit
        // button.
        for (int index = 0; index < getChildCount(); index++) {
            View view = getChildAt(index);
            if (view instanceof VoteQuestionView) {
                VoteQuestionView questionView = (VoteQuestionView) view;
                JSONObject itemJSON = questionView.getChoiceIds();
                if (itemJSON != null) {
                    // 必答题没有答案时，直接返回已收集的结果
                    boolean isNeed = itemJSON.optBoolean("isNeed");
                    String answer = itemJSON.optString("answer");
                    if (isNeed && TextUtils.isEmpty(answer)) {
                        // The returned array then holds only the answers of questions before the
                        // first required unanswered one.
                        return choiceArray;
                    }
                    // The required flag is stripped so it is not part of the item handed to the
                    // listener.
                    itemJSON.remove("isNeed");
                    choiceArray.put(itemJSON);
                }
            }
        }
        return choiceArray;
    }

    @Override
    public void onClick(View v) {
        // Matches the id assigned from the button's hash code in addSubmitBtn; this listener is
        // only registered on the submit button.
        if (v.getId() == submit.hashCode()) {
            if (mOnSubmitClickListener != null) {
                mOnSubmitClickListener.submit(submit,getResult());
            }
        }

    }

    public void setmOnSubmitClickListener(OnSubmitClickListener clickListener) {
        this.mOnSubmitClickListener = clickListener;
    }

    public interface OnSubmitClickListener {
        void submit(Button button,JSONArray jsonArray);
    }

    /**
     * Gate for the addView override; set true only around this class's own addView calls.
     */
    private boolean mIsCanAdd;

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mIsCanAdd) {
            super.addView(child, index, params);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // The argument is ignored, so the container always stays vertical.
        super.setOrientation(VERTICAL);
    }
}
