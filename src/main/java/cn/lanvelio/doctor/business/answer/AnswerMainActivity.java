/*
 * Home screen of a quiz activity. It loads the activity settings and the user's score, draws
 * images fetched from a server base URL, and routes taps to ProblemActivity, a web page, the crazy
 * and partition entries and the rules popup. onRetryClick and onRefresh ask AnswerCallback for the
 * main data, which returns through showMain. A tap on the crazy or partition entry sends
 * commitAnswer, and the reply comes back through handleAction. mainBean is shared by these paths
 * and carries the chosen skipFlag from onClick to handleAction; screens started with REQUEST_CODE
 * trigger a refresh when they return.
 */
package cn.lanvelio.doctor.business.answer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.activity.problem.ProblemActivity;
import cn.lanvelio.doctor.business.answer.questions.AnswerQuestionsActivity;
import cn.lanvelio.doctor.business.answer.questions.result.CrazyResultActivity;
import cn.lanvelio.doctor.business.answer.questions.result.PartitionResultActivity;
import cn.lanvelio.doctor.business.center.store.task.TaskCenterActivity;
import cn.lanvelio.doctor.business.model.answer.AnswerMainBean;
import cn.lanvelio.doctor.business.model.answer.AnswerQuestionBean;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Timer;
import java.util.TimerTask;

public class AnswerMainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AnswerMainView {

    /**
     * Intent extra key for the activity id. onRetryClick reads it with -1 as the default.
     */
    public static final String ACTIVITY_ID_EXTRA = "activity_id";

    /**
     * Request code used for every screen started from here. onActivityResult refreshes for it
     * regardless of the result code.
     */
    public static final int REQUEST_CODE = 100;

    private SwipeRefreshLayout refreshLayout;

    private ImageView handIcon;

    private ImageView homeIcon;

    private ImageView noteIcon;

    private RoundedImageView headImage;

    private ImageView perInfoIcon;

    private ImageView scoreIcon;

    private ImageView healthIcon;

    private ImageView dailyIcon;

    private ImageView topIcon;

    private ImageView crazyIcon;

    private ImageView partitionIcon;

    private View body;

    /** 我的分数 */
    private TextView scoreText;

    /** 我的健康值 */
    private TextView healthText;

    private TextView nameText;

    private User user;

    /**
     * Records which not-started popup was last shown: true for actStatus 1, false for 2. onClick
     * reads it for btn_img to choose between the rules popup and TaskCenterActivity.
     */
    private boolean isOpen;

    /**
     * Id read from the intent at load time. It is copied into mainBean when data arrives and used
     * for commitAnswer, sendDot and refreshes.
     */
    private long activityId;

    /**
     * Starts as an empty bean so onClick and handleAction have an object before the first load
     * completes. showMain replaces it with the server's bean.
     */
    private AnswerMainBean mainBean = new AnswerMainBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_main_layout);
        initView();
        onRetryClick();
    }

    private void initView() {
        body = findViewById(R.id.body);
        refreshLayout = findViewById(R.id.refresh_layout);
        homeIcon = findViewById(R.id.home_icon);
        noteIcon = findViewById(R.id.home_note);
        headImage = findViewById(R.id.head_img);
        perInfoIcon = findViewById(R.id.home_perInfo);
        scoreIcon = findViewById(R.id.home_score);
        healthIcon = findViewById(R.id.home_health);
        dailyIcon = findViewById(R.id.home_daily);
        topIcon = findViewById(R.id.home_top);
        crazyIcon = findViewById(R.id.home_crazy);
        partitionIcon = findViewById(R.id.home_partition);
        handIcon = findViewById(R.id.home_hand);
        nameText = findViewById(R.id.name);
        scoreText = findViewById(R.id.score_num);
        healthText = findViewById(R.id.health_num);


        noteIcon.setOnClickListener(this);
        dailyIcon.setOnClickListener(this);
        topIcon.setOnClickListener(this);
        crazyIcon.setOnClickListener(this);
        partitionIcon.setOnClickListener(this);

        refreshLayout.setColorSchemeResources(R.color.color_common_green);
        refreshLayout.setOnRefreshListener(AnswerMainActivity.this);
    }

    @Override
    protected void onRetryClick() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives -1, which is still sent to the loader.
            activityId = intent.getLongExtra(ACTIVITY_ID_EXTRA, -1);
        }
        // Runs even when there is no intent, using whatever activityId already holds.
        AnswerCallback.loadAnswer(activityId, this);
    }

    @Override
    public void showMain(AnswerMainBean mainBean) {
        refreshLayout.setRefreshing(false);
        this.mainBean = mainBean;
        // A non-zero status means the screen cannot be shown. The server's info text is toasted
        // and the activity finishes two seconds later.
        if (mainBean.status != 0) {
            showShortToast(mainBean.info);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        } else {
            // The loaded bean does not carry the id, so it is copied in before the bean is passed
            // to other screens and popups.
            this.mainBean.activityId = activityId;
            AnswerMainBean.ExtBean bean = mainBean.ext;
            // Every image is fetched from this base URL plus a fixed file name, e.g. baseUrl +
            // "home_note.png".
            String baseUrl = bean.baseUrl;
            // bgc must be a colour string that Color.parseColor accepts, such as "#RRGGBB";
            // otherwise parseColor throws IllegalArgumentException.
            body.setBackgroundColor(Color.parseColor(bean.bgc));
            ImageUtils.display(this, homeIcon, baseUrl + "home_icon.png");
            ImageUtils.display(this, noteIcon, baseUrl + "home_note.png");
            ImageUtils.display(this, perInfoIcon, baseUrl + "home_perInfo.png");
            ImageUtils.display(this, scoreIcon, baseUrl + "home_score.png");
            ImageUtils.display(this, healthIcon, baseUrl + "home_health.png");
            ImageUtils.display(this, dailyIcon, baseUrl + "home_daily.png");
            ImageUtils.display(this, topIcon, baseUrl + "home_top.png");

            // A beginDay of 0 to 3 picks the matching image, e.g. 2 gives home_crazy2.png. Any
            // other value falls back to home_crazy15.png.
            switch (bean.crazy.beginDay) {
                case 1:
                case 2:
                case 3:
                case 0:
                    ImageUtils.display(this, crazyIcon, baseUrl + "home_crazy" + bean.crazy.beginDay + ".png");
                    break;
                default:
                    ImageUtils.display(this, crazyIcon, baseUrl + "home_crazy15.png");
                    break;
            }


            // Same rule for the partition entry, falling back to home_partition30.png.
            switch (bean.partition.beginDay) {
                case 1:
                case 2:
                case 3:
                case 0:
                    ImageUtils.display(this, partitionIcon, baseUrl + "home_partition" + bean.partition.beginDay + ".png");
                    break;
                default:
                    ImageUtils.display(this, partitionIcon, baseUrl + "home_partition30.png");
                    break;
            }

            // Without a cached token the user is treated as logged out, so placeholders replace
            // the name, score, health value and head image.
            if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                nameText.setText("未登录");
                scoreText.setText("--");
                healthText.setText("--");
                headImage.setImageResource(R.drawable.common_head_icon);
            } else {
                user = BaseApplication.getInstance().getUserCache();
                ImageUtils.displayWithPlaceholder(this, headImage, user.getHead(), -1, -1, R.drawable.common_head_icon, R.drawable.common_head_icon);
                nameText.setText(user.getName());
                // Scores above 99999 are capped for display, e.g. 123456 shows as "99999+".
                scoreText.setText(bean.score > 99999 ? "99999+" : "" + bean.score);
                healthText.setText(bean.health + "");
            }


            // When the crazy entry's beginDay is 0, the hand icon is shown and one handler message
            // starts its image loop. Otherwise the icon stays hidden.
            if (bean.crazy.beginDay == 0) {
                handIcon.setVisibility(View.VISIBLE);
                handImageUrl = mainBean.ext.baseUrl + "partition_hand0.png";
                handler.sendEmptyMessage(0);
            } else {
                handIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void handleAction(AnswerQuestionBean check) {
        Intent intent;
        // Status 0 means the commit was accepted, and actStatus decides the next step. Any other
        // status opens the result page for the mode stored in mainBean.skipFlag.
        if (check.status == 0) {
            switch (check.actStatus) {
                // actStatus 0 starts the questions with mainBean. It uses REQUEST_CODE so the home
                // data refreshes when that screen returns.
                case 0:
                    intent = new Intent(AnswerMainActivity.this, AnswerQuestionsActivity.class);
                    intent.putExtra("data", mainBean);
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case 1:
                    // Cases 1 and 2 show the same popup and differ only in isOpen. That value is
                    // passed to the popup and read again by onClick for btn_img.
                    isOpen = true;
                    PopupHelper.showNoStartActivityPopup(this, isOpen, mainBean, this);
                    break;
                case 2:
                    isOpen = false;
                    PopupHelper.showNoStartActivityPopup(this, isOpen, mainBean, this);
                    break;
                default:
                    break;
            }
        } else {
            // Only "q_crazy" leads to CrazyResultActivity. Every other flag, including "q_divide",
            // goes to PartitionResultActivity.
            if ("q_crazy".equals(mainBean.skipFlag)) {
                intent = new Intent(AnswerMainActivity.this, CrazyResultActivity.class);
            } else {
                intent = new Intent(AnswerMainActivity.this, PartitionResultActivity.class);
            }
            intent.putExtra("data", mainBean);
            startActivity(intent);
        }
    }

    /**
     * Next image URL for the hand icon. handleMessage shows it and then swaps it between the hand0
     * and hand1 file names.
     */
    private String handImageUrl;

    // Alternates the hand image every 500 ms
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Pending ticks are removed first, so a fresh start message from showMain does
                    // not leave two loops running.
                    AnswerMainActivity.this.handler.removeMessages(0);
                    ImageUtils.display(AnswerMainActivity.this, handIcon, handImageUrl);
                    // The current URL holds the state: one containing "hand0.png" is followed by
                    // partition_hand1.png, and anything else by partition_hand0.png.
                    handImageUrl = handImageUrl.contains("hand0.png") ? mainBean.ext.baseUrl + "partition_hand1.png"
                            : mainBean.ext.baseUrl + "partition_hand0.png";
                    handler.sendEmptyMessageDelayed(0, 500);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so the image loop stops with the screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.home_daily:
                // Logs the tap, then opens ProblemActivity for the daily id. REQUEST_CODE makes
                // the home data refresh when it returns.
                AnswerCallback.sendDotWithRemarks((long) mainBean.ext.daily.activityId, "daily_question", "daily_question");
                intent = new Intent(AnswerMainActivity.this, ProblemActivity.class);
                intent.putExtra("problem_openid", mainBean.ext.daily.activityId + "");
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.home_top:
                // The top, crazy and partition entries need a login. Without a token the login
                // screen opens instead, and its return also triggers a refresh.
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    openActivityForResult(LoginActivity.class, REQUEST_CODE);
                    return;
                }
                AnswerCallback.sendDot(activityId, "answer_activity_top");
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("h5_url",
                        mainBean.ext.topUrl);
                startActivity(intent);
                break;
            case R.id.home_crazy:
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    openActivityForResult(LoginActivity.class, REQUEST_CODE);
                    return;
                }
                AnswerCallback.sendDot(activityId, "answer_activity_crazy");
                // The flag is stored before committing so that handleAction can later pick the
                // matching result page.
                mainBean.skipFlag = "q_crazy";
                AnswerCallback.commitAnswer(mainBean.skipFlag, activityId, this);
                break;
            case R.id.home_partition:
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    openActivityForResult(LoginActivity.class, REQUEST_CODE);
                    return;
                }
                mainBean.skipFlag = "q_divide";
                AnswerCallback.sendDot(activityId, "answer_activity_divide");
                AnswerCallback.commitAnswer(mainBean.skipFlag, activityId, this);
                break;
            case R.id.home_note:
                PopupHelper.showAnswerNotePopup(this, mainBean);
                AnswerCallback.sendDot(activityId, "answer_activity_rule");
                break;
            case R.id.btn_img:
                // btn_img is not bound in initView; this activity is handed as the listener to
                // showNoStartActivityPopup in handleAction. isOpen true shows the rules popup,
                // false opens TaskCenterActivity.
                if (isOpen) {
                    AnswerCallback.sendDot(mainBean.activityId, "answer_activity_about");
                    PopupHelper.showAnswerNotePopup(this, mainBean);
                } else {
                    startActivity(new Intent(AnswerMainActivity.this, TaskCenterActivity.class));
                }
                break;
            default:
                break;
        }

    }

    /**
     * <p>下拉刷新</p>
     * */
    @Override
    public void onRefresh() {
        // Calls refreshAnswer rather than loadAnswer; showMain turns the refresh spinner off when
        // the reply arrives.
        AnswerCallback.refreshAnswer(activityId, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started with REQUEST_CODE triggers a refresh on return, whatever its result
        // code, including a cancel.
        if (requestCode == REQUEST_CODE) {
            onRefresh();
        }

    }
}
