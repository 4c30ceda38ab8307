/*
 * Runs a timed quiz screen. It loads questions for the mode in `mainBean.skipFlag` through
 * `QuestionsCallback`, which reports back through the `QuestionsView` methods. It then plays a
 * three-image countdown and shows one question at a time, each with its own per-second countdown.
 * Taps and timeouts mark the options, add a JSON answer record and clear `passed` on failure.
 * `handleNextStep` then advances through delayed named steps until the answers are submitted. The
 * current question index lives only in `questionCountView`'s tag, which every handler reads.
 * `onAnswerSubmitted` copies the server result into `mainBean` and opens the result screen, and
 * the back key offers an exit prompt that submits a failed attempt.
 */
package cn.lanvelio.doctor.business.answer.questions;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.answer.questions.result.CrazyResultActivity;
import cn.lanvelio.doctor.business.answer.questions.result.PartitionResultActivity;
import cn.lanvelio.doctor.business.model.answer.AnswerMainBean;
import cn.lanvelio.doctor.business.model.answer.AnswerQuestionBean;
import cn.lanvelio.doctor.business.model.answer.AnswerResultBean;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.util.ChineseNumberConverter;
import cn.lanvelio.doctor.framework.util.PopupHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题页面
 */
public final class AnswerQuestionsActivity extends BaseActivity implements View.OnClickListener,
        QuestionsView {
    /**
     * 父布局
     */
    private ViewGroup rootLayout;
    /**
     * 水印图
     */
    private ImageView watermarkView;
    /**
     * Shows the mode icon loaded in `onRetryClick`.
     */
    private ImageView headView;
    /**
     * Shows the deducted score set in `showScore`; it is hidden once questions load.
     */
    private TextView subtractView;
    /**
     * 倒计时图片
     */
    private ImageView countdownView;
    /**
     * 错误布局界面
     */
    private LinearLayout errorLayout;
    /**
     * 错误线段界面
     */
    private View errorLine;
    /**
     * 题目选项
     */
    private LinearLayout answersLayout;
    /**
     * 答题倒计时
     */
    private TextView countdownText;
    /**
     * 题序
     */
    private TextView questionCountView;
    /**
     * 题目内容
     */
    private TextView questionText;
    /**
     * 答题开始图片
     */
    private ArrayList<String> countdownImages = new ArrayList<>();
    // 提示框
    private PopupWindow resultDialog;
    // 从上级页面传入
    private AnswerMainBean mainBean;
    // 当前题目
    private AnswerQuestionBean answerData;
    // 当前类型的主题
    private AnswerMainBean.ExtBean.ThemeBean theme;
    // 答题定时器
    private CountdownTask answerTimer;
    // 答题记录
    private JSONArray answerRecords = new JSONArray();
    // 答题总用时
    private int elapsedSeconds;
    // 正确与否标记 true：全部回答正确
    private boolean passed = true;

    /**
     * Binds the views, then loads through `onRetryClick` so the first load and a retry share one
     * path.
     */
    @Override
    @RequiresApi(api = 16)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_questions);
        // Every later method dereferences `mainBean` and its `ext` without null checks, so the
        // screen needs a `data` extra.
        mainBean = getIntent().getParcelableExtra("data");

        rootLayout = findViewById(R.id.rlParent);
        watermarkView = findViewById(R.id.ivWatermark);
        headView = findViewById(R.id.ivHead);
        subtractView = findViewById(R.id.tvSubtract);
        countdownView = findViewById(R.id.ivCountdown);
        errorLayout = findViewById(R.id.llError);
        errorLine = findViewById(R.id.vError);
        answersLayout = findViewById(R.id.llAnswers);
        countdownText = findViewById(R.id.tvCountdown);
        questionCountView = findViewById(R.id.tvQuestionCount);
        questionText = findViewById(R.id.tvQuestion);

        onRetryClick();
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();

        // The start timer in `onQuestionsLoaded` uses these names from the front, one per tick, so
        // they show in the order added; each call to this method appends three more.
        countdownImages.add("crazy_time3.png");
        countdownImages.add("crazy_time2.png");
        countdownImages.add("crazy_time1.png");
        // Any skipFlag other than `q_crazy`, including `q_divide`, uses the partition theme.
        theme = "q_crazy".equals(mainBean.skipFlag) ? mainBean.ext.crazy : mainBean.ext.partition;
        rootLayout.setBackgroundColor(Color.parseColor(theme.bgc));
        // Picks the mode icon with the same skipFlag test used for the theme.
        ImageUtils.display(this, headView, mainBean.ext.baseUrl + ("q_crazy".equals
                (mainBean.skipFlag) ? "crazy_icon.png" : "partition_icon.png"));

        // The result comes back through this activity's `QuestionsView` methods, such as
        // `onQuestionsLoaded`.
        QuestionsCallback.getQuestions(mainBean.skipFlag, mainBean.activityId, this);
    }

    @Override
    public void showNotOpenDialog() {
        PopupHelper.showNoStartActivityPopup(this, false, mainBean, null);
    }

    @Override
    public void showWinDialog() {
        PopupHelper.showNoStartActivityPopup(this, true, mainBean, null);
    }

    @Override
    public void showScore() {
        // `Html.fromHtml` renders the small tag, so the unit shows smaller than the score.
        subtractView.setText(Html.fromHtml("已扣减" + theme.score + "<small>绿豆</small>"));
        subtractView.setTextColor(Color.parseColor(theme.color));
    }

    @Override
    @RequiresApi(api = 16)
    public void onQuestionsLoaded(final AnswerQuestionBean data) {
        // From here on `answerData` is non-null, which also turns on the back-key exit prompt.
        answerData = data;
        subtractView.setVisibility(View.GONE);

        // The timer runs on a background thread, so each tick hops to the UI thread. Ticks at 0, 1
        // and 2 seconds show the three images. The tick at 3 seconds finds the list empty, stops
        // this task and shows the first question.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @RequiresApi(api = 17)
                    @Override
                    public void run() {
                        // `cancel()` here is the enclosing `TimerTask`'s, which stops further
                        // ticks once the activity is destroyed.
                        if (isDestroyed()) {
                            cancel();
                        } else if (countdownImages.size() > 0) {
                            ImageUtils.display(AnswerQuestionsActivity.this, countdownView, mainBean
                                    .ext.baseUrl + countdownImages.get(0));
                            countdownImages.remove(0);
                        } else {
                            cancel();
                            // Closes an exit prompt still open when the quiz starts.
                            if (resultDialog != null && resultDialog.isShowing()) {
                                resultDialog.dismiss();
                            }

                            // 隐藏图片 显示题目内容
                            countdownView.setVisibility(View.GONE);
                            ImageUtils.display(AnswerQuestionsActivity.this, watermarkView,
                                    mainBean.ext.baseUrl + "crazy_logo.png");
                            // A transparent fill with a theme-coloured border draws the countdown
                            // as an outlined badge.
                            applyRoundedStyle(countdownText, theme.color, "#00FFFFFF", R.dimen
                                    .spaceX25, R.dimen.spaceX1);
                            countdownText.setTextColor(Color.parseColor(theme.color));
                            questionCountView.setTextColor(Color.parseColor(theme.color));
                            questionText.setTextColor(Color.parseColor(theme.color));
                            showQuestion(0);
                        }
                    }
                });
            }
        };
        // The first run is immediate and it repeats every 1000 ms.
        new Timer().schedule(timerTask, 0, 1000);
    }

    @Override
    public void onAnswerSubmitted(AnswerResultBean data) {
        // These result fields travel to the result screen inside `mainBean` as the `data` extra.
        mainBean.ext.time = data.answerTime;
        mainBean.ext.hd_num = data.hp;
        mainBean.ext.answerStatus = data.status;
        mainBean.randNum = data.randNum;
        mainBean.level = data.level;

        final Intent intent;
        if ("q_crazy".equals(mainBean.skipFlag)) {
            intent = new Intent(this, CrazyResultActivity.class);
        } else {
            intent = new Intent(this, PartitionResultActivity.class);
        }
        intent.putExtra("data", mainBean);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResurrect(boolean data) {
        // On resurrection `passed` is reset so the run still counts as passed. Otherwise the path
        // ends the quiz: `showCorrect-true` reveals the answer, then `finished` submits.
        if (data) { // 复活
            passed = true;
            handleNextStep("resurrection");
        } else {
            handleNextStep("showCorrect-true");
        }
    }

    @Override
    public void showPartitionResult() {
        final Intent intent = new Intent(this, PartitionResultActivity.class);
        intent.putExtra("data", mainBean);
        startActivity(intent);
        finish();
    }

    /**
     * Handles a tap on an option button, whose tag holds its option.
     */
    @Override
    public void onClick(View v) {
        // 先停止倒计时 后续在针对下步处理
        answerTimer.cancel();
        disableOptions();

        // The tag was set by `showQuestion` and is the current question index.
        int corner = (int) questionCountView.getTag();
        AnswerQuestionBean.QuestionItem question = answerData.questionList.get(corner);
        Button answer = (Button) v;
        AnswerQuestionBean.QuestionItem.OptionItem option = (AnswerQuestionBean.QuestionItem
                .OptionItem) answer.getTag();
        // For a wrong answer, the tapped button gets the error colours and the first correct
        // option is highlighted.
        if (!option.correct) {
            passed = false;
            // 标记选中错误答案
            styleAnswerButton(answer, theme.item.errColor, theme.item.errBgc);
            // 标记正确答案
            for (int i = 0; i < question.options.size(); i++) {
                // Button `i` matches option `i` because `showQuestion` adds buttons in option
                // order.
                if (question.options.get(i).correct) {
                    styleAnswerButton((Button) answersLayout.getChildAt(i), theme.item.trueColr,
                            theme.item.trueBgc);
                    break;
                }
            }

            // Only `q_divide` asks the server whether the player may continue; any other mode ends
            // the quiz on the first mistake.
            if ("q_divide".equals(mainBean.skipFlag)) {
                QuestionsCallback.resurrect(mainBean.activityId, this);
            } else {
                handleNextStep("showCorrect-true");
            }
        } else {
            styleAnswerButton(answer, theme.item.trueColr, theme.item.trueBgc);
            // With five questions, indexes 0 to 3 give `showCorrect-false`, which reveals and
            // moves on. Index 4 gives `showCorrect-true`, which reveals and submits.
            boolean update = corner < answerData.questionList.size() - 1;
            handleNextStep(update ? "showCorrect-false" : "showCorrect-true");
        }
        // `handleNextStep` only posts a delayed step, so this record is in `answerRecords` before
        // any submit runs.
        recordAnswer(question.id, option.id);
    }

    /**
     * 显示题目答案 对错
     */
    private void revealAnswer(boolean finished) {
        // Hides the timeout error block shown by `CountdownTask`.
        errorLayout.setVisibility(View.GONE);

        int cornor = (int) questionCountView.getTag();
        AnswerQuestionBean.QuestionItem question = answerData.questionList.get(cornor);
        // Wrong options go `INVISIBLE` rather than `GONE`, so the correct one keeps its place in
        // the list.
        for (int i = 0; i < question.options.size(); i++) {
            AnswerQuestionBean.QuestionItem.OptionItem option = question.options.get(i);
            Button answerBtn = (Button) answersLayout.getChildAt(i);
            if (!option.correct) {
                answerBtn.setVisibility(View.INVISIBLE);
            } else {
                styleAnswerButton(answerBtn, theme.item.trueColr, theme.item.trueBgc);
            }
        }

        // Each branch reaches its next step after another 1200 ms delay.
        if (finished) {
            handleNextStep("finished");
        } else {
            handleNextStep("update");
        }
    }

    /**
     * 展示题目
     *
     * @param cornor 题目索引
     */
    private void showQuestion(int cornor) {
        // `CountdownTask` parses this text back by stripping the last character, so it must stay a
        // number followed by `s`.
        countdownText.setText(theme.qTime + "s");
        // Converts the index to a one-based Chinese numeral, so index 0 shows as question one.
        questionCountView.setText("第" + ChineseNumberConverter.toChinese(cornor + 1) + "题");
        // The only store of the current index. `onClick`, `revealAnswer`, `handleNextStep`,
        // `CountdownTask` and the back handler all read it.
        questionCountView.setTag(cornor);
        questionText.setText(answerData.questionList.get(cornor).title);
        // Clears the previous question's buttons so child indexes line up with this question's
        // options again.
        answersLayout.removeAllViews();

        AnswerQuestionBean.QuestionItem question = answerData.questionList.get(cornor);
        for (int i = 0; i < question.options.size(); i++) {
            AnswerQuestionBean.QuestionItem.OptionItem option = question.options.get(i);
            Button answerBtn = new Button(this);
            LayoutParams layoutParams = new LayoutParams
                    (LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R
                            .dimen.spaceX45));
            layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.spaceX15);
            answerBtn.setText(option.content);
            answerBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
            // The horizontal padding reuses the bottom-margin size.
            answerBtn.setPadding(layoutParams.bottomMargin, 0, layoutParams.bottomMargin, 0);
            answerBtn.setGravity(Gravity.CENTER);
            answerBtn.setLines(1);
            // `onClick` reads the option back from this tag to judge correctness and record its
            // id.
            answerBtn.setTag(option);
            answerBtn.setOnClickListener(this);
            styleAnswerButton(answerBtn, theme.item.color, theme.item.bgc);
            answersLayout.addView(answerBtn, layoutParams);
        }

        // Each question gets a fresh timer task whose first tick comes one second after display.
        answerTimer = new CountdownTask();
        new Timer().schedule(answerTimer, 1000, 1000);
        // `elapsedSeconds` gains one per question shown, besides one per countdown tick.
        elapsedSeconds++;
    }

    /**
     * 延时执行下一步操作
     */
    private void handleNextStep(final String step) {
        // Read at posting time, so `update` advances from the question that was current when the
        // step was scheduled.
        final int corner = (int) questionCountView.getTag();
        // The 1200 ms delay leaves the coloured options on screen before the next change.
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Drops the step if the activity is already finishing, for example after the
                // back-key exit.
                if (isFinishing()) {
                    return;
                }
                switch (step) {
                    case "showCorrect-true":
                        revealAnswer(true);
                        break;
                    case "showCorrect-false":
                        revealAnswer(false);
                        break;
                    case "resurrection":
                        PopupHelper.showAnswerResurrectionPopup(AnswerQuestionsActivity.this);
                        // After the resurrection popup, waits 3 more seconds, then reveals and
                        // moves to the next question, or submits if this was the last one.
                        rootLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                revealAnswer(false);
                            }
                        }, 3000);
                        break;
                    case "update":
                        // With five questions, index 3 shows index 4, and index 4 goes to
                        // `revealAnswer(true)` and so to submission.
                        if (corner < answerData.questionList.size() - 1) {
                            showQuestion(corner + 1);
                        } else {
                            revealAnswer(true);
                        }
                        break;
                    case "finished":
                        // 提交当前用户答案
                        QuestionsCallback.commitAnswers(mainBean.activityId, answerData.randNum,
                                elapsedSeconds, mainBean.skipFlag, passed, answerRecords, AnswerQuestionsActivity.this);
                        break;
                    default:
                        break;
                }
            }
        }, 1200);
    }

    /**
     * 记录用户选择
     */
    private void recordAnswer(int qId, int answer) {
        // Each record is an object with `qId` and `answer`; timeouts and back-key exits store -1
        // as the answer.
        try {
            JSONObject object = new JSONObject();
            object.put("qId", qId);
            object.put("answer", answer);
            answerRecords.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 禁用答案
     */
    private void disableOptions() {
        // Stops any further taps after the first answer or a timeout, so each question is judged
        // once.
        for (int i = 0; i < answersLayout.getChildCount(); i++) {
            answersLayout.getChildAt(i).setClickable(false);
        }
    }

    /**
     * 样式化答案选项
     *
     * @param answer   答案
     * @param color    文字颜色
     * @param bgcolor  背景及边框颜色
     */
    private void styleAnswerButton(Button answer, String color, String bgcolor) {
        // `Color.parseColor` throws `IllegalArgumentException` for a colour string it cannot
        // parse, so theme colours must be valid.
        answer.setTextColor(Color.parseColor(color));
        // The same colour fills the background and draws the border, so the button looks solid.
        applyRoundedStyle(answer, bgcolor, bgcolor, R.dimen.spaceX25, R.dimen.spaceX1);
    }

    /**
     * 圆角背景和边框
     *
     * @param color      边框颜色
     * @param fillColor  填充颜色
     * @param radius  圆角半径
     * @param strokeWidth 边框宽度
     */
    private void applyRoundedStyle(View btn, String color, String fillColor, int radius, int
            strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(fillColor));
        // The radius and stroke arguments are dimension resource ids, resolved to pixels here.
        drawable.setCornerRadius(getResources().getDimensionPixelSize(radius));
        drawable.setStroke(getResources().getDimensionPixelSize(strokeWidth), Color.parseColor
                (color));
        btn.setBackgroundDrawable(drawable);
    }

    /**
     * 答题定时器
     */
    private class CountdownTask extends TimerTask {

        /**
         * Ticks once a second on the UI thread. A tick while `rootLayout` is not shown changes
         * nothing, so neither the countdown nor the elapsed time advances.
         */
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rootLayout.isShown()) {
                        elapsedSeconds++;
                        String value = countdownText.getText().toString();
                        // Strips the trailing `s`; for example, `10s` gives 10 and the next text
                        // is `9s`.
                        int second = Integer.parseInt(value.substring(0, value.length() - 1));

                        // With `qTime` 10, nine ticks count down to `1s` and the tenth tick times
                        // out, about ten seconds after display.
                        if (second > 1) {
                            countdownText.setText(second - 1 + "s");
                        } else {
                            // 答题超时
                            cancel();
                            if (resultDialog != null && resultDialog.isShowing()) {
                                resultDialog.dismiss();
                            }
                            // A timeout counts as failing the run unless a later resurrection
                            // resets `passed`.
                            passed = false;
                            countdownText.setText("0s");
                            errorLayout.setVisibility(View.VISIBLE);
                            // Draws a theme-coloured border around the error block and fills the
                            // error line with the same colour.
                            applyRoundedStyle(errorLayout, theme.errBlock, "#00FFFFFF", R.dimen.spaceX0,
                                    R.dimen.spaceX5);
                            applyRoundedStyle(errorLine, theme.errBlock, theme.errBlock, R
                                    .dimen.spaceX0, R.dimen.spaceX0);
                            disableOptions();

                            AnswerQuestionBean.QuestionItem question = answerData.questionList.get
                                    ((int) questionCountView.getTag());
                            // Records -1 for the unanswered question.
                            recordAnswer(question.id, -1);

                            // A timeout takes the same mode branch as a wrong tap.
                            if ("q_divide".equals(mainBean.skipFlag)) {
                                // 请求服务器端判断是否可复活
                                QuestionsCallback.resurrect(mainBean.activityId, AnswerQuestionsActivity.this);
                            } else {
                                handleNextStep("showCorrect-true");
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before questions load, the back key keeps its default behaviour.
        if (answerData != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // The prompt is kept in `resultDialog` so the start timer and a timeout can
                    // close it.
                    resultDialog = PopupHelper.showAnswerExitPromptPopup(this, theme.dailog.bgc, theme.dailog
                            .color, mainBean.ext.baseUrl, mainBean.skipFlag, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // No question timer exists yet if the player exits during the start
                            // countdown.
                            if (answerTimer != null) {
                                answerTimer.cancel();
                            }
                            // Before the first question is shown the tag is null, so the index
                            // falls back to 0.
                            int corner = questionCountView.getTag() == null ? 0 : Integer.parseInt(questionCountView.getTag().toString());
                            // A -1 record for the current question is added only when the index is
                            // 0.
                            if (corner == 0) {
                                AnswerQuestionBean.QuestionItem question = answerData.questionList
                                        .get(corner);
                                recordAnswer(question.id, -1);
                            }

                            // Submits with `passed` false and a null view, so no result screen
                            // follows; the activity closes at once.
                            QuestionsCallback.commitAnswers(mainBean.activityId, answerData.randNum,
                                    elapsedSeconds, mainBean.skipFlag, false, answerRecords, null);
                            finish();
                        }
                    });
                    // Consumes the back press so the prompt decides whether to leave.
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
