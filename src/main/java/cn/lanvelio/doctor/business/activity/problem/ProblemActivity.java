/*
 * Runs a timed single-question quiz screen. It reads the question id from the launching intent and
 * asks ProblemCallback for the question. Results come back as EventBus events, and handleResult
 * branches first on the result code and then on the page flag. CountdownHandler ticks a two-digit
 * timer that ends in a timeout popup. Choosing an option goes through ProblemAnswerAdapter, which
 * calls back canAnswer and onAnswerChecked; the bonus button then submits the choice. The answer
 * response either locks the list to show the correct options, shows reward or verification popups,
 * or resets the question, with stage, backEnabled and needRefresh carrying state between these
 * paths.
 */
package cn.lanvelio.doctor.business.activity.problem;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.auth.AuthFirstActivity;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.assistant.web.WebPageConfig;
import cn.lanvelio.doctor.business.center.CenterActivity;
import cn.lanvelio.doctor.business.center.store.StoreActivity;
import cn.lanvelio.doctor.business.discover.DiscoverActivityMain;
import cn.lanvelio.doctor.business.model.quiz.ChangeResult;
import cn.lanvelio.doctor.business.model.quiz.QuizResult;
import cn.lanvelio.doctor.business.model.quiz.QuizState;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 答题页面
 *
 */
public class ProblemActivity extends BaseActivity implements View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener, ProblemAnswerAdapter.AnswerCheckListener,
        ViewTitle.OnLeftTitleClickListener, ViewTitle.OnRightTitleClickListener {
    // 答题id
    public static final String EXTRA_PROBLEM_OPENID = "problem_openid";


    /**
     * Set when the user is sent to log in, or when a result arrives with code -2; onRestart then
     * reloads the question with flag 12292 if a login token exists, and clears the flag.
     */
    private boolean needRefresh;
    /**
     * Set to true when handleAnswerResult opens AuthFirstActivity.
     */
    private boolean needAuth;

    // 答题状态常量
    private static final int STATUS_NONE = 0;
    /**
     * stage starts at 0, which is this value, so a fresh screen stays in the answering state until
     * showResultState switches it to STATUS_READY.
     */
    private static final int STATUS_INIT = 0;
    private static final int STATUS_READY = 1;

    // 倒计时常量
    private static final int COUNTDOWN_SECONDS = 60;


    /**
     * Sends the load, refresh and answer requests; it stays null when the intent carries no id,
     * and the screen is then already closing.
     */
    private ProblemCallback presenter;

    // 数据
    // 当前状态
    private int stage;
    // 用于记录答题标题
    private TextView questionText;
    /**
     * Passed to the adapter at construction; handleResult clears and refills this same list and
     * then notifies the adapter, so the reference never changes.
     */
    private final List<QuizState.Question.Option> options = new ArrayList<>();
    /**
     * Last option reported by the adapter; its id is what the bonus button submits.
     */
    private QuizState.Question.Option selectedOption;
    // 记录每题答案结果
    private QuizResult answerResult;
    // 答题id
    private long problemId;
    /**
     * Cancelling it and pressing its button both leave for the discover screen; a result with
     * status 0 dismisses it if it is still showing.
     */
    private AlertDialog errorDialog;
    // 规则弹窗
    private AlertDialog ruleDialog;
    // 答题是否结束，false为结束
    private boolean backEnabled = true;
    // 用于和服务端交互的当前活动信息
    private QuizState problemInfo = new QuizState();

    // 主界面的view
    private View problemView;
    //各个view元素
    private ViewTitle titleBar;
    /**
     * Tens and units digits of the timer, each set by showCountdown from digitDrawables.
     */
    private ImageView tensImage;
    private ImageView unitsImage;
    private TextView ruleText;
    private ImageView failIcon;
    private RelativeLayout timerLayout;
    private LinearLayout ruleLayout;
    private Button bonusButton;
    private LYRecyclerView answerList;
    private ProblemAnswerAdapter answerAdapter;

    // 返回提示弹窗
    private PopupWindow popupWindow;

    // 数字显示资源
    private int[] digitDrawables = new int[]{
            R.drawable._0,
            R.drawable._1,
            R.drawable._2,
            R.drawable._3,
            R.drawable._4,
            R.drawable._5,
            R.drawable._6,
            R.drawable._7,
            R.drawable._8,
            R.drawable._9
    };

    //记录选中的按钮
    private CompoundButton selectedButton;

    /**
     * Created only after a valid id is read, and nulled in onDestroy, which is why several paths
     * check it for null.
     */
    private CountdownHandler countdownHandler;
    // 当Activity非激活状态时候用于暂存数字
    private int savedCountdown;


    /**
     * initViews runs first so the adapter and views exist before initData sends the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_activity_main);
        initViews();
        initData();
    }

    /**
     * Binds views and listeners; the adapter gets this activity as its AnswerCheckListener, and
     * the header binder fills in questionText.
     */
    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        problemView = findViewById(R.id.include_problem);
        ruleLayout = findViewById(R.id.ll_rule);
        tensImage = findViewById(R.id.iv_shiwei);
        unitsImage = findViewById(R.id.iv_gewei);
        failIcon = findViewById(R.id.answer_fail_icon);
        ruleText = findViewById(R.id.rule);
        answerList = findViewById(R.id.rv_answer);
        bonusButton = findViewById(R.id.b_get_bonus);

        titleBar.setOnLeftTitleClickListener(this);
        titleBar.setOnRightTitleClickListener(this);
        bonusButton.setOnClickListener(this);
        ruleLayout.setOnClickListener(this);

        answerList.setLayoutManager(new LinearLayoutManager(this));
        answerAdapter = new ProblemAnswerAdapter(this, options, R.layout.problem_item_answer, this);
        answerList.setAdapter(answerAdapter);
        // questionText stays null until the list binds this header row, and handleResult reads it.
        answerAdapter.setListHeader(R.layout.problem_head, headerInitializer);

        timerLayout = findViewById(R.id.timer);
        // One-shot layout pass: onGlobalLayout removes itself on its first call and then places
        // the timer and the list by screen height.
        timerLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void initData() {
        // The extra must be a non-empty decimal string; Long.parseLong throws
        // NumberFormatException on anything else.
        String problemIdTxt = getIntent().getStringExtra(EXTRA_PROBLEM_OPENID);
        // 不存在id，返回
        if (StringUtils.isEmpty(problemIdTxt)) {
            Toast.makeText(ProblemActivity.this, StringUtils.getString(R.string.common_error_parameter), Toast.LENGTH_SHORT).show();
            // presenter and countdownHandler stay null on this path.
            onBackPressed();
        } else {
            problemId = Long.parseLong(problemIdTxt);
            presenter = new ProblemCallback();
            // Flag 12289 is the first load; handleResult treats it the same as refresh flag 12292.
            presenter.requestInfo(12289,problemId);
            countdownHandler = new CountdownHandler(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens in onStart but removal only in onDestroy, so results still arrive
        // while the screen is stopped; the check stops a second onStart from registering twice,
        // which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes from the count saved in onStop. startCountdown stops instead when that count is
        // zero or less; a saved 30 shows 29 at once, because each tick decrements before drawing.
        if(countdownHandler != null) {
            startCountdown(savedCountdown);
        }
        if(needRefresh) {
            if(isUserLoggedIn()) {
                presenter.requestInfo(12292,problemId);
            }
            needRefresh = false;
        }
        // Re-enables submission that submitAnswer turned off while its request was pending.
        bonusButton.setClickable(true);
    }
    @Override
    public void onLeftClick() {
        // Mirrors the back key in onKeyDown: the confirmation popup appears only while the problem
        // view is visible and backEnabled is still true.
        if(problemView.getVisibility() == View.GONE
                || !backEnabled) {
            //没有题目或者题目已经结束，直接结束
            finish();
        }else {
            //其它情况显示提示弹窗
            popupWindow = PopupHelper.showProblemBackupPopup(this, this);
        }
    }

    //处理后退按钮自定义函数，点击后退时候弹出提示窗
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Only the back key is intercepted; returning true when the popup is shown keeps the
        // activity open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (problemView.getVisibility() == View.GONE
                || !backEnabled) {
                //没有题目或者题目已经结束，直接结束
                consumed = super.onKeyDown(keyCode, event);
            } else {
                //其它情况显示提示弹窗
                popupWindow = PopupHelper.showProblemBackupPopup(this, this);
                consumed = true;
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    @Override
    public void onRightClick() {
        // Starts from the raw share URL and, when there is one, appends activityId, a shareId from
        // ScreenUtils.getUuid and docOpenId, using '?' or '&' depending on whether a query already
        // exists. Example: '/s' becomes '/s?activityId=7&shareId=...' and '/s?x=1' becomes
        // '/s?x=1&activityId=7&...'.
        String shareUrl = problemInfo.shareUrl;
        if(!TextUtils.isEmpty(problemInfo.shareUrl)) {
            StringBuilder builder = new StringBuilder(problemInfo.shareUrl);
            if (!problemInfo.shareUrl.contains("?")) {
                builder.append("?");
            } else {
                builder.append("&");
            }
            builder.append("activityId=").append(problemId).append("&shareId=")
                    .append(ScreenUtils.getUuid()).append("&docOpenId=")
                    .append(BaseApplication.getInstance().getDocOpenId());
            shareUrl = builder.toString();
        }
        // The window's content view anchors the share popup.
        View fatherView = getWindow().getDecorView().findViewById(android.R.id.content);
        WebPageConfig config = new WebPageConfig();
        config.title = problemInfo.shareTitle;
        config.url = problemInfo.shareContent;
        config.shareTitle = problemInfo.sharePic;
        config.shareContent = shareUrl;
        PopupHelper.showSharePopupFromWebData(fatherView, this, config,
                null);

        ShareUtils.setRefInfo(String.valueOf(problemId),"Share_Activity");
    }
    @Override
    public void onClick(View v) {
        // Also receives clicks from the popups that PopupHelper is handed this activity for; ids
        // such as confirm, get and urge are not bound in initViews.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                onRightClick();
                break;
            case R.id.ll_rule:
                // Before an answer result this area shows the rules; after showResultState it
                // opens the analysis with the result's correct keys.
                if (stage == STATUS_INIT) {
                    showRuleDialog(problemInfo.ruleDesc);
                } else {
                    PopupHelper.showProblemAnalysisPopup(this,answerResult.correctKeys);
                }
                break;
            case R.id.b_get_bonus:
                // Every press of the bonus button turns off the back confirmation, whether or not
                // an answer is sent.
                backEnabled = false;
                switch (stage) {
                    case STATUS_INIT:
                        // A count of zero means the timer ran out, so the timeout popup is shown
                        // instead of submitting.
                        if(countdownHandler.getCount() > 0) {
                            submitAnswer(String.valueOf(selectedOption.id));
                        }else {
                            PopupHelper.showProblemTimeoutPopup(this,this);
                        }
                        break;
                    case STATUS_READY:
                        // Once the result is shown, the same button shares.
                        onRightClick();
                        break;
                }
                break;
            case R.id.confirm:
            case R.id.success_layout:
                // 处理完成，进入等待就绪状态
                if (countdownHandler != null) {
                    countdownHandler.removeCallbacksAndMessages(null);
                }
                problemView.setVisibility(View.GONE);
                break;
            case R.id.get:
                // The reward type picks the destination: 'redbag' opens CenterActivity with page
                // flag 81941, and any other value opens StoreActivity with 10241.
                if ("redbag".equals(answerResult.hongbaoType)) {
                    Bundle b = new Bundle();
                    b.putInt("page_flag", 81941);
                    openActivityWithArgs(CenterActivity.class, b);
                } else {
                    Intent intent = new Intent(this, StoreActivity.class);
                    intent.putExtra("page_flag", 10241);
                    startActivity(intent);
                }
                // The problem view is hidden 500 ms after the new screen is started.
                dismissSuccess();
                break;
            case R.id.urge:
                try{
                    PackageManager packageManager = getPackageManager();
                    // Starts the app with this package name when the package manager has a launch
                    // intent for it; a null intent shows the not-installed toast.
                    Intent intent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                    if(intent != null){
                        startActivity(intent);
                    }else {
                        showShortToastRes(R.string.problem_not_install);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showShortToastRes(R.string.problem_open_fail);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds a new dialog on each call and keeps only the latest one in ruleDialog, which
     * dismissPopups closes on timeout; an empty rule leaves the layout's default text.
     */
    public void showRuleDialog(String rule) {
        View ruleView = LayoutInflater.from(this).inflate(R.layout.dialog_hongbao_rule,null);
        TextView ruleText = ruleView.findViewById(R.id.tv_rule_description);
        if (!TextUtils.isEmpty(rule)) {
            ruleText.setText(rule);
        }
        ruleDialog = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme).create();
        ruleDialog.show();
        Window window = ruleDialog.getWindow();
        window.setWindowAnimations(R.style.popupmenu_anim_from_bottom); // 添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ruleDialog.addContentView(ruleView,lp);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Both ways out, cancelling or pressing the button, open DiscoverActivityMain with page flag
     * 12804 and finish this screen.
     */
    public void showErrorDialog(String errorDescription,String btnTitle) {
        View errorView = LayoutInflater.from(this).inflate(R.layout.dialog_error_share_,null);
        TextView errorText = errorView.findViewById(R.id.tv_error_description);
        if (!TextUtils.isEmpty(errorDescription)) {
            errorText.setText(errorDescription);
        }
        errorDialog = new AlertDialog.Builder(this,R.style.MyAlertDialogTheme).create();
        errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Bundle b = new Bundle();
                b.putInt("page_flag", 12804);
                openActivityWithArgs(DiscoverActivityMain.class, b);
                finish();
            }
        });
        errorDialog.show();

        Button shareButton = errorView.findViewById(R.id.share);
        shareButton.setText(btnTitle);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putInt("page_flag", 12804);
                openActivityWithArgs(DiscoverActivityMain.class, b);
                if (errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
                finish();
            }
        });
        Window window = errorDialog.getWindow();
        window.setWindowAnimations(R.style.popupmenu_anim_from_bottom); // 添加动画
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Scales with the screen: width is three fifths of the screen width and height three
        // quarters of that, so a 1080 px screen gives 648 x 486 px.
        int width = ScreenUtils.getScreenWidth(this) * 3 / 5;
        lp.width = width;
        lp.height = width * 3 / 4;
        errorDialog.addContentView(errorView,lp);
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread; each of these three handlers
     * passes its wrapper and its payload to handleResult.
     */
    public void onEventMainThread(ProblemResultEvent event) {
        handleResult(event, event.result);
    }

    public void onEventMainThread(ProblemAnswerResultEvent event) {
        handleResult(event, event.answer);
    }

    public void onEventMainThread(ProblemGetOpportunityEvent event) {
        handleResult(event, event.opportunity);
    }

    /**
     * event supplies the return code, page flag and message, and newEvent is the payload, cast by
     * flag: 12289 and 12292 to QuizState, 12290 to QuizResult, 12291 to ChangeResult. Codes not
     * listed are ignored.
     */
    private void handleResult(BaseResultEvent event, BaseResultEvent newEvent) {
        switch (event.getRet()) {
            // -2 only marks a refresh for the next restart and, for an answer request, re-enables
            // submission.
            case -2:
                needRefresh = true;
                // 提交答案
                if(event.getPageFlag() == 12290) {
                    bonusButton.setClickable(true);
                }
                break;
            case -1:
            case 2:
            case 3:
                answerList.hideLoading();
                // The network error placeholder replaces the list only when no question title has
                // been shown yet.
                if(TextUtils.isEmpty(questionText.getText())) {
                    answerList.showMessageWithImage(getString(R.string.bad_network_message), R.drawable.error_net);
                }
                showShortToast(event.getMsg());
                if (event.getPageFlag() == 12290) {
                    bonusButton.setClickable(true);
                }
                break;
            case 0:
                answerList.hideLoading();
                answerList.hideMessage();
                switch (event.getPageFlag()) {
                    case 12292:
                    case 12289:
                        // actStatus 0 loads the question; 4 hides the problem view without a
                        // message; any other status shows actMsg in the error dialog, which leads
                        // off this screen.
                        problemInfo = (QuizState)newEvent;
                        // 获取活动状态
                        switch (problemInfo.actStatus) {
                            // 答题
                            case 0:
                                // 设置倒计时
                                if(isUserLoggedIn()) {
                                    countdownHandler.setCount(COUNTDOWN_SECONDS);
                                    countdownHandler.sendEmptyMessage(0);
                                }
                                // 设置标题
                                questionText.setText(problemInfo.question.title);
                                // Cleared before refilling so that a refresh replaces the options
                                // instead of appending to them.
                                if(!options.isEmpty()) {
                                    options.clear();
                                }
                                options.addAll(problemInfo.question.options);
                                answerAdapter.notifyDataSetChanged();
                                break;

                            // 不需要做提示
                            case 4:
                                if (countdownHandler != null) {
                                    countdownHandler.removeCallbacksAndMessages(null);
                                }
                                problemView.setVisibility(View.GONE);
                                break;

                            // 其他状态都直接给提示
                            default:
                                showErrorDialog(problemInfo.actMsg, getResources().getString(R.string.problem_sure));
                                break;
                        }
                        break;

                    case 12290:
                        // The answer response stops the timer and shows 00, leaving the count at 0
                        // unless a later branch restarts it.
                        answerResult = (QuizResult)newEvent;
                        // 倒计时置0
                        countdownHandler.setCount(0);
                        showCountdown(0);
                        countdownHandler.removeCallbacksAndMessages(null);
                        // A non-zero actStatus ends in the error dialog. Otherwise, a medal with
                        // both a name and a logo first shows reward popup type 1 on whichever
                        // activity is in front, and then the status is handled.
                        if(answerResult.actStatus != 0) {
                            showErrorDialog(answerResult.actMsg, getResources().getString(R.string.problem_sure));
                        }else if (answerResult.medal != null
                                && !TextUtils.isEmpty(answerResult.medal.name)
                                && !TextUtils.isEmpty(answerResult.medal.logo)){
                            BaseActivity currentActivity = BaseApplication.getInstance().getCurrentActivity();
                            if(currentActivity != null && !currentActivity.isFinishing()) {
                                currentActivity.showRewardPopupByType(1);
                            }
                            handleAnswerResult();
                        }else {
                            handleAnswerResult();
                        }
                        break;
                    case 12291:
                        // A set changed flag reloads the question with flag 12292.
                        ChangeResult opportunity = (ChangeResult)newEvent;
                        if(opportunity.changed) {
                            presenter.requestInfo(12292,problemId);
                        }
                        break;
                }
                break;
            case 4:
                // Code 4 shows the list's loading state; codes -1, 2, 3 and 0 hide it again.
                answerList.showLoading();
                break;
            case 5:
                showShortToast(event.getMsg());
                break;
            default:
                break;
        }
    }
    /**
     * Branches on answerResult.status. 0 shows the result state; 1 and 2 stop the timer and show
     * the success popup with the reward type and amount; 4 shows the verifying popup using text
     * from problemInfo; 5 opens authentication. Any other status toasts the message, restarts the
     * 60-second countdown, unchecks the chosen option and reloads with 12292. Every branch ends by
     * re-enabling the bonus button.
     */
    private void handleAnswerResult() {
        switch (answerResult.status) {
            case 0:
                // 移除倒计时，等待用户点击
                if (countdownHandler != null) {
                    countdownHandler.removeCallbacksAndMessages(null);
                }
                if (errorDialog != null && errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
                // 显示结果
                showResultState();
                break;
            case 1:
            case 2:
                // 提示领取红包
                // 停止倒计时
                if(countdownHandler != null) {
                    countdownHandler.removeCallbacksAndMessages(null);
                }
                PopupHelper.showProblemSuccessPopup(this, answerResult.hongbaoType, answerResult.hongbaoMoney, answerResult.status,this);
                break;
            case 4:
                // 认证中，提示用户
                PopupHelper.showProblemVerifyingPopup(this,problemInfo.certifiedDesc,problemInfo.certifiedNote,this);
                break;
            case 5:
                // 未认证，提示用户去认证
                openActivity(AuthFirstActivity.class);
                needAuth = true;
                break;
            default:
                showLongToast(answerResult.msg);
                if(countdownHandler != null) {
                    countdownHandler.removeCallbacksAndMessages(null);
                    startCountdown(COUNTDOWN_SECONDS);
                }
                // Unchecking goes through the adapter's change listener, so the option's isChecked
                // flag and the bonus button's enabled state follow it.
                if(selectedButton != null) {
                    selectedButton.setChecked(false);
                }
                presenter.requestInfo(12292,problemId);
                break;
        }
        bonusButton.setClickable(true);
    }
    /**
     * 显示答题结果状态
     */
    private void showResultState() {
        // 切换界面
        stage = STATUS_READY;
        // The fail icon stays visible for 3 seconds and is then hidden.
        failIcon.setVisibility(View.VISIBLE);
        //延迟隐藏图标
        failIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                failIcon.setVisibility(View.GONE);
            }
        },3000);
        // 更换规则说明
        ruleText.setText(getString(R.string.problem_look_analysis));
        // 按钮换图片
        bonusButton.setText(getString(R.string.problem_share_look_result));
        bonusButton.setTextSize(18.0f);
        bonusButton.setBackgroundResource(R.drawable.problem_share_selector);
        // 标记正确答案
        ArrayList<Long> correctKeys = answerResult.correct;
        for (int i = 0; i < options.size(); i++) {
            long key = options.get(i).id;
            for (Long correctKey : correctKeys) {
                if (correctKey == key) {
                    answerAdapter.getItem(i).isCorrect = true;
                    break;
                }
            }
        }
        // Locking rebinds every row, which disables row clicks and colours correct and chosen
        // options.
        answerAdapter.setLocked(true);
    }

    /**
     * 开始倒计时
     * @param seconds 秒数
     */
    private void startCountdown(int seconds) {
        // Zero or less stops the timer without changing count. Otherwise the count is set and
        // message 0 starts ticking, drawing seconds minus one at once.
        if(seconds <= 0) {
            countdownHandler.removeCallbacksAndMessages(null);
        }else {
            countdownHandler.setCount(seconds);
            countdownHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 显示倒计时
     * @param time 倒计时秒数
     */
    private void showCountdown(int time) {
        // Expects 0 to 99 so that both digits index the ten drawables; negative values are
        // ignored. Example: 59 shows 5 and 9, and 7 shows 0 and 7.
        if (time < 0) {
            return;
        }
        int tensDigit = time / 10;
        int unitsDigit = time % 10;
        unitsImage.setImageResource(digitDrawables[unitsDigit]);
        tensImage.setImageResource(digitDrawables[tensDigit]);
    }

    /**
     * Posted on the view's own queue, so the hide happens 500 ms later.
     */
    private void dismissSuccess() {
        problemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                problemView.setVisibility(View.GONE);
            }
        },500);
    }
    /**
     * Runs when the countdown reaches zero: turns off the back confirmation, closes the back popup
     * and the rule dialog, then shows the timeout popup.
     */
    private void dismissPopups() {
        backEnabled = false;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if(ruleDialog != null && ruleDialog.isShowing()) {
            ruleDialog.dismiss();
        }
        PopupHelper.showProblemTimeoutPopup(this,this);
    }

    /**
     * Needs problemInfo.question to be loaded. The button stays disabled until a 12290 response
     * with code -2, -1, 2 or 3 arrives, or one that reaches handleAnswerResult, or until
     * onRestart.
     */
    private void submitAnswer(String answerId) {
        presenter.requestAnswer(12290, problemId, problemInfo.question.id, answerId);
        bonusButton.setClickable(false);
    }


    /**
     * Logged in means a non-empty cached token, the same test canAnswer uses.
     */
    private boolean isUserLoggedIn() {
        return !StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache());
    }

    // 设置题头
    private GroupedRecyclerAdapter.HeaderBinder headerInitializer = new GroupedRecyclerAdapter.HeaderBinder() {
        @Override
        public void onBindHeader(CommentViewHolder holder) {
            questionText = holder.findItemView(R.id.tv_problem);
        }
    };

    /**
     * 倒计时
     */
    private class CountdownHandler extends Handler {

        /**
         * The weak reference lets ticks stop once the activity is collected; the handler is
         * created on the main thread, so ticks run there.
         */
        private WeakReference<ProblemActivity> activityRef;

        /**
         * Seconds left; it is decremented before each draw.
         */
        private int count;

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public CountdownHandler(ProblemActivity activity) {
            activityRef = new WeakReference<ProblemActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the tick if the activity has been collected.
            if (activityRef.get() == null) {
                return;
            }
            // Message 0 clears pending ticks and falls through into the tick of message 1, so a
            // restart never leaves two chains running. Each tick draws, then schedules the next
            // one 1 s later or, at zero or below, calls dismissPopups and stops. From 60 the
            // display runs from 59 down to 0 over about 59 seconds.
            switch (msg.what) {
                case 0:
                    removeCallbacksAndMessages(null);
                case 1:
                    // 递减
                    --count;
                    activityRef.get().showCountdown(count);
                    if (count <= 0) {
                        // 停止，并进入超时状态
                        dismissPopups();
                        removeCallbacksAndMessages(null);
                    } else {
                        sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean canAnswer() {
        // Without a cached token, opens login, marks needRefresh so onRestart reloads the
        // question, and returns false so the adapter reverts the check.
        boolean can = true;
        if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            // 去登录
            openActivity(LoginActivity.class);
            needRefresh = true;
            can = false;
        }
        return can;
    }

    @Override
    public void onAnswerChecked(CompoundButton buttonView, QuizState.Question.Option option) {
        // The bonus button is enabled only while the reported option is checked, so unchecking the
        // current option disables it.
        selectedButton = buttonView;
        selectedOption = option;
        bonusButton.setEnabled(selectedOption.isChecked);
    }

    /**
     * 根据屏幕高度调整倒计时和答案列表的位置
     */
    @Override
    public void onGlobalLayout() {
        ViewTreeObserver obs = timerLayout.getViewTreeObserver();
        // Removed first so the adjustment runs only once.
        obs.removeGlobalOnLayoutListener(this);
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // A pivot of 0 falls back to 42. Example: a 1920 px screen with pivot 42 gives 1920 / 42 *
        // 2.3, about 105.1 dp, converted to px for the timer's top margin; the list gets 80
        // percent of that margin, so 300 px becomes 240 px.
        float offsetPivot = timerLayout.getPivotY();
        if (offsetPivot == 0.0f) {
            offsetPivot = 42.0f;
        }
        RelativeLayout.LayoutParams timerLayoutParams = (RelativeLayout.LayoutParams) timerLayout.getLayoutParams();
        timerLayoutParams.topMargin = DensityUtil.dpToPx(this, (float)(screenHeight/offsetPivot * 2.3));
        RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams) answerList.getLayoutParams();
        listLayoutParams.topMargin = (int)(timerLayoutParams.topMargin - timerLayoutParams.topMargin * 0.2);
    }

    @Override
    protected void onStop() {
        // Saves the remaining count and stops ticking; onRestart resumes from it.
        if(countdownHandler != null) {
            savedCountdown = countdownHandler.getCount();
            countdownHandler.removeCallbacksAndMessages(null);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Undoes the onStart registration and clears pending ticks; countdownHandler is then
        // nulled, which the null checks elsewhere rely on.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if(countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        super.onDestroy();
    }
}
