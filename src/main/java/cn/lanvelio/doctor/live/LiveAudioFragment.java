/*
 * Runs the audio-only live room screen. It starts a pure-audio push using the LiveInfo passed to
 * newInstance, shows a three-second countdown before revealing the pause and end controls, and
 * mirrors room chat into a list with an unread badge. Remote co-hosts are placed in three fixed
 * PlayerViewHolder slots through applyVideoView and recycleVideoView, while mPusherList records
 * which pushers are shown. The host activity must implement LiveRoomActivityInterface, which
 * supplies the LiveRoom and every network call; ILiveRoomListener callbacks bring in chat, join
 * requests, kicks and room closure. onCreateView must run before onActivityCreated, which reads
 * the arguments and calls startPush, and leaving the screen exits the room and pops the back
 * stack.
 */
package cn.lanvelio.doctor.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.live.view.Indicator;

import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as both the room event listener and the beauty panel listener, so every room callback and
 * beauty change lands here and is forwarded to the LiveRoom obtained from mActivityInterface.
 */
public class LiveAudioFragment extends Fragment implements BeautySettingPannel.IOnBeautyParamsChangeListener, ILiveRoomListener {
    private static final String TAG = LiveAudioFragment.class.getSimpleName();

    private Activity mActivity;
    private LiveRoomActivityInterface mActivityInterface;

    private Handler mHandler;
    /**
     * Remote pushers currently shown. Entries are matched by userID ignoring case, and the size of
     * this list drives the limit check on incoming join requests.
     */
    private List<PusherInfo> mPusherList = new ArrayList<>();
    /**
     * Holds the three co-host slots in layout order; index 0 also hosts this user's own preview
     * while linked to the mic.
     */
    private List<PlayerViewHolder> mPlayerViews = new ArrayList<>();

    private LiveInfo mLiveInfo;
    private int mShowLogFlag = 0;

    /**
     * Cached beauty values. setBeautyFilter always takes all four together, so each is kept here
     * and the whole set is re-sent whenever one changes.
     */
    private int mBeautyLevel = 5;
    private int mWhiteningLevel = 3;
    private int mRuddyLevel = 2;
    private int mBeautyStyle = 0;

    /**
     * True when this user created the room (the host). It decides which toolbar buttons stay
     * visible, whether kick buttons appear, and whether a failed remote stream is kicked.
     */
    private boolean mCreateRoom = false;
    private boolean mPusherMute = false;
    /**
     * True while a join-request dialog is on screen, so further requests are refused instead of
     * stacking dialogs.
     */
    private boolean mPendingRequest = false;
    /**
     * Tracks whether this viewer is currently linked to the mic; the link-mic button uses it to
     * choose between starting and stopping.
     */
    private boolean mIsBeingLinkMic = false;

    private Button mBtnLinkMic;
    //聊天信息
    private ListView mChatListView;
    private ArrayList<TextChatMsg> mChatMsgList;
    private TextMsgInputDialog mTextMsgInputDialog;
    private ChatMessageAdapter mChatMsgAdapter;
    private View mMore_btn_view;
    private TextView mMore_text;
    /**
     * Count of chat messages that arrived while the list was not scrolled to the bottom; it is
     * shown on the "more" badge and reset to 0 whenever the list jumps to the end.
     */
    private int num;
    /**
     * Updated only when scrolling comes to rest: it is true if the last row is visible.
     * addMessageItem reads it to decide between auto-scrolling and counting the message as unread.
     */
    private boolean isLastVisiblePosition = true;

    /**
     * Packs the room info and the host flag into the arguments bundle, so they survive fragment
     * recreation; onCreateView and onActivityCreated read them back under the keys "liveInfo" and
     * "startPush".
     */
    public static LiveAudioFragment newInstance(LiveInfo liveInfo, boolean isCreateRoom) {
        LiveAudioFragment l = new LiveAudioFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("liveInfo", liveInfo);
        bundle.putBoolean("startPush", isCreateRoom);
        l.setArguments(bundle);
        return l;
    }

    /**
     * Both onAttach overloads store the activity, because older platform versions call only the
     * Activity variant. The cast throws ClassCastException if the host does not implement
     * LiveRoomActivityInterface.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActivity = (Activity) activity;
        mActivityInterface = (LiveRoomActivityInterface) activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        mActivityInterface = (LiveRoomActivityInterface) activity;
    }

    private TextView tvConcern;
    private TextView tvSecond;
    private Indicator mIndicator;
    private ImageView mCd;
    private Animation mOperatingAnim;
    private ImageView ivPause;
    private ImageView ivEnd;

    /**
     * Binds the views, builds the three co-host slots, and wires the buttons and chat list.
     * Nothing here touches the room; pushing starts later from onActivityCreated.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_audio, container, false);
        tvConcern = view.findViewById(R.id.tv_concern);
        tvSecond = view.findViewById(R.id.tv_second);
        mIndicator = view.findViewById(R.id.indicator);
        mCd = view.findViewById(R.id.cd);
        ivPause = view.findViewById(R.id.iv_pause);
        ivEnd = view.findViewById(R.id.iv_end);

        //连麦相关ui
        TXCloudVideoView[] playerVideoViews = new TXCloudVideoView[3];
        playerVideoViews[0] = view.findViewById(R.id.video_player1);
        playerVideoViews[1] = view.findViewById(R.id.video_player2);
        playerVideoViews[2] = view.findViewById(R.id.video_player3);

        FrameLayout[] playerLoadingFrameLayouts = new FrameLayout[3];
        playerLoadingFrameLayouts[0] = view.findViewById(R.id.loading_background1);
        playerLoadingFrameLayouts[1] = view.findViewById(R.id.loading_background2);
        playerLoadingFrameLayouts[2] = view.findViewById(R.id.loading_background3);

        ImageView[] playerLoadingImageViews = new ImageView[3];
        playerLoadingImageViews[0] = view.findViewById(R.id.loading_imageview1);
        playerLoadingImageViews[1] = view.findViewById(R.id.loading_imageview2);
        playerLoadingImageViews[2] = view.findViewById(R.id.loading_imageview3);

        Button[] buttons = new Button[3];
        buttons[0] = view.findViewById(R.id.btn_kick_out1);
        buttons[1] = view.findViewById(R.id.btn_kick_out2);
        buttons[2] = view.findViewById(R.id.btn_kick_out3);

        // Each holder starts hidden and unused (see its constructor), so all three slots begin
        // free for applyVideoView.
        mPlayerViews.add(new PlayerViewHolder(playerVideoViews[0], buttons[0], playerLoadingFrameLayouts[0], playerLoadingImageViews[0]));
        mPlayerViews.add(new PlayerViewHolder(playerVideoViews[1], buttons[1], playerLoadingFrameLayouts[1], playerLoadingImageViews[1]));
        mPlayerViews.add(new PlayerViewHolder(playerVideoViews[2], buttons[2], playerLoadingFrameLayouts[2], playerLoadingImageViews[2]));
        //分享
        view.findViewById(R.id.rtmproom_share_switcher_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mLiveInfo is filled in onActivityCreated, so this handler depends on that having
                // run before the share button is tapped.
                mActivityInterface.onShare(mLiveInfo.shareTitle, mLiveInfo.shareContent, mLiveInfo.shareImg, mLiveInfo.shareUrl);
            }
        });

        //结束按钮
        ivEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivityInterface.closeLivePrompt("确定结束直播？");
            }
        });
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivityInterface.closeLivePrompt("确定暂停直播？");
            }
        });

        // The same button starts and stops link-mic; startLinkMic disables it until the request
        // resolves, which blocks double taps.
        mBtnLinkMic = view.findViewById(R.id.rtmproom_linkmic_btn);
        mBtnLinkMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsBeingLinkMic) {
                    stopLinkMic();
                } else {
                    startLinkMic();
                }
            }
        });
        view.findViewById(R.id.rtmproom_mute_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mute state is flipped first, and the icon is chosen from the new value, so
                // the icon always shows the state that was just sent to the room.
                mPusherMute = !mPusherMute;
                mActivityInterface.getLiveRoom().setMute(mPusherMute);
                v.setBackgroundResource(mPusherMute ? R.drawable.mic_disable : R.drawable.mic_normal);
            }
        });

        //聊天按钮
        view.findViewById(R.id.rtmproom_chat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputMsgDialog();
            }
        });
        // The input dialog is created once and reused; showInputMsgDialog only adjusts its window
        // before each show.
        mTextMsgInputDialog = new TextMsgInputDialog(mActivity, R.style.InputDialog);
        mTextMsgInputDialog.setmOnTextSendListener(new TextMsgInputDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg, boolean tanmuOpen) {
                sendMessage(msg);
            }
        });

        // The host gets a mute button but no link-mic button, and a viewer gets the reverse.
        mCreateRoom = (getArguments().getBoolean("startPush"));
        if (mCreateRoom) {
            view.findViewById(R.id.linkmic_btn_view).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.mute_btn_view).setVisibility(View.GONE);
        }
        //初始化列表
        mChatMsgList = new ArrayList<>();
        // The adapter wraps mChatMsgList directly, so every add to that list must be followed by
        // notifyDataSetChanged on the UI thread.
        mChatMsgAdapter = new ChatMessageAdapter(mActivity, mChatMsgList);
        mChatListView = view.findViewById(R.id.chat_list_view);
        mMore_btn_view = view.findViewById(R.id.more_btn_view);
        mMore_text = view.findViewById(R.id.more_num_view);
        mChatListView.setAdapter(mChatMsgAdapter);
        // Acts only when scrolling stops: at the bottom it clears the unread badge, and at the
        // very top it fetches history and puts it in front of the current messages.
        mChatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //判断是滚动到底部
                    if (isLastVisiblePosition = (view.getLastVisiblePosition() == view.getCount() - 1)) {  //判断是否滚到最底部
                        // The assignment in the condition also records whether the list is at its
                        // bottom. For example, with 20 rows and row 19 visible it becomes true and
                        // the badge is cleared.
                        num = 0;
                        mMore_btn_view.setVisibility(View.GONE);
                    } else if (view.getFirstVisiblePosition() == 0) {
                        // History is requested with offset 0 each time the top is reached while
                        // the bottom row is not visible.
                        mActivityInterface.reqHistoryMessages(0, new LiveRoom.HistoryMessageCallback() {
                            @Override
                            public void onSuccess(List<HistoryMessagesBean.HistoryMessageBean> items) {
                                // Each item is inserted at index 0 in list order, so the order is
                                // reversed: items [a, b, c] end up as c, b, a ahead of the
                                // existing messages. Identity "1" is shown as host and "2" as
                                // other; any other identity is skipped.
                                for (int i = 0; i < items.size(); i++) {
                                    HistoryMessagesBean.HistoryMessageBean item = items.get(i);
                                    switch (item.identity) {
                                        case "1":
                                            mChatMsgList.add(0, new TextChatMsg(item.sender, item.time, item.msgContent, TextChatMsg.Role.HOST, TextChatMsg.Aligment.LEFT));
                                            break;
                                        case "2":
                                            mChatMsgList.add(0, new TextChatMsg(item.sender, item.time, item.msgContent, TextChatMsg.Role.OTHER, TextChatMsg.Aligment.LEFT));
                                            break;
                                    }
                                }
                                mChatMsgAdapter.notifyDataSetChanged();
                                // Moves the selection to the last of the inserted rows, so the
                                // rows that were on screen before the insert stay near their old
                                // position. An empty result gives -1.
                                mChatListView.setSelection(items.size() - 1);
                                mChatListView.setSelected(true);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Tapping the badge clears the count and jumps to the newest message. The jump is posted
        // so it runs after any pending list layout.
        mMore_btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMore_btn_view.setVisibility(View.GONE);
                num = 0;
                mChatListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mChatListView.setSelection(mChatMsgList.size() - 1);
                    }
                });
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The Handler is bound to the main thread, because this callback runs there; the
        // join-request dialogs and their timeouts are posted through it.
        mHandler = new Handler();
        Bundle bundle = getArguments();
        mLiveInfo = bundle.getParcelable("liveInfo");
        mCreateRoom = bundle.getBoolean("startPush");
        // needTopic == 1 hides the chat entry. The view is looked up in the activity, not in this
        // fragment's layout.
        if (mLiveInfo.needTopic == 1) {
            mActivity.findViewById(R.id.chat_btn_view).setVisibility(View.INVISIBLE);
        }
        // Caps the online label, so a peopleNum of 12000 shows as "9999+人在线" and 42 shows as
        // "42人在线".
        tvConcern.setText(mLiveInfo.peopleNum > 9999 ? "9999+人在线" : mLiveInfo.peopleNum + "人在线");

        // The account identity is assigned to the room before startPush is called, so push and
        // messaging run under this user.
        mActivityInterface.getLiveRoom().mSelfAccountInfo = new BaseRoom.SelfAccountInfo(
                mLiveInfo.userID, mLiveInfo.userName, mLiveInfo.userAvatar,
                mLiveInfo.userSig, mLiveInfo.accType, mLiveInfo.appID);
        startPush();
    }

    //开始直播
    public void startPush() {
        // Restarts the local preview on the full-screen view, resets the filter ratio and exposure
        // to 0, applies the current mute state and turns on audio-only pushing before the push
        // itself begins.
        TXCloudVideoView pushView = mActivity.findViewById(R.id.video_view_full_screen);
        mActivityInterface.getLiveRoom().stopLocalPreview();
        mActivityInterface.getLiveRoom().startLocalPreview(pushView, true);
        mActivityInterface.getLiveRoom().setSpecialRatio(0);
        mActivityInterface.getLiveRoom().setExposureCompensation(0);
        mActivityInterface.getLiveRoom().setMute(mPusherMute);
        mActivityInterface.getLiveRoom().enablePureAudioPush(true);

        mActivityInterface.getLiveRoom().setPauseImage(BitmapFactory.decodeResource(getResources(), R.drawable.pause_publish));
        // A positive bitRate value is cast to int and passed to setVideoResolution; zero or a
        // negative value keeps the room's default.
        if (mLiveInfo.bitRate > 0) {
            mActivityInterface.getLiveRoom().setVideoResolution((int) mLiveInfo.bitRate);
        }

        mActivityInterface.reqHistoryMessages(0, new LiveRoom.HistoryMessageCallback() {
            @Override
            public void onSuccess(List<HistoryMessagesBean.HistoryMessageBean> items) {
                // Walks the history from the end to the start and appends each item through
                // addMessageItem. Those rows are stamped with the current time, not item.time, and
                // items whose identity is neither "1" nor "2" are dropped.
                for (int i = items.size() - 1; i >= 0; i--) {
                    HistoryMessagesBean.HistoryMessageBean item = items.get(i);
                    switch (item.identity) {
                        case "1":
                            addMessageItem(item.sender, item.msgContent, TextChatMsg.Role.HOST, TextChatMsg.Aligment.LEFT);
                            break;
                        case "2":
                            addMessageItem(item.sender, item.msgContent, TextChatMsg.Role.OTHER, TextChatMsg.Aligment.LEFT);
                            break;
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
        // The progress bar stays visible until startPush reports either onSuccess or onError.
        mActivityInterface.loginIMForNickname();
        mActivityInterface.setProgreBarVisibility(true);
        mActivityInterface.getLiveRoom().startPush(mLiveInfo, new LiveRoom.PushCallback() {
            // The callback keeps its own dialog, so repeated errors while the dialog is open do
            // not stack more dialogs.
            Dialog dialog;

            @Override
            public void onError(int errCode, String errInfo) {
                if (dialog == null || !dialog.isShowing()) {
                    mActivityInterface.setProgreBarVisibility(false);

                    final View inflate = View.inflate(mActivity, R.layout.dialog_confirm, null);
                    dialog = new Dialog(mActivity, R.style.dialog);
                    dialog.setContentView(inflate);
                    // The dialog cannot be dismissed with Back; only its confirm button closes it,
                    // and that button leaves through onBack.
                    dialog.setCancelable(false);
                    dialog.show();
                    inflate.findViewById(R.id.b_confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (mActivityInterface != null) {
                                mActivityInterface.onBack();
                            }
                        }
                    });

                }
            }

            @Override
            public void onSuccess() {
                mActivityInterface.setProgreBarVisibility(false);
                // The countdown starts at 3, and the daemon timer ticks every 1000 ms after a 1000
                // ms delay. The label reads 3, then 2, then 1, and on the third tick it sees 1,
                // cancels the timer and reveals the controls.
                tvSecond.setText(String.valueOf(3));
                tvSecond.setVisibility(View.VISIBLE);

                Timer timer = new Timer(true);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The current count is read back from the label, so the
                                    // TextView doubles as the countdown state. The tick is pushed
                                    // to the UI thread because TimerTask runs on a background
                                    // thread.
                                    int currSec = Integer.parseInt(tvSecond.getText().toString());
                                    if (currSec > 1) {
                                        tvSecond.setText(String.valueOf(currSec - 1));
                                    } else {
                                        // When the countdown ends, the pause and end buttons
                                        // appear, updateStatus(1, null) is reported to the
                                        // activity and the indicator and disc animations start.
                                        timer.cancel();
                                        tvSecond.setVisibility(View.GONE);
                                        ivPause.setVisibility(View.VISIBLE);
                                        ivEnd.setVisibility(View.VISIBLE);
                                        if (mActivityInterface != null) {
                                            mActivityInterface.updateStatus(1, null);
                                        }
                                        startAnim();
                                    }
                                }
                            });
                        }
                    }
                }, 1000, 1000);
            }
        });

    }

    /**
     * Skipped if the fragment has already detached. It loads the rotation animation with a linear
     * interpolator, so the disc spins at a constant speed.
     */
    private void startAnim() {
        if (mActivity != null) {
            mIndicator.startAnim();
            mOperatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_anim);
            LinearInterpolator lin = new LinearInterpolator();
            mOperatingAnim.setInterpolator(lin);
            mCd.startAnimation(mOperatingAnim);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends a broadcast with the action "com.live.grd" each time the fragment becomes visible.
        mActivity.sendBroadcast(new Intent("com.live.grd"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause tell the room when the screen enters or leaves the foreground.
        mActivityInterface.getLiveRoom().switchToForeground();
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivityInterface.getLiveRoom().switchToBackground();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaves the room whenever the fragment stops, with no callback. onDestroy later exits
        // again through onBackPressed.
        mActivityInterface.getLiveRoom().exitRoom(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The slot list is cleared together with the views. As a result, a later recycleVideoView
        // or applyVideoView finds no slots, and startLinkMic's get(0) would fail.
        mPlayerViews.clear();
        mActivityInterface.getLiveRoom().stopLocalPreview();
        mIndicator.stopAnim();
        if (mOperatingAnim != null) mOperatingAnim.cancel();
        mCd.clearAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Android runs onDestroy before onDetach, so mActivityInterface is still set when
        // onBackPressed uses it here.
        recycleVideoView();
        onBackPressed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that late timer ticks and callbacks can tell the fragment is gone through
        // their mActivity and mActivityInterface null checks.
        mActivity = null;
        mActivityInterface = null;
    }

    /**
     * Exits the room and only logs the result, frees every co-host slot, and then pops the
     * fragment from the back stack.
     */
    public void onBackPressed() {
        // 退出直播间
        mActivityInterface.getLiveRoom().exitRoom(new LiveRoom.ExitRoomCallback() {
            @Override
            public void onError(int errCode, String errInfo) {
                Log.e(TAG, "exitRoom failed, errorCode = " + errCode + " errMessage = " + errInfo);
            }

            @Override
            public void onSuccess() {
                Log.i(TAG, "exitRoom Success");
            }
        });
        recycleVideoView();
        backStack();
    }

    @SuppressLint("NewApi")
    private void backStack() {
        // Skipped when the activity is detached or already destroyed. Activity.isDestroyed needs
        // API 17, which is why lint's NewApi check is suppressed here.
        if (mActivity != null && !mActivity.isDestroyed()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentManager manager = mActivity.getFragmentManager();
                    manager.popBackStack();
                    // Commits an empty transaction after the asynchronous popBackStack.
                    manager.beginTransaction().commit();
                }
            });
        }
    }

    /**
     * Every chat row passes through here. It is posted to the UI thread because it is called from
     * network callbacks, and each row is stamped with the current time as "HH:mm".
     */
    private void addMessageItem(final String name, final String message, final TextChatMsg.Role role, final TextChatMsg.Aligment aligment) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                mChatMsgList.add(new TextChatMsg(name, sdf.format(new Date()), message, role, aligment));
                mChatMsgAdapter.notifyDataSetChanged();
                // The check is posted to the list so it runs after the adapter change has been
                // laid out.
                mChatListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list follows new messages if the user was already at the bottom or
                        // the message has the host role. Otherwise the message counts as unread
                        // and the badge is updated.
                        if (isLastVisiblePosition || role == TextChatMsg.Role.HOST) {
                            num = 0;
                            mMore_btn_view.setVisibility(View.GONE);
                            mChatListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mChatListView.setSelection(mChatMsgList.size() - 1);
                                }
                            });
                        } else {
                            num++;
                            mMore_btn_view.setVisibility(View.VISIBLE);
                            // The badge text is capped, so 7 shows "7" and 100 shows "99+".
                            String n = num > 99 ? "99+" : num + "";
                            mMore_text.setText(n);
                        }
                    }
                });
            }
        });
    }

    private void sendMessage(final String msg) {

        // The message is sent to the room identified by mLiveInfo.courseOpenId. It is added to the
        // local list only after the send succeeds, so failed messages never appear.
        mActivityInterface.getLiveRoom().sendRoomTextMsg(msg, mLiveInfo.courseOpenId, new LiveRoom.SendTextMessageCallback() {
            @Override
            public void onSuccess() {
                // Your own message is shown with the host role, which also forces the list to
                // scroll to it.
                addMessageItem(mLiveInfo.userName, msg, TextChatMsg.Role.HOST, TextChatMsg.Aligment.LEFT);

            }

            @Override
            public void onError(int errCode, String errInfo) {
                //含有非法字符(10016,80001)
                switch (errCode) {
                    // Both codes show the sensitive-content toast, and every other code shows the
                    // generic failure toast.
                    case 10016:
                    case 80001:
                        Toast.makeText(mActivity, "内容含有敏感词", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(mActivity, "消息发送失败", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////////
    //  ILiveRoomListener回调接口
    //
    ///////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDebugLog(String content) {}

    @Override
    public void onError(final int errCode, final String errInfo) {}

    @Override
    public void onGetPusherList(List<PusherInfo> pusherInfoList) {
        for (PusherInfo pusherInfo : pusherInfoList) {
            // Each listed pusher is added first, so the check in onPusherJoin finds it and does
            // not add it again.
            mPusherList.add(pusherInfo);
            //直接播放成员的语音视频
            onPusherJoin(pusherInfo);
        }

    }

    @Override
    public void onPusherJoin(final PusherInfo pusherInfo) {
        // Pushers without a userID are ignored because slots and list entries are keyed by it.
        if (pusherInfo == null || pusherInfo.userID == null) {
            return;
        }

        // If all three slots belong to other pushers this returns null, and the pusher is then
        // neither shown nor added to mPusherList.
        final PlayerViewHolder holder = applyVideoView(pusherInfo.userID);

        if (holder != null) {
            boolean found = false;

            // Adds the pusher only if no entry already has the same userID, ignoring case, so
            // repeated join events do not duplicate entries.
            if (mPusherList != null) {
                for (PusherInfo p : mPusherList) {
                    if (pusherInfo.userID.equalsIgnoreCase(p.userID)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    mPusherList.add(pusherInfo);
                }
            }

            // The loading overlay stays until the first frame arrives. At that point only the host
            // gets a kick button.
            holder.showLoading();
            mActivityInterface.getLiveRoom().addRemoteView(holder.videoView, pusherInfo, new LiveRoom.RemoteViewPlayCallback() {
                @Override
                public void onPlayBegin() {
                    holder.hideLoading(mCreateRoom);
                }

                @Override
                public void onPlayError() {
                    // A stream that fails to play is treated as the pusher leaving; the host also
                    // kicks that pusher from the room.
                    onPusherQuit(pusherInfo);

                    if (mCreateRoom) {
                        mActivityInterface.getLiveRoom().kickoutSubPusher(pusherInfo.userID);
                    }
                }
            });
        }
    }

    @Override
    public void onPusherQuit(PusherInfo pusherInfo) {
        if (mPusherList != null) {
            Iterator<PusherInfo> iterator = mPusherList.iterator();
            while (iterator.hasNext()) {
                PusherInfo p = iterator.next();
                // Only the first case-insensitive match is removed. The loop breaks right after
                // iterator.remove, so it never continues over the changed list.
                if (pusherInfo.userID.equalsIgnoreCase(p.userID)) {
                    iterator.remove();
                    break;
                }
            }
        }

        // The remote view is detached from the room before its slot is recycled, so a slot is
        // never freed while still bound to a stream.
        mActivityInterface.getLiveRoom().deleteRemoteView(pusherInfo);
        recycleVideoView(pusherInfo.userID);

    }

    @Override
    public void onPraiseMessage() {
        // Only the local counter in mLiveInfo changes; nothing on screen is updated here.
        mLiveInfo.starNum++;
    }

    @Override
    public void onGroupTips(TIMGroupTipsType tip, String userID, long memberCount) {
        // The online label adds memberCount to the initial peopleNum. For example, 9990 + 15 =
        // 10005 exceeds 9999, so it shows "9999+人在线".
        tvConcern.setText(mLiveInfo.peopleNum + memberCount > 9999 ? "9999+人在线" : mLiveInfo.peopleNum + memberCount + "人在线");
    }

    @Override
    public void onRecvJoinPusherRequest(final String userId, final String userName, final String userAvatar) {
        // The builder is prepared here, but the decision whether to show it is posted to the
        // main-thread Handler, so mPendingRequest and mPusherList are read and changed on a single
        // thread.
        final AlertDialog.Builder b = new AlertDialog.Builder(mActivity)
                .setCancelable(true)
                .setTitle("提示").setMessage(userName + "向您发起连麦请求")
                .setPositiveButton("接受", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivityInterface.getLiveRoom().acceptJoinPusher(userId);
                        dialog.dismiss();
                        mPendingRequest = false;
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivityInterface.getLiveRoom().rejectJoinPusher(userId, "主播拒绝了您的连麦请求");
                        dialog.dismiss();
                        mPendingRequest = false;
                    }
                });

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only one request dialog is shown at a time, and others are rejected while it is
                // open. The size check rejects once 3 pushers are listed, since every slot is
                // then taken.
                if (mPendingRequest) {
                    mActivityInterface.getLiveRoom().rejectJoinPusher(userId, "请稍后，主播正在处理其它人的连麦请求");
                } else if (mPusherList.size() >= 3) {
                    mActivityInterface.getLiveRoom().rejectJoinPusher(userId, "主播端连麦人数超过最大限制");
                } else {
                    // The dialog is made non-cancelable so that only its two buttons, or the
                    // timeout below, can clear mPendingRequest.
                    final AlertDialog dialog = b.create();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    mPendingRequest = true;
                    // After 10 seconds the dialog is dismissed and the pending flag cleared
                    // without calling either acceptJoinPusher or rejectJoinPusher. If a button was
                    // already pressed, this only repeats the dismiss and clears the flag again.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            mPendingRequest = false;
                        }
                    }, 10 * 1000);
                }
            }
        });
    }

    @Override
    public void onKickOut() {
        // Being kicked by the host is handled the same way as stopping link-mic locally.
        stopLinkMic();
    }

    @Override
    public void onRecvRoomTextMsg(String roomId, String userId, String userName, String userAvatar, String message, String identity) {
        // Identity "1" marks a message from the host; any other value, including null, is shown as
        // from another user.
        if ("1".equals(identity)) {
            addMessageItem(userName, message, TextChatMsg.Role.HOST, TextChatMsg.Aligment.LEFT);
        } else {
            addMessageItem(userName, message, TextChatMsg.Role.OTHER, TextChatMsg.Aligment.LEFT);
        }
    }

    @Override
    public void onRecvRoomCustomMsg(String roomId, String userId, String userName, String userAvatar, String cmd, String message, String identity) {
        // Names of non-host senders are masked before they are shown. An 11-character name that
        // starts with "1" and contains "****" keeps its first three and last four characters, so
        // "138****5678" stays "138****5678".
        try {
            if (!TextUtils.isEmpty(userName) && !"1".equals(identity)) {
                if (userName.length() == 11 && userName.startsWith("1") && userName.contains("****")) {
                    String start = userName.substring(0, 3);
                    String end = userName.substring(7);
                    userName = start + "****" + end;
                } else {
                    // Any other non-empty name keeps its first character and replaces the rest
                    // with stars, so "Alice" becomes "A****" and a one-letter name is left as is.
                    String start = userName.substring(0, 1);
                    String end = "";
                    for (int i = 0; i < userName.length() - 1; i++) {
                        end += "*";
                    }
                    userName = start + end;
                }
            }
        } catch (Exception e) {
            if ("1".equals(identity)) {
                addMessageItem(userName, message, TextChatMsg.Role.HOST, TextChatMsg.Aligment.LEFT);
            } else {
                addMessageItem(userName, message, TextChatMsg.Role.OTHER, TextChatMsg.Aligment.LEFT);
            }
        }
        if ("1".equals(identity)) {
            addMessageItem(userName, message, TextChatMsg.Role.HOST, TextChatMsg.Aligment.LEFT);
        } else {
            addMessageItem(userName, message, TextChatMsg.Role.OTHER, TextChatMsg.Aligment.LEFT);
        }
    }

    @Override
    public void onRoomClosed(final String roomId) {
        if (!mCreateRoom) {
            new HintDialog.Builder(mActivity)
                    .setTittle("系统消息")
                    .setContent(String.format("直播间【%s】解散了", mLiveInfo != null ? mLiveInfo.roomInfo : "null"))
                    .setButtonText("返回")
                    .setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            onBackPressed();
                        }
                    }).show();
        }
    }

    /**
     * The key selects which single parameter changed. Keys 1, 2, 9 and 10 update a cached level
     * and then re-send all four beauty values together. If the room is null, the call is skipped
     * but the cached level still changes.
     */
    @Override
    public void onBeautyParamsChange(BeautySettingPannel.BeautyParams params, int key) {
        LiveRoom liveRoom = mActivityInterface.getLiveRoom();
        switch (key) {
            case 0:
                if (liveRoom != null) {
                    liveRoom.setExposureCompensation(params.mExposure);
                }
                break;
            case 1:
                mBeautyLevel = params.mBeautyLevel;
                if (liveRoom != null) {
                    liveRoom.setBeautyFilter(mBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                }
                break;
            case 2:
                mWhiteningLevel = params.mWhiteLevel;
                if (liveRoom != null) {
                    liveRoom.setBeautyFilter(mBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                }
                break;
            case 3:
                if (liveRoom != null) {
                    liveRoom.setFaceSlimLevel(params.mFaceSlimLevel);
                }
                break;
            case 4:
                if (liveRoom != null) {
                    liveRoom.setEyeScaleLevel(params.mBigEyeLevel);
                }
                break;
            case 5:
                if (liveRoom != null) {
                    liveRoom.setFilter(params.mFilterBmp);
                }
                break;
            case 6:
                if (liveRoom != null) {
                    // The mix level is divided by 10 before it is sent; for example, 5 becomes
                    // 0.5f.
                    liveRoom.setSpecialRatio(params.mFilterMixLevel / 10.f);
                }
                break;
            case 7:
                if (liveRoom != null) {
                    liveRoom.setMotionTmpl(params.mMotionTmplPath);
                }
                break;
            case 8:
                if (liveRoom != null) {
                    liveRoom.setGreenScreenFile(params.mGreenFile);
                }
                break;
            case 9:
                mBeautyStyle = params.mBeautyStyle;
                if (liveRoom != null) {
                    liveRoom.setBeautyFilter(mBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                }
                break;
            case 10:
                mRuddyLevel = params.mRuddyLevel;
                if (liveRoom != null) {
                    liveRoom.setBeautyFilter(mBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                }
                break;
            case 11:
                if (liveRoom != null) {
                    liveRoom.setNoseSlimLevel(params.mNoseScaleLevel);
                }
                break;
            case 12:
                if (liveRoom != null) {
                    liveRoom.setChinLevel(params.mChinSlimLevel);
                }
                break;
            case 13:
                if (liveRoom != null) {
                    liveRoom.setFaceVLevel(params.mFaceVLevel);
                }
                break;
            case 14:
                if (liveRoom != null) {
                    liveRoom.setFaceShortLevel(params.mFaceShortLevel);
                }
                break;
            default:
                break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    //
    //   Push Mode: 连麦
    //
    //
    ////////////////////////////////////////////////////////////////////////////////

    private Timer mNoticeTimer;
    private Toast mNoticeToast;

    /**
     * Disables the button and repeats a waiting toast until the host answers. Each outcome (accept
     * failure, reject, timeout, error) re-enables the button and stops the toast.
     */
    private void startLinkMic() {
        mBtnLinkMic.setEnabled(false);
        showNoticeToast("等待主播接受......");
        // The first argument, 10, is passed to requestJoinPusher unchanged.
        mActivityInterface.getLiveRoom().requestJoinPusher(10, new LiveRoom.RequestJoinPusherCallback() {
            @Override
            public void onAccept() {
                hideNoticeToast();
                Toast.makeText(mActivity, "主播接受了您的连麦请求，开始连麦", Toast.LENGTH_SHORT).show();

                // Your own preview always takes slot 0, tagged with your userID, so stopLinkMic
                // can free it through recycleVideoView(mLiveInfo.userID).
                PlayerViewHolder local = mPlayerViews.get(0);
                local.setInUse(true);
                local.pusherId = mLiveInfo.userID;
                mActivityInterface.getLiveRoom().startLocalPreview(local.videoView, true);
                mActivityInterface.getLiveRoom().setPauseImage(BitmapFactory.decodeResource(getResources(), R.drawable.pause_publish));
                // The cached beauty values are re-applied to the new preview, so earlier panel
                // changes carry over.
                mActivityInterface.getLiveRoom().setBeautyFilter(mBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                mActivityInterface.getLiveRoom().joinPusher(new LiveRoom.JoinPusherCallback() {
                    @Override
                    public void onSuccess() {
                        mBtnLinkMic.setEnabled(true);
                        mBtnLinkMic.setBackgroundResource(R.drawable.linkmic_stop);
                        mIsBeingLinkMic = true;
                    }

                    @Override
                    public void onError(int errCode, String errInfo) {
                        // A failed join goes through stopLinkMic so the slot, the preview and the
                        // button reset in the same way as a normal stop.
                        stopLinkMic();
                        mBtnLinkMic.setEnabled(true);
                        if (mActivity != null) {
                            Toast.makeText(mActivity, "连麦失败：" + errInfo, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onReject(String reason) {
                mBtnLinkMic.setEnabled(true);
                hideNoticeToast();
                if (mActivity != null) {
                    Toast.makeText(mActivity, reason, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTimeOut() {
                mBtnLinkMic.setEnabled(true);
                hideNoticeToast();
                if (mActivity != null) {
                    Toast.makeText(mActivity, "连麦请求超时，主播没有做出回应", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                hideNoticeToast();
                mBtnLinkMic.setEnabled(true);
            }
        });
    }

    /**
     * Resets the button and the flag, frees your own slot and stops the preview before calling
     * quitPusher, whose result is ignored.
     */
    private void stopLinkMic() {
        mIsBeingLinkMic = false;
        mBtnLinkMic.setEnabled(true);
        mBtnLinkMic.setBackgroundResource(R.drawable.linkmic_start);
        // Slot 0 was tagged with your userID in onAccept, so this frees it.
        recycleVideoView(mLiveInfo.userID);
        mActivityInterface.getLiveRoom().stopLocalPreview();
        mActivityInterface.getLiveRoom().quitPusher(new LiveRoom.QuitPusherCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int errorCode, String errorInfo) {

            }
        });
    }

    /**
     * A single toast and a single timer are reused. The toast is shown at once and then again
     * every 3000 ms, because one LENGTH_LONG toast would disappear before the host answers.
     */
    private void showNoticeToast(String msg) {
        if (mNoticeToast == null) {
            mNoticeToast = Toast.makeText(mActivity, msg, Toast.LENGTH_LONG);
        }
        if (mNoticeTimer == null) {
            mNoticeTimer = new Timer();
        }
        mNoticeToast.setText(msg);
        mNoticeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mNoticeToast.show();
            }
        }, 0, 3000);
    }

    /**
     * Both objects are set to null after cancel, because a cancelled java.util.Timer cannot accept
     * new tasks; the next showNoticeToast then builds new ones.
     */
    private void hideNoticeToast() {
        if (mNoticeToast != null) {
            mNoticeToast.cancel();
            mNoticeToast = null;
        }

        if (mNoticeTimer != null) {
            mNoticeTimer.cancel();
            mNoticeTimer = null;
        }
    }

    /**
     * Stretches the input dialog to the full display width, anchors it to the bottom and asks for
     * the soft keyboard to be shown when it opens.
     */
    private void showInputMsgDialog() {
        WindowManager windowManager = mActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mTextMsgInputDialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //设置宽度
        lp.gravity = Gravity.BOTTOM;
        mTextMsgInputDialog.setCanceledOnTouchOutside(true); // 外部点击取消
        mTextMsgInputDialog.getWindow().setAttributes(lp);
        mTextMsgInputDialog.setCancelable(true);
        mTextMsgInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mTextMsgInputDialog.show();

    }

    /**
     * One co-host slot: a video view, a loading overlay and a kick button. pusherId and inUse
     * record who owns the slot, and applyVideoView and recycleVideoView are the intended way to
     * change them.
     */
    private class PlayerViewHolder {
        String pusherId;
        ImageView loadingImage;
        FrameLayout loadingLayout;
        TXCloudVideoView videoView;
        Button kickButton;
        boolean inUse;

        /**
         * The video view starts hidden; setInUse(true) makes it visible when the slot is assigned.
         */
        public PlayerViewHolder(TXCloudVideoView videoView, Button kickButton, FrameLayout frameLayout, ImageView imageView) {
            this.videoView = videoView;
            this.videoView.setVisibility(View.GONE);

            loadingLayout = frameLayout;
            loadingImage = imageView;

            inUse = false;

            this.kickButton = kickButton;
            this.kickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler reads pusherId at tap time, so it always targets the slot's
                    // current owner.
                    kickButton.setVisibility(View.INVISIBLE);

                    String id = pusherId;
                    if (id != null) {
                        // Removes the matching pusher locally through onPusherQuit, then breaks at
                        // once, because onPusherQuit removes from the same list. The kick request
                        // is sent even if no local match was found.
                        for (PusherInfo p : mPusherList) {
                            if (id.equalsIgnoreCase(p.userID)) {
                                onPusherQuit(p);
                                break;
                            }
                        }
                        mActivityInterface.getLiveRoom().kickoutSubPusher(id);
                    }
                }
            });
        }

        /**
         * Hides the kick button while loading. The cast assumes the loading image holds an
         * AnimationDrawable; a non-null drawable of any other type would throw ClassCastException.
         */
        public void showLoading() {
            kickButton.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            animationDrawable.start();
        }

        /**
         * Stops the spinner and shows the kick button only when showKick is true (the host);
         * otherwise the button is removed from the layout.
         */
        public void hideLoading(boolean showKick) {
            kickButton.setVisibility(showKick ? View.VISIBLE : View.GONE);
            loadingLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }

        public void reset() {
            kickButton.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }

        /**
         * Releasing a slot also clears its loading overlay and kick button through
         * hideLoading(false).
         */
        private void setInUse(boolean used) {
            videoView.setVisibility(used ? View.VISIBLE : View.GONE);
            if (!used) {
                hideLoading(false);
            }
            inUse = used;
        }
    }

    /**
     * Slots are scanned in order, and the first slot that is free or already owned by this
     * pusherId is returned, so the scan stops at whichever comes first. For example, with slots
     * [A, free, B] a request for B returns the free slot 1. A null pusherId, or three slots owned
     * by others, gives null.
     */
    public synchronized PlayerViewHolder applyVideoView(String pusherId) {
        PlayerViewHolder validHolder = null;
        if (pusherId != null) {
            for (PlayerViewHolder holder : mPlayerViews) {
                if (!holder.inUse) {
                    validHolder = holder;
                    validHolder.setInUse(true);
                    validHolder.pusherId = pusherId;
                    break;
                } else if (holder.pusherId != null && holder.pusherId.equals(pusherId)) {
                    validHolder = holder;
                    validHolder.setInUse(true);
                    break;
                }
            }
        }
        return validHolder;
    }

    /**
     * Frees every slot whose pusherId equals the given id exactly, with case counted; a null id
     * matches nothing.
     */
    public synchronized void recycleVideoView(String pusherId) {
        for (PlayerViewHolder holder : mPlayerViews) {
            if (holder.pusherId != null && holder.pusherId.equals(pusherId)) {
                holder.pusherId = null;
                holder.setInUse(false);
            }
        }
    }

    /**
     * Frees all slots unconditionally; it is used when the whole room is left.
     */
    public synchronized void recycleVideoView() {
        for (PlayerViewHolder holder : mPlayerViews) {
            holder.pusherId = null;
            holder.setInUse(false);
        }
    }

}
