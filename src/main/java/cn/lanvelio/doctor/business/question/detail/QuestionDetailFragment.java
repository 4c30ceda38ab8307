/*
 * Shows one question's detail page: a header card with the question, its asker, images, patient
 * facts, source course, circle and follow-ups, above a reply list that the base class loads.
 * getHeaderDetail asks the presenter for the question, and the answer comes back on the main
 * thread as a QuestionDetailModel event. That handler stores questionDetail, installs the header
 * binder built in buildListHeader and refreshes the adapter, so the binder always reads the latest
 * model. Praise, delete, re-query and close results come back as EventBus events, and the handlers
 * pick the relevant ones by page flag or return code. headerDataReceived and listHeaderHolder tie
 * the reply-list callbacks to the header, so the prompt and count are only touched once a header
 * exists.
 */
package cn.lanvelio.doctor.business.question.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.center.answer.QuestionDeleteEvent;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.common.CommonConstantData;
import cn.lanvelio.doctor.business.common.CommonPresenter;
import cn.lanvelio.doctor.business.common.commentList.detail.CommonDetailsFragment;
import cn.lanvelio.doctor.business.common.event.EventServiceResultPraise;
import cn.lanvelio.doctor.business.common.multiImageView.MultiImageView;
import cn.lanvelio.doctor.business.common.praise.PageBeanPraise;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.model.column.ColumnOpenId;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.business.model.column.UserColumnRole;
import cn.lanvelio.doctor.business.model.column.homepage.ColumnQuestionItem;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.model.question.QExtendDetail;
import cn.lanvelio.doctor.business.model.question.QuestionDetailModel;
import cn.lanvelio.doctor.business.model.question.QuestionTurnOffEventResult;
import cn.lanvelio.doctor.business.model.question.main.QuestionsBean;
import cn.lanvelio.doctor.business.model.topic.TopicMain;
import cn.lanvelio.doctor.business.question.QuestionPlaceholder;
import cn.lanvelio.doctor.business.question.list.QuestionListParams;
import cn.lanvelio.doctor.business.question.list.QuestionResultCallback;
import cn.lanvelio.doctor.business.question.publish.CourseQuestionPublishFragment;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.listview.noscroll.NoScrollListView;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.ui.widget.comment.CommentPublishTextOnlyView;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.KeyboardVisibilityListener;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级话题+问题详情一体
 */
public class QuestionDetailFragment extends CommonDetailsFragment implements View.OnClickListener,
        GroupedRecyclerAdapter.OnItemInnerViewClickListener<TopicMain>,
        GroupedRecyclerAdapter.OnItemClickPositionListener<TopicMain>,
        KeyboardVisibilityListener.KeyboardStateListener {

    /**
     * Every factory stores the question id under the same "question_openid" key. This one also
     * stores the caller tag and a recommend id.
     */
    public static QuestionDetailFragment newInstance(String openId, String fromWhere, long recommendId) {
        QuestionDetailFragment fragment = new QuestionDetailFragment();

        Bundle args = new Bundle();
        args.putString("question_openid", openId);
        args.putString(ARG_FROM_WHERE, fromWhere);
        args.putLong(ARG_RECOMMEND_ID, recommendId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Like the factory above, but without a recommend id. If no recommend id is given, reading it
     * back would yield the Bundle default.
     */
    public static QuestionDetailFragment newInstance(String openId, String fromWhere) {
        QuestionDetailFragment fragment = new QuestionDetailFragment();

        Bundle args = new Bundle();
        args.putString("question_openid", openId);
        args.putString(ARG_FROM_WHERE, fromWhere);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The value 1 under this key makes initData show the reply publish view and open the soft
     * keyboard right away.
     */
    public static final String ARG_NEED_OPEN_SOFT_KEYBOARD = "is_need_open_soft_keyboard";
    /**
     * When true, the first successful detail load posts a ColumnQuestionItem summary of the new
     * question on the EventBus.
     */
    public static final String ARG_IS_NEW_PUBLISH = "is_new_publish";
    /**
     * Caller tag. Two values, "QuestionFragmentMain" and "CategoryLevel1Fragment", stop
     * returnResultToCaller from setting an activity result and make onDestroy post a
     * QuestionPlaceholder.
     */
    public static final String ARG_FROM_WHERE = "is_from_where";
    public static final String ARG_RECOMMEND_ID = "recomend_id";

    /**
     * Stays null until the first detail event with ret 0 arrives. The header binder, share, praise
     * and delete paths all read it.
     */
    private QuestionDetailModel questionDetail;
    /**
     * Read from arguments in initData and defaults to false when absent.
     */
    private boolean isNewPublish;
    private String fromWhere;

    /**
     * Becomes true after the first successful detail load. onCommentListLoadSuccess uses it to
     * choose between a partial refresh and keeping the list invisible.
     */
    private boolean headerDataReceived = false;
    /**
     * 0 until the binder first fills the static header fields, then 1. Later binds skip that block
     * and refresh only the owner buttons, the discuss count and the follow-up list.
     */
    private int headerInitState = 0;
    /**
     * Cached in initView and used to size the image grid: the screen width minus 65dp.
     */
    private int screenWidth = 0;

    /**
     * Its key is set to openId in getHeaderDetail. The same request object is reused for the
     * re-queries triggered by page flags 5134 and 5135.
     */
    private QuestionDetailParams detailRequest = new QuestionDetailParams();
    private QuestionDetailCallback presenter;
    /**
     * The holder from the latest header bind. It is null until the header has been bound once, and
     * the event handlers write praise and prompt state into it.
     */
    private CommentViewHolder listHeaderHolder;

    /**
     * Refreshed on every header bind and compared with the asker's open id to decide whether the
     * delete and append buttons show.
     */
    private String currentUserOpenId = "";
    /**
     * Blocks repeated praise taps. Praise results, close-question results and onUpdateResume clear
     * it.
     */
    private boolean praiseInProgress = false;
    private NoScrollListView extendCaseListView;
    private ExtendDetailAdapter extendCaseAdapter;
    /**
     * Taken from ARG_NEED_OPEN_SOFT_KEYBOARD. It stays 0 when the argument is missing.
     */
    private int openSoftKeyboardFlag = 0;

    private final int fragmentType = 1;
    /**
     * Set only by a successful close event that reports the question as ended.
     * returnResultToCaller then adds "columnDone".
     */
    private boolean questionEnded = false;
    /**
     * Created in initView. onDestroy unregisters its layout listener and drops the reference.
     */
    private KeyboardVisibilityListener keyboardHelper;

    /**
     * Factory used right after publishing. The flag makes the first detail load post a
     * ColumnQuestionItem for list pages to show.
     */
    public static QuestionDetailFragment newInstance(boolean isNewPublish, String openId) {
        QuestionDetailFragment fragment = new QuestionDetailFragment();
        Bundle args = new Bundle();
        args.putString("question_openid", openId);
        args.putBoolean(ARG_IS_NEW_PUBLISH, isNewPublish);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory that passes the keyboard flag. A value of 1 opens the reply input as soon as the
     * data is initialised.
     */
    public static QuestionDetailFragment newInstance(String openId, int isOpenKeyBoard) {
        QuestionDetailFragment fragment = new QuestionDetailFragment();
        Bundle args = new Bundle();
        args.putString("question_openid", openId);
        args.putInt(ARG_NEED_OPEN_SOFT_KEYBOARD, isOpenKeyBoard);
        fragment.setArguments(args);
        return fragment;
    }




    /**
     * Supplies the layout to the base class. Sets UMENG_KEY, which getPageKey returns as the
     * page's analytics key.
     */
    public QuestionDetailFragment() {
        super(R.layout.question_fragment_detail);
        UMENG_KEY = "QuestionFragmentDetail";
    }

    /**
     * Constant flag handed to the base class through this override.
     */
    @Override
    protected int getCoursePresenter2CommentFlag() {
        return 5132;
    }

    /**
     * Caches the screen width and starts listening for keyboard changes. Also adds a scroll
     * listener that toggles the back-to-top layout.
     */
    @Override
    public void initView() {
        super.initView();
        screenWidth = ScreenUtils.getScreenWidth(getContext());
        keyboardHelper = new KeyboardVisibilityListener(getActivity());
        keyboardHelper.setListener(this);
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is true whenever content lies above the viewport, so the
                // back-to-top button only appears once the list has moved off the top.
                if (recyclerView.canScrollVertically(-1)) {
                    viewHelper.setVisibility(R.id.top_layout, View.VISIBLE);
                } else {
                    viewHelper.setVisibility(R.id.top_layout, View.GONE);
                }
            }
        });
        viewHelper.setOnClickListener(R.id.top_layout, this);
    }

    /**
     * The header binder is built before super.initData, so initListHeader already exists when the
     * base class initialises.
     */
    @Override
    public void initData() {
        buildListHeader();
        super.initData();
        // If there are no arguments, the defaults stay: keyboard flag 0, isNewPublish false,
        // fromWhere null.
        Bundle arg = getArguments();
        if ( arg != null) {
            openSoftKeyboardFlag = arg.getInt(ARG_NEED_OPEN_SOFT_KEYBOARD);
            isNewPublish = arg.getBoolean(ARG_IS_NEW_PUBLISH, false);
            fromWhere = arg.getString(ARG_FROM_WHERE);
        }

        // Status 3 marks the publish view as the active input, and onKeyboardChanged checks it to
        // keep that view shown and focused when the keyboard opens.
        if(openSoftKeyboardFlag == 1) {
            mButtonBarClickStatus = 3;
            mCommentPublishView.setVisibility(View.VISIBLE);
            mCommentQuestionView.setVisibility(View.GONE);
            mCommentPublishView.getEditText().requestFocus();
            ScreenUtils.showSoftInput(mCommentPublishView.getEditText());
        }

        if (detailRequest == null) {
            detailRequest = new QuestionDetailParams();
        }

        // Created here, after super.initData. getHeaderDetail therefore relies on initData having
        // run first.
        presenter = new QuestionDetailCallback(5123);
    }

    /*
    此处监听软键盘开启关闭事件
     */
    @Override
    public void onKeyboardChanged(boolean isOpen, int keyboardHeight) {
        if (getFragmentManager() == null) {
            return;
        }
        try {
            if (getFragmentManager().findFragmentByTag("FirstGradeCommentDetail") != null) {
                return;
            }
            if (isOpen) {
                if (mButtonBarClickStatus == 3) {
                    mCommentPublishView.setIsShowInputButtonClicked(false);
                    if (mCommentPublishView.getVisibility() != View.VISIBLE) {
                        mCommentPublishView.setVisibility(View.VISIBLE);
                        mCommentPublishView.getEditText().requestFocus();
                    }
                }
            } else {
                mCommentQuestionView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard and drops status 3, so a later keyboard open no longer forces the publish
     * view. Called when the input is cleared and from onStop.
     */
    public void resetCommentInput() {
        hideSoftInput();
        mButtonBarClickStatus = 0;
    }

    @Override
    public void initListener() {
        super.initListener();
        // The title's back button reports the result before popping, so the caller sees the latest
        // answer count and closed state.
        mViewTitle.setOnLeftTitleClickListener(new ViewTitle.OnLeftTitleClickListener() {
            @Override
            public void onLeftClick() {
                returnResultToCaller();
                onBackPressed();
            }
        });
        mCommentQuestionView.setOnButtonClearClickListener(new CommentPublishTextOnlyView.OnClearClickListener() {
            @Override
            public void onClear() {
                resetCommentInput();
            }
        });
    }

    /**
     * Packs the question id, the answer count from getSelfTopicOffset, and "columnDone" (only when
     * the question ended). Callers tagged with either of the two main-list tags get no activity
     * result.
     */
    public void returnResultToCaller() {
        Intent i = new Intent();
        i.putExtra("columnQuestionId", openId);
        if (questionEnded) {
            i.putExtra("columnDone", questionEnded);
        }
        i.putExtra("columnAnswerNumb", getSelfTopicOffset());

        if (!"QuestionFragmentMain".equals(fromWhere) && !"CategoryLevel1Fragment".equals(fromWhere)) {
            getActivity().setResult(Activity.RESULT_OK, i);
        }
    }

    /**
     * Picks the share title prefix from the replies. With no replies it uses the join-discussion
     * text. If the first reply's doctor passes the level check it uses the expert text, otherwise
     * the discussing text. The question text is then appended. Before the detail loads, it shows
     * an error toast instead.
     */
    private void shareQuestion() {
        if (questionDetail != null) {
            String shareTitle;
            if (mTopicDataList.size() == 0) {
                shareTitle = getString(R.string.share_question_join_discuss) +questionDetail.getContent();
            } else {
                DoctorInfo docInfo = mTopicDataList.get(0).getDoctor();
                if (docInfo != null && FormValidator.isLevelSufficient(docInfo.getLevel())) {
                    shareTitle = getString(R.string.share_question_expert_discuss) +questionDetail.getContent();
                } else {
                    shareTitle = getString(R.string.share_question_discussing) + questionDetail.getContent();
                }
            }
            PopupHelper.showSharePopupDefault(rootView, getActivity(),
                    shareTitle,
                    ShareUtils.buildAskUrl(Long.toString(questionDetail.getqId())), questionDetail.getShareImg());
            // Records the question id with the "Share_Quest" tag for the share that was just
            // opened.
            ShareUtils.setRefInfo(Long.toString(questionDetail.getqId()), "Share_Quest");
        } else {
            showToastShort(getContext().getString(R.string.share_error_tip));
        }
    }

    /**
     * Publish type handed to the base class, which uses it for this page's reply input.
     */
    @Override
    public int setCommentPublishType() {
        return 3;
    }

    /**
     * List type handed to the base class for this page's reply list.
     */
    @Override
    public int setCommentListType() {
        return 3;
    }

    //构建列表头部
    private void buildListHeader() {
        // The binder runs on every header bind. The owner buttons, discuss count and follow-up
        // list refresh each time, while the main content is filled only on the first bind after
        // data arrives.
        initListHeader = new GroupedRecyclerAdapter.HeaderBinder() {
            @Override
            public void onBindHeader(CommentViewHolder holder) {
                // Kept so the event handlers can update praise and prompt state without a full
                // rebind.
                listHeaderHolder = holder;
                updateDiscussCount(listHeaderHolder);
                currentUserOpenId = BaseApplication.getInstance().getDocOpenId();
                // 添加问题删除事件
                if (questionDetail != null) {
                    // Delete and append are offered only when the signed-in doctor's open id
                    // matches the asker's.
                    if (questionDetail.getDocInfo() != null && currentUserOpenId.equals(questionDetail.getDocInfo().getDocOpenId())) {
                        holder.setVisibility(R.id.question_delete, View.VISIBLE);
                        holder.setVisibility(R.id.question_append, View.VISIBLE);
                        holder.setOnClickListener(R.id.question_delete, QuestionDetailFragment.this);
                        holder.setOnClickListener(R.id.question_append, QuestionDetailFragment.this);
                    } else {
                        holder.setVisibility(R.id.question_delete, View.GONE);
                        holder.setVisibility(R.id.question_append, View.GONE);
                    }
                }

                // Avatar size in pixels, taken from a dimension resource.
                int imageSize = getContext().getResources().getDimensionPixelSize(R.dimen.spaceX35);
                // A first bind without questionDetail still sets the state to 1. Later binds with
                // data then skip this block.
                if (headerInitState == 0) {
                    headerInitState = 1;
                    if (questionDetail != null) {
                        // True when the viewer's own cached user passes the level check. It
                        // decides whether details of anonymous askers are shown.
                        boolean userVertifyFlag = false;
                        if (BaseApplication.getInstance().getUserCache() != null) {
                            userVertifyFlag = FormValidator.isLevelSufficient(BaseApplication.getInstance().getUserCache().getLevel());
                        }
                        // The real avatar shows only when a head URL exists and the question is
                        // open or the viewer is verified. Otherwise an empty URL makes the loader
                        // fall back to the default icon.
                        if (questionDetail.getDocInfo() != null
                                && !StringUtils.isEmpty(questionDetail.getDocInfo().getHead())
                                && (questionDetail.isOpen() || userVertifyFlag)) {
                            holder.loadImageResized(R.id.head_img_d, questionDetail.getDocInfo().getHead(),
                                    imageSize, imageSize, R.drawable.common_head_icon,
                                    R.drawable.common_head_icon);
                        } else {
                            holder.loadImageResized(R.id.head_img_d, "", imageSize, imageSize, R.drawable.common_head_icon,
                                    R.drawable.common_head_icon);
                        }

                        // 默认认证就显示
                        if (questionDetail.getDocInfo() != null && questionDetail.getDocInfo().getCertified() == 1) {
                            holder.setVisibility(R.id.verify_flag, View.VISIBLE);
                            // The avatar becomes a link to the doctor page only for open
                            // questions. For anonymous ones the certified badge stays only when
                            // the viewer is verified.
                            if (questionDetail.isOpen()) {
                                holder.setOnClickListener(R.id.head_img_d, QuestionDetailFragment.this);
                            } else {
                                if (!userVertifyFlag) {
                                    holder.setVisibility(R.id.verify_flag, View.GONE);
                                }
                            }
                        } else {
                            holder.setVisibility(R.id.verify_flag, View.GONE);
                        }

                        // Open questions show the asker's name. Anonymous ones show a fixed label.
                        if (questionDetail.isOpen() ) {
                            holder.setText(R.id.doctor_name_d, questionDetail.getDocInfo().getDocName());
                        } else {
                            holder.setText(R.id.doctor_name_d, getString(R.string.anonymity_user));
                        }
                        // The hospital is shown to everyone for open questions and to verified
                        // viewers otherwise. Anonymous questions seen by unverified viewers hide
                        // the field.
                        if (questionDetail.isOpen() || userVertifyFlag) {
                            if (questionDetail.getDocInfo() != null) {
                                holder.setText(R.id.hospital_d, questionDetail.getDocInfo().getHosName());
                            } else {
                                holder.setText(R.id.hospital_d, "");
                            }
                        } else {
                            holder.setVisibility(R.id.hospital_d, View.GONE);
                        }

                        holder.setText(R.id.question_add_time_d, questionDetail.getQuizTimeConvert());

                        // The source course block appears only when the question refers to a
                        // course. The image is loaded only when a reference image exists.
                        if (!StringUtils.isEmpty(questionDetail.getRefCourse())) {
                            holder.setVisibility(R.id.source_layout, View.VISIBLE);

                            if (!StringUtils.isEmpty(questionDetail.getRefImg())) {
                                int bigSize = getContext().getResources().getDimensionPixelSize(R.dimen.spaceX45_doctor_head);
                                holder.setVisibility(R.id.father_course_image, View.VISIBLE);
                                holder.loadImageResized(R.id.father_course_image, questionDetail.getRefImg(),
                                        R.drawable.question_default_icon, bigSize, bigSize, bigSize, bigSize);
                            }

                            holder.setText(R.id.father_course_title, questionDetail.getRefTitle());

                            holder.setOnClickListener(R.id.source_layout, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Navigation happens only when doAuthControl returns false for
                                    // the course's login and verification needs. Status 1 opens
                                    // the study page with flag 4100, status 2 with flag 4099, and
                                    // other statuses do nothing. The EventBus is unregistered
                                    // before leaving.
                                    if (!doAuthControl(questionDetail.getRefNeedLogin() == 1,
                                            questionDetail.getRefNeedVertify() == 1)) {
                                        Intent refIntent = new Intent(getActivity(), StudyActivity.class);
                                        if (questionDetail.getRefCourseStatus() == 1) {
                                            unRegisterEventBus();
                                            refIntent.putExtra("page_flag", 4100);
                                            refIntent.putExtra("question_openid", questionDetail.getRefCourse());
                                            startActivity(refIntent);
                                        } else if (questionDetail.getRefCourseStatus() == 2) {
                                            unRegisterEventBus();
                                            refIntent.putExtra("page_flag", 4099);
                                            refIntent.putExtra("question_openid", questionDetail.getRefCourse());
                                            startActivity(refIntent);
                                        }
                                    }
                                }
                            });

                        } else {
                            holder.setVisibility(R.id.source_layout, View.GONE);
                        }

                        // 圈子的展示
                        if (questionDetail.getFamily() != null) {
                            holder.setVisibility(R.id.column_source_layout, View.VISIBLE);
                            if (!StringUtils.isEmpty(questionDetail.getFamily().getImg())) {
                                holder.loadImage(R.id.head_img, questionDetail.getFamily().getImg(),
                                        R.drawable.column_expert_head,
                                        R.drawable.column_expert_head);
                            }
                            holder.setText(R.id.column_title, questionDetail.getFamily().getName());
                            holder.setText(R.id.doctor_name, questionDetail.getFamily().getOwnerName());
                            holder.setText(R.id.doctor_hospital, questionDetail.getFamily().getHospital());
                            holder.setText(R.id.ad, questionDetail.getFamily().getMotto());
                            // The subscriber count is formatted by StringUtils.formatCount and
                            // given the subscriber suffix.
                            holder.setText(R.id.subcribed_number, StringUtils.formatCount(questionDetail.getFamily().getSubscriberNum()) + "人订阅");

                            holder.setOnClickListener(R.id.column_source_layout, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Works out whether the viewer belongs to the circle by
                                    // checking the cached subscribed ids and owner roles against
                                    // the circle id.
                                    CommonColumnInfo columnInfo = BaseApplication.getInstance().getColumnInfo();
                                    boolean isLoggedIn = !StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache());
                                    boolean isSubscribed = false;
                                    int ownerRole = 0;
                                    if (columnInfo != null && columnInfo.getSubscribeFamilys().size() > 0 && questionDetail.getFamily() != null) {
                                        // The loop never breaks, so the flag ends true if any
                                        // subscribed id matches.
                                        for (Long familyId : columnInfo.getSubscribeFamilys()) {
                                            if (familyId == questionDetail.getFamily().getId()) {
                                                isSubscribed = true;
                                            }
                                        }
                                    }
                                    if (columnInfo != null && columnInfo.getOwnerFamilys().size() > 0 && questionDetail.getFamily() != null) {
                                        for (UserColumnRole role : columnInfo.getOwnerFamilys()) {
                                            if (role.getFamilyId() == questionDetail.getFamily().getId()) {
                                                // admin maps to 1, assistant to 2 and member to 3.
                                                // Unknown role strings keep the previous value, and
                                                // a later matching entry overwrites an earlier one.
                                                switch (role.getRoleType()) {
                                                    case "admin": {
                                                        ownerRole = 1;
                                                        break;
                                                    }

                                                    case "assistant": {
                                                        ownerRole = 2;
                                                        break;
                                                    }

                                                    case "member": {
                                                        ownerRole = 3;
                                                        break;
                                                    }

                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    }

                                    // A logged-in subscriber or role holder goes to the member
                                    // detail page with "id". Everyone else gets the introduction
                                    // page with "columnId".
                                    if (isLoggedIn && (isSubscribed || ownerRole != 0)) {
                                        Intent intent = new Intent(getActivity(), MyColumnDetailActivity.class);
                                        intent.putExtra("id", questionDetail.getFamily().getId());
                                        startActivity(intent);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putLong("columnId", questionDetail.getFamily().getId());
                                        goNextActivity(ColumnIntroductionActivity.class, bundle);
                                    }
                                }
                            });

                        } else {
                            holder.setVisibility(R.id.column_source_layout, View.GONE);
                        }
                        // Praise taps go to onClick. The count text comes from the model's
                        // converted value.
                        holder.setOnClickListener(R.id.praise_question, QuestionDetailFragment.this);
                        holder.setText( R.id.tv_praise_number, questionDetail.getPraiseNumConvert());
                        // Shows the selected praise icon when the model says the question is
                        // already praised.
                        if (questionDetail.isPraised()) {
                            listHeaderHolder.setText(R.id.itv_praise_icon, getString(R.string.detail_question_selected));
                        }

                        // The list captured by the image-click listener, so the browser receives
                        // the same capped set the grid shows.
                        final ArrayList<String> images = new ArrayList<>();
                        holder.setText(R.id.question_content_fast, questionDetail.getContent());
                        holder.multiImageView = holder.findItemView(R.id.question_grid_fast);
                        if (questionDetail.getImgs() != null && questionDetail.getImgs().size() > 0) {
                            // The grid shows at most 9 images. For example, 12 URLs become the
                            // first 9, and 4 URLs are shown as they are.
                            if (questionDetail.getImgs().size() > 9) {
                                images.addAll(questionDetail.getImgs().subList(0, 9));  //最多显示9张
                            } else {
                                images.addAll(questionDetail.getImgs());
                            }
                            holder.multiImageView.setVisibility(View.VISIBLE);
                            // The grid width is the screen width minus 65dp.
                            holder.multiImageView.setList(images, screenWidth - DensityUtil.dp2px(getContext(), 65.0F));
                            holder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Opens the image browser at the tapped index within the
                                    // capped list.
                                    ImageBrowserActivity.startFromView(getActivity(), images, position, view);
                                }
                            });
                        } else {
                            holder.multiImageView.setVisibility(View.GONE);
                        }

                        // Sex is shown only when it equals the localised male or female string.
                        // Any other value hides the row and clears its text.
                        if (!StringUtils.isEmpty(questionDetail.getSex()) && (questionDetail.getSex()
                                .equals(getString(R.string.male)) || questionDetail.getSex()
                                .equals(getString(R.string.female)))) {
                            holder.setVisibility(R.id.patient_sex_layout, View.VISIBLE);
                            holder.setText(R.id.patient_sex, questionDetail.getSex());
                        } else {
                            holder.setVisibility(R.id.patient_sex_layout, View.GONE);
                            holder.setText(R.id.patient_sex, "");
                        }

                        // Age is shown only when positive. For example, 0 hides the row.
                        if (questionDetail.getAge() > 0) {
                            holder.setVisibility(R.id.patient_age_layout, View.VISIBLE);
                            holder.setText(R.id.patient_age, questionDetail.getAge() + "");
                        } else {
                            holder.setVisibility(R.id.patient_age_layout, View.GONE);
                            holder.setText(R.id.patient_age, "");
                        }

                        // Hospital admission time is shown only when not empty.
                        if (!StringUtils.isEmpty(questionDetail.getEnterHosTime())) {
                            holder.setVisibility(R.id.hospitalization_time_layout, View.VISIBLE);
                            holder.setText(R.id.hospitalization_time, questionDetail.getEnterHosTime());
                        } else {
                            holder.setVisibility(R.id.hospitalization_time_layout, View.GONE);
                            holder.setText(R.id.hospitalization_time, "");
                        }
                        // A new ExtendDetailAdapter is built from the extended case list whenever
                        // it has entries. Otherwise the list view is hidden.
                        if ( questionDetail.getExList().size() > 0) {
                            holder.setVisibility(R.id.extend_case_list, View.VISIBLE);
                            extendCaseListView = holder.findItemView(R.id.extend_case_list);
                            extendCaseAdapter = new ExtendDetailAdapter(getActivity(), questionDetail.getExList());
                            extendCaseListView.setAdapter(extendCaseAdapter);
                        }
                        else {
                            holder.setVisibility(R.id.extend_case_list, View.GONE);
                        }
                        ( holder.findItemView(R.id.extend_case_list)).setFocusable(false);
                        //当前话题下无任何回复时显示暂无回复
                        if (isListReceived) {
                            // Runs only once the base class has the reply list. Before that,
                            // onCommentListLoadSuccess and updatePromptImage decide whether the
                            // empty-reply prompt shows.
                            if (mTopicDataList != null && mTopicDataList.size() > 0) {
                                holder.setVisibility(R.id.prompt_image_layout, View.GONE);
                            } else {
                                ((TextView) listHeaderHolder.findItemView(R.id.prompt_image_layout)
                                        .findViewById(R.id.no_data_text))
                                        .setText(StringUtils.getString(R.string.hint_data_empty_for_no_comment));
                                holder.setVisibility(R.id.prompt_image_layout, View.VISIBLE);
                            }
                        }
                    }
                }

                //问题详情存在的话，追问模块展示data
                if (questionDetail != null) {
                    // This block sits outside the first-bind block, so follow-ups added after a
                    // re-query appear on the next bind.
                    if (questionDetail.getAppendQs() != null && questionDetail.getAppendQs().size() > 0) {
                        holder.setVisibility(R.id.append_title, View.VISIBLE);
                        holder.setVisibility(R.id.question_append_list, View.VISIBLE);
                        LinearLayout listLayout = holder.findItemView(R.id.question_append_list);   //添加前先清空当前所有
                        listLayout.removeAllViews();
                        DetailAppendAdapter adapter = new DetailAppendAdapter(getActivity(),
                                questionDetail.getAppendQs(), questionDetail.getDocInfo().getDocOpenId());
                        // Each adapter row is inflated with getView and added to a plain
                        // LinearLayout, with full width and wrapped height.
                        for (int i = 0; i < adapter.getCount(); i++) {
                            listLayout.addView(adapter.getView(i, null, null),
                                    new LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                    } else {
                        holder.setVisibility(R.id.append_title, View.GONE);
                        holder.setVisibility(R.id.question_append_list, View.GONE);
                    }
                }

                // The list stays hidden until the header is bound at least once, as
                // onCommentListLoadSuccess sets it invisible before header data arrives.
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * ret 0 stores the model, installs the header binder and refreshes the adapter so the binder
     * reads the new model. ret -1, 2 and 3 show the message and stop the refresh and loading
     * indicators. Other codes are ignored.
     */
    public void onEventMainThread(QuestionDetailModel detail) {
        switch (detail.getRet()) {
            case 0:
                isHeadDetailReceived = true;
                mCommentPublishView.setVisibility(View.VISIBLE);
                questionDetail = detail;
                if (initListHeader != null) {
                    mTopicAdapter.setListHeader(R.layout.question_header_detail, initListHeader);
                }
                mTopicAdapter.notifyDataSetChanged();
                headerDataReceived = true;
                if (detail != null) {
                    questionDetail = detail;
                }
                // Builds a summary of the freshly published question with 0 answers, status 0,
                // browsed and not answerable, and posts it so list pages can insert it.
                if (isNewPublish) {
                    ColumnQuestionItem item = new ColumnQuestionItem();
                    item.setId(detail.getqId());
                    item.setContent(detail.getContent());
                    item.setAnswerNum(0L);
                    item.setStatus(0);
                    item.setBrowsed(true);
                    item.setCanAnswered(false);
                    item.setFamilyId(detail.getFamily().getId());
                    item.setImgs(detail.getImgs());
                    item.setRefOpenId(openId);
                    item.setTime(detail.getQuizTime());

                    ArrayList<QExtendDetail> qExtends = detail.getExList();
                    // Only the first extended entry is copied, and only when it has images or
                    // non-empty text.
                    if (qExtends != null && qExtends.size() > 0) {
                        QExtendDetail questionExtend = qExtends.get(0);
                        if (questionExtend != null &&
                                ((questionExtend.getImgs() != null && questionExtend.getImgs().size() > 0) ||
                                        !TextUtils.isEmpty( questionExtend.getContent() ))) {
                            ColumnQuestionItem.ExtendItem extendItem = new ColumnQuestionItem.ExtendItem();
                            extendItem.setContent(questionExtend.getContent());
                            extendItem.setImgs(questionExtend.getImgs());

                            List<ColumnQuestionItem.ExtendItem> extendItems = new ArrayList<>();
                            extendItems.add(extendItem);

                            item.setqExtend(extendItems);
                        }
                    }

                    EventBus.getDefault().post( item);
                }
                // 刷新头部点赞数
                if (listHeaderHolder != null) {
                    // A negative count is shown as "0" plus the label. For example, -1 shows "0"
                    // followed by the approval text. This block only acts when a header has
                    // already been bound.
                    if (detail.getPraiseNum() >= 0) {
                        listHeaderHolder.setText(R.id.tv_praise_number,
                                StringUtils.formatCount(detail.getPraiseNum()) + getString(R.string.common_approval));
                    } else {
                        listHeaderHolder.setText(R.id.tv_praise_number, "0" + getString(R.string.common_approval));
                    }
                    // 头部如果已点赞，显示已赞图标
                    if (detail.isPraised()) {
                        listHeaderHolder.setText(R.id.itv_praise_icon, getString(R.string.detail_question_selected));
                    }
                }
                break;
            case -1:
            case 2:
            case 3:
                showToastShort(detail.getMsg());
                mRecyclerView.onRefreshComplete();
                mRecyclerView.hideLoading();
                break;
        }
    }

    /**
     * Page flag 5127 is the delete request sent from onClick. Flag 5134 triggers a plain re-query
     * of the detail. Flag 5135 shows a delete-success toast on ret 0 and then re-queries.
     */
    public void onEventMainThread(BaseResultEvent event) {
        if (event.getPageFlag() == 5127) {
            switch (event.getRet()) {
                // On success it notifies other screens in this order: a QuestionBean with
                // eventType 3, a BaseResultEvent with flag 9244 carrying the open id, then
                // activity result 100, closing the page, and finally a QuestionDeleteEvent with
                // the open id.
                case 0:
                    showToastShort(getResources().getString(R.string.delete_success));
                    QuestionsBean.QuestionBean p = new QuestionsBean.QuestionBean();
                    p.eventType = 3;
                    EventBus.getDefault().post(p);

                    BaseResultEvent resultEvent = new BaseResultEvent();
                    resultEvent.setPageFlag(9244);
                    resultEvent.setMsg(openId);
                    EventBus.getDefault().post(resultEvent);

                    getActivity().setResult(100);
                    onBackPressed();
                    QuestionDeleteEvent questionDeleteEvent = new QuestionDeleteEvent();
                    questionDeleteEvent.setQuestionId(openId);
                    EventBus.getDefault().post(questionDeleteEvent);
                    break;
                case -1:
                case 2:
                case 3:
                    showToastShort(event.getMsg());
                    break;
            }
        } else if (event.getPageFlag() == 5134) {
            presenter.query(detailRequest);
        } else if (event.getPageFlag() == 5135) {
            switch (event.getRet()) {
                case 0:
                    showToastShort(getResources().getString(R.string.delete_success));
                    presenter.query(detailRequest);
                    break;
                case -1:
                case 2:
                case 3:
                    showToastShort(event.getMsg());
                    break;
            }
        }
    }

    @Override
    public void onEventMainThread(EventServiceResultPraise praise) {
        // PRAISE_TYPE_QUESTION is the flag used for praising the question. Other flags
        // are left to the base class.
        if (praise.getPageFlag() == CommonConstantData.PRAISE_TYPE_QUESTION) {
            // On success the guard is cleared, the model is updated and the icon and count are
            // refreshed. A QuestionBean with eventType 1 is then posted. ret -1, 2 and 3 clear the
            // guard and show the message. Any other code leaves the guard set until
            // onUpdateResume.
            switch (praise.getRet()) {
                case 0:
                    praiseInProgress = false;
                    questionDetail.setPraised(true);
                    questionDetail.setPraiseNum(praise.getPraiseNum());
                    listHeaderHolder.setText(R.id.itv_praise_icon, getString(R.string.detail_question_selected));
                    viewHelper.setText(R.id.tv_praise_number,
                            StringUtils.formatCount(praise.getPraiseNum()) + getString(R.string.common_approval));
                    QuestionsBean.QuestionBean questionBean = new QuestionsBean.QuestionBean();
                    questionBean.eventType = 1;
                    EventBus.getDefault().post(questionBean);
                    break;
                case -1:
                case 2:
                case 3:
                    praiseInProgress = false;
                    showToastShort(praise.getMsg());
                    break;
            }
        } else {
            super.onEventMainThread(praise);
        }
    }

    /**
     * Handles the close-question result. Success posts a ColumnOpenId with this question's open
     * id. If the question is now ended, questionEnded is set and the publish view shown. Otherwise
     * the server message is shown.
     */
    public void onEventMainThread(QuestionTurnOffEventResult event) {
        switch (event.getRet()) {
            case 0: {
                praiseInProgress = false;
                ColumnOpenId columnOpenId=new ColumnOpenId();
                columnOpenId.setRet(0);
                columnOpenId.openId = openId;
                EventBus.getDefault().post(columnOpenId);
                if (event.isEnded()) {
                    questionEnded = true;
                    mCommentPublishView.setVisibility(View.VISIBLE);
                } else {
                    showToastShort(event.getMsg());
                }
                break;
            }

            case -1:
            case 2:
            case 3:
                praiseInProgress = false;
                showToastShort(event.getMsg());
                break;
        }
    }

    /**
     * Shows the empty-reply prompt with its text when there are no replies and hides it otherwise.
     * Does nothing until a header holder exists.
     */
    @Override
    public void updatePromptImage() {
        if (mTopicDataList != null && listHeaderHolder != null) {
            if (mTopicDataList.size() > 0) {
                listHeaderHolder.setVisibility(R.id.prompt_image_layout, View.GONE);
            } else {
                ((TextView) listHeaderHolder.findItemView(R.id.prompt_image_layout)
                        .findViewById(R.id.no_data_text))
                        .setText(StringUtils.getString(R.string.hint_data_empty_for_no_comment));
                listHeaderHolder.setVisibility(R.id.prompt_image_layout, View.VISIBLE);
            }
        }
    }

    /**
     * The refresh flag is not used. Each call sends the same request, keyed by this fragment's
     * open id.
     */
    @Override
    protected void getHeaderDetail(boolean isRefresh) {
        detailRequest.setKey(openId);
        presenter.query(detailRequest);
    }

    /**
     * With header data, the discuss count and prompt are updated and only the reply rows are
     * refreshed: starting at position 1 leaves the header untouched. For example, 5 replies
     * refresh positions 1 to 5. Without header data, the list is refreshed in full but kept
     * invisible.
     */
    @Override
    public void onCommentListLoadSuccess() {
        if (headerDataReceived) {
            if (mTopicDataList != null && listHeaderHolder != null) {
                updateDiscussCount(listHeaderHolder);
                if (mTopicDataList.size() > 0) {
                    listHeaderHolder.setVisibility(R.id.prompt_image_layout, View.GONE);
                } else {
                    ((TextView) listHeaderHolder.findItemView(R.id.prompt_image_layout)
                            .findViewById(R.id.no_data_text))
                            .setText(StringUtils.getString(R.string.hint_data_empty_for_no_comment));
                    listHeaderHolder.setVisibility(R.id.prompt_image_layout, View.VISIBLE);
                }
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            mTopicAdapter.notifyItemRangeChanged(1, mTopicDataList.size());
        } else {
            mTopicAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Delegates to the holder-based overload once a header has been bound. Before that the call
     * does nothing.
     */
    @Override
    public void updateDiscussCount() {
        if (listHeaderHolder != null) {
            updateDiscussCount(listHeaderHolder);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first, then this switch handles the header and
        // toolbar ids.
        super.onClick(v);
        switch (v.getId()) {
            // Only registered for open questions, so the asker's identity is never exposed for
            // anonymous ones.
            case R.id.head_img_d:
                Intent it = new Intent(getActivity(), DocDetailActivity.class);
                it.putExtra("OPEN_ID", questionDetail.getDocInfo().getDocOpenId());
                startActivity(it);
                break;

            // Stops media playback and hides the keyboard before the share popup opens, then logs
            // the share event to analytics.
            case R.id.itvShare:
                stopMediaPlay(0);
                hideSoftInput();
                shareQuestion();
                MobclickAgent.onEvent(getActivity(), "question_details_level1_share");
                break;
            // An empty token cache sends the user to login, and no network shows a toast. The
            // guard is set before the praised check. A new praise plays the animation and sends a
            // question-type praise with the question id.
            case R.id.praise_question:
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    Intent goLoginIntent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(goLoginIntent);
                    break;
                }
                if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
                    showToastShort(R.string.no_network);
                    break;
                }
                if (!praiseInProgress) {
                    praiseInProgress = true;
                    if (!questionDetail.isPraised()) {
                        startPraiseAnim(true);
                        CommonPresenter commonPresenter = new CommonPresenter(CommonConstantData.PRAISE_TYPE_QUESTION);
                        PageBeanPraise pageBean = new PageBeanPraise();
                        pageBean.setType(CommonConstantData.PRAISE_TYPE_QUESTION);
                        pageBean.setRefId(questionDetail.getqId());
                        commonPresenter.sendPraiseService(pageBean);
                    } else {
                        Toast.makeText(getContext(), R.string.common_praised, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // Opens the publish fragment for a follow-up linked to this question's id, under the
            // tag "QuestionFromCourseFragment".
            case R.id.question_append:
                FragmentNavigator.addFragmentDefault(getFragmentManager(), CourseQuestionPublishFragment.newInstanceWithParent(questionDetail.getqId()), "QuestionFromCourseFragment", true);
                break;
            // Same login and network checks as praise. Then a two-button confirm dialog appears,
            // and only the right button sends the delete.
            case R.id.question_delete:
                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    Intent goLoginIntent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(goLoginIntent);
                    break;
                }
                if (NetworkUtils.getNetworkType() == NetworkUtils.NETWORK_NONE) {
                    showToastShort(R.string.no_network);
                    break;
                }
                new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.TWO_BUTON)
                        .setConfirmText(getString(R.string.confirm_delete))
                        .setLeftText(getString(R.string.cancel))
                        .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                            @Override
                            public void onLeftClick(BaseDialogFragment dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setRightText(getString(R.string.ok))
                        .setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                            @Override
                            public void onRightClick(BaseDialogFragment dialog) {
                                QuestionResultCallback questionCallback = new QuestionResultCallback(5127);
                                QuestionListParams params = new QuestionListParams();
                                // The delete is sent with the question id as
                                // the cursor. Its reply arrives as BaseResultEvent page flag 5127.
                                params.setCursorId(Long.valueOf(questionDetail.getqId()));
                                questionCallback.deleteQuestion(params);
                                dialog.dismiss();
                            }
                        })
                        .build()
                        .showDialog();
                break;
            // Jumps to the first item and hides the back-to-top button straight away, without
            // waiting for a scroll callback.
            case R.id.top_layout:
                mRecyclerView.getRecyclerView().scrollToPosition(0);
                viewHelper.setVisibility(R.id.top_layout, View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        // Hides the keyboard and clears the input status whenever the page stops, so a keyboard
        // event on return does not reopen the publish view.
        resetCommentInput();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Removes the keyboard layout listener so the destroyed fragment receives no more keyboard
        // callbacks.
        super.onDestroy();
        if (keyboardHelper != null) {
            keyboardHelper.unregisterLayoutListener();
            keyboardHelper = null;
        }
        // Fires for the same two caller tags for which returnResultToCaller sets no activity
        // result, so those callers are notified by event instead.
        if ("QuestionFragmentMain".equals(fromWhere) || "CategoryLevel1Fragment".equals(fromWhere)) {
            EventBus.getDefault().post(new QuestionPlaceholder());
        }
    }



    /**
     * Returns the analytics key set in the constructor.
     */
    @Override
    protected String getPageKey() {
        return UMENG_KEY;
    }

    @Override
    protected void onUpdateResume() {
        // Clears the praise guard on resume, so a praise reply that never arrived cannot leave the
        // button blocked.
        super.onUpdateResume();
        praiseInProgress = false;
    }

}
