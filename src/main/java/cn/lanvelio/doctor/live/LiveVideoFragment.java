/*
 * Runs one live-broadcast screen. It starts the local camera preview and stream, fills up to three
 * remote co-streamer video slots, and keeps a chat list with history loading and an unread
 * counter. It also handles beauty settings and link-mic requests. Every room action goes through
 * the LiveRoom object supplied by the host activity through LiveRoomActivityInterface. Room events
 * come back through the ILiveRoomListener methods, and panel changes through onBeautyParamsChange.
 * onActivityCreated reads the arguments written by newInstance and calls startPush. Joins claim
 * one of the PlayerView slots in mPlayerViews and record the pusher in mPusherList; quits and
 * kicks remove the pusher and free the slot.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;

import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveVideoFragment extends Fragment implements BeautySettingPannel.IOnBeautyParamsChangeListener, ILiveRoomListener {

    /**
     * Set in onAttach and nulled in onDetach, so callbacks that arrive after detach must check for
     * null. Several callbacks below do this check.
     */
    private Activity                  mActivity;
    private LiveRoomActivityInterface mActivityInterface;

    private Handler                      mHandler;
    private ListView                     mChatListView;
    /**
     * Co-streamers currently in the room, matched by userID ignoring case. Its size is compared
     * against 3 when deciding whether to accept a new link-mic request.
     */
    private List<PusherInfo>             mPusherList      = new ArrayList<>();
    /**
     * Exactly three slots are added in onCreateView, in the order player1, player2, player3. The
     * list is emptied in onDestroyView, so later slot lookups find nothing.
     */
    private List<PlayerView>             mPlayerViews     = new ArrayList<>();
    private BeautySettingPannel          mBeautyPannelView;
    private LiveInfo                     mLiveInfo;
    private TextMsgInputDialog           mTextMsgInputDialog;
    private ArrayList<TextChatMsg>       mChatMsgList;
    private ChatMessageAdapter           mChatMsgAdapter;
    private Button                       mBtnLinkMic;
    private int                          mShowLogFlag     = 0;
    /**
     * Last beauty values chosen. They are stored so that every setBeautyFilter call, including the
     * one made before joining link mic, sends all four values together.
     */
    private int                          mBeautyLevel     = 5;
    private int                          mWhiteningLevel  = 3;
    private int                          mRuddyLevel      = 2;
    private int                          mBeautyStyle     = 0;
    /**
     * True when the "startPush" argument is set. It selects the host controls (camera switch,
     * beauty, mute, kick-out) over the audience link-mic button.
     */
    private boolean                      mCreateRoom      = true;
    private boolean                      mIsFrontPosture;
    private boolean                      mPusherMute      = false;
    /**
     * True while a link-mic request dialog is open. Further requests are refused until it is
     * cleared.
     */
    private boolean                      mPendingRequest  = false;
    /**
     * Decides whether the link-mic button starts or stops link mic. It is set only after
     * joinPusher succeeds.
     */
    private boolean                      mIsBeingLinkMic  = false;
    private TextView tvConcern, tvSecond;

    private View vCover;
    private ImageView ivPause, ivEnd;

    /**
     * Stores the room info and both flags in the argument bundle under the keys "liveInfo",
     * "startPush" and "isFrontPosture", which onCreateView and onActivityCreated read back.
     */
    public static LiveVideoFragment newInstance(LiveInfo roomInfo, boolean bFromCreate, boolean isFrontCamera) {
        LiveVideoFragment liveFragment = new LiveVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("liveInfo", roomInfo);
        bundle.putBoolean("startPush", bFromCreate);
        bundle.putBoolean("isFrontPosture", isFrontCamera);
        liveFragment.setArguments(bundle);

        return liveFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement LiveRoomActivityInterface, or this cast throws
        // ClassCastException.
        mActivity = (Activity) context;
        mActivityInterface = (LiveRoomActivityInterface) context;
    }

    @Override
    public void onAttach(Activity activity) {
        // Sets the same two fields as the Context overload, so the fields are assigned whichever
        // overload the platform calls.
        super.onAttach(activity);
        mActivity = activity;
        mActivityInterface = (LiveRoomActivityInterface) activity;
    }

    private Toast mNoticeToast;
    private Timer mNoticeTimer;
    /**
     * Whether the chat list was at its last row when scrolling last stopped. New messages from
     * others only auto-scroll while this is true.
     */
    private boolean isLastVisiblePosition = true;
    // 未读消息数
    private int num;
    /**
     * Banner that shows the unread count (mMore_text) and jumps to the newest message when tapped.
     */
    private TextView mMore_text;
    private View mMore_btn_view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_live_video, container, false);

        tvConcern = view.findViewById(R.id.tv_concern);
        vCover = view.findViewById(R.id.v_cover);
        tvSecond = view.findViewById(R.id.tv_second);
        ivPause = view.findViewById(R.id.iv_pause);
        ivEnd = view.findViewById(R.id.iv_end);

        // Index i of each of these four arrays belongs to the same on-screen slot, and they are
        // zipped into one PlayerView each.
        TXCloudVideoView[] videoViews = new TXCloudVideoView[] {
                (TXCloudVideoView) view.findViewById(R.id.video_player1),
                (TXCloudVideoView) view.findViewById(R.id.video_player2),
                (TXCloudVideoView) view.findViewById(R.id.video_player3),
        };
        Button[] kickOutBtns = new Button[] {null, null, null};
        kickOutBtns[0] = view.findViewById(R.id.btn_kick_out1);
        kickOutBtns[1] = view.findViewById(R.id.btn_kick_out2);
        kickOutBtns[2] = view.findViewById(R.id.btn_kick_out3);

        FrameLayout[] loadingLayouts = new FrameLayout[]{null, null, null};
        loadingLayouts[0] = view.findViewById(R.id.loading_background1);
        loadingLayouts[1] = view.findViewById(R.id.loading_background2);
        loadingLayouts[2] = view.findViewById(R.id.loading_background3);

        ImageView[] loadingImages = new ImageView[]{null, null, null};
        loadingImages[0] = view.findViewById(R.id.loading_imageview1);
        loadingImages[1] = view.findViewById(R.id.loading_imageview2);
        loadingImages[2] = view.findViewById(R.id.loading_imageview3);


        // The PlayerView constructor hides the video view, so every slot starts free.
        PlayerView playerView1 = new PlayerView(videoViews[0], kickOutBtns[0], loadingLayouts[0], loadingImages[0]);
        mPlayerViews.add(playerView1);
        PlayerView playerView2 = new PlayerView(videoViews[1], kickOutBtns[1], loadingLayouts[1], loadingImages[1]);
        mPlayerViews.add(playerView2);
        PlayerView playerView3 = new PlayerView(videoViews[2], kickOutBtns[2], loadingLayouts[2], loadingImages[2]);
        mPlayerViews.add(playerView3);


        view.findViewById(R.id.rtmproom_share_switcher_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mLiveInfo is assigned in onActivityCreated, which runs before the view can
                // receive clicks.
                mActivityInterface.onShare(mLiveInfo.shareTitle, mLiveInfo.shareContent, mLiveInfo.shareImg, mLiveInfo.shareUrl);
            }
        });

        ivEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ending and pausing both go through the same activity prompt and differ only in
                // the question text.
                mActivityInterface.closeLivePrompt("确定结束直播？");
            }
        });

        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivityInterface.closeLivePrompt("确定暂停直播？");
            }
        });

        // 切换摄像头
        view.findViewById(R.id.rtmproom_camera_switcher_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveRoom liveRoom = mActivityInterface.getLiveRoom();
                liveRoom.switchCamera();
            }
        });

        // 美颜效果调节控件
        mBeautyPannelView = view.findViewById(R.id.layoutFaceBeauty);
        mBeautyPannelView.setBeautyParamsChangeListener(this);
        view.findViewById(R.id.rtmproom_beauty_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between VISIBLE and INVISIBLE. INVISIBLE keeps the panel's layout space.
                mBeautyPannelView.setVisibility(mBeautyPannelView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        });

        // 连麦
        mBtnLinkMic = view.findViewById(R.id.rtmproom_linkmic_btn);
        mBtnLinkMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button starts or stops link mic, depending on mIsBeingLinkMic.
                if (mIsBeingLinkMic)
                    stopLinkMic();
                else
                    startLinkMic();
            }
        });

        // 静音设置
        view.findViewById(R.id.rtmproom_mute_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is kept here as well, so that startPush applies the current mute state
                // again when streaming restarts.
                mPusherMute = !mPusherMute;
                mActivityInterface.getLiveRoom().setMute(mPusherMute);
                v.setBackgroundResource( mPusherMute ? R.drawable.mic_disable : R.drawable.mic_normal );
            }
        });

        // 发送聊天消息
        view.findViewById(R.id.rtmproom_chat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputMsgDialog();
            }
        });

        // One input dialog is created per view and reused. showInputMsgDialog only adjusts its
        // window before each show.
        mTextMsgInputDialog = new TextMsgInputDialog(mActivity, R.style.InputDialog);
        mTextMsgInputDialog.setmOnTextSendListener(new TextMsgInputDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg, boolean tanmuOpen) {
                sendMessage(msg);
            }
        });

        // Hosts get no link-mic button; the audience gets no camera, beauty or mute buttons.
        mCreateRoom = (boolean) getArguments().getBoolean("startPush");
        if (mCreateRoom) {
            view.findViewById(R.id.linkmic_btn_view).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.camera_switch_view).setVisibility(View.GONE);
            view.findViewById(R.id.beauty_btn_view).setVisibility(View.GONE);
            view.findViewById(R.id.mute_btn_view).setVisibility(View.GONE);
        }

        // 聊天消息列表
        mChatMsgList = new ArrayList<>();
        mChatMsgAdapter = new ChatMessageAdapter(mActivity, mChatMsgList);
        mChatListView = view.findViewById(R.id.chat_list_view);

        mMore_btn_view=view.findViewById(R.id.more_btn_view);
        mMore_text= view.findViewById(R.id.more_num_view);

        mChatListView.setAdapter(mChatMsgAdapter);

        // Returning false hides the beauty panel but still lets the list handle the touch, so
        // scrolling keeps working.
        mChatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mBeautyPannelView.setVisibility(View.INVISIBLE);
                return false;
            }
        });

        mChatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://滑动停止时

                        // The assignment inside the condition refreshes isLastVisiblePosition on
                        // every stop. Reaching the bottom clears the unread count and hides the
                        // banner. Otherwise, reaching the top row loads older history.
                        if (isLastVisiblePosition = (view.getLastVisiblePosition() == view.getCount() - 1)) {
                            num = 0;
                            mMore_btn_view.setVisibility(View.GONE);
                        } else if (view.getFirstVisiblePosition() == 0) {
                            // Fetched messages are prepended. Identity "1" is shown as host and
                            // "2" as others; any other identity is skipped.
                            mActivityInterface.reqHistoryMessages(0, new LiveRoom.HistoryMessageCallback() {
                                @Override
                                public void onSuccess(List<HistoryMessagesBean.HistoryMessageBean> messages) {
                                    // Walks backwards while inserting at index 0, so the prepended
                                    // block keeps its fetched order. For example, a, b, c are
                                    // inserted as c, then b, then a, and the list starts a, b, c.
                                    for (int i = messages.size()-1; i>=0; i--) {
                                        HistoryMessagesBean.HistoryMessageBean msg = messages.get(i);
                                        switch (msg.identity) {
                                            case "1":
                                                mChatMsgList.add(0, new TextChatMsg(msg.sender, msg.time, msg.msgContent,
                                                        TextChatMsg.Role.HOST, TextChatMsg.Aligment.LEFT));
                                                break;
                                            case "2":
                                                mChatMsgList.add(0, new TextChatMsg(msg.sender, msg.time, msg.msgContent,
                                                        TextChatMsg.Role.OTHER, TextChatMsg.Aligment.LEFT));
                                                break;
                                        }
                                    }
                                    mChatMsgAdapter.notifyDataSetChanged();

                                    // Moves the selection to index messages.size() - 1, near the
                                    // end of the newly inserted block, rather than leaving it at
                                    // row 0.
                                    mChatListView.setSelection(messages.size() - 1);
                                    mChatListView.setSelected(true);
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://滑动时
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING://滑翔状态

                        break;
                }


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // 出现未读消息的按钮点击
        mMore_btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMore_btn_view.setVisibility(View.GONE);
                num=0;
                // Posting defers the jump until the list has processed the pending data.
                mChatListView.post(new Runnable() {
                    @Override
                    public void run() {
                        mChatListView.setSelection(mChatMsgList.size()-1);
                    }
                });
            }
        });

        // 隐藏美颜框
        view.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes touches that reach the root view after the panel is hidden.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mBeautyPannelView.setVisibility(View.INVISIBLE);
                return true;
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps the screen on while this fragment's activity shows the stream.
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mHandler = new Handler();
        Bundle bundle = getArguments();
        mLiveInfo = (LiveInfo) bundle.getParcelable("liveInfo");
        mCreateRoom = (boolean) bundle.getBoolean("startPush");
        mIsFrontPosture = bundle.getBoolean("isFrontPosture");

        // When needTopic equals 1, the chat button is hidden, though its space in the layout is
        // kept.
        if (mLiveInfo.needTopic == 1) {
            mActivity.findViewById(R.id.chat_btn_view).setVisibility(View.INVISIBLE);
        }

        // Online counts above 9999 are shown as "9999+". For example, 12000 is displayed as
        // 9999+人在线.
        tvConcern.setText(mLiveInfo.peopleNum > 9999 ? "9999+人在线" : mLiveInfo.peopleNum + "人在线");

        // The account info must be on the LiveRoom before startPush uses it to log in and push.
        mActivityInterface.getLiveRoom().mSelfAccountInfo = new BaseRoom.SelfAccountInfo(mLiveInfo.userID,
                mLiveInfo.userName, mLiveInfo.userAvatar, mLiveInfo.userSig, mLiveInfo.accType, mLiveInfo.appID);
        startPush();
    }

    public void startPush(){
        TXCloudVideoView localView = mActivity.findViewById(R.id.video_view_full_screen);
        // Stopping first lets startPush be called again without leaving an earlier preview
        // running.
        mActivityInterface.getLiveRoom().stopLocalPreview();
        mActivityInterface.getLiveRoom().startLocalPreview(localView, mIsFrontPosture);
        mActivityInterface.getLiveRoom().setSpecialRatio(0);
        mActivityInterface.getLiveRoom().setExposureCompensation(0);
        mActivityInterface.getLiveRoom().setMute(mPusherMute);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pause_publish);
        mActivityInterface.getLiveRoom().setPauseImage(bitmap);

        // bitRate is passed on as the resolution setting only when it is positive; otherwise the
        // LiveRoom keeps its current setting.
        if (mLiveInfo.bitRate > 0)
            mActivityInterface.getLiveRoom().setVideoResolution((int) mLiveInfo.bitRate);

        // Initial history is appended oldest first through addMessageItem, which also handles
        // scrolling and the unread counter.
        mActivityInterface.reqHistoryMessages(0, new LiveRoom.HistoryMessageCallback() {
            @Override
            public void onSuccess(List<HistoryMessagesBean.HistoryMessageBean> msgs) {
                for (int i=0; i<msgs.size(); i++) {
                    HistoryMessagesBean.HistoryMessageBean msg = msgs.get(i);
                    switch (msg.identity) {
                        case "1":
                            addMessageItem(msg.sender, msg.msgContent, TextChatMsg.Role.HOST, TextChatMsg.Aligment.LEFT);
                            break;
                        case "2":
                            addMessageItem(msg.sender, msg.msgContent, TextChatMsg.Role.OTHER, TextChatMsg.Aligment.LEFT);
                            break;
                    }
                }
            }

            @Override
            public void onError() {
            }
        });

        mActivityInterface.loginIMForNickname();

        // The progress bar stays visible until startPush reports success or error.
        mActivityInterface.setProgreBarVisibility(true);
        mActivityInterface.getLiveRoom().startPush(mLiveInfo, new LiveRoom.PushCallback() {

            // Kept on the callback object so that repeated errors reuse one check and do not stack
            // several dialogs.
            Dialog dialog;

            @Override
            public void onSuccess() {
                mActivityInterface.setProgreBarVisibility(false);

                // Countdown from 3. The timer first fires after 1000 ms and then every 1000 ms: 3
                // becomes 2, then 2 becomes 1. The third tick sees 1, hides the cover and reveals
                // the pause and end buttons about three seconds after success.
                tvSecond.setText(String.valueOf(3));
                tvSecond.setVisibility(View.VISIBLE);
                // A daemon timer, so it does not keep the process alive. Its tasks run on the
                // timer thread, which is why each tick moves to the UI thread.
                Timer timer = new Timer(true);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // mActivity becomes null after onDetach, and then ticks do nothing.
                        if (null != mActivity) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The counter is read back from the TextView text, so that
                                    // text must stay a plain integer.
                                    int second = Integer.parseInt(tvSecond.getText().toString());
                                    if (second > 1) {
                                        tvSecond.setText(String.valueOf(--second));
                                    } else {
                                        // Stops further ticks once the countdown ends. The local
                                        // timer is captured by the task, so this cancels the same
                                        // timer.
                                        timer.cancel();
                                        vCover.setVisibility(View.GONE);
                                        tvSecond.setVisibility(View.GONE);
                                        ivPause.setVisibility(View.VISIBLE);
                                        ivEnd.setVisibility(View.VISIBLE);

                                        if (null != mActivityInterface) {
                                            // Status 1 is reported once, when the countdown
                                            // finishes.
                                            mActivityInterface.updateStatus(1, null);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }, 1000, 1000);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A new dialog is built only if none is currently showing.
                if (dialog == null || !dialog.isShowing()) {
                    mActivityInterface.setProgreBarVisibility(false);

                    View view = View.inflate(mActivity, R.layout.dialog_confirm, null);
                    dialog = new Dialog(mActivity, R.style.dialog);
                    dialog.setContentView(view);
                    // The dialog cannot be dismissed by the back key, so leaving through the
                    // confirm button and onBack is the only way out.
                    dialog.setCancelable(false);
                    dialog.show();
                    view.findViewById(R.id.b_confirm).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            if (null != mActivityInterface) {
                                mActivityInterface.onBack();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends an app-defined broadcast each time the fragment starts.
        Intent intent = new Intent("com.live.grd");
        mActivity.sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the LiveRoom when the screen comes back, matching switchToBackground in onPause.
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
        // Leaving the screen exits the room and stops the camera.
        mActivityInterface.getLiveRoom().exitRoom(null);
        mActivityInterface.getLiveRoom().stopLocalPreview();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the slots, so any later recycleVideoView call finds nothing to clear.
        mPlayerViews.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // By this point onDestroyView has already cleared mPlayerViews, so this loop does nothing.
        recycleVideoView();

        // Exits the room again and pops the back stack. This still needs mActivityInterface, which
        // is only nulled later in onDetach.
        onBackPressed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
        mActivityInterface = null;
    }

    public void onBackPressed() {

        // Exit results are ignored; the fragment tears down either way.
        mActivityInterface.getLiveRoom().exitRoom(new LiveRoom.ExitRoomCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        recycleVideoView();

        backStack();
    }

    @SuppressLint("NewApi")
    private void backStack() {
        // isDestroyed is an API 17 method, and the SuppressLint annotation silences lint's check
        // for it. A null or destroyed activity skips the pop.
        if ((mActivity != null) && (!mActivity.isDestroyed())) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fm = mActivity.getFragmentManager();
                    fm.popBackStack();
                    // Commits an empty transaction right after the pop.
                    fm.beginTransaction().commit();
                }
            });
        }
    }

    private void addMessageItem(final String userName, final String content, final TextChatMsg.Role role, final TextChatMsg.Aligment aligment) {
        // Room and network callbacks may arrive off the main thread, so list updates are moved to
        // the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The stamp shows the local time of arrival, not the sender's time.
                SimpleDateFormat msgFmt = new SimpleDateFormat("HH:mm");
                Date now = new Date();
                mChatMsgList.add(new TextChatMsg(userName, msgFmt.format(now), content, role, aligment) );
                mChatMsgAdapter.notifyDataSetChanged();
                mChatListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Jumps to the bottom when the reader is already there, or when the
                        // message comes from the host role, which includes the user's own sends.
                        // Otherwise the unread banner counts up.
                        if (isLastVisiblePosition||role== TextChatMsg.Role.HOST) {
                            num=0;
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
                            // The count is capped for display. For example, num 100 is shown as
                            // "99+".
                            String number = num > 99 ? "99+" : num + "";
                            mMore_text.setText(number);
                        }
                    }
                });
            }
        });
    }

    private void sendMessage(final String message) {
        // The message is sent to the LiveRoom together with the course id.
        mActivityInterface.getLiveRoom().sendRoomTextMsg(message, mLiveInfo.courseOpenId, new LiveRoom.SendTextMessageCallback() {

            @Override
            public void onError(int errorCode, String errorInfo) {
                switch (errorCode) {
                    // Both codes show the sensitive-words toast; any other code shows a generic
                    // failure.
                    case 10016:
                    case 80001:
                        Toast.makeText(mActivity, "内容含有敏感词", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(mActivity, "消息发送失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess() {
                // The user's own message is only shown after the send succeeds. It is added with
                // the HOST role, so the list jumps to the bottom.
                addMessageItem(mLiveInfo.userName, message,
                        TextChatMsg.Role.HOST, TextChatMsg.Aligment.LEFT);
            }
        });
    }

    @Override
    public void onGetPusherList(List<PusherInfo> pusherInfoList) {
        // Each pusher is added here first. onPusherJoin then finds it by userID and does not add
        // it a second time.
        for (PusherInfo PusherInfo : pusherInfoList) {
            mPusherList.add(PusherInfo);
            onPusherJoin(PusherInfo);
        }
    }

    @Override
    public void onPusherJoin(final PusherInfo pusherInfo) {
        // Pushers without a userID are ignored.
        if (pusherInfo == null || pusherInfo.userID == null)
            return;

        // Gets a free slot, or the slot already bound to this user. Null means all three slots are
        // taken, and the join is dropped.
        final PlayerView playerView = applyVideoView(pusherInfo.userID);
        if (playerView == null)
            return;

        // Adds the pusher only if no entry has the same userID, ignoring case.
        if (mPusherList != null) {
            boolean found = false;
            for (PusherInfo PusherInfo : mPusherList) {
                if (!pusherInfo.userID.equalsIgnoreCase(PusherInfo.userID))
                    continue;

                found = true;
                break;
            }

            if (!found)
                mPusherList.add(pusherInfo);
        }

        // The loading spinner shows until playback begins or fails.
        playerView.showLoading();
        mActivityInterface.getLiveRoom().addRemoteView(playerView.videoView, pusherInfo,
                new LiveRoom.RemoteViewPlayCallback() {

                    @Override
                    public void onPlayBegin() {
                        // When playback starts, the spinner is removed and the kick-out button is
                        // shown only to the host.
                        playerView.resetView(mCreateRoom);
                    }

                    @Override
                    public void onPlayError() {
                        // A playback failure removes the pusher locally. The host also kicks that
                        // pusher from the room.
                        onPusherQuit(pusherInfo);
                        if (mCreateRoom)
                            mActivityInterface.getLiveRoom().kickoutSubPusher(pusherInfo.userID);
                    }
                }
        );
    }

    @Override
    public void onPusherQuit(PusherInfo pusherInfo) {
        // Removes only the first entry whose userID matches, ignoring case.
        if (mPusherList != null) {
            Iterator<PusherInfo> iter = mPusherList.iterator();
            while (iter.hasNext()) {
                PusherInfo PusherInfo = iter.next();
                if (pusherInfo.userID.equalsIgnoreCase(PusherInfo.userID)) {
                    iter.remove();
                    break;
                }
            }
        }

        // Removes the remote view first, then frees the slot by exact userID match.
        mActivityInterface.getLiveRoom().deleteRemoteView(pusherInfo);
        recycleVideoView(pusherInfo.userID);
    }

    @Override
    public void onPraiseMessage() {
        // Only the local counter changes; nothing on screen is updated here.
        mLiveInfo.starNum++;
    }

    @Override
    public void onGroupTips(TIMGroupTipsType type, String userName, long userCount) {
        // A join tip is added for others only, judged by the cached user name. The count below is
        // refreshed for every tip type.
        if (type == TIMGroupTipsType.Join && !userName.equals(BaseApplication.getInstance().getUserCache().getName())) {
            addMessageItem("", userName + " 进入观看直播！", TextChatMsg.Role.GROUP_TIPS, TextChatMsg.Aligment.LEFT);
        }
        // The shown count is the starting peopleNum plus userCount, capped as in
        // onActivityCreated. For example, 9990 + 20 = 10010 is shown as 9999+.
        tvConcern.setText((mLiveInfo.peopleNum + userCount)> 9999 ? "9999+人在线" : (mLiveInfo.peopleNum + userCount) + "人在线");
    }

    @Override
    public void onRecvJoinPusherRequest(final String pusherId, String userName, String userAvatar) {
        // The builder is only configured here. The dialog is created and shown later on the main
        // handler, if the request passes the checks.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setCancelable(true)
                .setTitle("提示")
                .setMessage(userName + "向您发起连麦请求")
                .setPositiveButton("接受", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mActivityInterface.getLiveRoom().acceptJoinPusher(pusherId);
                        dialogInterface.dismiss();
                        mPendingRequest = false;
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mActivityInterface.getLiveRoom().rejectJoinPusher(pusherId, "主播拒绝了您的连麦请求");
                        dialogInterface.dismiss();
                        mPendingRequest = false;
                    }
                });


        // The decision is posted to the main handler, so mPendingRequest is only read and written
        // on the UI thread. A second request is refused while a dialog is open, and so is one
        // when 3 pushers are listed, since every slot is then taken.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPendingRequest) {
                    mActivityInterface.getLiveRoom().rejectJoinPusher(pusherId, "请稍后，主播正在处理其它人的连麦请求");
                } else if (mPusherList.size() >= 3) {
                    mActivityInterface.getLiveRoom().rejectJoinPusher(pusherId, "主播端连麦人数超过最大限制");
                } else {
                    AlertDialog dialog = builder.create();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    mPendingRequest = true;
                    // A dialog left unanswered is closed after 10 * 1000 = 10000 ms, and new
                    // requests are allowed again.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            mPendingRequest = false;
                        }
                    }, 10*1000);
                }
            }
        });
    }

    @Override
    public void onKickOut() {
        // Being kicked out is handled the same way as the user stopping link mic.
        stopLinkMic();
    }

    @Override
    public void onError(int errCode, String errMsg) {
    }

    @Override
    public void onDebugLog(String log) {
    }

        @Override
        public void onRecvRoomTextMsg(String roomid, String userid, String userName, String userAvatar, String textMsg, String identity) {
            try {
                // Names of non-host senders (identity not "1") are masked before display. Empty
                // names are left as they are.
                if (!TextUtils.isEmpty(userName) && !"1".equals(identity)) {
                    // An 11-character name that starts with "1" and already contains "****" keeps
                    // characters 0–2 and 7–10 around a "****" middle. For example, 138****5678
                    // stays 138****5678.
                    if (userName.length() == 11 && userName.startsWith("1") && userName.contains("****")) {
                        userName = userName.substring(0, 3) + "****" + userName.substring(7, userName.length());
                    } else {
                        // Any other name keeps its first character, followed by one star per
                        // remaining character. For example, "Alice" becomes "A****".
                        String first = userName.substring(0, 1);
                        for (int i = 0; i < userName.length() - 1; i++) {
                            first += "*";
                        }
                        userName = first;
                    }
                }
            } catch (Exception e) {
                if ("1".equals(identity)) {
                    addMessageItem(userName, textMsg, TextChatMsg.Role.HOST,
                            TextChatMsg.Aligment.LEFT);
                } else {
                    addMessageItem(userName, textMsg, TextChatMsg.Role.OTHER,
                            TextChatMsg.Aligment.LEFT);
                }
            }
            // Identity "1" is shown as host, which also forces a scroll to the bottom; any other
            // identity is shown as other.
            if ("1".equals(identity)) {
                addMessageItem(userName, textMsg, TextChatMsg.Role.HOST,
                        TextChatMsg.Aligment.LEFT);
            } else {
                addMessageItem(userName, textMsg, TextChatMsg.Role.OTHER,
                        TextChatMsg.Aligment.LEFT);
            }
    }

    @Override
    public void onRecvRoomCustomMsg(String roomid, String userid, String userName, String userAvatar, String cmd, String message, String identity) {
        try {
            // Uses the same name masking as onRecvRoomTextMsg. The cmd argument is not used; the
            // message text is shown in its place.
            if (!TextUtils.isEmpty(userName) && !"1".equals(identity)) {
                if (userName.length()==11 && userName.startsWith("1") && userName.contains("****")) {
                    userName = userName.substring(0, 3) + "****" + userName.substring(7, userName.length());
                } else {
                    String first = userName.substring(0, 1);
                    for (int i = 0; i < userName.length() - 1; i++) {
                        first += "*";
                    }
                    userName = first;
                }
            }
        } catch (Exception e) {
            if ("1".equals(identity)) {
                addMessageItem(userName, message, TextChatMsg.Role.HOST,
                        TextChatMsg.Aligment.LEFT);
            } else {
                addMessageItem(userName, message, TextChatMsg.Role.OTHER,
                        TextChatMsg.Aligment.LEFT);
            }
        }
        // The role is chosen as in onRecvRoomTextMsg.
        if ("1".equals(identity)) {
            addMessageItem(userName, message, TextChatMsg.Role.HOST,
                    TextChatMsg.Aligment.LEFT);
        } else {
            addMessageItem(userName, message, TextChatMsg.Role.OTHER,
                    TextChatMsg.Aligment.LEFT);
        }
    }

    @Override
    public void onRoomClosed(String roomid) {
        // Only audience members are told that the room closed. Dismissing the dialog returns
        // through onBack.
        if (!mCreateRoom) {
            new HintDialog.Builder(mActivity).setTittle("系统消息")
                    .setContent(String.format("直播间【%s】解散了", mLiveInfo != null ? mLiveInfo.roomInfo : "null"))
                    .setButtonText("返回")
                    .setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mActivityInterface.onBack();
                        }
                    }).show();
        }
    }

    @Override
    public void onBeautyParamsChange(BeautySettingPannel.BeautyParams params, int key) {
        // Every case checks liveRoom for null before using it, so changes made while no room
        // exists are dropped, apart from any stored level.
        LiveRoom liveRoom = mActivityInterface.getLiveRoom();
        switch (key) {
            // Each key selects the one setting that changed. Keys not listed fall to default and
            // are ignored.
            case 0:
                if (liveRoom != null)
                    liveRoom.setExposureCompensation(params.mExposure);
                break;
            case 1:
                // Keys 1, 2, 9 and 10 each update one stored value and then resend all four, so
                // the filter always receives the latest of each.
                mBeautyLevel = params.mBeautyLevel;
                if (liveRoom != null)
                    liveRoom.setBeautyFilter(mBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                break;
            case 2:
                mWhiteningLevel = params.mWhiteLevel;
                if (liveRoom != null)
                    liveRoom.setBeautyFilter(mBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                break;
            case 4:
                if (liveRoom != null)
                    liveRoom.setEyeScaleLevel(params.mBigEyeLevel);
                break;
            case 3:
                if (liveRoom != null)
                    liveRoom.setFaceSlimLevel(params.mFaceSlimLevel);
                break;
            case 5:
                if (liveRoom != null) {
                    liveRoom.setFilter(params.mFilterBmp);
                }
                break;
            case 8:
                if (liveRoom != null) {
                    liveRoom.setGreenScreenFile(params.mGreenFile);
                }
                break;
            case 7:
                if (liveRoom != null) {
                    liveRoom.setMotionTmpl(params.mMotionTmplPath);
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
            case 12:
                if (liveRoom != null) {
                    liveRoom.setChinLevel(params.mChinSlimLevel);
                }
                break;
            case 6:
                if (liveRoom != null)
                    liveRoom.setSpecialRatio(((float) params.mFilterMixLevel) / 10);
                break;
            case 9:
                mBeautyStyle = params.mBeautyStyle;
                if (liveRoom != null)
                    liveRoom.setBeautyFilter(mBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                break;
            case 10:
                mRuddyLevel = params.mRuddyLevel;
                if (liveRoom != null)
                    liveRoom.setBeautyFilter(mBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                break;
            case 11:
                if (liveRoom != null)
                    liveRoom.setNoseSlimLevel(params.mNoseScaleLevel);
                break;
            default:
                break;
        }
    }

    private void startLinkMic() {
        // The button stays disabled until the request is accepted and joined, rejected, timed out
        // or failed.
        mBtnLinkMic.setEnabled(false);
        // The waiting toast is shown again every 3 seconds until hideNoticeToast runs.
        showNoticeToast("等待主播接受......");
        mActivityInterface.getLiveRoom().requestJoinPusher(10, new LiveRoom.RequestJoinPusherCallback() {
            @Override
            public void onAccept() {
                hideNoticeToast();
                Toast.makeText(mActivity, "主播接受了您的连麦请求，开始连麦", Toast.LENGTH_SHORT).show();
                // The viewer's own camera always takes the first slot.
                PlayerView playerView = mPlayerViews.get(0);
                playerView.setVideoVisible(true);
                playerView.userId = mLiveInfo.userID;
                mActivityInterface.getLiveRoom().startLocalPreview(playerView.videoView, mIsFrontPosture);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pause_publish);
                mActivityInterface.getLiveRoom().setPauseImage(bitmap);
                // 连麦前设置美颜参数
                mActivityInterface.getLiveRoom().setBeautyFilter(mBeautyStyle, mBeautyLevel, mWhiteningLevel, mRuddyLevel);
                // The beauty filter and pause image are set before joining, so the first pushed
                // frames already use them.
                mActivityInterface.getLiveRoom().joinPusher(new LiveRoom.JoinPusherCallback() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // A failed join undoes the local preview and slot before the button is
                        // re-enabled.
                        stopLinkMic();
                        mBtnLinkMic.setEnabled(true);
                        if (mActivity != null)
                            Toast.makeText(mActivity, "连麦失败：" + errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess() {
                        // Link mic only counts as active once the join succeeds; this is what
                        // makes the button switch to stopping.
                        mBtnLinkMic.setEnabled(true);
                        mBtnLinkMic.setBackgroundResource(R.drawable.linkmic_stop);
                        mIsBeingLinkMic = true;
                    }
                });
            }

            @Override
            public void onReject(String reason) {
                // Rejections show the host's reason text as received.
                mBtnLinkMic.setEnabled(true);
                hideNoticeToast();
                if (mActivity != null)
                    Toast.makeText(mActivity, reason, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTimeOut() {
                mBtnLinkMic.setEnabled(true);
                hideNoticeToast();
                if (mActivity != null)
                    Toast.makeText(mActivity, "连麦请求超时，主播没有做出回应", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                hideNoticeToast();
                mBtnLinkMic.setEnabled(true);
            }
        });
    }

    private void stopLinkMic() {
        // The local state is reset first, then the own slot is freed, the camera stopped and the
        // room left. Quit results are ignored.
        mIsBeingLinkMic = false;
        mBtnLinkMic.setEnabled(true);
        mBtnLinkMic.setBackgroundResource(R.drawable.linkmic_start);
        // Frees the slot bound to the viewer's own userID, which is slot 0 after onAccept.
        recycleVideoView(mLiveInfo.userID);
        mActivityInterface.getLiveRoom().stopLocalPreview();
        mActivityInterface.getLiveRoom().quitPusher(new LiveRoom.QuitPusherCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }

    private void showNoticeToast(String message) {
        // The toast and timer are created lazily and kept between calls. hideNoticeToast nulls
        // both, so the next call creates new ones; a cancelled Timer cannot schedule again.
        if (mNoticeToast == null) {
            mNoticeToast = Toast.makeText(mActivity, message, Toast.LENGTH_LONG);
        }

        if (mNoticeTimer == null) {
            mNoticeTimer = new Timer();
        }

        mNoticeToast.setText(message);
        // Starts at once, then repeats every 3000 ms to keep the long toast on screen. Each call
        // adds one more task to the same timer.
        mNoticeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mNoticeToast.show();
            }
        },0, 3000);
    }

    private void hideNoticeToast() {
        // Cancelling and nulling both lets the next showNoticeToast start from scratch.
        if (mNoticeToast != null) {
            mNoticeToast.cancel();
            mNoticeToast = null;
        }
        if (mNoticeTimer != null) {
            mNoticeTimer.cancel();
            mNoticeTimer = null;
        }
    }

    private void showInputMsgDialog() {
        WindowManager wm = (WindowManager) mActivity.getWindowManager();
        Display disp = wm.getDefaultDisplay();
        Window window = mTextMsgInputDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog window is stretched to the full display width and anchored at the bottom
        // right.
        lp.width = disp.getWidth();
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        mTextMsgInputDialog.setCanceledOnTouchOutside(true);
        mTextMsgInputDialog.getWindow().setAttributes(lp);
        mTextMsgInputDialog.setCancelable(true);
        // Asks for the soft keyboard to be shown together with the dialog.
        mTextMsgInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mTextMsgInputDialog.show();
    }

    public void hideInputMsgDialog() {
        if (mTextMsgInputDialog != null && mTextMsgInputDialog.isShowing()) {
            mTextMsgInputDialog.dismiss();
        }
    }

    /**
     * Returns the first slot that is hidden (claiming it for userId) or that is already bound to
     * userId. Returns null for a null id or when every slot shows someone else. It synchronizes on
     * the fragment, as the two recycleVideoView methods do.
     */
    public synchronized PlayerView applyVideoView(String userId) {
        if (userId == null)
            return null;

        for (PlayerView playerView : mPlayerViews) {
            if (!playerView.isVideoVisible) {
                playerView.setVideoVisible(true);
                playerView.userId = userId;
                return playerView;
            } else if ((playerView.userId != null) && playerView.userId.equals(userId)) {
                playerView.setVideoVisible(true);
                return playerView;
            }
        }

        return null;
    }

    /**
     * Clears every slot whose userId equals the given id exactly; case is not ignored here.
     * Unknown ids change nothing.
     */
    public synchronized void recycleVideoView(String userId) {
        for (PlayerView playerView : mPlayerViews) {
            if ((playerView.userId != null) && (playerView.userId.equals(userId))) {
                playerView.userId = null;
                playerView.setVideoVisible(false);
            }
        }
    }

    /**
     * Frees all slots at once, whatever user they show.
     */
    public synchronized void recycleVideoView() {
        for (PlayerView playerView : mPlayerViews) {
            playerView.userId = null;
            playerView.setVideoVisible(false);
        }
    }

    /**
     * One of the three on-screen video slots. userId records who owns the slot, and isVideoVisible
     * whether it is taken.
     */
    private class PlayerView {
        public boolean isVideoVisible;
        public String userId;
        public TXCloudVideoView videoView;
        public FrameLayout loadingLayout;
        public ImageView loadingImage;
        public Button kickOutButton;

        public PlayerView(TXCloudVideoView videoView, Button kickbtn, FrameLayout loadingLayout, ImageView loadingImage) {
            this.videoView = videoView;
            // A slot starts hidden and unowned, so applyVideoView can claim it.
            this.videoView.setVisibility(View.GONE);

            this.loadingLayout = loadingLayout;
            this.loadingImage = loadingImage;
            this.isVideoVisible = false;

            kickOutButton = kickbtn;
            kickOutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    kickOutButton.setVisibility(View.INVISIBLE);
                    // The owner is copied before onPusherQuit runs, because that call frees the
                    // slot and sets userId to null.
                    final String thisUserId = userId;
                    if (thisUserId != null) {
                        for (PusherInfo info : mPusherList) {
                            if (thisUserId.equalsIgnoreCase(info.userID)) {
                                onPusherQuit(info);
                                break;
                            }
                        }
                        // The kick is sent even if no matching pusher was found in mPusherList.
                        mActivityInterface.getLiveRoom().kickoutSubPusher(thisUserId);
                        return;
                    }
                }
            });
        }

        /**
         * Requires loadingImage's drawable to be an AnimationDrawable, since it is cast and
         * started without a check.
         */
        public void showLoading() {
            kickOutButton.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable) loadingImage.getDrawable()).start();
        }

        /**
         * Removes the loading spinner. The kick-out button is shown only when sHost is true, and
         * removed otherwise.
         */
        public void resetView(boolean sHost) {
            kickOutButton.setVisibility(sHost ? View.VISIBLE : View.GONE);
            loadingLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.GONE);
            AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();
            if (drawable != null)
                drawable.stop();
        }

        /**
         * Leaves the same visibility as resetView(false).
         */
        public void clearView() {
            kickOutButton.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.GONE);
            AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();
            if (drawable != null)
                drawable.stop();
        }

        private void setVideoVisible(boolean isVisible) {
            videoView.setVisibility( isVisible ? View.VISIBLE : View.GONE );
            // Hiding a slot also removes its spinner and kick-out button; showing it leaves them
            // unchanged.
            if (!isVisible) {
                resetView(false);
            }
            isVideoVisible = isVisible;
        }
    }
}
