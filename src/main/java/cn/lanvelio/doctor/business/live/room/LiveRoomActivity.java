/*
 * Runs a live-broadcast room screen that enters a course room, shows a preview fragment, and then
 * hosts a video or audio live fragment in one container. Room events from LiveRoom and results
 * from LiveRoomCallback come back into this activity, which forwards them to whichever live
 * fragment is visible. Broadcasts for connectivity changes and forced logout are handled here.
 * Once the video stream reports status 1, a once-per-second timer measures device traffic. Pausing
 * relaunches the activity, through onRestart and then onResume, so it starts again from the
 * preview stage. Every lifecycle and user step is also saved as a LiveEvent in prefs and reported
 * with sendDotWithRemarks.
 */
package cn.lanvelio.doctor.business.live.room;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.web.WebPageConfig;
import cn.lanvelio.doctor.business.answer.AnswerCallback;
import cn.lanvelio.doctor.business.live.LiveEvent;
import cn.lanvelio.doctor.framework.ui.base.AsyncResultCallback;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.AssetTextLoader;
import cn.lanvelio.doctor.framework.util.statusbar.StatusBarUtil;
import cn.lanvelio.doctor.live.HistoryMessagesBean;
import cn.lanvelio.doctor.live.ILiveRoomListener;
import cn.lanvelio.doctor.live.LiveAudioFragment;
import cn.lanvelio.doctor.live.LiveInfo;
import cn.lanvelio.doctor.live.LivePreviewFragment;
import cn.lanvelio.doctor.live.LiveRoom;
import cn.lanvelio.doctor.live.LiveRoomActivityInterface;
import cn.lanvelio.doctor.live.LiveVideoFragment;
import cn.lanvelio.doctor.live.PusherInfo;

import com.alibaba.fastjson.JSON;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * live room page
 */
public class LiveRoomActivity extends LivePermissionActivity implements LiveRoomListener, LiveRoomActivityInterface {

    /**
     * Owns the room connection; it is created in onCreate, and its listener is cleared before
     * logout in onDestroy.
     */
    private LiveRoom liveRoom;
    /**
     * Course id from the "id" extra; it is sent with every room request and used as the remark in
     * most reports.
     */
    private String courseId;
    private int liveFlag;
    /**
     * Group id from the "live_groupid" extra; it becomes liveInfo.roomID and keys the
     * history-message requests.
     */
    private String liveGroupId;
    private RoomEventReceiver networkReceiver;

    /**
     * Kept from the last updateStatus call and fired by onStatusChanged; it can be null, which
     * closeLivePrompt passes for status 2.
     */
    private LiveRoom.UpdateStatusCallback updateStatusCallback;
    private LiveRoom.HistoryMessageCallback historyCallback;
    /**
     * Stays -1 until updateStatus is first called; while it is -1, incoming room text messages are
     * dropped.
     */
    private int updateStatusCode = -1;
    /**
     * Cursor for paging history messages: the id of the first item in the last page, or -1 before
     * any page arrives.
     */
    private long lastMessageId = -1;
    private TextView netPromptView;
    /**
     * Non-cancelable error dialog from RoomListener.onError; while it is showing, forced-logout
     * handling and low-speed counting are skipped.
     */
    private Dialog confirmDialog;
    /**
     * Set in onRestart when a live fragment was showing; onResume consumes it to relaunch this
     * activity.
     */
    private Intent restartIntent;
    private LiveInfo liveInfo;
    private PopupWindow exitPopup;
    private PopupWindow networkPopup;
    /**
     * Counts back-to-back one-second ticks below liveInfo.lowLimt; any normal tick resets it to 0.
     */
    int lowSpeedCount;
    /**
     * Total received plus sent bytes at the previous tick; each tick's speed is the difference
     * from it.
     */
    long lastTrafficBytes;
    boolean destroyed;
    /**
     * True while the network-instability popup is up, so a continued slow stream does not open a
     * second one.
     */
    private boolean networkPopupShown;
    private View statusBarMask;
    private Timer speedTimer;
    private NetworkSpeedTask speedTask;

    /**
     * Reads the launch extras, builds the room with its listener, and registers the receiver for
     * connectivity, "com.live.grd" and forced-offline broadcasts. It then calls onRetryClick to
     * start entering the room.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // If the intent is null these keep their defaults (null, 0, null), and later requests
            // go out with those values.
            courseId = intent.getStringExtra("id");
            liveFlag = intent.getIntExtra("data", 0);
            liveGroupId = intent.getStringExtra("live_groupid");
        }
        setContentView(R.layout.activity_live_room);
        netPromptView = findViewById(R.id.tv_net_prompt);

        liveRoom = new LiveRoom(getApplicationContext());
        liveRoom.setLiveRoomListener(new RoomListener());

        networkReceiver = new RoomEventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.live.grd");
        filter.addAction("UserEvent.FORCE_OFFLINE");
        registerReceiver(networkReceiver, filter);
        // The first room entry uses the same path as the retry button.
        onRetryClick();
    }

    /**
     * Looks up the platform's status_bar_height dimension; if the resource is missing,
     * getIdentifier returns 0 and the method returns 0.
     */
    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * If another screen of this app is on top when this one starts again, relaunches this activity
     * with CLEAR_TOP so the screens above it are closed and the live page comes back to the front.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (isOtherActivityOnTop()) { //本应用其他页面在栈顶时重新拉起直播页
            Intent intent = new Intent(LiveRoomActivity.this, LiveRoomActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
    }

    /**
     * Checks only the top activity of the most recent task: it must belong to this package and its
     * class name must not contain "LiveRoomActivity".
     */
    private boolean isOtherActivityOnTop() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (!list.isEmpty()) {
            ComponentName top = list.get(0).topActivity;
            ActivityManager.RunningTaskInfo info = list.get(0);
            if (top.getPackageName().equals(getPackageName()) && !top.getClassName().contains("LiveRoomActivity")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs when the activity comes back from stopped, and is also called directly by the pause
     * paths. If a live fragment is in the container, it builds an intent that restarts the room
     * from the preview stage. The intent carries the course id, live type, flag and
     * liveInfo.roomID.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.rtmproom_fragment_container);
        if (visibleFragment instanceof LiveVideoFragment || visibleFragment instanceof LiveAudioFragment) {
            restartIntent = new Intent(this, LiveRoomActivity.class);
            restartIntent.putExtra("id", courseId);
            restartIntent.putExtra("live_type", liveInfo.type);
            restartIntent.putExtra("data", liveFlag);
            restartIntent.putExtra("live_groupid", liveInfo.roomID);
        }
    }

    /**
     * Re-initialises IM chat without a callback, then asks LiveRoomCallback to enter the room,
     * passing this activity as the target for the result.
     */
    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        BaseApplication.getInstance().initImChat((AsyncResultCallback) null);
        LiveRoomCallback.enterRoom(courseId, liveFlag, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Finishes this instance and starts a fresh one from restartIntent. The field is cleared so
     * that a later resume does not relaunch again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (restartIntent != null) {
            finish();
            startActivity(restartIntent);
            restartIntent = null;
        }
    }

    /**
     * The room listener is cleared before logout so no room callbacks reach the fragments during
     * teardown. Timers are cancelled so no tick runs after the activity is gone. Pending live
     * events are reported last.
     */
    @Override
    protected void onDestroy() {
        destroyed = false;
        liveRoom.setLiveRoomListener(null);
        liveRoom.logout();
        unregisterReceiver(networkReceiver);
        cancelTimers();
        AnswerCallback.sendDotWithRemarks(Long.valueOf(-1000), "live_result", AssetTextLoader.takePendingLiveEvents());
        super.onDestroy();
    }

    /**
     * Every stop, including a move to the background, is recorded and reported as a live_pause.
     */
    @Override
    protected void onStop() {
        super.onStop();
        PrefsHelper.getInstance().saveString("live_pause", JSON.toJSONString(new LiveEvent("live_pause", "" + System.currentTimeMillis())), true);
        AnswerCallback.sendDotWithRemarks(Long.valueOf(-1000), "live_pause", courseId);
    }

    /**
     * While a live fragment is showing, Back opens the pause prompt instead of closing the screen.
     * That prompt's text does not contain "结束", so confirming it takes the pause branch of
     * closeLivePrompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.rtmproom_fragment_container);
            if (visibleFragment instanceof LiveVideoFragment || visibleFragment instanceof LiveAudioFragment) {
                closeLivePrompt("确定暂停直播？");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows a dialog that asks for recording and camera permission; OK finishes the screen, and
     * tapping outside does not dismiss it.
     */
    @Override
    public void onPermissionsDenied() {
        (new AlertDialog.Builder(this, R.style.RtmpRoomDialogTheme)).setMessage("需要录音和摄像头权限，请到【设置】【应用】打开").setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                LiveRoomActivity.this.finish();
            }
        }).show().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onPermissionsGranted() {

    }

    /**
     * Called with the loaded room info. It copies the intent values into the info and puts a
     * LivePreviewFragment into the container with the info as the "liveInfo" argument. It then
     * lays out the network prompt and a transparent status-bar mask.
     */
    @RequiresApi(api = 23)
    @Override
    public void onLiveInfoLoaded(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        liveInfo.roomID = liveGroupId;
        liveInfo.courseOpenId = courseId;
        liveInfo.flag = liveFlag;
        Fragment fragment = new LivePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("liveInfo", liveInfo);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.rtmproom_fragment_container, fragment);
        transaction.commit();

        int statusBarHeight = getStatusBarHeight(this);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) netPromptView.getLayoutParams();
        // For type 4, the prompt sits below the status bar with a fixed opaque colour at 0.6
        // alpha. For any other type, its height is set to the status bar height with a transparent
        // background.
        if (liveInfo.type == 4) {
            params.topMargin = statusBarHeight;
            netPromptView.setBackgroundColor(0xFF41750A);
            netPromptView.setAlpha(0.6f);
        } else {
            params.height = statusBarHeight;
            netPromptView.setBackgroundResource(R.color.transparent);
            netPromptView.setAlpha(1.0f);
        }

        Window window = getWindow();
        // With a translucent status bar, the content draws under the status bar. The view added
        // below, as tall as the status bar and with top gravity, covers that strip.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup mContentView = (ViewGroup) window.getDecorView();
        statusBarMask = new View(window.getContext());
        FrameLayout.LayoutParams statusBarParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarParams.gravity = Gravity.TOP;
        statusBarMask.setLayoutParams(statusBarParams);
        statusBarMask.setBackgroundColor(getResources().getColor(R.color.transparent));
        mContentView.addView(statusBarMask);
        StatusBarUtil.setStatusBarMode(this, true);
    }

    @Override
    public void onStatusChanged() {
        if (updateStatusCallback != null) {
            updateStatusCallback.onSuccess();
        }
    }

    /**
     * Stores the id of the first item as the cursor for the next request, then hands the list on.
     * Nothing happens if no request has set historyCallback, and an empty list leaves the cursor
     * unchanged.
     */
    @Override
    public void onHistoryMessagesLoaded(List<HistoryMessagesBean.HistoryMessageBean> messagesBeenList) {
        if (historyCallback != null) {
            if (messagesBeenList.size() > 0) {
                lastMessageId = messagesBeenList.get(0).id;
            }
            historyCallback.onSuccess(messagesBeenList);
        }
    }

    @Override
    public LiveRoom getLiveRoom() {
        return liveRoom;
    }

    @Override
    public void onBack() {
        finish();
    }

    /**
     * Records "live_continue" when the prompt text is "继续直播", and "live_start" for any other text.
     * Nothing here starts the stream itself.
     */
    @Override
    public void startLive(String livePromt) {
        if ("继续直播".equals(livePromt)) {
            PrefsHelper.getInstance().saveString("live_continue", JSON.toJSONString(new LiveEvent("live_continue", "" + System.currentTimeMillis())), true);
            AnswerCallback.sendDotWithRemarks(Long.valueOf(-1000), "live_continue", courseId);
        } else {
            PrefsHelper.getInstance().saveString("live_start", JSON.toJSONString(new LiveEvent("live_start", "" + System.currentTimeMillis())), true);
            AnswerCallback.sendDotWithRemarks(Long.valueOf(-1000), "live_start", courseId);
        }

    }

    /**
     * Puts the share values in a WebPageConfig and opens the share popup anchored on the content
     * view.
     */
    @Override
    public void onShare(String title, String url, String shareTitle, String shareContent) {
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        WebPageConfig webPageConfig = new WebPageConfig();
        webPageConfig.title = title;
        webPageConfig.url = url;
        webPageConfig.shareTitle = shareTitle;
        webPageConfig.shareContent = shareContent;
        PopupHelper.showSharePopupFromWebData(contentView, this, webPageConfig, null);
    }

    /**
     * Sends the new status to the server and keeps the callback for onStatusChanged. It starts the
     * speed timer only when status is 1 with a video fragment showing, and only if no timer exists
     * yet. Audio rooms and repeated status-1 calls therefore never start a second timer.
     */
    @Override
    public void updateStatus(int status, LiveRoom.UpdateStatusCallback callback) {
        updateStatusCallback = callback;
        updateStatusCode = status;
        LiveRoomCallback.updateRoomStatus(courseId, status, liveFlag, this);
        BaseApplication.getInstance().initImChat((AsyncResultCallback) null);
        Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.rtmproom_fragment_container);
        if (status == 1 && visibleFragment instanceof LiveVideoFragment && speedTimer == null && speedTask == null) {
            // Daemon timer with no initial delay and a one-second period. The first tick measures
            // the traffic since lastTrafficBytes, whose initial value is 0.
            speedTimer = new Timer(true);
            speedTask = new NetworkSpeedTask();
            speedTimer.scheduleAtFixedRate(speedTask, 0, 1000);
        }
    }

    @Override
    public void setProgreBarVisibility(boolean visibility) {
        super.setProgreBarVisibility(visibility);
    }

    /**
     * Same pause sequence as the pause branch of closeLivePrompt: the direct onRestart and
     * onResume calls relaunch the activity when a live fragment is showing, and then a live_pause
     * is recorded.
     */
    public void pauseAndReport() {
        onRestart();
        onResume();
        PrefsHelper.getInstance().saveString("live_pause", JSON.toJSONString(new LiveEvent("live_pause", "" + System.currentTimeMillis())), true);
        AnswerCallback.sendDotWithRemarks(Long.valueOf(-1000), "live_pause", courseId);
    }

    /**
     * Shows a cancelable confirm dialog with the given text. On confirm, text containing "结束" ends
     * the live: finish, status 2 with no callback, and a live_close report. Any other text pauses
     * through the relaunch path. An open network popup is closed as soon as the prompt appears.
     */
    @Override
    public void closeLivePrompt(final String message) {
        View root = View.inflate(LiveRoomActivity.this, R.layout.dialog_confirm_cancel, null);
        TextView tv = root.findViewById(R.id.hint);
        tv.setText(message);
        final Dialog dialog = new Dialog(LiveRoomActivity.this, R.style.dialog);
        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.show();
        root.findViewById(R.id.b_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.findViewById(R.id.b_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (message.contains("结束")) {
                    onBack();
                    updateStatus(2, null);
                    PrefsHelper.getInstance().saveString("live_close", JSON.toJSONString(new LiveEvent("live_close", "" + System.currentTimeMillis())), true);
                    AnswerCallback.sendDotWithRemarks(Long.valueOf(-1000), "live_close", courseId);
                } else {
                    onRestart();
                    onResume();
                    PrefsHelper.getInstance().saveString("live_pause", JSON.toJSONString(new LiveEvent("live_pause", "" + System.currentTimeMillis())), true);
                    AnswerCallback.sendDotWithRemarks(Long.valueOf(-1000), "live_pause", courseId);
                }
            }
        });
        if (networkPopup != null && networkPopup.isShowing()) {
            networkPopup.dismiss();
        }
    }

    /**
     * Keeps the callback for onHistoryMessagesLoaded and requests a page after lastMessageId. On
     * the first request the cursor is -1.
     */
    @Override
    public void reqHistoryMessages(int sort, LiveRoom.HistoryMessageCallback callback) {
        historyCallback = callback;
        LiveRoomCallback.loadHistoryMessages(liveGroupId, sort, lastMessageId, liveFlag, this);
    }

    @Override
    public void loginIMForNickname() {
        BaseApplication.getInstance().initImChat((AsyncResultCallback) null);
    }

    /**
     * Forwards a resolved custom message to the video or audio fragment, but only if it is
     * currently visible; otherwise the message is dropped.
     */
    public void dispatchCustomMsgToFragment(String peerId, String senderId, String nickname, String uid, String content, String urlOrCourseId, String insertTime) {
        Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.rtmproom_fragment_container);
        if (visibleFragment instanceof LiveVideoFragment && visibleFragment.isVisible()) {
            ((LiveVideoFragment) visibleFragment).onRecvRoomCustomMsg(peerId, senderId, nickname, uid, content, urlOrCourseId, insertTime);
        } else if (visibleFragment instanceof LiveAudioFragment && visibleFragment.isVisible()) {
            ((LiveAudioFragment) visibleFragment).onRecvRoomCustomMsg(peerId, senderId, nickname, uid, content, urlOrCourseId, insertTime);
        }
    }

    public void dispatchTextMsgToFragment(String peerId, String senderId, String userExt, String content, String urlOrCourseId, String insertTime) {
        Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.rtmproom_fragment_container);
        if (visibleFragment instanceof LiveVideoFragment && visibleFragment.isVisible()) {
            ((LiveVideoFragment) visibleFragment).onRecvRoomTextMsg(peerId, senderId, userExt, content, urlOrCourseId, insertTime);
        } else if (visibleFragment instanceof LiveAudioFragment && visibleFragment.isVisible()) {
            ((LiveAudioFragment) visibleFragment).onRecvRoomTextMsg(peerId, senderId, userExt, content, urlOrCourseId, insertTime);
        }
    }

    public void dispatchGroupTipsToFragment(TIMGroupTipsType type, String nickname, long timestamp) {
        Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.rtmproom_fragment_container);
        if (visibleFragment instanceof LiveVideoFragment && visibleFragment.isVisible()) {
            ((LiveVideoFragment) visibleFragment).onGroupTips(type, nickname, timestamp);
        } else if (visibleFragment instanceof LiveAudioFragment && visibleFragment.isVisible()) {
            ((LiveAudioFragment) visibleFragment).onGroupTips(type, nickname, timestamp);
        }
    }

    /**
     * Asks the IM friendship manager for one user's profile and returns the display name through
     * the callback. On error, a null list, or no profile with a non-empty name whose identifier
     * matches, the callback gets the raw identifier.
     */
    private void resolveNickname(final String identifier, final NicknameCallback callback) {
        TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identifier), false, new TIMValueCallBack() {
            @Override
            public void onSuccess(Object o) {
                final List<TIMUserProfile> friends = (List<TIMUserProfile>) o;
                handleProfiles(friends);
            }

            @Override
            public void onError(final int code, final String desc) {
                callback.onNicknameResolved(identifier);
            }

            public void handleProfiles(final List<TIMUserProfile> profiles) {
                if (profiles != null) {
                    for (int i = 0; i < profiles.size(); i++) {
                        final TIMUserProfile profile = profiles.get(i);
                        final String targetIdentifier = profile.getIdentifier();
                        String nickName = profiles.get(i).getNickName();
                        if (TextUtils.isEmpty(nickName)) {
                            nickName = "";
                        }
                        // A name split on newlines is taken from the third part when there are
                        // more than two parts, and from the first part otherwise. For example,
                        // "a\nb\nc" gives "c", "a\nb" gives "a", and "Tom" gives "Tom".
                        String[] split = nickName.split("\n");
                        if (split.length > 2) {
                            nickName = split[2];
                        } else {
                            nickName = split[0];
                        }
                        if (!TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(targetIdentifier)) {
                            if (identifier.equals(targetIdentifier)) {
                                callback.onNicknameResolved(nickName);
                                return;
                            }
                        }
                    }
                    callback.onNicknameResolved(identifier);
                } else {
                    callback.onNicknameResolved(identifier);
                }
            }
        });
    }

    /**
     * Cancels the task and the timer and nulls both fields, so a later status-1 update can create
     * a new timer.
     */
    private void cancelTimers() {
        if (speedTask != null) {
            speedTask.cancel();
            speedTask = null;
        }
        if (speedTimer != null) {
            speedTimer.cancel();
            speedTimer = null;
        }
    }

    private interface NicknameCallback {
        void onNicknameResolved(String nickname);
    }

    /**
     * Acts only while a video or audio fragment is in the container. A forced-offline broadcast is
     * handled only when no error dialog is showing. Every other call refreshes the network prompt,
     * including connectivity changes, "com.live.grd" and the null intent sent by NetworkSpeedTask.
     */
    public class RoomEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.rtmproom_fragment_container);
            if (visibleFragment instanceof LiveVideoFragment || visibleFragment instanceof LiveAudioFragment) {
                if (intent != null && "UserEvent.FORCE_OFFLINE".equals(intent.getAction())
                        && (confirmDialog == null || (confirmDialog != null && !confirmDialog.isShowing()))) {
                    // Stops the speed timer, leaves the room and stops the local preview before
                    // the popup appears, so nothing keeps streaming while the user decides.
                    cancelTimers();
                    liveRoom.exitRoom(null);
                    liveRoom.stopLocalPreview();
                    if (networkPopup != null && networkPopup.isShowing()) {
                        networkPopup.dismiss();
                    }
                    // The current time, formatted as HH:mm, goes into the message about the
                    // account signing in on another phone.
                    String date = new SimpleDateFormat("HH:mm").format(new Date());
                    String message = "您的账号于" + date + "在另一台手机登录，如非本人操作，则密码可能泄露，建议紧急修改密码。";
                    exitPopup = PopupHelper.showValidationPopup(LiveRoomActivity.this, message, R.string.app_exit, R.string.im_login_again, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The left button closes the screen; the right button asks the visible
                            // live fragment to push again.
                            switch (v.getId()) {
                                case R.id.popup_left:
                                    finish();
                                    break;
                                case R.id.popup_right:
                                    Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.rtmproom_fragment_container);
                                    if (visibleFragment instanceof LiveVideoFragment && visibleFragment.isVisible()) {
                                        ((LiveVideoFragment) visibleFragment).startPush();
                                    } else if (visibleFragment instanceof LiveAudioFragment && visibleFragment.isVisible()) {
                                        ((LiveAudioFragment) visibleFragment).startPush();
                                    }
                                    break;
                            }
                        }
                    });
                } else {
                    ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
                    // Wi-Fi hides the prompt. Mobile data shows a notice with a fixed background
                    // colour. Other connected types leave the prompt as it is, and no connection
                    // hides it.
                    if (activeNetInfo != null && activeNetInfo.isConnected()) {
                        int networkType = activeNetInfo.getType();
                        if (networkType == ConnectivityManager.TYPE_WIFI) {
                            // WiFi network
                            netPromptView.setText("");
                            netPromptView.setVisibility(View.INVISIBLE);
                        } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                            // Mobile network
                            netPromptView.setText("当前正在使用移动网络");
                            netPromptView.setBackgroundColor(0xFF41750A);
                            netPromptView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // no network
                        netPromptView.setText("");
                        netPromptView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Forwards LiveRoom callbacks to the video or audio fragment only while it is visible, so
     * events that arrive during preview or after the screen is hidden are dropped. Sender
     * identifiers are first resolved to nicknames.
     */
    private final class RoomListener implements ILiveRoomListener {
        @Override
        public void onRoomClosed(String roomID) {
            Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.rtmproom_fragment_container);
            if (visibleFragment instanceof LiveVideoFragment && visibleFragment.isVisible()) {
                ((LiveVideoFragment) visibleFragment).onRoomClosed(roomID);
            } else if (visibleFragment instanceof LiveAudioFragment && visibleFragment.isVisible()) {
                ((LiveAudioFragment) visibleFragment).onRoomClosed(roomID);
            }
        }

        @Override
        public void onDebugLog(String line) {

        }

        /**
         * Shows one non-cancelable error dialog for the first error while a live fragment is
         * visible; later errors are ignored while it is showing. It closes the network and exit
         * popups, and its confirm button finishes the screen.
         */
        @Override
        public void onError(int errorCode, String errorMsg) {
            Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.rtmproom_fragment_container);
            if ((visibleFragment instanceof LiveVideoFragment || visibleFragment instanceof LiveAudioFragment) && visibleFragment.isVisible()
                    && (confirmDialog == null || (confirmDialog != null && !confirmDialog.isShowing()))) {
                View root = View.inflate(LiveRoomActivity.this, R.layout.dialog_confirm, null);
                TextView tv = root.findViewById(R.id.hint);
                tv.setText(errorMsg);
                confirmDialog = new Dialog(LiveRoomActivity.this, R.style.dialog);
                confirmDialog.setContentView(root);
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                root.findViewById(R.id.b_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        onBack();
                    }
                });
                if (networkPopup != null && networkPopup.isShowing()) {
                    networkPopup.dismiss();
                }
                if (exitPopup != null && exitPopup.isShowing()) {
                    exitPopup.dismiss();
                }
            }
        }

        @Override
        public void onGetPusherList(List<PusherInfo> pusherList) {
            Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.rtmproom_fragment_container);
            if (visibleFragment instanceof LiveVideoFragment && visibleFragment.isVisible()) {
                ((LiveVideoFragment) visibleFragment).onGetPusherList(pusherList);
            } else if (visibleFragment instanceof LiveAudioFragment && visibleFragment.isVisible()) {
                ((LiveAudioFragment) visibleFragment).onGetPusherList(pusherList);
            }
        }

        @Override
        public void onPusherJoin(PusherInfo pusherInfo) {
            Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.rtmproom_fragment_container);
            if (visibleFragment instanceof LiveVideoFragment && visibleFragment.isVisible()) {
                ((LiveVideoFragment) visibleFragment).onPusherJoin(pusherInfo);
            } else if (visibleFragment instanceof LiveAudioFragment && visibleFragment.isVisible()) {
                ((LiveAudioFragment) visibleFragment).onPusherJoin(pusherInfo);
            }
        }

        @Override
        public void onPusherQuit(PusherInfo pusherInfo) {
            Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.rtmproom_fragment_container);
            if (visibleFragment instanceof LiveVideoFragment && visibleFragment.isVisible()) {
                ((LiveVideoFragment) visibleFragment).onPusherQuit(pusherInfo);
            } else if (visibleFragment instanceof LiveAudioFragment && visibleFragment.isVisible()) {
                ((LiveAudioFragment) visibleFragment).onPusherQuit(pusherInfo);
            }
        }

        @Override
        public void onPraiseMessage() {
            Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.rtmproom_fragment_container);
            if (visibleFragment instanceof LiveVideoFragment && visibleFragment.isVisible()) {
                ((LiveVideoFragment) visibleFragment).onPraiseMessage();
            } else if (visibleFragment instanceof LiveAudioFragment && visibleFragment.isVisible()) {
                ((LiveAudioFragment) visibleFragment).onPraiseMessage();
            }
        }

        /**
         * Group tips with an empty identifier are dropped; the others go to the fragment once the
         * nickname has been resolved.
         */
        @Override
        public void onGroupTips(final TIMGroupTipsType type, String identifier, final long timestamp) {
            if (!TextUtils.isEmpty(identifier)) {
                resolveNickname(identifier, new NicknameCallback() {
                    @Override
                    public void onNicknameResolved(String nickname) {
                        dispatchGroupTipsToFragment(type, nickname, timestamp);
                    }
                });
            }
        }

        /**
         * The sender identifier is passed on as senderId, with the resolved nickname next to it.
         * The userName argument is not used.
         */
        @Override
        public void onRecvRoomCustomMsg(final String peerId, final String nickNameOrUid, String userName, final String uid, final String content, final String urlOrCourseId, final String insertTime) {
            if (TextUtils.isEmpty(nickNameOrUid) || nickNameOrUid.contains(" ") || nickNameOrUid.contains("\n")) {
                return; //只处理不含空格和换行的标识
            }
            resolveNickname(nickNameOrUid, new NicknameCallback() {
                @Override
                public void onNicknameResolved(String nickname) {
                    dispatchCustomMsgToFragment(peerId, nickNameOrUid, nickname, uid, content, urlOrCourseId, insertTime);
                }
            });
        }

        @Override
        public void onRecvRoomTextMsg(final String peerId, final String nickNameOrUid, final String uid, final String content, final String urlOrCourseId, final String insertTime) {
            if (TextUtils.isEmpty(nickNameOrUid) || nickNameOrUid.contains(" ") || nickNameOrUid.contains("\n")) {
                return; //只处理不含空格和换行的标识
            }
            // Text messages are ignored until updateStatus has run at least once.
            if (updateStatusCode == -1) {
                return;
            }
            resolveNickname(nickNameOrUid, new NicknameCallback() {
                @Override
                public void onNicknameResolved(String nickname) {
                    dispatchTextMsgToFragment(peerId, nickNameOrUid, nickname, content, urlOrCourseId, insertTime);
                }
            });
        }

        @Override
        public void onRecvJoinPusherRequest(String peerId, String uid, String nickname) {
            Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.rtmproom_fragment_container);
            if (visibleFragment instanceof LiveVideoFragment && visibleFragment.isVisible()) {
                ((LiveVideoFragment) visibleFragment).onRecvJoinPusherRequest(peerId, uid, nickname);
            } else if (visibleFragment instanceof LiveAudioFragment && visibleFragment.isVisible()) {
                ((LiveAudioFragment) visibleFragment).onRecvJoinPusherRequest(peerId, uid, nickname);
            }
        }

        @Override
        public void onKickOut() {
            Fragment visibleFragment = getFragmentManager().findFragmentById(R.id.rtmproom_fragment_container);
            if (visibleFragment instanceof LiveVideoFragment && visibleFragment.isVisible()) {
                ((LiveVideoFragment) visibleFragment).onKickOut();
            } else if (visibleFragment instanceof LiveAudioFragment && visibleFragment.isVisible()) {
                ((LiveAudioFragment) visibleFragment).onKickOut();
            }
        }
    }

    /**
     * Each tick moves to the UI thread and measures the bytes per second (in KB) across all device
     * traffic. For example, a 300,000-byte change gives 292. A tick counts as low when the value
     * is below liveInfo.lowLimt, no exit popup or error dialog is showing, and the activity is not
     * finishing.
     */
    class NetworkSpeedTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long trafficNow = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
                    long speed = trafficNow - lastTrafficBytes;
                    lastTrafficBytes = trafficNow;
                    Log.d("TimerTaskForNetwork", "netSpeed:" + speed / 1024);
                    if (speed / 1024 < liveInfo.lowLimt && (exitPopup == null || (exitPopup != null && !exitPopup.isShowing())) && (confirmDialog == null || (confirmDialog != null && !confirmDialog.isShowing())) && !isFinishing()) {
                        ++lowSpeedCount;
                        // On the fifth low tick in a row, with no popup already open, it records
                        // and reports the speed and shows the instability popup. When that popup
                        // is dismissed, the flag is cleared and the live pauses through the
                        // relaunch path.
                        if (!networkPopupShown && lowSpeedCount >= 5) {
                            PrefsHelper.getInstance().saveString("live_network_pop", JSON.toJSONString(new LiveEvent("live_network_pop", "" + System.currentTimeMillis())), true);
                            AnswerCallback.sendDotWithRemarks(Long.valueOf(-1000), "live_network_pop", String.valueOf(speed / 1024));
                            networkPopup = PopupHelper.showNetworkInstabilityPopup(LiveRoomActivity.this, new PopupHelper.SelectionCallback() {
                                @Override
                                public void onSelected(String text, int tag) {

                                }

                                @Override
                                public void onDismissed() {
                                    networkPopupShown = false;
                                    pauseAndReport();
                                }
                            });
                            networkPopupShown = true;
                            // The cast relies on the timer having been started only while a
                            // LiveVideoFragment was showing.
                            Fragment fragment = getFragmentManager().findFragmentById(R.id.rtmproom_fragment_container);
                            ((LiveVideoFragment) fragment).hideInputMsgDialog();
                        }
                    } else {
                        // Any normal tick restarts the low-speed count and refreshes the network
                        // prompt through the receiver's non-forced-offline branch.
                        lowSpeedCount = 0;
                        networkReceiver.onReceive(LiveRoomActivity.this, null);
                    }
                }
            });
        }
    }

}
