/*
 * Shows the daily task center: a collapsing header with a row of seven sign-in streak slots, and a
 * list of tasks that each lead to another screen or action. Data comes back through the
 * TaskCallback methods after TaskRequest calls. onTasksLoaded builds the header and the status-bar
 * mask and registers the scroll listener once; onTasksRefreshed then fills in the text, the streak
 * slots and the list, and later reloads use it alone. Screens opened with request code 5, the
 * detail screen and the head-image upload all end in a reload. The upload runs through activity
 * results and two EventBus handlers that share headUrl.
 */
package cn.lanvelio.doctor.business.center.store.task;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.auth.AuthFirstActivity;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.push.PushHelper;
import cn.lanvelio.doctor.business.center.CenterActivity;
import cn.lanvelio.doctor.business.center.store.StoreActivity;
import cn.lanvelio.doctor.business.center.store.invite.InviteAuthenticationActivity;
import cn.lanvelio.doctor.business.center.verify.personalinfo.PersonalInfoRequest;
import cn.lanvelio.doctor.business.discover.DiscoverActivityMain;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.store.GetLvDouModel;
import cn.lanvelio.doctor.business.model.store.SignResultBean;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.business.studio.add.patient.AddPatientActivity;
import cn.lanvelio.doctor.framework.load.upload.UploadEvent;
import cn.lanvelio.doctor.framework.load.upload.ImageUploadTask;
import cn.lanvelio.doctor.framework.media.image.ImagePicker;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.statusbar.StatusBarUtil;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the header, the list rows and their buttons, and as the
 * TaskCallback passed to every TaskRequest call.
 */
public final class TaskCenterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, TaskCallback {
    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout expandedLayout, collapsedLayout;
    private AppBarLayout appBarLayout;
    private TextView weekText, dateText, signInText;
    private LinearLayout signInLayout;
    private LYRecyclerView taskList;
    private TaskAdapter taskAdapter;
    private View statusBarMask;

    /**
     * Set in onTasksLoaded and read by the app-bar offset listener to scale header fading; both
     * stay 0 until the first load.
     */
    private int statusBarHeight;
    private int expandedHeight;
    /**
     * Number of filled slots in the current seven-day row, 0 to 7, set in onTasksRefreshed and
     * read by showSignSuccess to pick the slot to animate.
     */
    private int continuityDays;
    /**
     * Url of the uploaded head image, held between the upload-success event and the profile-update
     * result that writes it to the cached user.
     */
    private String headUrl;
    /**
     * Certification status from the last load; handleTaskClick treats 0 and 3 as not yet
     * certified.
     */
    private int certifiedStatus;

    /**
     * Request code for the task detail screen: its result 100 re-runs the task action, and result
     * 5 triggers a reload.
     */
    private final int detailRequestCode = 1231;
    /**
     * Handed to the adapter and refilled in place, never replaced, before each
     * notifyDataSetChanged.
     */
    private List<GetLvDouModel.Task> tasks = new ArrayList<>();

    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_center);

        // Needed for the two onEventMainThread handlers; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        swipeRefresh = findViewById(R.id.body);
        expandedLayout = findViewById(R.id.rlExpanded);
        collapsedLayout = findViewById(R.id.rlCollapsed);
        appBarLayout = findViewById(R.id.app_bar_layout);
        weekText = findViewById(R.id.tvWeek);
        dateText = findViewById(R.id.tvDate);
        signInText = findViewById(R.id.tvSignIn);
        signInLayout = findViewById(R.id.llSignIn);
        taskList = findViewById(R.id.lYRecyclerView);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        taskAdapter = new TaskAdapter(this, tasks, R.layout.item_task, this);
        // The list's own pull refresh is switched off; the outer SwipeRefreshLayout does the
        // refreshing, and only while the header is fully expanded.
        taskList.setAdapterAppointPrompt(taskAdapter);
        taskList.setOnRefreshListener(pullDownListener);
        taskList.setSwipeRefreshable(false);

        // The first load uses the same request as the retry action.
        onRetryClick();
    }

    @Override
    public void onRetryClick() {
        TaskRequest.loadInit(this);
    }

    /**
     * One-off header setup, then the same update path that later reloads use.
     */
    @Override
    public void onTasksLoaded(GetLvDouModel data) {
        collapsedLayout.setAlpha(0);
        statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        // Both header layouts start below the status bar. expandedHeight is read from the layout
        // params, so it is the declared height, not a measured one.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) expandedLayout.getLayoutParams();
        lp.topMargin = statusBarHeight;
        expandedHeight = lp.height;
        lp = (FrameLayout.LayoutParams) collapsedLayout.getLayoutParams();
        lp.topMargin = statusBarHeight;

        // Lays a white strip the height of the status bar over the top of the decor view, fully
        // transparent at first; the offset listener fades it in together with the collapsed
        // header.
        Window window = getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        lp.gravity = Gravity.TOP;
        statusBarMask = new View(window.getContext());
        statusBarMask.setLayoutParams(lp);
        statusBarMask.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        statusBarMask.setAlpha(0f);
        decorView.addView(statusBarMask);
        // Mode true while the header is expanded; the offset listener switches to false when the
        // header leaves the top and back to true when it returns.
        StatusBarUtil.setStatusBarMode(this, true);

        // The spinner stops below the header: with expandedHeight 200 it ends 410 px from the top.
        swipeRefresh.setProgressViewEndTarget(false, expandedHeight * 2 + 10);
        swipeRefresh.setColorSchemeResources(R.color.color_7db001);
        swipeRefresh.setOnRefreshListener(this);
        // Registered only after the mask and both heights exist, because the listener reads them
        // on every offset.
        appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);

        onTasksRefreshed(data);
    }

    @Override
    public void onTasksRefreshed(GetLvDouModel data) {
        weekText.setText(data.getWeek());
        dateText.setText(data.getDate());
        // Once today is signed, the header button is disabled so it cannot commit a second time.
        if (data.isSigned()) {
            signInText.setText("今日已签到");
            signInText.setBackgroundResource(R.drawable.shape_bg_solid_corners_cccccc);
            signInText.setEnabled(false);
        } else {
            signInText.setText("今日签到");
            signInText.setBackgroundResource(R.drawable.shape_bg_sign_normal);
            signInText.setEnabled(true);
        }
        // Position within the current seven-day cycle. A signed streak that is an exact multiple
        // of 7 counts as a full row: 14 signed gives 7, 14 unsigned gives 0 (an empty row for the
        // next cycle), and 9 gives 2 either way.
        continuityDays = data.getContinuityNum() % 7;
        if (data.isSigned() && continuityDays == 0) {
            continuityDays = 7;
        }
        // Each slot holds a score text and a day label inside its second child. Slots below
        // continuityDays are shown full size and opaque; the rest are shrunk and faded.
        for (int i = signInLayout.getChildCount() - 1; i >= 0; i--) {
            ViewGroup layout = (ViewGroup) ((ViewGroup) signInLayout.getChildAt(i)).getChildAt(1);
            TextView score = (TextView) layout.getChildAt(0);
            TextView day = (TextView) layout.getChildAt(2);
            if (continuityDays == 0 || i >= continuityDays) {
                score.setScaleX(0.8f);
                score.setScaleY(0.8f);
                score.setAlpha(0.2f);
            } else {
                score.setScaleX(1);
                score.setScaleY(1);
                score.setAlpha(1);
            }
            // Day number shown by slot i. With continuityNum 9 and continuityDays 2 the slots read
            // 8, 9, 10 … 14, so slot 1 is today; unsigned with 14, slot 0 reads 15, the day a
            // sign-in now would make. Labels stop at 999.
            int days = data.getContinuityNum() - continuityDays + 1 + i;
            if (days > 999) {
                days = 999;
            }
            day.setText(days + "天");
        }
        certifiedStatus = data.getCertified();
        // Every load replaces the task list as a whole.
        tasks.clear();
        tasks.addAll(data.getTasks());
        taskAdapter.notifyDataSetChanged();

        // Stops the spinner whichever request led here.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onCommitted(SignResultBean model) {
        // When the sign-in also grants a medal with both a name and a logo, a reward popup is
        // first shown on the front activity, unless that activity is finishing. The success state
        // is shown in both cases.
        if (model.medal != null && !TextUtils.isEmpty(model.medal.name) && !TextUtils.isEmpty(model.medal.logo)) {
            BaseActivity baseActivity = BaseApplication.getInstance().getCurrentActivity();
            if (baseActivity != null && !baseActivity.isFinishing()) {
                baseActivity.showRewardPopupByType(1);
            }
            showSignSuccess(model);
        } else {
            showSignSuccess(model);
        }
    }

    /**
     * Marks today as signed and animates the slot at index continuityDays. That index counts only
     * the days signed before today, so it points at today's slot: with continuityNum 9 unsigned it
     * is 2, the third slot. The score grows from 0.8 to 1.5 scale, rises 120 px and fades in over
     * 1.8 s; the day text scales to 1.0 over 1 s. continuityDays is not updated here, so the row's
     * fill state catches up only on the next reload.
     */
    public void showSignSuccess(SignResultBean model) {
        signInText.setText("今日已签到");
        signInText.setBackgroundResource(R.drawable.shape_bg_solid_corners_cccccc);
        signInText.setEnabled(false);
        ViewGroup layout = (ViewGroup) signInLayout.getChildAt(continuityDays);
        TextView score = (TextView) layout.getChildAt(0);
        score.setText("+" + model.score);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(score, "scaleX", 0.8f, 1.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(score, "scaleY", 0.8f, 1.5f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(score, "alpha", 0.2f, 1);
        ObjectAnimator objectAnimator = new ObjectAnimator();
        ObjectAnimator moveY = ObjectAnimator.ofFloat(score, "translationY", 0, -120);
        animatorSet.setDuration(1800);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY).with(alpha).with(moveY);
        animatorSet.start();
        TextView day = (TextView) ((ViewGroup) layout.getChildAt(1)).getChildAt(0);
        animatorSet = new AnimatorSet();
        scaleX = ObjectAnimator.ofFloat(day, "scaleX", 0.8f, 1.0f);
        scaleY = ObjectAnimator.ofFloat(day, "scaleY", 0.8f, 1.0f);
        alpha = ObjectAnimator.ofFloat(day, "alpha", 0.2f, 1);
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleX).with(scaleY).with(alpha);
        animatorSet.start();
    }

    @RequiresApi(api = 23)
    @Override
    public void onClick(View view) {
        // Rows and their buttons are expected to carry their Task in the view tag.
        switch (view.getId()) {
            case R.id.itvBackExpanded:
            case R.id.itvBackCollapsed:
                finish();
                break;
            case R.id.item:
                Intent intent = new Intent(this, TaskDetailActivity.class);
                intent.putExtra("data", (GetLvDouModel.Task) view.getTag());
                // Opened for a result so the detail screen can ask for the task action (100) or
                // for a reload (5).
                startActivityForResult(intent, detailRequestCode);
                break;
            case R.id.button:
                handleTaskClick((GetLvDouModel.Task) view.getTag());
                break;
            case R.id.tvSignIn:
                // Same commit as the day_sign task; its result returns through onCommitted.
                TaskRequest.commit(this);
                break;
        }
    }

    /**
     * Maps a task code to its destination. Intents left in intent are started with request code 5,
     * so returning from them reloads the tasks. day_share, day_exam, day_learn, referee_certified
     * and unknown codes call startActivity directly and get no reload. day_sign and the head
     * upload start no screen here. Unknown codes open the home screen at tab index 2.
     */
    @RequiresApi(api = 23)
    private void handleTaskClick(GetLvDouModel.Task data) {
        Intent intent = null;
        switch (data.getCode()) {
            case "perfect_doctor_info":
                intent = new Intent(this, CenterActivity.class);
                Bundle bundle = new Bundle();
                Bundle bundle1 = new Bundle();
                // The target page is passed as a page_flag in a nested bundle under
                // huitiBaseFragmentKey; day_q and day_tool use the same shape.
                bundle1.putInt("page_flag", 81938);
                bundle.putParcelable("huitiBaseFragmentKey", bundle1);
                intent.putExtras(bundle);
                break;
            case "certified_pass":
                // Statuses 0 and 3 start the certification flow; any other status opens the store
                // page with the task and the status attached.
                if (certifiedStatus == 0 || certifiedStatus == 3) {
                    intent = new Intent(this, AuthFirstActivity.class);
                } else {
                    intent = new Intent(this, StoreActivity.class);
                    intent.putExtra("page_flag", 10250);
                    intent.putExtra("data", data);
                    intent.putExtra("certified", certifiedStatus);
                }
                break;
            case "day_sign":
                TaskRequest.commit(this);
                break;
            case "day_share":
            case "day_exam":
            case "day_learn":
                Intent i = new Intent(this, MainActivity.class);
                i.putExtra("home_indx", 0);
                startActivity(i);
                break;
            case "day_q":
                Bundle arg = new Bundle();
                arg.putInt("page_flag", 5136);
                intent = new Intent(this, QuestionActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("huitiBaseFragmentKey", arg);
                intent.putExtras(bundle2);
                break;
            case "day_discuss":
                intent = new Intent(BaseApplication.getInstance(), MainActivity.class);
                intent.putExtra("home_indx", 0);
                break;
            case "day_answer":
                intent = new Intent(BaseApplication.getInstance(), MainActivity.class);
                intent.putExtra("home_indx", 1);
                break;
            case "referee_certified":
                startActivity(new Intent(this, InviteAuthenticationActivity.class));
                break;
            case "day_tool":
                intent = new Intent(this, DiscoverActivityMain.class);
                bundle = new Bundle();
                bundle2 = new Bundle();
                bundle2.putInt("page_flag", 12803);
                bundle.putParcelable("huitiBaseFragmentKey", bundle2);
                intent.putExtras(bundle);
                break;
            case "buy_family":
                intent = new Intent(this, StoreActivity.class);
                intent.putExtra("page_flag", 10249);
                break;
            case "add_patient":
                intent = new Intent(this, AddPatientActivity.class);
                break;
            case "studio_referral":
                intent = new Intent(this, StoreActivity.class);
                intent.putExtra("page_flag", 12546);
                break;
            case "task_long_upload_head":
                // Asks for storage permission with request code 2, answered in
                // onRequestPermissionsResult. Once permission is granted the picker opens with
                // code 1, and its result reaches the last branch of onActivityResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                } else {
                    ImagePicker.getInstance().pickFromActivity(this, 1);
                }
                break;
            default:
                i = new Intent(this, MainActivity.class);
                i.putExtra("home_indx", 2);
                startActivity(i);
                break;
        }
        if (intent != null) {
            startActivityForResult(intent, 5);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            // An empty grant array counts as denied.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ImagePicker.getInstance().pickFromActivity(this, 1);
            } else {
                showShortToastRes(R.string.permission_denied);
            }
        }
    }

    @RequiresApi(api = 23)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Branch order matters. A detail result of 100 carries the task back and runs its action
        // again. A result of 5 from any screen, or any return from a code-5 screen, reloads. A
        // crop result uploads the cropped file. Anything else goes to the image picker.
        if (requestCode == detailRequestCode && resultCode == 100) {
            handleTaskClick((GetLvDouModel.Task) intent.getParcelableExtra("data"));
        } else if (requestCode == 5 || resultCode == 5) {
            TaskRequest.reload(this);
        } else if (requestCode == PopupHelper.REQUEST_CODE_CROP) {
            if (resultCode == RESULT_OK) {
                // The loading dialog stays up until the upload fails or the profile-update result
                // arrives; upload type 5 is the type the UploadEvent handler matches.
                LoadingDialogUtil.showLoading(this);
                new ImageUploadTask(this, PopupHelper.getTempImageFile().getAbsolutePath(), 5).uploadUserImage();
            }
        } else {
            List<String> paths = ImagePicker.getInstance().onPickResult(requestCode, resultCode, intent);
            // Only the first picked path is used, and only if that file exists, before cropping.
            if (paths != null && paths.size() > 0) {
                File photoFile = new File(paths.get(0));
                if (photoFile.exists()) {
                    PopupHelper.startCropActivity(photoFile, this);
                }
            }
        }
    }

    /**
     * Handles only type 5 events, which come from this screen's head upload. The listed failure
     * codes hide the loading dialog and show the message; any other code except 0 only hides it.
     */
    public void onEventMainThread(UploadEvent event) {
        switch (event.getType()) {
            case 5:
                switch (event.getRet()) {
                    case -11:
                    case -1:
                    case 2:
                    case 3:
                        LoadingDialogUtil.hideLoading(this);
                        showShortToast(event.getMsg());
                        break;
                    case 0:
                        // Kept so the local user's head can be set when the update succeeds. The
                        // update is sent as type 3, whose result the handler below matches by page flag 4100.
                        headUrl = event.getUrl();
                        PersonalInfoRequest request = new PersonalInfoRequest(3);
                        request.updateHeadUrl(event.getFileKey());
                        break;
                    default:
                        LoadingDialogUtil.hideLoading(this);
                        break;
                }
                break;
        }
    }

    /**
     * Hides the loading dialog for every result event, whatever its page flag. Flags 41 and 4100
     * are handled as profile updates. On success the cached user gets headUrl as its head and is
     * saved as JSON under user_info, then push aliases are updated and the tasks reload. If there
     * is no cached user, the login screen opens instead.
     */
    public void onEventMainThread(BaseResultEvent event) {
        LoadingDialogUtil.hideLoading(this);
        switch (event.getPageFlag()) {
            case 41:
            case 4100:
                switch (event.getRet()) {
                    case -1:
                    case 2:
                    case 3:
                        showShortToast(event.getMsg());
                        break;
                    case 0:
                        User u = BaseApplication.getInstance().getUserCache();
                        if (u == null) {
                            startActivity(new Intent(this, LoginActivity.class));
                        } else {
                            u.setHead(headUrl);
                            PrefsHelper.getInstance().saveString("user_info", JSON.toJSONString(u), true);
                            PushHelper.updateUserAliases();
                            TaskRequest.reload(this);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 下拉刷新监听
     */
    private PullDownRefreshListener pullDownListener = new PullDownRefreshListener() {
        @Override
        public void onRefresh(PullDownRefreshLayout layout) {
            TaskRequest.loadRefresh(TaskCenterActivity.this);
        }

        @Override
        public boolean canRefresh(PullDownRefreshLayout layout, View target, View customView) {
            // Pull refresh starts only when the list is scrolled to its top.
            return taskList.isAtTop();
        }
    };

    /**
     * Cross-fades the two header layouts and the status-bar mask as the app bar scrolls, and
     * switches the status bar mode when the header leaves or returns to the top.
     */
    private AppBarLayout.OnOffsetChangedListener appBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {
        // Starts true to match the mode set in onTasksLoaded, so the first move away from offset 0
        // switches the mode once.
        boolean wasAtTop = true;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
            if (offset == 0) {
                applyAlpha(1f, 0f);
            } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                applyAlpha(0f, 1f);
            } else {
                // Partial collapse divides the offset by the scroll range minus the status bar and
                // expanded heights. With range 600, status bar 60 and expanded 200 the divisor is
                // 340, so offset -170 gives alpha 0.5 for each layout.
                float alpha = Math.abs(offset) /
                        ((float) appBarLayout.getTotalScrollRange() - statusBarHeight - expandedHeight);
                applyAlpha(1 - alpha, alpha);
            }
            // The mode changes only on the transition, not on every offset event.
            if (wasAtTop && offset != 0) { //顶部状态栏处理
                StatusBarUtil.setStatusBarMode(TaskCenterActivity.this, false);
            } else if (!wasAtTop && offset == 0) {
                StatusBarUtil.setStatusBarMode(TaskCenterActivity.this, true);
            }
            wasAtTop = offset == 0;
            // Pull-to-refresh works only when the header is fully expanded, so a downward drag
            // while collapsed scrolls instead of refreshing.
            swipeRefresh.setEnabled(offset == 0);
        }

        public void applyAlpha(float expandedAlpha, float collapsedAlpha) {
            // The mask follows the collapsed header, so the status bar area is opaque white
            // exactly when the collapsed layout is fully shown.
            statusBarMask.setAlpha(collapsedAlpha);
            expandedLayout.setAlpha(expandedAlpha);
            collapsedLayout.setAlpha(collapsedAlpha);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // The outer swipe refresh reloads with the same request as the list's pull refresh.
        TaskRequest.loadRefresh(this);
    }
}
