/*
 * Base for a detail page that shows a header, supplied by a subclass, above a paged list of
 * replies, with a bottom bar for posting text or voice replies. onInitResume asks for the header
 * and the first list page, and each result returns as an EventBus event that is handled on the
 * main thread and filtered by page flag. A new reply is added at once as a local placeholder. One
 * shared slot, sendingTopicMain, guarded by isCommentSending, then follows it to success or to a
 * failed draft stored with LitePal. On a later page-1 load those drafts are merged back in front
 * of the server rows. EventBus registration runs from onStart to onStop, and the back-stack
 * listener runs from resume to onPause.
 */
package cn.lanvelio.doctor.business.common.commentList.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.common.CommonConstantData;
import cn.lanvelio.doctor.business.common.CommonPresenter;
import cn.lanvelio.doctor.business.common.bean.PageBeanCollect;
import cn.lanvelio.doctor.business.common.commentList.EventResultDelete;
import cn.lanvelio.doctor.business.common.commentList.PageBeanCommentMain;
import cn.lanvelio.doctor.business.common.commentList.first.FirstGradeCommentDetail;
import cn.lanvelio.doctor.business.common.event.EventServiceResultPraise;
import cn.lanvelio.doctor.business.common.praise.PageBeanPraise;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.exam.ExamActivity;
import cn.lanvelio.doctor.business.exam.check.CheckEntryListener;
import cn.lanvelio.doctor.business.exam.check.CheckEntryRequest;
import cn.lanvelio.doctor.business.exam.result.ExamResultFragment;
import cn.lanvelio.doctor.business.model.comment.FirstGradeCommentDetailList;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.exam.ExamScore;
import cn.lanvelio.doctor.business.model.question.main.QuestionsBean;
import cn.lanvelio.doctor.business.model.topic.TopicMain;
import cn.lanvelio.doctor.business.model.topic.TopicMainList;
import cn.lanvelio.doctor.business.question.detail.QuestionDetailFragment;
import cn.lanvelio.doctor.business.study.course.CourseResponseHandler;
import cn.lanvelio.doctor.business.study.course.events.EventServiceResultCourse;
import cn.lanvelio.doctor.business.study.course.params.CourseListParams;
import cn.lanvelio.doctor.business.study.course.params.CourseSearchParams;
import cn.lanvelio.doctor.business.study.course.params.CourseSubmitParams;
import cn.lanvelio.doctor.db.model.Comment;
import cn.lanvelio.doctor.framework.media.audio.ListAudioPlayer;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.ui.widget.comment.CommentPublishTextOnlyView;
import cn.lanvelio.doctor.framework.ui.widget.comment.CommentPublishView;
import cn.lanvelio.doctor.framework.util.AppStateUtils;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 病例和问题详情父类
 */

public abstract class CommonDetailsFragment extends BaseFragment implements
        View.OnClickListener,
        CommonDetailAdapter.OnPraiseClickListener, CheckEntryListener,
        GroupedRecyclerAdapter.OnItemInnerViewClickListener<TopicMain>, GroupedRecyclerAdapter.OnItemClickPositionListener<TopicMain> {

    /**
     * 友盟key
     */
    public static String UMENG_KEY = "";

    /**
     * When it equals ANSWER_BUTTON_CLICKED, insertLocalComment clears the text of the bottom
     * publish view's edit box before adding the placeholder.
     */
    public int mButtonBarClickStatus; // 底部按钮条目的点击状态
    public static final int NONE_CLICKED = 0;
    public static final int ANSWER_BUTTON_CLICKED = 3;

    public static final int ALBUM_LIST_NUM = 8;
    /**
     * Taken from the "recomend_id" argument, with -1 as the default. On a successful delete it is
     * compared with the removed row's id to decide whether the caller is told a recommended reply
     * was removed.
     */
    private long mRecomendId;
    protected long mColumnId;
    protected ViewTitle mViewTitle;
    protected GroupedRecyclerAdapter.HeaderBinder initListHeader;
    protected LYRecyclerView mRecyclerView;
    protected CommonDetailAdapter mTopicAdapter;
    /**
     * Backs the adapter and is passed to it by reference. After a page-1 load it holds the local
     * drafts first, then the server rows. Positions stored for delete and discuss updates are
     * indexes into this list.
     */
    protected ArrayList<TopicMain> mTopicDataList = new ArrayList<TopicMain>();
    protected CommentPublishView mCommentPublishView; // 底部评论控件
    protected CommentPublishTextOnlyView mCommentQuestionView;
    protected boolean isFilterVerify;
    /**
     * Together with isHeadDetailReceived and an empty list, it decides whether a missing network
     * shows the full-page retry message or only a toast. refreshData also uses it to fetch only
     * the parts still missing.
     */
    protected boolean isListReceived = false;
    protected boolean isHeadDetailReceived = false;
    protected String openId = "";
    protected String refActivityId = "";// 需要记录引入者ID
    /**
     * Index of the row last opened for its reply detail. A delete event with flag 4107 removes the
     * row at this index.
     */
    protected int sourceItemPosition = 0;
    /**
     * Read from the "sourcePosition" argument. It stays -1 when that argument is absent.
     */
    protected int sourceFatherPosition = -1; // 从列表进入时的位置
    /**
     * Set from the server total on each successful list page, raised by one on each successful
     * send and lowered by one on each successful delete. updateDiscussCount(holder) renders it.
     */
    protected int mDiscussCount; // 讨论总数
    /**
     * Holds the praise count of the row just deleted until updateDiscussCount(holder) posts it,
     * which then resets it to 0 so it is reported only once.
     */
    protected int mDeletePraiseNum; // 删除回答的时候，告示页面需要减去被删除回答的点赞数
    protected CourseSubmitParams mCourseDetailPageBean;
    /**
     * Stored when the delete dialog opens and read when the matching delete result (flag 4106)
     * arrives, to pick the row to remove.
     */
    protected int deleteItemPosition = 0;
    /**
     * Makes the back-stack listener stop audio and abort recording only once per covering
     * fragment. registerBackStackChangedListener clears it and unregisterBackStackChangedListener
     * sets it.
     */
    protected boolean isFragmentPaused = false;

    /**
     * The platform re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public CommonDetailsFragment() {

    }

    /**
     * The lint check against non-default fragment constructors is suppressed here; the value is
     * only handed to BaseFragment.
     */
    @SuppressLint("ValidFragment")
    public CommonDetailsFragment(int fatherTreeNodeId) {
        super(fatherTreeNodeId);
    }


    /**
     * Looks up the list, title and both publish views. It must run before initData and
     * initListener, which use these fields.
     */
    @Override
    public void initView() {
        mRecyclerView = viewHelper.find(R.id.comment_list);
        RecyclerView.ItemAnimator animator = mRecyclerView.getRecyclerView().getItemAnimator();
        // With change animations off, the frequent notifyDataSetChanged calls in this class redraw
        // rows in place instead of cross-fading them.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        mViewTitle = viewHelper.find(R.id.title);
        // The audio player draws its play-mode icon on this title view.
        centerView = mViewTitle.getCenterTextView();
        mCommentPublishView = viewHelper.find(R.id.comment_layout);
        // Each subclass passes its own class name, so the publish view can tell which page it
        // belongs to.
        mCommentPublishView.setPageFlag(this.getClass().getName());
        // Passing true also seeds lastLogined from whether a user is cached. updateData later
        // compares against it.
        setRecordAudioBtnState(true);
        setRecordBtnState();
        mCommentQuestionView = viewHelper.find(R.id.comment_question_layout);
    }

    /**
     * getArguments() must not be null, because every key below is read from it without a check.
     * The "question_openid" value becomes openId, which keys list requests, comment sends and the
     * stored drafts.
     */
    @Override
    public void initData() {
        Bundle bundle = getArguments();
        openId = bundle.getString("question_openid");
        refActivityId = bundle.getString("refActivityId");
        sourceFatherPosition = bundle.getInt("sourcePosition", -1);
        isFilterVerify = bundle.getBoolean("isFilterVerify", false);
        mColumnId = bundle.getLong("columnId", -1);
        mRecomendId = bundle.getLong("recomend_id", -1);
        mViewTitle.setCenterText(getContext().getString(R.string.details));
        // mPageBean is only assigned here, so a repeated initData keeps the current page state
        // instead of resetting it.
        if (mPageBean == null) {
            mPageBean = new CourseListParams();
        }
        // Whenever the player switches audio mode, it redraws the mode icon in the title.
        mAudioPlayer = new ListAudioPlayer(getContext()) {
            @Override
            public void onAudioModeChanged(int audioMode) {
                mAudioPlayer.updateAudioModeIcon(centerView);
            }
        };
        mAudioPlayer.updateAudioModeIcon(centerView); // init
        // An IndexOutOfBoundsException thrown during a layout pass is printed and dropped instead
        // of ending the app.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.getRecyclerView().setVerticalScrollBarEnabled(false);
        // The adapter gets the same list object this class mutates. The fragment is passed as the
        // praise click listener.
        mTopicAdapter = new CommonDetailAdapter(
                getActivity(), mTopicDataList, R.layout.common_item_comment_detail, mAudioPlayer, this);
        mRecyclerView.setAdapter(mTopicAdapter);
        mRecyclerView.setIfDisableWhenHorizontalMove(true);
    }


    /**
     * Needs mTopicAdapter from initData. It wires taps, publishing, paging, refresh, and builds
     * the back-stack listener that the resume methods register later.
     */
    @Override
    public void initListener() {
        mTopicAdapter.setonItemClickListenerPosition(this); // 点击评论和回复
        mTopicAdapter.setOnItemInnerViewClickListener(this);
        mCommentPublishView.setShareOnClickListener(this);
        mCommentPublishView.setCollectOnClickListener(this);
        // Text goes straight from placeholder to sendComment. Voice first adds the placeholder in
        // interceptAudio, then continues in onAudioUploaded or onAudioUploadFailed.
        // isCommentSending allows only one reply in flight, because sendingTopicMain has room for
        // one.
        mCommentPublishView.setCommentPublishListener(new CommentPublishView.PublishListener() {
            @Override
            public void onRecordStart() {
                stopMediaPlay(0);
            }

            @Override
            public boolean interceptAudio(String voice, int audioLength) {
                if (!isCommentSending) {
                    isCommentSending = true;
                    insertLocalComment(null, voice, audioLength, 0);
                    return false;
                }

                return true;
            }

            @Override
            public void onCommentSubmit(String content) {
                if (!isCommentSending) {
                    isCommentSending = true;
                    insertLocalComment(content, null, 0, 0);
                    sendComment(content, null, 0);
                }
            }

            // The uploaded URL is sent with subType 0. The placeholder that interceptAudio stored
            // in sendingTopicMain receives the result.
            @Override
            public void onAudioUploaded(String voiceUrl) {
                sendComment(null, voiceUrl, 0);
            }

            @Override
            public void onAudioUploadFailed(String localVoicePath, int audioLength) {
                isCommentSending = false;
                if (!sendingTopicMain.isRecordedInDb()) {
                    saveSendFailedData();
                    sendingTopicMain.setRecordedInDb(true);
                }
                sendingTopicMain.setSendState(2);
                mTopicAdapter.notifyDataSetChanged();
            }

            @Override
            public void requestPermission(String permission) {
                // Request code 3 is the one onRequestPermissionsResult checks.
                requestPermissions(new String[]{permission}, 3);
            }

            @Override
            public boolean isSubscribed() {
                return isCanClick();
            }
        });

        // Replies from the text-only question view use subType 1, while the main bar uses 0. The
        // value is stored on the placeholder and sent as the request offset.
        mCommentQuestionView
                .setCommentPublishListener(new CommentPublishTextOnlyView.OnCommentPublishListener() {
                    @Override
                    public void onPublish(String content) {
                        if (!isCommentSending) {
                            isCommentSending = true;
                            insertLocalComment(content, null, 0, 1);
                            sendComment(content, null, 1);
                        }
                    }
                });

        // 请求下一页数据
        mRecyclerView.setOnLoadMoreListener(new LYRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int visibleItemCount, int totalItemCount, int from) {
                // Pages are requested only while the server reports more pages and the list has at
                // most 1000 rows. The next page is taken from the last reply: with mPages 5 and
                // mPageNum 2, startPage becomes 3. Otherwise the loading indicators are cleared.
                if (mPages > mPageNum && mTopicDataList.size() <= 1000) {
                    mPageBean.setStartPage(mPageNum + 1);
                    getCommentMainList();
                } else {
                    mRecyclerView.hideLoading();
                    mRecyclerView.onRefreshComplete();
                }
            }
        });

        // 下拉刷新
        mRecyclerView.setOnRefreshListener(new PullDownRefreshListener() {
            @Override
            public boolean canRefresh(PullDownRefreshLayout refreshLayout, View content, View header) {
                return mRecyclerView.isAtTop();
            }

            // Offline, the full-page retry appears only if nothing has loaded yet; otherwise a
            // toast is shown. Online, it clears the ids of own replies and restarts from page 1,
            // so the list reply replaces the rows instead of appending.
            @Override
            public void onRefresh(PullDownRefreshLayout refreshLayout) {
                if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) { //无网
                    // 第一次进来显示网络错误
                    if (!isListReceived && !isHeadDetailReceived && mTopicDataList.size() == 0) {
                        mRecyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net,
                                StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getHeaderDetail(false);
                                        getCommentMainList();
                                    }
                                });
                    } else {
                        showToastShort(R.string.error_message_network_connecting);
                    }
                    mRecyclerView.hideLoading();
                    mRecyclerView.onRefreshComplete();
                } else {
                    mSelfComment.clear();
                    mPageBean.setStartPage(1);
                    getHeaderDetail(true);
                    getCommentMainList();
                }
            }

        });

        // An empty back stack, or a top entry named UMENG_KEY, means this page is visible again.
        // Any other top entry means it is covered, so audio and recording stop once, guarded by
        // isFragmentPaused. Subclasses learn of both through backStackChanged.
        mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    FragmentManager.BackStackEntry current = activity.getSupportFragmentManager().getBackStackEntryCount() >= 1 ? activity
                            .getSupportFragmentManager().getBackStackEntryAt(
                                    activity.getSupportFragmentManager().getBackStackEntryCount() - 1)
                            : null;// 获取栈顶Fragment的tag值
                    if (current == null || UMENG_KEY.equals(current.getName())) {
                        isFragmentPaused = false;
                        backStackChanged(false);
                        // pop一个fragment
                        mAudioPlayer.updateAudioModeIcon(centerView);
                    } else if (!isFragmentPaused) {
                        stopMediaPlay(0);
                        if (mCommentPublishView != null) {
                            mCommentPublishView.abortRecording();
                        }
                        isFragmentPaused = true;
                        backStackChanged(true);
                    }
                }
            }
        };

    }

    /**
     * The one reply currently being sent or resent. It is assigned before each send, and both the
     * send result handler and the upload failure callback update it.
     */
    private TopicMain sendingTopicMain;
    private boolean isCommentSending = false;
    // 插入一条发送中的本地评论
    private void insertLocalComment(String content, String voice, int audioLength, int subType) {
        if (mButtonBarClickStatus == ANSWER_BUTTON_CLICKED) {
            mCommentPublishView.getEditText().setText("");
        }
        TopicMain topic = createTopicMain(content, voice, audioLength, false, subType);
        sendingTopicMain = topic;
        topic.setSendState(1);
        mLocalTopicData.add(topic);
        mTopicDataList.add(topic);
        mTopicAdapter.setCommentList(mTopicDataList);
        mRecyclerView.scrollToItem(mTopicDataList.size());
        updatePromptImage();
        mTopicAdapter.notifyDataSetChanged();
    }

    /**
     * The id is 0 until the server returns one. Non-empty content wins; otherwise the voice path
     * and length are stored. Author fields are copied from the cached user, which must be present,
     * with the nick used when the name is empty.
     */
    private TopicMain createTopicMain(String content, String voice, int audioLength, boolean isRecordedInDb, int subType) {
        TopicMain newTopic = new TopicMain();
        newTopic.setId(0L);
        newTopic.setLocalData(true);
        newTopic.setRecordedInDb(isRecordedInDb);
        if (!TextUtils.isEmpty(content)) {
            newTopic.setContent(content);
        } else {
            newTopic.setVoice(voice);
            newTopic.setAudioLength(audioLength);
        }
        User user = BaseApplication.getInstance().getUserCache();
        newTopic.getDoctor().setHead(user.getHead());
        newTopic.getDoctor().setDocOpenId(user.getDocOpenId());
        if (!StringUtils.isEmpty(user.getName())) {
            newTopic.getDoctor().setDocName(user.getName());
        } else {
            newTopic.getDoctor().setDocName(user.getNick());
        }
        newTopic.getDoctor().setPostName(user.getPost());
        newTopic.getDoctor().setHosDeptName(user.getHosDept());
        newTopic.getDoctor().setSex(user.getSex());
        newTopic.getDoctor().setLevel(user.getLevel());
        newTopic.getDoctor().setHosName(user.getHospital());
        newTopic.getDoctor().setCertified(user.getIsAuthed());
        newTopic.setPraised(false);
        newTopic.setTime(DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        newTopic.setSubType(subType);
        return newTopic;
    }

    /**
     * Writes the reply in sendingTopicMain as a draft row. openId and the user's openId are the
     * columns the page-1 load filters on, and the content or voice value is what later deletes
     * match against.
     */
    private void saveSendFailedData() {
        Comment comment = new Comment();
        comment.setIsOpen(1);
        comment.setOpenId(openId);
        comment.setType(setCommentPublishType());
        comment.setVoice(sendingTopicMain.getVoice());
        comment.setRecordTime(sendingTopicMain.getAudioLength());
        comment.setContent(sendingTopicMain.getContent());
        comment.setSubType(sendingTopicMain.getSubType());
        User user = BaseApplication.getInstance().getUserCache();
        if (user != null) {
            comment.setUserOpenId(user.getOpenId());
        }
        comment.save();
    }

    /**
     * An empty grant array, as when the request is cancelled, is treated as a denial, just like an
     * explicit refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        if (requestCode == 3) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                //没有权限
                showToastShort(R.string.permission_denied);
            }
        }
    }

    private static final int SUB_TYPE_COMMENT = 0;
    private static final int SUB_TYPE_QUESTION = 1;

    /**
     * 评论和问题列表
     */
    public void onEventMainThread(TopicMainList event) {
        // Two filters apply. The first admits only five known flags, and the second keeps only the
        // flag this subclass returns from getCoursePresenter2CommentFlag.
        if (!(event.getPageFlag() == 4373
                || event.getPageFlag() == 4374
                || event.getPageFlag() == 5132
                || event.getPageFlag() == 8451
                || event.getPageFlag() == 8456)) {
            return;
        }
        if (event.getPageFlag() != getCoursePresenter2CommentFlag()) {
            return;
        }
        // Codes -1, 2 and 3 show the event message. Code 4 shows the loader only on an empty list.
        // Code 5 and unknown codes just clear the indicators. Code 0 stores paging and merges the
        // rows.
        switch (event.getRet()) {
            case -1:
            case 2:
            case 3:
                showToastShort(event.getMsg());
                mRecyclerView.hideLoading();
                mRecyclerView.onRefreshComplete();
                break;
            case 4:
                if (mTopicDataList.size() == 0) {
                    mRecyclerView.showLoading();
                }
                break;
            case 5:
                mRecyclerView.hideLoading();
                mRecyclerView.onRefreshComplete();
                break;
            case 0:
                mPages = event.getPages();
                mPageNum = event.getPageNum();
                // The current request page decides between replacing and appending. On page 1 both
                // lists are rebuilt, and when a token is present, the user's stored drafts for
                // this openId come back as failed rows in state 2, placed before the server rows.
                if (mPageBean.getStartPage() == 1) {
                    mTopicDataList.clear();
                    mLocalTopicData.clear();
                    if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                        User user = BaseApplication.getInstance().getUserCache();
                        List<Comment> list = DataSupport.where("openid = ? and userOpenId = ?", openId,
                                user.getOpenId()).find(Comment.class);
                        for (Comment comment : list) {
                            // A voice draft whose local file no longer exists is deleted from the
                            // database and skipped, since it could not be uploaded again.
                            if (!StringUtils.isEmpty(comment.getVoice())) {
                                File voiceFile = new File(comment.getVoice());
                                if (!voiceFile.exists()) {
                                    comment.delete();
                                    continue;
                                }
                            }
                            // type表示对病例还是问题的回复，subType表示评论还是问题
                            TopicMain newTopic = createTopicMain(comment.getContent(), comment.getVoice(), comment.getRecordTime(), true, comment.getSubType());
                            newTopic.setSendState(2);
                            mLocalTopicData.add(newTopic);
                        }
                    }
                    mTopicDataList.addAll(mLocalTopicData);
                }
                mRecyclerView.hideLoading();
                mRecyclerView.onRefreshComplete();
                // For example, a page-1 result with 2 stored drafts and 10 server rows leaves 12
                // rows: drafts at indexes 0 and 1, server rows after them. Later pages only
                // append.
                if (event.getList() != null && (event.getList().size() > 0 || !isListReceived)) {
                    if (event.getList().size() > 0) {
                        mTopicDataList.addAll(event.getList());
                    }
                }
                mTopicAdapter.setCommentList(mTopicDataList);
                updatePromptImage();
                mDiscussCount = event.getTotal();
                onCommentListLoadSuccess();
                isListReceived = true;
                break;
            default:
                mRecyclerView.hideLoading();
                mRecyclerView.onRefreshComplete();
        }
    }

    private String mNewAnswerTime = ""; // 记录最新回答的时间，需要回传给列表
    /**
     * 用户评论和问题的回调
     */
    public void onEventMainThread(EventServiceResultCourse event) {
        // Only add-comment results are handled, meaning code 4363, the same value sendComment
        // builds its handler with.
        if (event.getCodeValue() == 4363) {
            if (event.isSuccess()) { // 表示接口调用成功
                // On success the server id is stored on the placeholder and in mSelfComment, which
                // goes with later list requests. The placeholder moves to state 3.
                mCommentPublishView.setInputContent("", "", false);
                mSelfTopicOffset++;
                isCommentSending = false;
                mSelfComment.add(event.getCourseId());
                sendingTopicMain.setId(event.getCourseId()); // 服务返回的topic的id
                sendingTopicMain.setSendState(3);
                // A resent draft also exists as a database row. Only the first row matching user,
                // openId and either the text or the voice path is deleted, so one send removes one
                // duplicate.
                if (sendingTopicMain.isRecordedInDb()) {
                    User user = BaseApplication.getInstance().getUserCache();
                    if (StringUtils.isEmpty(sendingTopicMain.getVoice())) {
                        List<Comment> list = DataSupport.where("userOpenId = ? and openid = ? and content = ?",
                                user.getOpenId(), openId, sendingTopicMain.getContent()).find(Comment.class);
                        if (list != null && list.size() > 0) {
                            list.get(0).delete();
                        }
                    } else {
                        List<Comment> list = DataSupport.where("userOpenId = ? and openid = ? and voice = ?",
                                user.getOpenId(), openId, sendingTopicMain.getVoice()).find(Comment.class);
                        if (list != null && list.size() > 0) {
                            list.get(0).delete();
                        }
                    }
                }
                mTopicAdapter.notifyDataSetChanged();
                mDiscussCount++;
                mNewAnswerTime = event.message;
                updateDiscussCount();
                // Result 4870 tells the calling screen about the new reply and passes the running
                // own-reply offset.
                Intent intent = new Intent();
                intent.putExtra("question_self_head_delete", false);
                intent.putExtra("question_self_topic_number_offset", mSelfTopicOffset);
                getActivity().setResult(4870, intent);
            } else {
                isCommentSending = false;
                if (TextUtils.isEmpty(event.getRemark())) {
                    showToastShort(R.string.comment_failed);
                } else {
                    showToastShort(event.getRemark());
                }
                // On failure the placeholder moves to state 2. It is saved as a draft only if it
                // is not already stored, and in that case the input is cleared too, since the text
                // now lives in the draft row.
                sendingTopicMain.setSendState(2);
                if (!sendingTopicMain.isRecordedInDb()) {
                    saveSendFailedData();
                    sendingTopicMain.setRecordedInDb(true);
                    mCommentPublishView.setInputContent("", "", false);
                }
                mTopicAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Net number of own replies added minus those deleted on this page. It goes to the caller in
     * the result intent and through getSelfTopicOffset.
     */
    private int mSelfTopicOffset;// 自己的TOPIC个数
    /**
     * Once a recommended own reply is deleted, this stays true, and every later delete also
     * reports the recommend extra as 1.
     */
    private boolean mDeleteSelfRecomend;
    protected ArrayList<TopicMain> mLocalTopicData = new ArrayList<TopicMain>();
    /**
     * Server ids of replies posted here. They go into each list request as course ids and are
     * cleared on every full refresh.
     */
    protected ArrayList<Long> mSelfComment = new ArrayList<Long>();

    /**
     * 删除评论和问题列表 更新UI
     */
    public void onEventMainThread(EventResultDelete event) {
        if (event.getPageFlag() == 4106) {
            // 删除病例，评论
            switch (event.getRet()) {
                case -1:
                case 2:
                case 3:
                    showToastShort(event.getMsg());
                    break;
                case 0:
                    Intent intent = new Intent();
                    mSelfTopicOffset--;
                    showToastShort(getResources().getString(R.string.delete_success));
                    // The extra is set when an earlier delete already hit the recommended reply,
                    // or when this row is marked recommended (1) and its id matches the recommend
                    // id from the arguments.
                    if (mDeleteSelfRecomend || (mTopicDataList.get(deleteItemPosition).getRecommend() == 1
                            && mTopicDataList.get(deleteItemPosition).getId() == mRecomendId)) {
                        intent.putExtra("question_self_topic_is_recommend", 1);
                        mDeleteSelfRecomend = true;
                    }
                    mDeletePraiseNum = mTopicDataList.get(deleteItemPosition).getPraiseNum();
                    mTopicDataList.remove(deleteItemPosition);
                    mTopicAdapter.setCommentList(mTopicDataList);
                    updatePromptImage();
                    mTopicAdapter.notifyDataSetChanged();
                    mDiscussCount--;
                    mNewAnswerTime = event.answerTime;
                    updateDiscussCount();
                    // A reported topic count of 0 tells the caller the header item no longer has
                    // replies. Result code 4869 carries the extras back.
                    if (event.getTopicNumber() == 0) {
                        intent.putExtra("question_self_head_delete", true);
                    } else {
                        intent.putExtra("question_self_head_delete", false);
                    }
                    intent.putExtra("question_self_topic_number_offset", mSelfTopicOffset);
                    getActivity().setResult(4869, intent);
                    break;
            }
        } else if (event.getPageFlag() == 4107) {
            // 删除评论的评论
            switch (event.getRet()) {
                case -1:
                case 2:
                case 3:
                    showToastShort(event.getMsg());
                    break;
                case 0:
                    mTopicDataList.remove(sourceItemPosition);
                    mTopicAdapter.setCommentList(mTopicDataList);
                    updatePromptImage();
                    mTopicAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    // 收藏回调
    public void onEventMainThread(PageBeanCollect event) {
        // State 4 shows the progress bar. On success, status 1 shows the added toast and any other
        // status shows the removed toast, and then the subclass receives the status. On failure
        // the server message is preferred over the default text.
        switch (event.collectAddState) {
            case PageBeanCollect.COLLECT_ADD_FAILED:
                setProgressBarVisibility(false);
                // 收藏失败
                if (TextUtils.isEmpty(event.msg)) {
                    Toast.makeText(getActivity(), R.string.collect_failed, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(getActivity(), event.msg, Toast.LENGTH_SHORT).show();
                }
                break;
            case PageBeanCollect.COLLECT_ADD_SUCCESS:
                setProgressBarVisibility(false);
                // PageBeanCollect.status == 1: 添加收藏成功
                // PageBeanCollect.status == 0: 取消收藏成功
                if (event.status == 1) {
                    Toast.makeText(getActivity(), R.string.collect_success, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(getActivity(), R.string.cancel_collect_success,
                            Toast.LENGTH_SHORT).show();
                }
                setCollectStatus(event.status);
                break;
            case 4:
                setProgressBarVisibility(true);
                break;
        }
    }

    /**
     * 设置收藏状态(子类实现)
     */
    public void setCollectStatus(int status) {

    }

    /**
     * The row that the next praise result updates. Taps on a row's detail also set it, so it
     * always points at the row touched last.
     */
    private TopicMain mCurrentPraiseData;

    @Override
    public void onItemClickPosition(int viewId, TopicMain item, int position) {
        if (viewId == R.id.head_img) {
            if (item.getDoctor().getCertified() == 1) { // 医生进入医生详情页
                Intent intent = new Intent(getActivity(), DocDetailActivity.class);
                intent.putExtra("OPEN_ID", item.getDoctor().getDocOpenId());
                startActivity(intent);
            }
        }
        if (isCanClick()) {
            switch (viewId) {
                case R.id.leave_play_voice:
                    stopMediaPlay(2);
                    break;
                case R.id.topic_delete:
                    // A local placeholder still in flight (state 1) cannot be deleted, because its
                    // send result would then find it missing.
                    if (item.isLocalData() && item.getSendState() == 1) {
                        break;
                    }
                    deleteItemPosition = position;
                    new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.TWO_BUTON)
                            .setConfirmText(getString(R.string.confirm_delete))
                            .setLeftText(getString(R.string.cancel))
                            .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                                @Override
                                public void onLeftClick(BaseDialogFragment dialog) {
                                    dialog.dismiss();
                                }
                            }).setRightText(getString(R.string.ok))
                            .setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                                @Override
                                public void onRightClick(BaseDialogFragment dialog) {
                                    // Server rows and sent local rows (state 3) are deleted
                                    // through the server, and the row is removed only when the
                                    // 4106 result arrives. Unsent drafts are removed here at once,
                                    // along with their first matching database row.
                                    if (!item.isLocalData() || item.getSendState() == 3) {
                                        CourseResponseHandler h = new CourseResponseHandler(4106);
                                        PageBeanCommentMain bean = new PageBeanCommentMain();
                                        bean.setOpenId(item.getId() + "");
                                        h.requestDeleteTopic(bean);
                                    } else {
                                        mLocalTopicData.remove(item);
                                        mTopicDataList.remove(item);
                                        mTopicAdapter.notifyDataSetChanged();
                                        if (item.isRecordedInDb()) {
                                            User user = BaseApplication.getInstance().getUserCache();
                                            if (StringUtils.isEmpty(item.getVoice())) {
                                                List<Comment> list = DataSupport.where("userOpenId = ? and openid = ? and content = ?",
                                                        user.getOpenId(), openId, item.getContent()).find(Comment.class);
                                                if (list != null && list.size() > 0) {
                                                    list.get(0).delete();
                                                }
                                            } else {
                                                List<Comment> list = DataSupport.where("userOpenId = ? and openid = ? and voice = ?",
                                                        user.getOpenId(), openId, item.getVoice()).find(Comment.class);
                                                if (list != null && list.size() > 0) {
                                                    list.get(0).delete();
                                                }
                                            }
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            }).build().showDialog();
                    break;
                case R.id.topic_content:
                case R.id.topic_content_showfull:
                case R.id.ll_discuss_container:
                case R.id.reply:
                    // Only the reply button needs a login token; the other three views open the
                    // detail without one. The row and its index are stored so later discuss-count
                    // and delete events can find it.
                    if (viewId == R.id.reply) {
                        if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            getContext().startActivity(intent);
                            return;
                        }
                    }
                    mCurrentPraiseData = item;
                    sourceItemPosition = position;
                    FirstGradeCommentDetail detailFragment = new FirstGradeCommentDetail(item.getId(),
                            position, item.getDiscussNum(), false, setCommentPublishType());
                    FragmentNavigator.addFragmentDefault(getFragmentManager(), detailFragment, "FirstGradeCommentDetail", true);
                    break;
                // Resend works only on local rows and only when no other send is in flight. The
                // row is marked as already stored, so a new failure does not write a second draft,
                // and its text content is sent with its own subType.
                case R.id.resend:
                    if (!item.isLocalData() || isCommentSending) {
                        break;
                    }
                    isCommentSending = true;
                    sendingTopicMain = item;
                    // 该草稿已保存到数据库，避免重复保存
                    sendingTopicMain.setRecordedInDb(true);
                    item.setRecordedInDb(true);
                    sendComment(item.getContent(), null, item.getSubType());
                    break;
                // Uploads the stored voice file again and shows the row as sending (state 1).
                // onAudioUploaded then sends the URL for the same sendingTopicMain.
                case R.id.voice_failed:
                    if (item.isLocalData() && !isCommentSending) {
                        isCommentSending = true;
                        sendingTopicMain = item;
                        mCommentPublishView.uploadAudio(item.getVoice(), item.getAudioLength());
                        item.setSendState(1);
                        mTopicAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemInnerViewItemClick(int viewId, TopicMain item, int position, int childPosition) {
        switch (viewId) {
            case android.R.id.mask:
                //评论,跳转到评论列表页面
                mCurrentPraiseData = item;
                FirstGradeCommentDetail detailFragment = new FirstGradeCommentDetail(item.getId(), false, setCommentPublishType());
                FragmentNavigator.addFragmentDefault(getFragmentManager(), detailFragment, "FirstGradeCommentDetail", true);
                break;
        }
    }


    /**
     * 获取病例和问题详情(代理类实现)
     */
    protected abstract void getHeaderDetail(boolean isRefresh);

    public abstract int setCommentListType(); // 评论列表是按时间还是热度获取

    /**
     * 获取回复列表
     */
    private void getCommentMainList() {
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) { // 无网
            if (!isListReceived && !isHeadDetailReceived && mTopicDataList.size() == 0) {
                mRecyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net,
                        StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getHeaderDetail(false);
                                getCommentMainList();
                            }
                        });
            } else {
                showToastShort(R.string.error_message_network_connecting);
            }
            mRecyclerView.hideLoading();
            mRecyclerView.onRefreshComplete();
        } else {
            int presenter = getCoursePresenter2CommentFlag();
            CourseResponseHandler h = new CourseResponseHandler(presenter);
            mPageBean.keyword = openId;
            int commentListType = setCommentListType();
            mPageBean.setSortType(commentListType);
            mPageBean.setCourseIds(mSelfComment);
            h.requestTopicList(mPageBean);
        }
    }

    private void sendComment(String content, String voiceUrl, int subType) {
        // Without a token it opens login, and with no network it shows a toast; neither case sends
        // anything.
        if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            goNextActivity(LoginActivity.class);
        } else if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            showToastShort(R.string.no_network);
        } else {
            int addComment = 4363;
            CourseResponseHandler h = new CourseResponseHandler(addComment);
            // openId goes into source, the publish type into status, the text into keyword or else
            // the voice URL into departmentName, and the subType into offset.
            CourseSearchParams bean = new CourseSearchParams();
            bean.setSource(openId); // 文章的openId
            bean.setStatus(setCommentPublishType());
            if (!TextUtils.isEmpty(content)) {
                bean.setKeyword(content);
            } else {
                bean.setDepartmentName(voiceUrl);
            }
            bean.setOffset(subType);
            h.requestAddTopic(bean);
        }
    }

    protected abstract int getCoursePresenter2CommentFlag(); // 返回列表请求的回调标记

    public abstract int setCommentPublishType(); // 评论还是回答

    /**
     * 底部评论列表数据初始化成功，子类实现
     */
    public void onCommentListLoadSuccess() {

    }

    /**
     * 底部评论列表数据更数，用于更新列表提示图片
     */
    public void updatePromptImage() {

    }

    public void onEventMainThread(FirstGradeCommentDetailList event) {
        // Flag 4615 updates the discuss preview and count of the row at the index the event
        // reports, which is the index passed when the detail was opened.
        if (event.getPageFlag() == 4615) {
            mTopicDataList.get(event.getSourcePosition()).setDiscuss(event.getDiscuss());
            mTopicDataList.get(event.getSourcePosition()).setDiscussNum(event.getDiscussNum());
            mTopicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set when a praise request goes out and cleared by any praise result and by onUpdateResume,
     * so a second tap cannot send a duplicate while one is pending.
     */
    private boolean isPraising; // 防连点

    /**
     * 点赞回调
     */
    public void onEventMainThread(EventServiceResultPraise event) {
        // Events are not filtered by flag, so any praise result delivered while registered applies
        // to mCurrentPraiseData. On success a question bean with eventType 1 is posted for the
        // list page.
        switch (event.getRet()) {
            case -1:
            case 2:
            case 3:
                isPraising = false;
                showToastShort(event.getMsg());
                break;
            case 0:
                isPraising = false;
                mCurrentPraiseData.setPraised(true);
                mCurrentPraiseData.setPraiseNum(event.getPraiseNum());
                mTopicAdapter.notifyDataSetChanged();
                QuestionsBean.QuestionBean bean = new QuestionsBean.QuestionBean();
                bean.eventType = 1; // eventType=1标记问题列表点赞
                EventBus.getDefault().post(bean);
                break;
        }
    }

    public int getSelfTopicOffset() {
        return mSelfTopicOffset;
    }

    @Override
    protected String getPageKey() {
        return UMENG_KEY;
    }

    /**
     * Whether a user was cached at the last check. updateData compares it with the current state
     * to detect login or logout.
     */
    private boolean lastLogined;

    private FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener;
    private ListAudioPlayer mAudioPlayer;
    private TextView centerView;

    /**
     * Request parameters shared by paging and refresh. startPage 1 makes the list handler replace
     * rows, and any other value makes it append.
     */
    private CourseListParams mPageBean;
    /**
     * mPageNum and mPages come from the last successful list event and drive the load-more check.
     */
    private int mPageNum;
    private int mPages;


    /**
     * Stops playback, aborts recording, and removes the back-stack listener. Removing it also sets
     * isFragmentPaused.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopMediaPlay(0);
        if (mCommentPublishView != null) {
            mCommentPublishView.abortRecording();
        }
        unregisterBackStackChangedListener();
    }

    /**
     * Unregisters this fragment and the publish view from EventBus. Results that arrive while
     * stopped are not delivered to this page.
     */
    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            mCommentPublishView.unregisterEventBus();
        }
        AppStateUtils.setAppState(BaseApplication.getContext(), false);
        super.onStop();
    }

    /**
     * Hook for subclasses. isTop is true when another fragment covers this page and false when it
     * is on top again.
     */
    protected void backStackChanged(boolean isTop) {

    }

    @Override
    public void onDestroy() {
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Safe to call more than once: the isRegistered check skips the unregister when this fragment
     * was never registered or was already removed.
     */
    public void unRegisterEventBus() {
        // 此处有可能没有注册过EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            mCommentPublishView.unregisterEventBus();
        }
    }

    /**
     * Only sources 0 and 1 stop the player. The value 2, sent by the leave-play-voice tap, stops
     * nothing here.
     */
    public void stopMediaPlay(int from) {
        if (from == 1 || from == 0) {
            mAudioPlayer.stop();
        }
    }

    /**
     * Pairs with onStop. The publish view registers together with this fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            mCommentPublishView.registerEventBus();
        }
    }


    /**
     * Default has no exam. A subclass that shows the exam button must return a non-null id,
     * because checkEntry unboxes it into a long.
     */
    public Long getExamId() {
        return null;
    }


    /**
     * First resume. Offline, it shows the full-page retry without loading; online, it requests the
     * header and page 1. Both cases attach the back-stack listener.
     */
    @Override
    protected void onInitResume() {
        super.onInitResume();
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {//无网无数据
            mRecyclerView.showMessageWithButton(StringUtils.getString(R.string.bad_network_message), R.drawable.error_net, StringUtils.getString(R.string.bad_network_button),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getHeaderDetail(false);
                            getCommentMainList();
                        }
                    });
        } else {
            getHeaderDetail(false);
            getCommentMainList();
        }
        registerBackStackChangedListener();
    }

    /**
     * Later resumes reload data as the login state requires, re-attach the back-stack listener,
     * and clear the send and praise locks so taps work again even if a result was not delivered
     * during the stop.
     */
    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        updateData();
        setRecordBtnState();
        registerBackStackChangedListener();
        isCommentSending = false;
        isPraising = false;
        setProgressBarVisibility(false);
        mAudioPlayer.updateAudioModeIcon(centerView);
        if (mTopicAdapter.IsLoginUserChanged()) {
            mTopicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Offline, it only shows the retry message when nothing has loaded. Online, a change of login
     * state either way forces a full refresh: no user before and one now gives refreshData(true),
     * and a user before and none now also gives true. An unchanged state only fills in parts not
     * yet received.
     */
    private void updateData() {
        if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {// 无网
            // 无网数据
            if (!isListReceived && !isHeadDetailReceived && mTopicDataList.size() == 0) {
                mRecyclerView.showMessageWithButton(
                        StringUtils.getString(R.string.bad_network_message), R.drawable.error_net,
                        StringUtils.getString(R.string.bad_network_button), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getHeaderDetail(false);
                                getCommentMainList();
                            }
                        }
                );
            }
        } else { // 有网
            // 如果之前没登录，这次登录了，就要刷新列表顶部
            if (BaseApplication.getInstance().getUserCache() != null) {
                refreshData(!lastLogined);
                lastLogined = true;
            } else {
                refreshData(lastLogined);
                lastLogined = false;
            }
        }
    }

    /**
     * The full path also stores a true value under the global study refresh key and starts again
     * from page 1 without own reply ids.
     */
    private void refreshData(boolean refreshHead) {
        if (refreshHead) {
            PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_study", true, Boolean.valueOf(false));
            mSelfComment.clear();
            mPageBean.setStartPage(1);
            getHeaderDetail(false);
            getCommentMainList();
        } else {
            if (!isHeadDetailReceived) {
                getHeaderDetail(false);
            }
            if (!isListReceived) {
                getCommentMainList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The exam button needs a login token. Otherwise the entry check reports back to
        // checkEntry through this listener.
        switch (v.getId()) {
            case R.id.exam:
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    goNextActivity(LoginActivity.class);
                } else {
                    CheckEntryRequest.requestCheckEntry(getExamId(), this);
                }
                break;
        }
    }


    /**
     * Same reset as a full refreshData, without writing the preference flag.
     */
    protected void refreshDataForce() {
        mSelfComment.clear();
        mPageBean.setStartPage(1);
        getHeaderDetail(false);
        getCommentMainList();
    }


    /**
     * 是否可以点击提问、评论等操作
     *
     * @return
     */
    public boolean isCanClick() {
        return true;
    }

    /**
     * 获取医生信息(代理类实现)
     */
    public DoctorInfo getDoctorInfo() {
        return null;
    }


    /**
     * Called from both resume paths and undone in onPause, so the listener is attached only while
     * the page is resumed.
     */
    private void registerBackStackChangedListener() {
        if (mOnBackStackChangedListener != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.getSupportFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
            }
        }
        isFragmentPaused = false;
    }

    /**
     * 取消回退栈变化监听
     */
    private void unregisterBackStackChangedListener() {
        if (mOnBackStackChangedListener != null) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.getSupportFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
            }
        }
        isFragmentPaused = true;
    }

    // 保存录音权限，防止切换用户重新登录时无法录音
    private void setRecordAudioBtnState(boolean isInit) {
        User user = BaseApplication.getInstance().getUserCache();
        if (user != null) {
            if (user.getIsAuthed() == 1) {
                mCommentPublishView.setIsShowRecorderView(true);
            } else {
                mCommentPublishView.setIsShowRecorderView(false);
            }
            if (isInit) {
                lastLogined = true;// 首次初始模块就需要这个字段
            }
        } else {
            mCommentPublishView.setIsShowRecorderView(false);
            if (isInit) {
                lastLogined = false;// 首次初始模块就需要这个字段
            }
        }
    }

    private void setRecordBtnState() {
        User user = BaseApplication.getInstance().getUserCache();
        if (user != null) {
            if (user.getIsAuthed() == 1) {
                mCommentPublishView.setIsShowRecorderView(true);
            } else {
                mCommentPublishView.setIsShowRecorderView(false);
            }
        } else {
            mCommentPublishView.setIsShowRecorderView(false);
        }
    }

    @Override
    public void onPraiseClick(TopicMain topicMain) {
        mCurrentPraiseData = topicMain;
        if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            goNextActivity(LoginActivity.class);
        } else if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
            showToastShort(R.string.no_network);
        } else {
            if (!isPraising) {
                if (!topicMain.getPraised()) {
                    CommonPresenter presenter = new CommonPresenter(CommonConstantData.PRAISE_TYPE_TOPIC);
                    PageBeanPraise bean = new PageBeanPraise();
                    bean.setType(CommonConstantData.PRAISE_TYPE_TOPIC); // 给TOPIC点赞
                    bean.setRefId(topicMain.getId());
                    presenter.sendPraiseService(bean);
                    isPraising = true;
                } else {
                    Toast.makeText(getContext(), R.string.common_praised, Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * The label keeps its first two characters plain and colours and sizes the rest at 12dp; with
     * mDiscussCount 5 on a question page, "回答" stays plain and "（5条）" is styled. Question pages
     * then post the count, the removed praise count and the newest answer time, and reset the last
     * two so each is sent once.
     */
    protected void updateDiscussCount(CommentViewHolder holder) {
        android.widget.TextView discuss = holder.findItemView(R.id.discuss);
        if (discuss != null) {
            String temp = "";
            if (this instanceof QuestionDetailFragment) {
                temp = "回答（" + mDiscussCount + "条）";
            } else {
                temp = "讨论（" + mDiscussCount + "条）";
            }
            SpannableString spannableString = new SpannableString(temp);
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_e48930)), 2, temp.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 2, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            discuss.setText(spannableString);
        }
        if (this instanceof QuestionDetailFragment) {
            QuestionsBean.QuestionBean bean = new QuestionsBean.QuestionBean();
            bean.eventType = 0; // eventType=0标记回答数更新
            bean.answerNum = mDiscussCount;
            bean.deletePraiseNum = mDeletePraiseNum;
            bean.answerTime = mNewAnswerTime;
            EventBus.getDefault().post(bean);

            mDeletePraiseNum = 0;
            mNewAnswerTime = "";
        }
    }

    /**
     * Called after each successful send and delete, once mDiscussCount has changed.
     */
    public abstract void updateDiscussCount();

    @Override
    public void checkEntry(ExamScore result) {
        if (result.isHasRecord()) {
            ExamResultFragment fragment = new ExamResultFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("examId", getExamId());
            fragment.setArguments(bundle);
            FragmentNavigator.addFragmentDefault(getFragmentManager(), fragment, "ExamResultFragment");
        } else {
            int myScore = result.getUserScore();
            int maxScore = result.getRequiredScore();
            if (myScore >= maxScore) {
                gotoExam(result);
            } else {
                //无权限
                if (maxScore > 0 && myScore < maxScore) {
                    showToastShort(getString(R.string.exam_no_score));
                }
            }
        }
    }

    /**
     * Cost and reward lines are built only for values above 0. If either exists, a confirm dialog
     * comes before starting the exam: required 10 and reward 0 gives just the cost line. With both
     * at 0 the exam starts at once.
     */
    private void gotoExam(ExamScore result) {
        String spendTxt = "";
        if (result.getRequiredScore() > 0) {
            spendTxt = getString(R.string.exam_use_score) + result.getRequiredScore() + "绿豆";
        }

        String rewardTxt = "";
        if (result.getRewardScore() > 0) {
            rewardTxt = getString(R.string.exam_get_score) + result.getRewardScore() + "绿豆";
        }

        if (!TextUtils.isEmpty(spendTxt) || !TextUtils.isEmpty(rewardTxt)) {
            PopupHelper.getInstance().showExamStartDialog(getActivity(), rewardTxt, spendTxt, getString(R.string.exam_cancel), getString(R.string.exam_go),
                    new PopupHelper.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(getContext(), ExamActivity.class);
                            intent.putExtra("eid", getExamId());
                            startActivity(intent);
                        }
                    });
        } else {
            Intent intent = new Intent(getContext(), ExamActivity.class);
            intent.putExtra("eid", getExamId());
            startActivity(intent);
        }
    }

    /**
     * Shows the +1 view and animates it together with the praise icon.
     */
    public void startPraiseAnim(boolean showSelectedIcon) {
        viewHelper.setVisibility(R.id.add_1, View.VISIBLE);
        initAnim(viewHelper.find(R.id.itv_praise_icon), false, showSelectedIcon);
        initAnim(viewHelper.find(R.id.add_1), true, showSelectedIcon);
    }

    /**
     * The +1 view grows from 0.8 to full size over 800 ms, and the icon shrinks from 1.5 over 500
     * ms; both fade in from 0.7. At the end the +1 view is hidden, or, when asked, the icon gets
     * its selected text.
     */
    private void initAnim(final View v, final boolean isAdd, final boolean showSelectedIcon) {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(v, "scaleX", isAdd ? 0.8f : 1.5f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(v, "scaleY", isAdd ? 0.8f : 1.5f, 1.0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(v, "alpha", 0.7f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(isAdd ? 800 : 500);
        animatorSet.play(scaleXAnim).with(scaleYAnim).with(alphaAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isAdd) {
                    viewHelper.setVisibility(R.id.add_1, View.INVISIBLE);
                } else {
                    if (showSelectedIcon) {
                        viewHelper.setText(R.id.itv_praise_icon, getString(R.string.detail_question_selected));
                    }
                }
                super.onAnimationEnd(animation);
            }
        });
        animatorSet.start();
    }
}
