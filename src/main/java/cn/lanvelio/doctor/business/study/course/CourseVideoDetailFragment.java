/*
 * Shows an on-demand course video page: a player above a comment list whose header holds the
 * episode strip, related albums, doctor and column cards, praise counts and payment prompts.
 * getHeaderDetail sends the detail request, and the CourseDetail event handler stores the result
 * in courseDetail. That handler also attaches the header binder and prepares the first episode's
 * stream list in playUrls without starting playback. Playback starts from the center play button,
 * an episode tap or auto-advance at the end of an episode, while paid courses stop at onTryEnd and
 * show the payment menu. Login and payment leave state in loginReturnType, pendingPayAfterLogin,
 * paymentStarted and a shared preference, which later resume and detail events read to continue a
 * purchase or reload.
 */
package cn.lanvelio.doctor.business.study.course;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.common.CommonConstantData;
import cn.lanvelio.doctor.business.common.CommonPresenter;
import cn.lanvelio.doctor.business.common.bean.PageBeanCollect;
import cn.lanvelio.doctor.business.common.commentList.detail.CommonDetailsFragment;
import cn.lanvelio.doctor.business.common.event.EventServiceResultPraise;
import cn.lanvelio.doctor.business.common.praise.EventPraise;
import cn.lanvelio.doctor.business.common.praise.PageBeanPraise;
import cn.lanvelio.doctor.business.common.praise.PageBeanVote;
import cn.lanvelio.doctor.business.common.praise.PraisePresenter;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.model.ChangeLiveStatus;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.business.model.column.UserColumnRole;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.model.course.Album.Album;
import cn.lanvelio.doctor.business.model.course.CourseCatelog;
import cn.lanvelio.doctor.business.model.course.CourseDetail;
import cn.lanvelio.doctor.business.model.goods.Goods;
import cn.lanvelio.doctor.business.study.course.params.CourseQueryParams;
import cn.lanvelio.doctor.business.study.album.AlbumActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.business.study.subject.EventSubject;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.media.video.OrientationController;
import cn.lanvelio.doctor.framework.media.video.RTMPVideoView;
import cn.lanvelio.doctor.framework.media.video.VideoSource;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.view.MenuDialog;
import cn.lanvelio.doctor.framework.ui.widget.text.TextViewEndPartClickable;
import cn.lanvelio.doctor.framework.util.AppStateUtils;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CourseVideoDetailFragment extends CommonDetailsFragment implements View.OnClickListener {
    /**
     * Values stored in loginReturnType before the user is sent to login, so that after a
     * successful login the next detail result knows whether to resume the course purchase through
     * goPayForCourse or the column purchase through goPayForColumn.
     */
    private static final String COURSE_TYPE = "course";
    private static final String COLUMN_TYPE = "column";

    /**
     * Modes passed to stopMediaPlay. This class pauses its own player only for 0 or MODE_MULTIPLE,
     * while MODE_SINGLE reaches the base class alone, which is why the play paths call it with
     * MODE_SINGLE right before starting this player.
     */
    protected static final int MODE_SINGLE = 1;
    protected static final int MODE_MULTIPLE = 2;

    /**
     * Built in initData from the player, center layout and cover views. Its sensor is registered
     * and unregistered across resume, pause, back stack changes and destroy, and its callback
     * swaps the page chrome when the rotated full-screen state is entered or left.
     */
    public OrientationController videoController; // 控制屏幕光感旋转

    /**
     * The string given to UMENG_KEY is the same one used as the back stack name when this fragment
     * is pushed from the album list, and the same one onUpdateResume compares against before
     * registering the sensor again.
     */
    public CourseVideoDetailFragment() {
        super(R.layout.course_fragment_video_details);

        UMENG_KEY = "CourseVideoDetailsFragment";
    }

    /**
     * All four factories put the open id under question_openid and the activity id under
     * refActivityId; the overloads differ only in adding sourcePosition, isFilterVerify or
     * columnId, so a key an overload does not write is simply absent from the arguments.
     */
    public static CourseVideoDetailFragment newInstance(String openID, int sourcePosition, String refActivityId) {
        CourseVideoDetailFragment fragment = new CourseVideoDetailFragment();
        Bundle args = new Bundle();
        args.putString("question_openid", openID);
        args.putInt("sourcePosition", sourcePosition);
        args.putString("refActivityId", refActivityId);
        fragment.setArguments(args);
        return fragment;
    }

    public static CourseVideoDetailFragment newInstance(String openID, String refActivityId) {
        CourseVideoDetailFragment fragment = new CourseVideoDetailFragment();
        Bundle args = new Bundle();
        args.putString("question_openid", openID);
        args.putString("refActivityId", refActivityId);
        fragment.setArguments(args);
        return fragment;
    }

    public static CourseVideoDetailFragment newInstance(String openID, String refActivityId, boolean isFilterVerify) {
        CourseVideoDetailFragment fragment = new CourseVideoDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFilterVerify", isFilterVerify);
        args.putString("question_openid", openID);
        args.putString("refActivityId", refActivityId);
        fragment.setArguments(args);
        return fragment;
    }

    public static CourseVideoDetailFragment newInstance(String openID, String refActivityId, boolean isFilterVerify, long columnId) {
        CourseVideoDetailFragment fragment = new CourseVideoDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFilterVerify", isFilterVerify);
        args.putString("question_openid", openID);
        args.putString("refActivityId", refActivityId);
        args.putLong("columnId", columnId);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Looks up the player, its center overlay, the cover image and the payment menu views once the
     * base layout is bound; initData and initListener use these fields, so they must not run
     * before this.
     */
    @Override
    public void initView() {
        super.initView();
        viewHelper.setSelected(R.id.video_title_text, true);
        videoView = (RTMPVideoView) findViewById(R.id.video_player);
        centerLayout = viewHelper.findView(R.id.video_center_layout);
        coverImage = viewHelper.findView(R.id.demand_cover);

        paymentMenuCover = viewHelper.findView(R.id.video_payment_menu_cover);
        paymentMenu = viewHelper.findView(R.id.video_payment_menu);
    }

    @Override
    protected int getCoursePresenter2CommentFlag() {
        return 0x1115;
    }

    /**
     * Order matters here: the slice adapter and the header binder must exist before the base
     * initData runs, and the orientation controller needs the views found in initView.
     * paymentHintView is looked up here because initListener attaches its click handler to it.
     */
    @Override
    public void initData() {
        initSliceAdapter();
        initListHeader();

        videoController = new OrientationController(getActivity(), videoView, centerLayout, coverImage);
        videoController.updateLayout();

        paymentHintView = viewHelper.findView(R.id.video_payment_hint_before_play);

        super.initData();
    }

    /**
     * 初始化剧集列表Adapter
     */
    private void initSliceAdapter() {
        // The adapter is built from the slice list of the placeholder courseDetail that exists
        // before any server data arrives; setupSliceList later sets the real slice list on it. The
        // display metrics are passed to the adapter along with the item layout.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        sliceAdapter = new CourseCatalogAdapter(getActivity(), courseDetail.getSliceArray(), R.layout.course_item_horizontal_videomsg, dm);
    }

    @Override
    public int setCommentPublishType() {
        return 1;
    }

    @Override
    public int setCommentListType() {
        return 1;
    }

    @Override
    public void initListener() {
        super.initListener();
        // 标题栏中添加点击，显示简介窗口
        viewHelper.setOnClickListener(R.id.video_title_back, this);
        viewHelper.setOnClickListener(R.id.video_title_more, this);
        viewHelper.setOnClickListener(R.id.video_title_text, this);
        // Tapping the clickable end of the pre-play hint swaps the hint for the payment menu,
        // stops playback with mode 0 so this player is paused as well, and hides the title bar
        // over the video.
        paymentHintView.setOnClickTextClickListener(new TextViewEndPartClickable.OnTextClickListener() {
            @Override
            public void onTextClick() {
                viewHelper.setVisibility(R.id.video_payment_hint_before_play, View.GONE);
                showPaymentHints();

                stopMediaPlay(0);
                hideTitle();
            }
        });
        paymentMenuCover.setOnClickListener(this);
        // 点击目录列表，载入对应URL
        sliceAdapter.setOnItemClickListener(new CourseCatalogAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, CourseCatelog data, int pos) {
                // Each episode tap goes through playCatelog, which ignores taps while the course
                // still needs payment, so a paid course cannot switch episodes from the strip.
                playCatelog(data, pos);
            }
        });
        // 注册播放器状态监听
        videoView.setOnVideoPlayListener(playerListener);

        // Entering the rotated full-screen state hides the title bar and both comment bars and
        // shows the floating back button; leaving it brings the title and comment bar back and
        // hides that button again.
        videoController.setCallback(new OrientationController.OrientationCallback() {
            @Override
            public void onOrientationExited() {
                showUi();
            }

            @Override
            public void onOrientationEntered() {
                hideUi();
            }
        });
    }

    /**
     * Restores the portrait chrome: title and comment bar visible, question bar and full-screen
     * back button hidden. The soft keyboard is closed before the layout changes.
     */
    public void showUi() {
        hideSoftInput();
        viewHelper.setVisibility(R.id.title, View.VISIBLE);
        viewHelper.setVisibility(R.id.comment_layout, View.VISIBLE);
        viewHelper.setVisibility(R.id.comment_question_layout, View.GONE);
        viewHelper.setVisibility(R.id.video_title_back, View.GONE);
    }

    /**
     * Full-screen chrome: title and both comment bars hidden, only the back button shown over the
     * video, and the base class's mButtonBarClickStatus goes back to 0.
     */
    public void hideUi() {
        hideSoftInput();
        mButtonBarClickStatus = 0;
        viewHelper.setVisibility(R.id.title, View.GONE);
        viewHelper.setVisibility(R.id.comment_layout, View.GONE);
        viewHelper.setVisibility(R.id.comment_question_layout, View.GONE);
        viewHelper.setVisibility(R.id.video_title_back, View.VISIBLE);
    }

    /**
     * Fills the payment menu from the two goods lists and shows nothing if both are null or empty.
     * Only the first entry of each list is used: its code becomes goodsCode for buying the course
     * or familyGoodsCode for buying the column, and onClick later sends the left and right buttons
     * to the matching purchase.
     */
    private void showPaymentHints() {
        String format = getResources().getString(R.string.column_payment_hint_web_comment_detail_content);
        this.viewHelper.setVisibility(R.id.demand_play_center, 8);
        if (this.videoView != null) {
            this.videoView.hideControls();
        }
        // Three cases follow: both kinds of goods exist (two buttons, column text in the body),
        // only course goods exist (one right button priced with the course goods), or only column
        // goods exist (one right button, column text). The pre-play hint is hidden here because
        // the menu takes its place.
        if (this.courseDetail.getGoodsList() != null && this.courseDetail.getGoodsList().size() > 0
                || this.courseDetail.getFamilyGoodsList() != null && this.courseDetail.getFamilyGoodsList().size() > 0) {
            this.viewHelper.setVisibility(R.id.video_payment_hint_before_play, View.GONE);
            String bodyText = "";
            if (this.courseDetail.getGoodsList() != null && this.courseDetail.getGoodsList().size() >= 1
                    && this.courseDetail.getFamilyGoodsList() != null && this.courseDetail.getFamilyGoodsList().size() >= 1) {
                // With both kinds, the left button shows the course goods amount with a fixed
                // suffix and buys the course, while the right button buys the column named in the
                // body text; onClick chooses the column for the right button whenever the column
                // list is non-empty.
                this.familyGoodsCode = ((Goods) this.courseDetail.getFamilyGoodsList().get(0)).getGcode();

                bodyText = String.format(format, ((Goods) courseDetail.getFamilyGoodsList().get(0)).getGname());
                this.goodsCode = ((Goods) this.courseDetail.getGoodsList().get(0)).getGcode();
                this.paymentMenu.setVisibility(View.VISIBLE);
                this.paymentMenuCover.setVisibility(View.VISIBLE);
                this.viewHelper.setVisibility(R.id.popup_window_two_button_content, View.VISIBLE);
                this.viewHelper.setVisibility(R.id.popup_window_two_button_left_click, View.VISIBLE);
                this.viewHelper.setVisibility(R.id.popup_window_two_button_right_click, View.VISIBLE);
                this.viewHelper.setText(R.id.popup_window_two_button_content, bodyText);
                this.viewHelper.setText(R.id.popup_window_two_button_left_click, ((Goods) this.courseDetail.getGoodsList().get(0)).getAmount() + "绿豆点播");
                this.viewHelper.setOnClickListener(R.id.popup_window_two_button_left_click, this);
                this.viewHelper.setOnClickListener(R.id.popup_window_two_button_right_click, this);
            } else if (this.courseDetail.getGoodsList() != null && this.courseDetail.getGoodsList().size() >= 1) {
                this.goodsCode = ((Goods) this.courseDetail.getGoodsList().get(0)).getGcode();
                this.paymentMenu.setVisibility(View.VISIBLE);
                this.paymentMenuCover.setVisibility(View.VISIBLE);
                this.viewHelper.setVisibility(R.id.popup_window_two_button_content, View.VISIBLE);
                this.viewHelper.setVisibility(R.id.popup_window_two_button_right_click, View.VISIBLE);
                this.viewHelper.setText(R.id.popup_window_two_button_content, getString(R.string.column_payment_hint_web_comment_detail_title));
                this.viewHelper.setText(R.id.popup_window_two_button_right_click, ((Goods) this.courseDetail.getGoodsList().get(0)).getAmount() + "绿豆点播");
                this.viewHelper.setOnClickListener(R.id.popup_window_two_button_right_click, this);
            } else if (this.courseDetail.getFamilyGoodsList() != null && this.courseDetail.getFamilyGoodsList().size() >= 1) {

                bodyText = String.format(format, ((Goods) courseDetail.getFamilyGoodsList().get(0)).getGname());
                this.paymentMenu.setVisibility(View.VISIBLE);
                this.paymentMenuCover.setVisibility(View.VISIBLE);
                this.familyGoodsCode = ((Goods) courseDetail.getFamilyGoodsList().get(0)).getGcode();
                this.viewHelper.setVisibility(R.id.popup_window_two_button_content, View.VISIBLE);
                this.viewHelper.setVisibility(R.id.popup_window_two_button_right_click, View.VISIBLE);
                this.viewHelper.setText(R.id.popup_window_two_button_content, bodyText);
                this.viewHelper.setOnClickListener(R.id.popup_window_two_button_right_click, this);
            }
        }
    }

    /**
     * 选择剧集更换播放URL
     *
     * @param position 点击的目录
     */
    private void playCatelog(CourseCatelog catelog, int position) {
        // Switching episodes only happens for courses that do not need payment; for paid ones the
        // tap does nothing at all. Both stream URLs go to the orientation controller, which builds
        // the list kept in playUrls.
        if (!courseDetail.isNeedPay()) {
            scrollToSlice(position);
            playUrls = videoController.buildStreamList(catelog.getCourseUrl480(),
                                                catelog.getCourseUrl720());
            // With neither resolution available the list is emptied, so a later tap on the center
            // play button shows the link error again instead of trying to play.
            if(TextUtils.isEmpty(catelog.getCourseUrl480()) && TextUtils.isEmpty(catelog.getCourseUrl720())) {
                playUrls.clear();
                showPlayLinkError();
            } else {
                // hasStarted makes the watch statistics request go out once per fragment,
                // whichever of playCatelog, playDemand or the player's onPlay callback gets there
                // first.
                if (!hasStarted) {
                    sendPlayStatRequest();
                    hasStarted = true;
                }
                // The current stream is stopped and its seek position reset before the new list is
                // started, so the tapped episode does not begin at the previous episode's
                // position.
                videoView.stop();
                videoView.resetSeekPosition();
                pauseVideoSafely();
            }
            // currentIndex moves even when the episode has no links, so sharing and auto-advance
            // afterwards use the tapped episode.
            currentIndex = position;
        }
    }

    /**
     * 分享课程
     */
    private void shareCourse() {
        // 停止视频播放
        stopMediaPlay(0);
        hideSoftInput();

        // Without course data or a doctor record the share title cannot be built, so only an error
        // toast is shown and no popup opens.
        if (courseDetail == null || courseDetail.getDocInfo() == null) {
            showToastShort(getContext().getString(R.string.share_error_tip));
            return;
        }

        DoctorInfo doctorInfo = courseDetail.getDocInfo();
        // 分享界面title
        String shareTitle = courseDetail.getShareTitle();
        if (TextUtils.isEmpty(shareTitle)) {
            // Fallback title when the course has no share title: the course title and the doctor
            // name joined by a bar, for example "Title | Name".
            shareTitle = courseDetail.getTitle()
                    + " | " + doctorInfo.getDocName();
        }

        // 分享图片
        String shareImg = courseDetail.getShareImg();
        String fileId = null;

        if (courseDetail.getSliceArray().size() > 0) {
            CourseCatelog catelog = (CourseCatelog) courseDetail.getSliceArray().get(currentIndex);

            // When the course has no share title and an episode other than the first is current,
            // that episode's title replaces the course title; at index 0 the course title stays.
            // The episode cover fills in a missing share image, and its file id goes to
            // getShareUrl; with no episodes fileId stays null.
            if (TextUtils.isEmpty(courseDetail.getShareTitle()) && currentIndex != 0) {
                shareTitle = catelog.getTitle() + " | "
                        + doctorInfo.getDocName();
            }

            if (TextUtils.isEmpty(shareImg)) {
                shareImg = catelog.getCoverUrl();
            }
            fileId = catelog.getFileId();
        }

        String shareUrl = courseDetail.getShareUrl(fileId);

        PopupHelper.showSharePopupWithDesc(rootView, getActivity(), shareTitle,
                courseDetail.getShareContent(),
                shareUrl,
                shareImg);

        ShareUtils.setRefInfo(courseDetail.getOpenId(), "Share_CourVedio");
    }

    private void initListHeader() {
        // The binder runs every time the header view is bound. It keeps the holder in headerHolder
        // for later comment-count and prompt updates, refreshes browse and praise display on each
        // bind, and leaves list creation to setupHeaderLists, which builds them only once.
        initListHeader = new GroupedRecyclerAdapter.HeaderBinder() {
            @Override
            public void onBindHeader(final CommentViewHolder holder) {
                headerHolder = holder;
                updateDiscussCount(headerHolder);
                // Only the praised colour is applied here; a course that is not praised keeps
                // whatever colour the layout gives the icon and count.
                if (headerHolder != null && courseDetail != null) {
                    headerHolder.setText(R.id.tv_browse_number, "浏览数：" + StringUtils.formatCount(courseDetail.getBrowseNum()));
                    if (courseDetail.isPraised()) {
                        headerHolder.setTextColor(R.id.itv_praise_icon, ContextCompat.getColor(getContext(), R.color.color_e48930));
                        headerHolder.setTextColor(R.id.tv_praise_number, ContextCompat.getColor(getContext(), R.color.color_e48930));
                    }
                }

                if (courseDetail != null) {
                    setupHeaderLists(holder);
                    bindHeaderInfo(holder);
                }
            }
        };
    }

    /**
     * 绑定详情头部的列表
     *
     * @param holder 头部holder
     */
    private void setupHeaderLists(CommentViewHolder holder) {
        // listInitialized stops the episode and album lists, and their adapters and layout
        // managers, from being rebuilt on every rebind of the header.
        if (!listInitialized) {
            listInitialized = true;
            setupSliceList(holder);
            setupRecommendList(holder);
        }
    }

    /**
     * 绑定详情头部的剧集列表
     *
     * @param holder 头部holder
     */
    private void setupSliceList(CommentViewHolder holder) {
        // The episode strip is shown only with two or more slices. The layoutManager field is set
        // only in the visible branch, so scrollToSlice does nothing for a course with zero or one
        // slice.
        if (courseDetail.getSliceArray().size() < 2) {
            holder.setVisibility(R.id.video_msg_list, View.GONE);
        } else {
            holder.setVisibility(R.id.video_msg_list, View.VISIBLE);
            LYRecyclerView slices = holder.findItemView(R.id.video_msg_list);

            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            slices.setLayoutManager(layoutManager);
            slices.getRecyclerView().setVerticalScrollBarEnabled(false);
            slices.setAdapter(sliceAdapter);
            slices.getRecyclerView().setFocusable(false);

            // The adapter was created with the placeholder list, so the real slices are set here
            // before the strip is redrawn.
            sliceAdapter.set(courseDetail.getSliceArray());
            sliceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 绑定详情头部的相专辑列表
     *
     * @param holder 头部holder
     */
    private void setupRecommendList(CommentViewHolder holder) {
        // Related albums are shown only when the course has any; the horizontal list's height is
        // derived from the screen width below.
        if (courseDetail.getAlbums().size() == 0) {
            holder.setVisibility(R.id.recommend, View.GONE);
        } else {
            holder.setVisibility(R.id.recommend, View.VISIBLE);
            LYRecyclerView courses = holder.findItemView(R.id.recommend_list);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            courses.setLayoutManager(mLayoutManager);
            courses.getRecyclerView().setVerticalScrollBarEnabled(false);
            courses.getRecyclerView().setFocusable(false);

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // 调整内部布局的高度
            int spaceX6 = getContext().getResources().getDimensionPixelSize(R.dimen.spaceX6) * 5;
            // Height = (screen width - 5 x spaceX6) x 2 / 5 x 9 / 16 + spaceX40, with integer
            // division at each step. For example a 1080 px wide screen with a 12 px spaceX6 and a
            // 40 px spaceX40 gives (1080 - 60) x 2 / 5 = 408, then 408 x 9 / 16 = 229, plus 40 =
            // 269 px.
            int width = (((dm.widthPixels - spaceX6) * 2 / 5) * 9 / 16) + getContext().getResources().getDimensionPixelSize(R.dimen.spaceX40);
            courses.getLayoutParams().height = width;

            ArrayList<Album> itemData = new ArrayList<>();
            // With more than eight albums only the first eight are listed and a ninth entry is
            // appended that reuses album 0, so position 8 is never a real ninth album; its click
            // opens the album list instead. Eight or fewer albums are shown in full.
            if (courseDetail.getAlbums().size() > 8) {
                itemData.addAll(courseDetail.getAlbums().subList(0, 8));
                itemData.add(courseDetail.getAlbums().get(0));
            } else {
                itemData.addAll(courseDetail.getAlbums());
            }
            recommendAdapter = new CourseAlbumAdapter(getActivity(), itemData, R.layout.course_item_horizontal_recommend, dm);
            courses.setAdapter(recommendAdapter);
            recommendAdapter.setOnAlbumClickListener(new CourseAlbumAdapter.OnAlbumClickListener() {
                @Override
                public void onClick(View view, Album data, int pos) {
                    // Position 8 exists only when the list was cut above, and the item there is
                    // album 0, whose album id is passed to the album list page.
                    if (pos == 8) {
                        Intent intent = new Intent(getContext(), AlbumActivity.class);
                        intent.putExtra("page_flag", 4105);
                        intent.putExtra("question_openid", data.getAlbumId() + "");
                        getContext().startActivity(intent);
                    } else {
                        // Other positions first pass the album's login and certification
                        // requirements to doAuthControl; a true result stops here and nothing is
                        // opened.
                        if (doAuthControl(data.isNeedLogin(), data.isCertified())) {
                            return;
                        }
                        // Status 0 opens VideoLiveActivity, 1 replaces this screen with a new
                        // video detail fragment and 2 with an image-text detail fragment, both
                        // under the album's own open id and activity id; any other status does
                        // nothing.
                        if(data.getStatus()==0){
                            Intent intent=new Intent(getActivity(), VideoLiveActivity.class);
                            intent.putExtra("openId",data.getOpenId());
                            startActivity(intent);
                        }else if(data.getStatus() == 1){
                            FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(),
                                    CourseVideoDetailFragment.newInstance(data.getOpenId(),data.getRefActivityId()),
                                    "CourseVideoDetailsFragment");
                        }else if(data.getStatus() == 2){
                            FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(),
                                    CourseImgTxtDetailsFragment.newInstance(data.getOpenId(),data.getRefActivityId()),
                                    "CourseImgTxtDetailsFragment");
                        }
                    }
                }
            });
        }
    }

    /**
     * 刷新封面
     */
    private void refreshCover() {
        // Puts the course cover back on the player, falling back to the built-in video cover
        // drawable when the cover URL is empty.
        if (courseDetail != null) {
            if (StringUtils.isEmpty(courseDetail.getCoverImg())) {
                coverImage.setImageResource(R.drawable.video_cover);
            } else {
                ImageUtils.display(getContext(), coverImage, courseDetail.getCoverImg());
            }
        }
    }

    /**
     * Brings the center overlay back with the cover so the player shows as stopped, then reports
     * the bad link in a toast.
     */
    private void showPlayLinkError() {
        viewHelper.setVisibility(R.id.video_center_layout, View.VISIBLE);
        refreshCover();
        showToastShort(R.string.play_link_error);
    }


    /**
     * 滚动目录列表到固定位置
     *
     * @param position 目录位置
     */
    private void scrollToSlice(int position) {
        // Scrolls the episode strip with a fixed 150 px offset. Example with items 3 to 5 visible:
        // position 3 scrolls item 3 to 150 px from the start; position 6 moves to item 4 at -150
        // px, pulling the strip forward; positions 4 and 5 change nothing, and neither does any
        // position before the first visible one.
        if (layoutManager != null) {
            int firstPos = layoutManager.findFirstVisibleItemPosition();
            int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
            if (position == firstPos) {
                layoutManager.scrollToPositionWithOffset(position, 150);
            } else if (position > lastPos) {
                // firstPos is not advanced when the next index would equal the slice count, for
                // example first visible 9 in a list of 10 slices.
                if (firstPos + 1 != courseDetail.getSliceArray().size()) {
                    firstPos += 1;
                }
                layoutManager.scrollToPositionWithOffset(firstPos, -150);
            }
        }
    }

    /**
     * 绑定详情头部的医生信息
     *
     * @param holder 头部holder
     */
    private void bindHeaderInfo(CommentViewHolder holder) {
        // 认证提示
        if (courseDetail.getDocInfo().getCertified() == 1) {
            // Only certified doctors get a clickable avatar, and onClick sends that click to
            // openDocDetail; other doctors' avatars stay inert here.
            holder.setVisibility(R.id.verify_flag, View.VISIBLE);
            holder.setOnClickListener(R.id.head_img_d, this);
        } else {
            holder.setVisibility(R.id.verify_flag, View.GONE);
        }
        // 医生头像
        holder.loadImageResized(R.id.head_img_d, courseDetail.getDocInfo().getHead(),
                this.getResources().getDimensionPixelSize(R.dimen.spaceX50),
                this.getResources().getDimensionPixelSize(R.dimen.spaceX50),
                R.drawable.common_head_icon, R.drawable.common_head_icon);

        // Both the praise icon and its count route to onCoursePraiseClick through onClick.
        holder.setVisibility(R.id.browse_praise_layout, View.VISIBLE);
        holder.setOnClickListener(R.id.itv_praise_icon, this);
        holder.setOnClickListener(R.id.tv_praise_number, this);

        // 有无考试试题
        if (courseDetail.getExamId() != null && !TextUtils.isEmpty(courseDetail.getExamImg())) {
            holder.setVisibility(R.id.exam, View.VISIBLE);
            ImageView examImg = holder.findItemView(R.id.exam);
            ImageUtils.display(getContext(), examImg, courseDetail.getExamImg());
            holder.setOnClickListener(R.id.exam, this);
        } else {
            holder.setVisibility(R.id.exam, View.GONE);
        }

        // 点赞数显示
        holder.setText(R.id.tv_praise_number, courseDetail.getPraiseNum() + "");
        // 如果已点赞则显示为已点赞状态
        if (courseDetail.getPraised()) {
            holder.setTextColor(R.id.itv_praise_icon, ContextCompat.getColor(getContext(), R.color.color_e48930));
            holder.setTextColor(R.id.tv_praise_number, ContextCompat.getColor(getContext(), R.color.color_e48930));
        }

        // 医生姓名，为空时显示匿名
        if (StringUtils.isEmpty(courseDetail.getDocInfo().getDocName())) {
            holder.setText(R.id.doctor_name_d, getContext().getString(R.string.anonymity_user));

        } else {
            holder.setText(R.id.doctor_name_d, courseDetail.getDocInfo().getDocName());
        }

        // 医生职务
        holder.setText(R.id.doctor_title_d, courseDetail.getDocInfo().getPostName());
        // 医生所在医院
        holder.setText(R.id.hospital_d, courseDetail.getDocInfo().getHosName());
        // The department line is written only when refActivityId is not empty; otherwise the
        // layout's own text for it stays.
        if (!StringUtils.isEmpty(refActivityId)) {
            // 医生所在科室
            holder.setText(R.id.doctor_department_d, courseDetail.getDocInfo().getHosDeptName());
        }
        // 发布时间
        if (!StringUtils.isEmpty(courseDetail.getOnlineTime())) {
            holder.setText(R.id.question_add_time_d, DateUtils.getFriendlyDateTime(courseDetail.getOnlineTime()));
        } else {
            holder.setText(R.id.question_add_time_d, "");
        }

        // Before the comment list has arrived the empty-comments prompt is left as it is; once
        // isListReceived is set it shows when the list is null or empty and hides otherwise.
        // onCommentListLoadSuccess and updatePromptImage apply the same rule later.
        if (isListReceived) {
            if (mTopicDataList != null && mTopicDataList.size() > 0) {
                holder.setVisibility(R.id.prompt_image_layout, View.GONE);
            } else {
                TextView showText = holder.findItemView(R.id.prompt_image_layout).findViewById(R.id.no_data_text);
                showText.setText(StringUtils.getString(R.string.hint_data_empty_for_no_comment));
                holder.setVisibility(R.id.prompt_image_layout, View.VISIBLE);
            }
        }

        // 绑定专栏信息
        if (courseDetail.getFamily() != null) {
            holder.setVisibility(R.id.column_source_layout, View.VISIBLE);
            if (!StringUtils.isEmpty(courseDetail.getFamily().getImg())) {
                holder.loadImage(R.id.head_img, courseDetail.getFamily().getImg(), R.drawable.column_expert_head, R.drawable.column_expert_head);
            }

            holder.setText(R.id.column_title, courseDetail.getFamily().getName());
            holder.setText(R.id.doctor_name, courseDetail.getFamily().getOwnerName());
            holder.setText(R.id.doctor_hospital, courseDetail.getFamily().getHospital());
            holder.setText(R.id.ad, courseDetail.getFamily().getMotto());
            holder.setText(R.id.subcribed_number, StringUtils.formatCount(courseDetail.getFamily().getSubscriberNum()) + "人订阅");
            holder.setOnClickListener(R.id.column_source_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decides where the column card leads. A logged-in user who subscribes to the
                    // column, or holds the admin, assistant or member role in it, goes to the
                    // personal column page; everyone else, including logged-out users, goes to the
                    // column introduction with the column id inside a nested bundle under
                    // huitiBaseFragmentKey.
                    CommonColumnInfo columnInfo = BaseApplication.getInstance().getColumnInfo();
                    boolean isLogin = !StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache());
                    boolean isMySubscribe = false;
                    int managerType = 0;

                    if (columnInfo != null && columnInfo.getSubscribeFamilys().size() > 0 && courseDetail.getFamily() != null) {
                        for (Long ele : columnInfo.getSubscribeFamilys()) {
                            if (ele.longValue() == courseDetail.getFamily().getId()) {
                                isMySubscribe = true;
                            }
                        }
                    }
                    // managerType records the role as 1, 2 or 3, but only whether it is non-zero
                    // is used below; a role string outside the three cases leaves it at 0.
                    if (columnInfo != null && columnInfo.getOwnerFamilys().size() > 0 && courseDetail.getFamily() != null) {
                        for (UserColumnRole ele : columnInfo.getOwnerFamilys()) {
                            if (ele.getFamilyId() == courseDetail.getFamily().getId()) {
                                switch (ele.getRoleType()) {
                                    case "admin":
                                        managerType = 1;
                                        break;
                                    case "assistant":
                                        managerType = 2;
                                        break;
                                    case "member":
                                        managerType = 3;
                                        break;
                                }

                            }
                        }
                    }

                    if (isLogin && (isMySubscribe || managerType != 0)) {
                        Intent intent1 = new Intent(getActivity(), MyColumnDetailActivity.class);
                        intent1.putExtra("id", courseDetail.getFamily().getId());
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                    } else {
                        Bundle fragmentBundle = new Bundle();
                        fragmentBundle.putLong("columnId", courseDetail.getFamily().getId());
                        Intent intent = new Intent(getActivity(), ColumnIntroductionActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putParcelable("huitiBaseFragmentKey", fragmentBundle);
                        intent.putExtras(mBundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            });
        } else {
            holder.setVisibility(R.id.column_source_layout, View.GONE);
        }

        // 是否收费，收费时显示支付提示
        if (courseDetail.isNeedPay()) {
            // For paid courses the pre-play hint is shown only if the payment menu is not already
            // visible, so a header rebind after showPaymentHints does not put the hint back over
            // an open menu. Free courses hide the hint, the menu and its cover.
            if (paymentMenu == null || (paymentMenu != null && paymentMenu.getVisibility() == View.GONE)) {
                this.viewHelper.setVisibility(R.id.video_payment_hint_before_play, View.VISIBLE);
            }
            paymentMenu.setVisibility(View.VISIBLE);
        } else {
            this.viewHelper.setVisibility(R.id.video_payment_hint_before_play, View.GONE);
            paymentMenu.setVisibility(View.GONE);
            paymentMenuCover.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the current stream: the base class's media is stopped with MODE_SINGLE, which leaves
     * this player alone, the play overlay is hidden and the player is told to start.
     */
    public void pauseVideo() {
        stopMediaPlay(MODE_SINGLE);
        viewHelper.setVisibility(R.id.video_center_layout, View.GONE);
        videoView.startPlay();
    }

    /**
     * Playback is attempted only with a connection; otherwise a no-network toast is shown and the
     * player stays as it was.
     */
    public void pauseVideoSafely() {
        if (NetworkUtils.isConnected(getActivity())) {
            pauseVideo();
        } else {
            showToastShort(R.string.no_network);
        }
    }

    /**
     * Works like pauseVideo but toggles the player between play and pause instead of starting it;
     * the center play button reaches it through playDemand and startVideoSafely.
     */
    public void startVideo() {
        stopMediaPlay(MODE_SINGLE);
        viewHelper.setVisibility(R.id.video_center_layout, View.GONE);
        videoView.togglePlayPause();
    }

    public void startVideoSafely() {
        if (NetworkUtils.isConnected(getActivity())) {
            // Any callbacks queued on delayHandler are dropped before playback is toggled.
            delayHandler.removeCallbacksAndMessages(null);
            startVideo();
        } else {
            showToastShort(R.string.no_network);
        }
    }

    @Override
    public void onEventMainThread(EventServiceResultPraise data) {
        // Page flag 3 matches CommonPresenter(3) in onCoursePraiseClick. On success the server's count
        // is shown. Other flags go to the base class.
        if (data.getPageFlag() == CommonConstantData.PRAISE_TYPE_COURSE) {
            // Codes -1, 2 and 3 show the server message; 0 marks the course praised and shows the
            // count sent by the server. Any other code leaves praising set, so later praise taps
            // are ignored until onUpdateResume clears it.
            switch (data.getRet()) {
                case -1:
                case 2:
                case 3:
                    praising = false;
                    this.showToastShort(data.getMsg());
                    break;
                case 0:
                    praising = false;
                    this.courseDetail.setPraised(true);
                    this.courseDetail.setPraiseNum(data.getPraiseNum());
                    viewHelper.setText(R.id.tv_praise_number, "" + Integer.toString(data.getPraiseNum()));
                    //将点赞的状态改为已点赞
                    viewHelper.setTextColor(R.id.itv_praise_icon, ContextCompat.getColor(
                            getContext(), R.color.color_e48930));
                    viewHelper.setTextColor(R.id.tv_praise_number, ContextCompat.getColor(
                            getContext(), R.color.color_e48930));
                    break;
                default:
                    break;
            }
        } else {
            super.onEventMainThread(data);
        }
    }

    /**
     * Result of the vote sent from onCoursePraiseClick with PraisePresenter(8707). On success the
     * count is raised locally by one rather than read from the event, and praiseChanged makes
     * onStop notify the list this page was opened from.
     */
    public void onEventMainThread(EventPraise data) {//投票点赞结果回调
        if (data.getPageFlag() == 8707) {
            switch (data.getRet()) {
                case -1:
                case 2:
                case 3:
                    this.showToastShort(data.getMsg());
                    break;
                case 0:
                    praiseChanged = true;
                    this.courseDetail.setPraised(true);
                    this.courseDetail.setPraiseNum(this.courseDetail.getPraiseNum() + 1);
                    viewHelper.setText(R.id.tv_praise_number, "" + courseDetail.getPraiseNum());
                    //将点赞的状态改为已点赞
                    viewHelper.setTextColor(R.id.itv_praise_icon, ContextCompat.getColor(
                            getContext(), R.color.color_e48930));
                    viewHelper.setTextColor(R.id.tv_praise_number, ContextCompat.getColor(
                            getContext(), R.color.color_e48930));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.video_title_back:
                // The floating back button only rotates the screen back: in a non-portrait
                // configuration at rotation 270 it asks the controller for orientation 0. Any
                // exception from these lookups is printed and otherwise ignored.
                try {
                    if (this.getActivity().getResources().
                            getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                        if (videoView != null && videoView.getScreenRotation() == 270) {
                            videoController.toggleOrientation(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.video_title_more:
            case R.id.video_title_text:
                showAbstract();
                break;
            case R.id.demand_play_center:
                playDemand();
                break;

            case R.id.head_img_d:
                openDocDetail();
                break;
            case R.id.itvCollect:
                // Collecting needs a login token; without one the login page opens and, unlike the
                // payment buttons, nothing is remembered to continue after login.
                String docopenId = this.courseDetail.getOpenId();
                if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    CommonPresenter presenter = new CommonPresenter(CommonConstantData.COLLECT_ADD);
                    PageBeanCollect data = new PageBeanCollect(docopenId, PageBeanCollect.COLLECT_ADD_TYPE_CLINIC);
                    presenter.sendCollectAdd2Service(data);
                } else {
                    Intent nextIntent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(nextIntent);//跳登录页面
                }
                break;
            case R.id.itvShare:
                shareCourse();
                MobclickAgent.onEvent(getActivity(), "college_details_level1_share");
                break;

            // The left payment button appears only when both goods kinds exist and always buys the
            // course; a logged-out user goes to login with request code 4352 and COURSE_TYPE saved
            // in loginReturnType.
            case R.id.popup_window_two_button_left_click:
                if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    goPayForCourse();
                } else {
                    loginReturnType = COURSE_TYPE;
                    goNextActivityForResult(LoginActivity.class, 4352);//跳登录页面
                }
                break;
            // The right payment button buys the column whenever the column list is non-empty, else
            // the course. When logged out the same choice is stored first, so the detail handler
            // can resume it once onActivityResult has set pendingPayAfterLogin.
            case R.id.popup_window_two_button_right_click:
                if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    if (courseDetail.getFamilyGoodsList() != null && courseDetail.getFamilyGoodsList().size() >= 1) {
                        goPayForColumn();
                    } else {
                        goPayForCourse();
                    }
                } else {
                    if (courseDetail.getFamilyGoodsList() != null && courseDetail.getFamilyGoodsList().size() >= 1) {
                        loginReturnType = COLUMN_TYPE;
                    } else {
                        loginReturnType = COURSE_TYPE;
                    }
                    goNextActivityForResult(LoginActivity.class, 4352);//跳登录页面
                }
                break;
            case R.id.itv_praise_icon:
            case R.id.tv_praise_number:
                onCoursePraiseClick();
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the collect state into courseDetail.collect and the collect icon: 1 shows the
     * collected icon in green, 0 the outline icon in grey, and any other value changes nothing in
     * this override.
     */
    @Override
    public void setCollectStatus(int staus) {
        super.setCollectStatus(staus);
        if (staus == 1) {
            courseDetail.collect = 1;
            ((TextView) mCommentPublishView.findViewById(R.id.itvCollect)).setText(R.string.iconfont_inputview_collected);
            ((TextView) mCommentPublishView.findViewById(R.id.itvCollect)).setTextColor(getResources().getColor(R.color.color_common_green));
        } else if (staus == 0) {
            courseDetail.collect = 0;
            ((TextView) mCommentPublishView.findViewById(R.id.itvCollect)).setText(R.string.iconfont_inputview_collect);
            ((TextView) mCommentPublishView.findViewById(R.id.itvCollect)).setTextColor(getResources().getColor(R.color.color_cccccc));
        }
    }

    @Override
    public Long getExamId() {
        return courseDetail.getExamId();
    }

    /**
     * paymentStarted lets onUpdateResume force a reload after returning from the order page when
     * the payment status preference asks for one. goodsCode is the first course goods code picked
     * in showPaymentHints.
     */
    private void goPayForCourse() {
        paymentStarted = true;
        Intent intent = new Intent(getActivity(), PayOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("page_flag", 9473);
        bundle.putString("goodsId", goodsCode);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Same flow as goPayForCourse but with the column goods code from showPaymentHints; if no
     * column goods were seen the initial empty code is passed as it is.
     */
    private void goPayForColumn() {
        paymentStarted = true;
        Intent intent = new Intent(getActivity(), PayOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("page_flag", 9473);
        bundle.putString("goodsId", familyGoodsCode);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Leaves the rotated full-screen state first with the same check as the back button, then adds
     * the abstract fragment; with no intro nothing opens, matching the more button hidden in the
     * detail handler.
     */
    private void showAbstract() {
        try {
            if (this.getActivity().getResources().
                    getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                if (videoView != null && videoView.getScreenRotation() == 270) {
                    videoController.toggleOrientation(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 显示简介窗口
        if (!TextUtils.isEmpty(courseDetail.getCourseIntro())) {
            FragmentNavigator.addFragmentDefault(getFragmentManager()
                    , CourseAbstractFragment.newInstance(getContext().getString(R.string.abstract_title), courseDetail.getCourseIntro())
                    , "CourseAbstractFragment");
        }
    }

    /**
     * An empty playUrls means the current episode had no links or no episode was loaded, so only
     * the error toast shows and no statistics are sent.
     */
    private void playDemand() {
        if (playUrls.size() == 0) {
            showToastShort(R.string.play_link_error);
        } else {
            if (!hasStarted) {
                sendPlayStatRequest();
                hasStarted = true;
            }
            startVideoSafely();
        }
    }

    /**
     * Opens the doctor page with the doctor's open id under OPEN_ID; only the avatar of a
     * certified doctor leads here.
     */
    private void openDocDetail() {
        Intent intent = new Intent(getActivity(), DocDetailActivity.class);
        intent.putExtra("OPEN_ID", courseDetail.getDocInfo().getDocOpenId());
        startActivity(intent);
    }

    /**
     * 点赞事件
     */
    private void onCoursePraiseClick() {
        // Praise needs login first, then a network. Without an activity id the course is praised
        // once through CommonPresenter, with praising blocking repeated taps until the result
        // arrives, and an already praised course only gets a toast. With an activity id a vote is
        // sent instead, without the praised or in-flight checks.
        if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {


            int networkType = NetworkUtils.getNetworkType();
            if (networkType != NetworkUtils.NETWORK_NONE) {
                if (StringUtils.isEmpty(refActivityId)) {
                    if (!courseDetail.getPraised()) {
                        if (!praising) {
                            startPraiseAnim(false);//动画展示
                            praising = true;
                            CommonPresenter presenter = new CommonPresenter(CommonConstantData.PRAISE_TYPE_COURSE);
                            PageBeanPraise data = new PageBeanPraise();
                            data.setType(CommonConstantData.PRAISE_TYPE_COURSE);
                            data.setRefOpenid(courseDetail.getOpenId()); //传递的参数：课程的openid
                            presenter.sendPraiseService(data);
                        }
                    } else {
                        Toast.makeText(this.getContext(), R.string.common_praised,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The vote refers to the fragment's openId and activity id with ref type 2;
                    // its result returns in the EventPraise handler, which checks for the same
                    // 8707 flag.
                    PraisePresenter praisePresenter = new PraisePresenter(8707);
                    PageBeanVote pageBean = new PageBeanVote();
                    pageBean.setRefActivityId(refActivityId);
                    pageBean.setRefOpenId(openId);
                    pageBean.setRefType(2);
                    praisePresenter.sendVoteService(pageBean);

                }
            } else {
                showToastShort(R.string.no_network);
            }
        } else {
            goNextActivity(LoginActivity.class);
        }
    }

    /**
     * Main handler for the course detail response. Codes -1, 2 and 3 show the server message and
     * change nothing else. Code 0 with an open id replaces courseDetail, attaches the header,
     * prepares the first episode and sets trial mode for paid courses, while code 0 without one
     * only shows a no-network toast. After either code-0 case a pending purchase is resumed, the
     * goods check runs and the collect icon is synced.
     */
    public void onEventMainThread(CourseDetail data) {
        switch (data.getRet()) {
            case -1:
            case 2:
            case 3:
                this.showToastShort(data.getMsg());
                break;
            case 0:
                if (!TextUtils.isEmpty(data.getOpenId())) {
                    ((TextView) findViewById(R.id.tvAnswer)).setHint(R.string.edit_hint_lvdou);
                    viewHelper.setHint(R.id.etContent, R.string.edit_hint_lvdou);
                    mCommentPublishView.setVisibility(View.VISIBLE);
                    mCommentPublishView.findViewById(R.id.itvCollect).setVisibility(View.VISIBLE);

                    isHeadDetailReceived = true;
                    courseDetail = data;
                    // Attaching the header binder makes the adapter bind the header layout, which
                    // runs setupHeaderLists and bindHeaderInfo against the new data.
                    if (initListHeader != null) {
                        mTopicAdapter.setListHeader(R.layout.course_header_video_detail, initListHeader);
                    }

                    viewHelper.setVisibility(R.id.video_title, View.VISIBLE);
                    if (!TextUtils.isEmpty(courseDetail.getTitle())) {
                        viewHelper.setText(R.id.video_title_text, courseDetail.getTitle());
                    } else {
                        viewHelper.setText(R.id.video_title_text, getContext().getString(R.string.no_title));
                    }
                    if (TextUtils.isEmpty(courseDetail.getCourseIntro())) {
                        viewHelper.setVisibility(R.id.video_title_more, View.GONE);
                    } else {
                        viewHelper.setVisibility(R.id.video_title_more, View.VISIBLE);
                    }
                    refreshCover();
                    mRecyclerView.onRefreshComplete();
                    mRecyclerView.hideLoading();
                    mTopicAdapter.notifyDataSetChanged();
                    viewHelper.setOnClickListener(R.id.demand_play_center, this);

                    // Only the first episode's streams are prepared here; nothing plays until the
                    // center button is tapped. With no episodes currentIndex becomes -1, which
                    // onPlayEnd treats as having no next episode.
                    if (courseDetail.getSliceArray().size() > 0) {
                        currentIndex = 0;
                        CourseCatelog catelog = (CourseCatelog) courseDetail.getSliceArray().get(currentIndex);
                        playUrls = videoController.buildStreamList(catelog.getCourseUrl480(),
                                                            catelog.getCourseUrl720());
                        if(TextUtils.isEmpty(catelog.getCourseUrl480()) && TextUtils.isEmpty(catelog.getCourseUrl720())) {
                            playUrls.clear();
                            showPlayLinkError();
                        }
                    } else {
                        currentIndex = -1;
                        showToastShort(R.string.play_link_error);
                    }
                    // Paid courses put the player in its setIsTryVide mode and the episode adapter
                    // in select mode; free courses switch both off.
                    if (courseDetail.isNeedPay()) {
                        videoView.setIsTryVide(true);
                        sliceAdapter.setSelectMode(true);
                    } else {
                        videoView.setIsTryVide(false);
                        sliceAdapter.setSelectMode(false);
                    }
                    viewHelper.setVisibility(R.id.video_center_layout, View.VISIBLE);
                    viewHelper.setVisibility(R.id.demand_play_center, View.VISIBLE);

                    // A needRefresh left set by onUpdateResume is cleared once fresh data has been
                    // applied.
                    needRefresh = false;
                } else {
                    this.showToastShort(R.string.no_network);
                }

                // pendingPayAfterLogin comes from onActivityResult after a successful login, and
                // the stored loginReturnType picks the purchase. Both are reset whether or not a
                // purchase started, so the resumption is tried only once.
                if (data.isNeedPay() && pendingPayAfterLogin) {
                    if (loginReturnType.equals(COURSE_TYPE)) {
                        goPayForCourse();
                    } else if (loginReturnType.equals(COLUMN_TYPE)) {
                        goPayForColumn();
                    }
                }
                pendingPayAfterLogin = false;
                loginReturnType = "";

                // The access-denied dialog needs both goods lists to be non-null and empty; a null
                // list skips it.
                if (courseDetail.isNeedPay()) {
                    if (courseDetail.getGoodsList() != null && courseDetail.getGoodsList().size() == 0
                            && courseDetail.getFamilyGoodsList() != null && courseDetail.getFamilyGoodsList().size() == 0) {
                        PopupHelper.showVisitDenyForGoodsDialog(getString(R.string.visit_deny_reason_for_goods));
                    }
                }
                // Syncs the collect icon from the detail's collect field; any value other than 1
                // shows the not-collected icon.
                if (courseDetail.collect == 1) {
                    ((TextView) mCommentPublishView.findViewById(R.id.itvCollect)).setText(R.string.iconfont_inputview_collected);
                    ((TextView) mCommentPublishView.findViewById(R.id.itvCollect)).setTextColor(getResources().getColor(R.color.color_common_green));
                } else {
                    ((TextView) mCommentPublishView.findViewById(R.id.itvCollect)).setText(R.string.iconfont_inputview_collect);
                    ((TextView) mCommentPublishView.findViewById(R.id.itvCollect)).setTextColor(getResources().getColor(R.color.color_cccccc));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flag 6401 scrolls the list back to its first item and redraws it; other flags are ignored.
     */
    public void onEventMainThread(BaseResultEvent data) {
        if (data.getPageFlag() == 6401) {
            mRecyclerView.scrollToItem(0);
            mTopicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * After a comment page loads, the header's discussion count and empty-comments prompt are
     * refreshed if the header has been bound, and the adapter is redrawn either way.
     */
    @Override
    public void onCommentListLoadSuccess() {
        if (mTopicDataList != null && headerHolder != null) {
            updateDiscussCount(headerHolder);

            if (mTopicDataList.size() > 0) {
                headerHolder.setVisibility(R.id.prompt_image_layout, View.GONE);
            } else {
                TextView showText = headerHolder.findItemView(R.id.prompt_image_layout).findViewById(R.id.no_data_text);
                showText.setText(StringUtils.getString(R.string.hint_data_empty_for_no_comment));
                headerHolder.setVisibility(R.id.prompt_image_layout, View.VISIBLE);
            }


        }
        mTopicAdapter.notifyDataSetChanged();

    }


    /**
     * Acts only once the header holder exists; before the header has been bound there is nothing
     * to update.
     */
    @Override
    public void updateDiscussCount() {
        if (headerHolder != null) {
            updateDiscussCount(headerHolder);
        }
    }

    @Override
    public void updatePromptImage() {
        if (mTopicDataList != null && headerHolder != null) {
            if (mTopicDataList.size() > 0) {
                headerHolder.setVisibility(R.id.prompt_image_layout, View.GONE);
            } else {
                TextView showText = headerHolder.findItemView(R.id.prompt_image_layout).findViewById(R.id.no_data_text);
                showText.setText(StringUtils.getString(R.string.hint_data_empty_for_no_comment));
                headerHolder.setVisibility(R.id.prompt_image_layout, View.VISIBLE);
            }
        }
    }

    public void onPlayerStateIdle() {

    }

    public void hideTitle() {
        viewHelper.setVisibility(R.id.video_title, View.GONE);
    }

    /**
     * Updates the live status of the first related album whose open id matches the event and
     * redraws only that row; the loop stops at the first match.
     */
    public void onEventMainThread(ChangeLiveStatus changeLiveStatus) {
        if (recommendAdapter != null && recommendAdapter.getItemCount() > 0) {
            for (int i = 0; i < recommendAdapter.getItemCount(); i++) {
                Album album = recommendAdapter.getItem(i);
                if (album.getOpenId().equals(changeLiveStatus.getOpenId())) {
                    album.setLiveStatus(changeLiveStatus.getLiveStatus());
                    recommendAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * listInitialized keeps the header lists from being rebuilt. praiseChanged is set only by a
     * successful vote result and read in onStop. praising is true while a course praise request is
     * in flight, cleared by its result or by onUpdateResume.
     */
    private boolean listInitialized = false;
    private boolean praiseChanged = false;
    private boolean praising = false;
    private RTMPVideoView videoView;                        // 视频播放View
    private RelativeLayout centerLayout;
    private ImageView coverImage;
    private CourseCatalogAdapter sliceAdapter;              // 课程目录Adapter
    private CourseAlbumAdapter recommendAdapter;            // 推荐视频Adapter
    private CommentViewHolder headerHolder;

    private Handler delayHandler = new Handler();

    /**
     * Goods codes chosen in showPaymentHints and sent to the order page; each keeps its previous
     * value when showPaymentHints finds no goods of its kind.
     */
    private String familyGoodsCode = "";
    private String goodsCode = "";
    private boolean paymentStarted = false;

    private LinearLayout paymentMenu;                       // 支付浮层菜单
    private TextViewEndPartClickable paymentHintView;       // 播放前的支付提示
    private ImageView paymentMenuCover;                     // 支付浮层菜单的遮盖

    private LinearLayoutManager layoutManager;              // 目录列表的layoutManager

    private boolean needRefresh = false;                    // 是否需要刷新数据
    private String loginReturnType = "";                    // 登录返回的操作
    private boolean pendingPayAfterLogin = false;           // 登录页面返回后是否继续支付
    /**
     * Rebuilt on every episode change and emptied when an episode has neither link, which
     * playDemand then treats as an error.
     */
    private List<VideoSource> playUrls = new ArrayList<>();  // 播放URL列表
    /**
     * -1 when the course has no episodes; otherwise an index into the slice array, set by episode
     * taps and advanced by onPlayEnd.
     */
    private int currentIndex = 0;                           // 当前播放的环节index
    /**
     * Guards the one-time watch statistics request shared by playCatelog, playDemand and onPlay.
     */
    private boolean hasStarted = false;
    private CourseDetail courseDetail = new CourseDetail();
    private MenuDialog loadingDialog;
    private final IntentFilter intentFilter = new IntentFilter();
    private boolean wifiHintShown = false;                  // 是否已显示移动网络提示
    private boolean sliceSwitching = false;                 // 是否正在切换到下一个剧集

    @Override
    public DoctorInfo getDoctorInfo() {
        return courseDetail.getDocInfo();
    }

    /**
     * Request code 4352 is the one the payment buttons use to open login. A successful login with
     * a saved purchase type only sets pendingPayAfterLogin; the purchase itself waits for the next
     * successful detail result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4352 && resultCode == Activity.RESULT_OK) {
            if (loginReturnType.equals(COURSE_TYPE) || loginReturnType.equals(COLUMN_TYPE)) {
                pendingPayAfterLogin = true;
            }
        }
    }

    /**
     * The detail request is sent on a normal load, and on a refresh only while the current
     * courseDetail has no open id. The handler constructor and selectedId carry the same 4359
     * value.
     */
    @Override
    protected void getHeaderDetail(boolean isNeedRefresh) {
        if (!isNeedRefresh || TextUtils.isEmpty(courseDetail.getOpenId())) {
            CourseQueryParams params = new CourseQueryParams();
            CourseResponseHandler responseHandler = new CourseResponseHandler(4359);
            params.selectedId = 4359;
            params.setTitle(openId);
            params.setCode(refActivityId);
            params.setEnabled(isFilterVerify);
            responseHandler.requestCourseDetail(params);
        }

    }

    /**
     * Makes the player visible and reports that the course was watched under the fragment's open
     * id; the hasStarted guard at each caller keeps this to once per fragment.
     */
    public void sendPlayStatRequest() {
        videoView.setVisibility(View.VISIBLE);
        CourseResponseHandler responseHandler = new CourseResponseHandler(4366);
        CourseQueryParams data = new CourseQueryParams();
        data.selectedId = 4366;
        data.setTitle(openId);
        responseHandler.requestWatchCourse(data);
    }

    /**
     * Player callbacks. onPlay sends the statistics request if no other path has sent it yet, then
     * runs onPrepared.
     */
    RTMPVideoView.OnVideoPlayListener playerListener = new RTMPVideoView.OnVideoPlayListener() {
        @Override
        public void onPlay() {
            if (!hasStarted) {
                sendPlayStatRequest();
                hasStarted = true;
            }
            onPrepared();
        }

        @Override
        public void onBuffering() {
        }

        @Override
        public void onSeek() {
        }

        // Playback of a new stream ends slice switching, so the next completion is handled
        // again.
        public void onPrepared() {
            if (sliceSwitching) {
                sliceSwitching = false;
            }
            // Once a stream is playing, the base class's media is stopped and the play overlay and
            // network hint are hidden.
            stopMediaPlay(MODE_SINGLE);
            viewHelper.setVisibility(R.id.video_center_layout, View.GONE);
            viewHelper.setVisibility(R.id.video_no_wifi_hint, View.GONE);
        }

        // On pause the overlay comes back and the cover image is set to a transparent drawable.
        @Override
        public void onPause() {
            viewHelper.setVisibility(R.id.video_center_layout, View.VISIBLE);
            coverImage.setImageDrawable(new ColorDrawable(0));
        }

        @Override
        public void onPlayEnd() {
            // sliceSwitching lets only the first end-of-play callback act until a new stream
            // prepares. Paid courses end the trial; free courses auto-advance while a later
            // episode exists, for example index 1 of 3 moves to 2, and at the last index the cover
            // returns. If the next episode has no links the flag stays set, so later end callbacks
            // are ignored until a stream prepares.
            if (!sliceSwitching) {
                sliceSwitching = true;
                if (courseDetail.isNeedPay()) {
                    onTryEnd();
                } else if (currentIndex != -1 && currentIndex < courseDetail.getSliceArray().size() - 1) {
                    // 自动播放下一个剧集
                    CourseCatelog catelog = (CourseCatelog) courseDetail.getSliceArray().get(++currentIndex);
                    playUrls = videoController.buildStreamList(catelog.getCourseUrl480(),
                                                        catelog.getCourseUrl720());
                    if (TextUtils.isEmpty(catelog.getCourseUrl480()) && TextUtils.isEmpty(catelog.getCourseUrl720())) {
                        playUrls.clear();
                        showPlayLinkError();
                    } else {
                        videoView.resetSeekPosition();
                        pauseVideoSafely();
                    }
                    sliceAdapter.setSelectedPosition(currentIndex);
                    scrollToSlice(currentIndex);
                    sliceAdapter.notifyDataSetChanged();
                } else {
                    viewHelper.setVisibility(R.id.video_center_layout, View.VISIBLE);
                    coverImage.setImageDrawable(new ColorDrawable(0));
                    refreshCover();
                }
            }
        }

        // Ends trial playback: shows the payment menu, pauses this player, hides the play button
        // and title, and leaves the rotated full-screen state when the rotation is 270.
        public void onTryEnd() {
            showPaymentHints();
            stopMediaPlay(0);
            viewHelper.setVisibility(R.id.demand_play_center, View.GONE);
            hideTitle();
            try {
                if (getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
                        && videoView != null && videoView.getScreenRotation() == 270) {
                    videoController.toggleOrientation(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 移动网络提示
         *
         * @param iNetWorkStatus
         */
        @Override
        public void onNetworkChanged(int iNetWorkStatus) {
            // Status 0 resets the hint. Status 1 alternates: the first call pauses playback and
            // shows the hint with a play button, the next only clears wifiHintShown, and the third
            // shows the hint again. Other values do nothing.
            if (iNetWorkStatus == 0) {
                wifiHintShown = false;
                viewHelper.setVisibility(R.id.video_no_wifi_hint, View.GONE);

            } else if (iNetWorkStatus == 1) {
                if (!wifiHintShown) {
                    stopMediaPlay(0);
                    coverImage.setImageDrawable(new ColorDrawable(0));
                    viewHelper.setVisibility(R.id.demand_play_center, View.VISIBLE);
                    viewHelper.setVisibility(R.id.video_no_wifi_hint, View.VISIBLE);
                    wifiHintShown = true;
                } else {
                    wifiHintShown = false;
                }
            }
        }
    };

    /**
     * Only message 2, which the receiver sends when connected over Wi-Fi, is handled: it hides the
     * no-Wi-Fi hint.
     */
    Handler networkHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 2:
                    viewHelper.setVisibility(R.id.video_no_wifi_hint, View.GONE);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Each branch removes its pending message before sending, so at most one message of each kind
     * waits in the queue. The receiver is registered in onResume and unregistered in onPause.
     */
    protected final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!NetworkUtils.isWifi(getContext()) && NetworkUtils.isConnected(context)) {
                networkHandler.removeMessages(1);
                networkHandler.sendEmptyMessage(1);
            } else if (NetworkUtils.isWifi(getContext()) && NetworkUtils.isConnected(context)) {
                networkHandler.removeMessages(2);
                networkHandler.sendEmptyMessage(2);
            }
        }
    };

    /**
     * Mode 0 and MODE_MULTIPLE pause this player, record that the app is no longer playing and
     * show the cover again; MODE_SINGLE and any other mode only run the base behaviour.
     */
    @Override
    public void stopMediaPlay(int mode) {
        super.stopMediaPlay(mode);

        if ((mode == 0 || mode == MODE_MULTIPLE) && this.videoView != null) {
            if (this.videoView.getCurrentStatus() == 2005) {
                this.videoView.pause();
                AppStateUtils.setPlaying(BaseApplication.getContext(), false);
            } else {
                this.videoView.pause();
                AppStateUtils.setPlaying(BaseApplication.getContext(), false);
            }

            this.refreshCover();
        }
    }

    // 返回栈变化时切换传感器监听
    @Override
    protected void backStackChanged(boolean resume) {
        // The sensor is removed when resume is true and registered when it is false;
        // onUpdateResume registers it again when this fragment's entry is on top of the back
        // stack.
        if (resume) {
            videoController.unregisterSensor();
        } else {
            videoController.registerSensor();
        }
    }

    /**
     * The connectivity action is added to the filter before registering; onPause unregisters the
     * same receiver, so the two calls must stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getContext().registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Leaving the screen drops the sensor and the keep-screen-on flag; onUpdateResume and
     * onInitResume add both back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoController != null) {
            videoController.unregisterSensor();
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getContext().unregisterReceiver(networkReceiver);
    }

    /**
     * Runs on later resumes: clears a stuck praising flag, resumes the player, reapplies
     * full-screen chrome at rotation 270, and registers the sensor only if the top back stack
     * entry carries this fragment's tag.
     */
    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        praising = false;//onResume的时候将正在请求服务器改成false
        if (videoView != null) {
            videoView.onResume();
        }

        if (videoView != null && videoView.getScreenRotation() == 270) {
            hideUi();
        }

        final FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager.BackStackEntry backStackEntry = activity.getSupportFragmentManager()
                    .getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1);
            if ("CourseVideoDetailsFragment".equals(backStackEntry.getName())) {
                videoController.registerSensor();
            }
        }
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The payment status preference is read once and cleared. column and column_back also set
        // the activity result to OK; those two and course all request a refresh, which runs only
        // if this page started a payment.
        String paymentStatus = PrefsHelper.getInstance().getString("global_payment_status_for_column_or_course", "");
        if (paymentStatus.equals("column") || paymentStatus.equals("column_back")) {
            getActivity().setResult(Activity.RESULT_OK);
            needRefresh = true;
        } else if (paymentStatus.equals("course")) {
            needRefresh = true;
        }
        PrefsHelper.getInstance().saveString("global_payment_status_for_column_or_course", "", true);

        // Both flags are cleared after the forced reload so that it happens once per payment.
        if (needRefresh && paymentStarted) {
            refreshDataForce();
            PrefsHelper.getInstance().saveString("global_payment_status_for_column_or_course", "", true);
            paymentStarted = false;
            needRefresh = false;
        }

        refreshCover();
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();
        videoController.registerSensor();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Registration is checked first because onStart can run several times while the subscription
     * lasts until onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * After a successful vote an event with flag 4377 and the source position is posted, except
     * when the position is -1; the player is then paused before the base stop runs.
     */
    @Override
    public void onStop() {
        if (praiseChanged && sourceFatherPosition != -1) {
            EventSubject event = new EventSubject();
            event.setPageFlag(4377);
            event.setPosition(sourceFatherPosition);
            EventBus.getDefault().post(event);
        }

        if (videoView != null) {
            videoView.pause();
        }
        super.onStop();
    }

    /**
     * Releases the player and the sensor, stops event delivery and dismisses the loading dialog
     * before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (videoView != null) {
            videoView.release();
        }
        if (videoController != null) {
            videoController.unregisterSensor();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Paid courses report false and free courses true.
     */
    @Override
    public boolean isCanClick() {
        if (courseDetail.isNeedPay()) {
            return false;
        } else {
            return true;
        }
    }
}
