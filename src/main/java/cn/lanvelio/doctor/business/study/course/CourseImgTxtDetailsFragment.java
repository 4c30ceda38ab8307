/*
 * Shows a text-and-image course as the header of a comment list. getHeaderDetail requests the
 * detail, and onEventMainThread(CourseNewDetail) stores it in courseDetail and calls loadContent.
 * loadContent installs a header whose binder fills a WebView with the course HTML plus author,
 * column, questionnaire, exam, praise and album views. The WebView client's page-finished callback
 * reveals the list and shows or hides the pay button; pageFinished, courseDetail and
 * listHeaderHelper are shared across these callbacks. Buying goes through showPayDialog, an
 * optional login for result 4352 and a detail reload that resumes the order, and onUpdateResume
 * refreshes when a started order reports payment through a shared preference. EventBus results
 * arrive while the fragment is registered between onStart and onDestroy, or until the page script
 * asks to stop.
 */
package cn.lanvelio.doctor.business.study.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.common.CommonConstantData;
import cn.lanvelio.doctor.business.common.CommonPresenter;
import cn.lanvelio.doctor.business.common.JavascriptInterface;
import cn.lanvelio.doctor.business.common.bean.PageBeanCollect;
import cn.lanvelio.doctor.business.common.commentList.detail.CommonDetailsFragment;
import cn.lanvelio.doctor.business.common.event.EventServiceResultPraise;
import cn.lanvelio.doctor.business.common.praise.EventPraise;
import cn.lanvelio.doctor.business.common.praise.PageBeanPraise;
import cn.lanvelio.doctor.business.common.praise.PageBeanVote;
import cn.lanvelio.doctor.business.common.praise.PraisePresenter;
import cn.lanvelio.doctor.business.common.vote.NaireBean;
import cn.lanvelio.doctor.business.common.vote.QuestionBean;
import cn.lanvelio.doctor.business.common.vote.VoteView;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.model.ChangeLiveStatus;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.business.model.column.UserColumnRole;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.model.course.Album.Album;
import cn.lanvelio.doctor.business.model.course.CourseNewDetail;
import cn.lanvelio.doctor.business.study.album.AlbumActivity;
import cn.lanvelio.doctor.business.study.course.params.CourseSubmitParams;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.business.study.subject.EventSubject;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.popup.TwoButtonPopup;
import cn.lanvelio.doctor.framework.util.AppStateUtils;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.html.HtmlImageUtil;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 讲座详情
 */
public class CourseImgTxtDetailsFragment extends CommonDetailsFragment implements View.OnClickListener {

    /**
     * Value stored in paymentSource when a course-goods button sent the user to log in, so the
     * reload after login opens the course order rather than the column order.
     */
    private static final String COURSE_TYPE = "course";
    /**
     * Value stored in paymentSource when the column-goods button sent the user to log in, so
     * goToColumnPayOrder runs after the reload.
     */
    private static final String COLUMN_TYPE = "column";
    protected static final int PAGE_SIZE = 50;

    /**
     * Assigned only in bindHeaderViews, so it stays null until the header is first bound; the
     * rebind branch of the header binder and onPageFinished both dereference it.
     */
    protected View payButtonLayout;//购买按钮
    protected WebView webView;
    /**
     * Created in initData and registered with the WebView under the name "bandroid"; loadContent
     * hands it the image URLs taken from the course HTML.
     */
    protected JavascriptInterface jsInterface;

    /**
     * The holder from the most recent header bind, or null before the first bind; every method
     * that updates header views checks it first.
     */
    private CommentViewHolder listHeaderHelper;

    /**
     * Filled by loadContent only while it is empty, so the URLs come from the first content loaded
     * and later details do not replace them.
     */
    ArrayList<String> imageUrls = new ArrayList<String>();

    private CourseAlbumAdapter recommendAdapter;

    /**
     * Becomes true on the first onPageFinished and never goes back; until then loadContent and
     * onCommentListLoadSuccess keep the list INVISIBLE so the half-rendered page is not shown.
     */
    private boolean pageFinished = false;

    /**
     * 0 until the header is bound once, after which the binder only toggles the pay button instead
     * of rebuilding the WebView and the other views.
     */
    private int headerBound = 0;


    /**
     * Starts as an empty object so getters called before the first response have something to
     * query; each successful detail event replaces it.
     */
    private CourseNewDetail courseDetail = new CourseNewDetail();

    /**
     * Makes bindAlbums build the recommendation list only once per fragment instance.
     */
    private boolean albumsLoaded = false;
    /**
     * Set by a successful vote-style praise; onStop then posts an EventSubject carrying
     * sourceFatherPosition.
     */
    private boolean hasPraisedCourse = false;
    /**
     * Blocks a second course praise request while one is outstanding; cleared by the praise result
     * and by onUpdateResume.
     */
    private boolean praiseInProgress = false;
    /**
     * Set when a pay order activity is launched from here; onUpdateResume refreshes only when this
     * and pendingRefresh are both true.
     */
    private boolean payOrderStarted = false;
    /**
     * Set when the page script asks to stop events; onStop unregisters again while it is set, and
     * onStart clears it.
     */
    private boolean eventBusStopped = false;
    /**
     * Gcode of the first column (family) goods entry, set by showPayDialog and sent as goodsId by
     * goToColumnPayOrder.
     */
    private String familyGoodsCode = "";
    /**
     * Gcode of the first course goods entry, set by showPayDialog and sent as goodsId by
     * goToCoursePayOrder.
     */
    private String goodsCode = "";
    /**
     * Marks that purchased access should be reloaded; set by onUpdateResume or refreshColumnAccess
     * and cleared by a successful detail event or a forced refresh.
     */
    private boolean pendingRefresh = false;
    /**
     * COURSE_TYPE or COLUMN_TYPE while a login started from the pay dialog is pending, and empty
     * otherwise; cleared after each successful detail event.
     */
    private String paymentSource = "";
    /**
     * Set by onActivityResult after a login started from the pay dialog succeeds; the next
     * successful detail event consumes it and opens the order if payment is still needed.
     */
    private boolean payPending = false;
    /**
     * Kept so showPayDialog does not stack a second dialog over a visible one, and so a successful
     * reload can dismiss it.
     */
    private TwoButtonPopup payDialog;
    /**
     * Makes the AppStateUtils call in jsInvokeLocal happen only the first time the page script
     * invokes it.
     */
    private boolean jsAuthChecked = false;

    public CourseImgTxtDetailsFragment() {
        super(R.layout.course_fragment_imgtxt_details);
        UMENG_KEY = "CourseImgTxtDetailsFragment";
    }

    /**
     * The overloads differ only in which optional keys they put into the argument bundle; this one
     * also records sourcePosition alongside the open id and activity id.
     */
    public static CourseImgTxtDetailsFragment newInstance(String openId, int sourcePosition, String refActivityId) {
        CourseImgTxtDetailsFragment fragment = new CourseImgTxtDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("question_openid", openId);
        bundle.putInt("sourcePosition", sourcePosition);
        bundle.putString("refActivityId", refActivityId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CourseImgTxtDetailsFragment newInstance(String openId, String refActivityId) {
        CourseImgTxtDetailsFragment fragment = new CourseImgTxtDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("question_openid", openId);
        bundle.putString("refActivityId", refActivityId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Adds the isFilterVerify flag to the argument bundle; the other keys match the two-argument
     * overload.
     */
    public static CourseImgTxtDetailsFragment newInstance(String openId,
            String refActivityId, boolean isFilterVerify) {
        CourseImgTxtDetailsFragment fragment = new CourseImgTxtDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("question_openid", openId);
        bundle.putBoolean("isFilterVerify", isFilterVerify);
        bundle.putString("refActivityId", refActivityId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 图文详情，带专栏id
     */
    public static CourseImgTxtDetailsFragment newInstance(String openId, String refActivityId, boolean isFilterVerify, long columnId) {
        // Same bundle as the three-argument overload plus a columnId long.
        CourseImgTxtDetailsFragment fragment = new CourseImgTxtDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("question_openid", openId);
        bundle.putBoolean("isFilterVerify", isFilterVerify);
        bundle.putString("refActivityId", refActivityId);
        bundle.putLong("columnId", columnId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getCoursePresenter2CommentFlag() {
        return 4374;
    }

    /**
     * The header binder and the JS interface are prepared before super.initData runs, so both
     * exist before anything the base initialisation starts.
     */
    @Override
    public void initData() {
        setupListHeader();
        jsInterface = new JavascriptInterface(getActivity());
        jsInterface.setJSInterface(new JavascriptInterface.JSInterface() {
            @Override
            public void jsInvokeLocal(String error) {
                // Passing -1 stops media in the base class without sending stopAll back into the
                // page, because this call came from the page itself.
                stopMediaPlay(-1);
                if (!jsAuthChecked) {
                    jsAuthChecked = true;
                    AppStateUtils.setState(BaseApplication.getContext(), true);
                }
            }
        });

        jsInterface.setmJsInterfaceStopEventBus(new JavascriptInterface.JSInterfaceStopEventBus() {
            @Override
            public void stopEventBus() {
                // The flag makes onStop unregister again if the bus was re-registered in the
                // meantime.
                eventBusStopped = true;
                unRegisterEventBus();
            }

            @Override
            public void popupAuth() {
                // The popups touch views, so the checks are posted to the UI thread instead of
                // running on the thread that delivered the script call.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (FormValidator.isUserUnverified()) {
                            PopupHelper.showAuthPopup(getActivity(),
                                    StringUtils.getString(R.string.exception_no_verify));
                        }
                        // Both checks run independently, so each state shows its own popup.
                        if (FormValidator.isUserVerifying()) {
                            PopupHelper.showAuthingPopup(getActivity(),
                                    StringUtils.getString(R.string.certificating),
                                    StringUtils.getString(R.string.exception_no_verify));
                        }
                    }
                });
            }
        });

        super.initData();
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    /**
     * Shares through the popup. When no share title is set, the title becomes the course title
     * plus " | " plus the doctor name; for example "Title" by "Dr A" gives "Title | Dr A".
     */
    private void share() {
        if (courseDetail == null || courseDetail.getDocInfo() == null) {
            showToastShort(getContext().getString(R.string.share_error_tip));
            return;
        }
        DoctorInfo doctorInfo = courseDetail.getDocInfo();
        String title = courseDetail.getShareTitle();
        if (TextUtils.isEmpty(title)) {
            title = courseDetail.getTitle() + " | " + doctorInfo.getDocName();
        }

        String content = courseDetail.getShareContent();
        String url = courseDetail.getShareUrl();
        String image = courseDetail.getShareImg();

        PopupHelper.showSharePopupWithDesc(rootView, getActivity(), title, content, url, image);
        // Records the course open id as the share reference after the popup is shown.
        ShareUtils.setRefInfo(courseDetail.getOpenId(), "Share_CourNews");
    }

    /**
     * -1 marks a call that came from the page script: stopAll is not sent back to the page and the
     * base class receives 0. For example, stopMediaPlay(-1) only calls super.stopMediaPlay(0),
     * while the share path's stopMediaPlay(0) runs stopAll and then super.stopMediaPlay(0).
     */
    @Override
    public void stopMediaPlay(int isGoBack){
        if(webView != null && isGoBack != -1){
            webView.loadUrl("javascript:stopAll()");
        }
        super.stopMediaPlay(isGoBack == -1 ? 0 : isGoBack );

    }

    @Override
    public int setCommentPublishType() {
        return 1;
    }

    @Override
    public int setCommentListType() {
        return 1;
    }


    /**
     * The binder runs every time the adapter binds the header. Each time, it refreshes the
     * discussion count, the browse count and the praise colour. Only the first call builds the
     * WebView, the detail views and the album list.
     */
    private void setupListHeader() {
        initListHeader = new GroupedRecyclerAdapter.HeaderBinder() {
            @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
            @Override
            public void onBindHeader(CommentViewHolder helper) {

                // Stored before updateDiscussCount so later event handlers can reach the header
                // views through this holder.
                listHeaderHelper = helper;
                updateDiscussCount(listHeaderHelper);
                if (listHeaderHelper != null && courseDetail != null) {
                    listHeaderHelper.setText(R.id.tv_browse_number,
                            "浏览数：" + StringUtils.formatCount(courseDetail.getBrowseNum()));
                    if (courseDetail.isPraised()) {
                        listHeaderHelper.setTextColor(R.id.itv_praise_icon, ContextCompat.getColor(getContext(), R.color.color_e48930));
                        listHeaderHelper.setTextColor(R.id.tv_praise_number, ContextCompat.getColor(getContext(), R.color.color_e48930));
                    }
                }

                // On later binds the WebView already exists, so only the pay button follows the
                // current isNeedPay; payButtonLayout was assigned during the first bind.
                if (headerBound == 0) {
                    headerBound = 1;
                    bindHeaderViews(helper);
                    bindAlbums(helper);
                } else {
                    if (courseDetail.isNeedPay()) {
                        payButtonLayout.setVisibility(View.VISIBLE);
                    } else {
                        payButtonLayout.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    /**
     * Builds every header view from courseDetail. Any earlier WebView is destroyed before the one
     * in this holder is taken, so only one page stays alive.
     */
    @SuppressLint("AddJavascriptInterface")
    private void bindHeaderViews(CommentViewHolder helper) {

        if(webView!=null){
            webView.destroy();
        }

        payButtonLayout = helper.findItemView(R.id.pay_button_layout);

        webView = helper.findItemView(R.id.webview);

        // Not focusable, and long presses are consumed, so the WebView neither takes focus inside
        // the list nor runs its default long-press handling.
        webView.setFocusable(false);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        WebSettings settings = webView.getSettings();
        // Network images stay blocked until onPageFinished unblocks them, so the text lays out
        // first; caching is turned off so each load fetches fresh content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(true);
        // Page script reaches jsInterface through the global name "bandroid", which the page's
        // calls depend on.
        webView.addJavascriptInterface(jsInterface, "bandroid");
        webView.setWebViewClient(new CourseWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // The course HTML is loaded as a string with a null base URL; later changes to the content
        // are reloaded by the detail event handler.
        webView.loadDataWithBaseURL(null, courseDetail.getContent(), "text/html", "utf-8", null);

        payButtonLayout.setOnClickListener(this);

        //专家认证标志
        if (courseDetail.getDocInfo().getCertified() == 1) {
            // Only certified authors get a clickable avatar, which onClick routes to
            // openDoctorDetail, and a visible verify flag.
            helper.setOnClickListener(R.id.head_img_d, this);
            helper.setVisibility(R.id.verify_flag, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.verify_flag, View.GONE);
        }

        // 载入图片
        helper.loadImageResized(R.id.head_img_d, courseDetail.getDocInfo().getHead(),
                getResources().getDimensionPixelSize(R.dimen.spaceX50),
                getResources().getDimensionPixelSize(R.dimen.spaceX50),
                R.drawable.common_head_icon, R.drawable.common_head_icon);

        // Final so the submit listener below can read it. A submit needs a cached user, otherwise
        // the login screen opens. Fewer answers than questions is rejected: 5 questions with 3
        // answers shows a toast and sends nothing. The button stays unclickable until the
        // NaireBean result event or onUpdateResume re-enables it.
        final NaireBean naire = courseDetail.getNaire();
        VoteView naireVv = helper.findItemView(R.id.vv_naire);
        naireVv.setmOnSubmitClickListener(new VoteView.OnSubmitClickListener() {
            @Override
            public void submit(Button btn, JSONArray answer) {
                if (BaseApplication.getInstance().getUserCache() == null) {
                    goNextActivity(LoginActivity.class);
                    return;
                }
                if (naire != null) {
                    List<QuestionBean> qList = naire.getqList();
                    if (qList != null && answer.length() < qList.size()) {
                        Toast.makeText(getContext(), "您还有项目没有做", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    btn.setClickable(false);
                    new CourseResponseHandler(4384)
                            .requestSubmitNaire(naire.getId(), answer);
                }
            }
        });
        // Visibility and edit mode of the questionnaire are decided in bindNaire, which the detail
        // event also calls after each reload.
        bindNaire(naire, naireVv, helper);

        //专栏来源
        if (courseDetail.getFamily() != null) {
            // Shown only when the course belongs to a column; tapping it opens either the member
            // view or the introduction of that column.
            helper.setVisibility(R.id.column_source_layout, View.VISIBLE);
            if (!StringUtils.isEmpty(courseDetail.getFamily().getImg())) {
                helper.loadImage(R.id.head_img, courseDetail.getFamily().getImg(), R.drawable.column_expert_head, R.drawable.column_expert_head);
            }
            helper.setText(R.id.column_title, courseDetail.getFamily().getName());//专栏名字
            helper.setText(R.id.doctor_name, courseDetail.getFamily().getOwnerName());//专家名字
            helper.setText(R.id.doctor_hospital, courseDetail.getFamily().getHospital());//医院
            helper.setText(R.id.ad, courseDetail.getFamily().getMotto());//广告词
            helper.setText(R.id.subcribed_number, StringUtils.formatCount(courseDetail.getFamily().getSubscriberNum()) + "人订阅");//订阅数量
            helper.setOnClickListener(R.id.column_source_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //不在专栏内部，跳往专栏介绍页面，在则跳往专栏目录页
                    CommonColumnInfo mColumnInfo = BaseApplication.getInstance().getColumnInfo();
                    // The same membership test as refreshColumnAccess: the user counts as a member
                    // when the column id is in the subscribed list or in the owned list with a
                    // known role.
                    int role = 0;
                    boolean isUserFamily = false;
                    boolean isLogin = !StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache());
                    if (mColumnInfo != null && mColumnInfo.getSubscribeFamilys().size() > 0 && courseDetail.getFamily() != null) {
                        for (Long subscribe : mColumnInfo.getSubscribeFamilys()) {
                            if (subscribe == courseDetail.getFamily().getId()) {
                                isUserFamily = true;
                            }
                        }
                    }
                    if (mColumnInfo != null && mColumnInfo.getOwnerFamilys().size() > 0 && courseDetail.getFamily() != null) {
                        for (UserColumnRole owerFamily : mColumnInfo.getOwnerFamilys()) {
                            if (owerFamily.getFamilyId() == courseDetail.getFamily().getId()) {
                                // Only the values 1, 2 and 3 are assigned here and only role != 0
                                // is checked later, so any listed role opens the member view; an
                                // unknown role string leaves role unchanged.
                                switch (owerFamily.getRoleType()) {
                                    case "admin":
                                        role = 1;
                                        break;
                                    case "assistant":
                                        role = 2;
                                        break;
                                    case "member":
                                        role = 3;
                                        break;
                                }
                            }
                        }
                    }
                    // A logged-in member goes to MyColumnDetailActivity with the column id.
                    // Everyone else goes to the introduction page, whose column id is nested
                    // inside a bundle under "huitiBaseFragmentKey".
                    if (isLogin && (isUserFamily || role != 0)) {
                        Intent intent = new Intent(getActivity(), MyColumnDetailActivity.class);
                        intent.putExtra("id", courseDetail.getFamily().getId());
                        // CLEAR_TOP clears the activities above an existing instance of the target
                        // rather than stacking another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putLong("columnId", courseDetail.getFamily().getId());
                        Intent intent = new Intent(getActivity(), ColumnIntroductionActivity.class);
                        Bundle parentBundle = new Bundle();
                        parentBundle.putParcelable("huitiBaseFragmentKey", bundle);
                        intent.putExtras(parentBundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            });
        } else {
            helper.setVisibility(R.id.column_source_layout, View.GONE);
        }
        //附带考试
        if (courseDetail.getExamId() != null && !TextUtils.isEmpty(courseDetail.getExamImg())) {
            // The exam banner is shown only when both an exam id and an image are present; its tap
            // goes to onClick, which the base class receives first.
            helper.setVisibility(R.id.exam, View.VISIBLE);
            ImageView exam = helper.findItemView(R.id.exam);
            ImageUtils.display(getContext(), exam, courseDetail.getExamImg());
            helper.setOnClickListener(R.id.exam, this);
        } else {
            helper.setVisibility(R.id.exam, View.GONE);
        }

        // Both the icon and the count trigger onCoursePraiseClick; the count is formatted with
        // StringUtils.formatCount on the first bind, and later raw values come from the praise
        // events.
        helper.setOnClickListener(R.id.itv_praise_icon, this);
        helper.setOnClickListener(R.id.tv_praise_number, this);
        helper.setText(R.id.tv_praise_number, StringUtils.formatCount(courseDetail.getPraiseNum()));
        if (courseDetail.isPraised()) {
            helper.setTextColor(R.id.itv_praise_icon, ContextCompat.getColor(getContext(), R.color.color_e48930));
            helper.setTextColor(R.id.tv_praise_number, ContextCompat.getColor(getContext(), R.color.color_e48930));
        }

        //标题
        if (!StringUtils.isEmpty(courseDetail.getTitle())) {
            // An empty title falls back to the no_title string, and an empty doctor name below
            // falls back to the anonymity string.
            helper.setText(R.id.course_title, courseDetail.getTitle());
        } else {
            helper.setText(R.id.course_title, getContext().getString(R.string.no_title));
        }
        //医生名字
        if (!StringUtils.isEmpty(courseDetail.getDocInfo().getDocName())) {
            helper.setText(R.id.doctor_name_d, courseDetail.getDocInfo().getDocName());
        } else {
            helper.setText(R.id.doctor_name_d, getContext().getString(R.string.anonymity_user));
        }
        //医生职称
        helper.setText(R.id.doctor_title_d, courseDetail.getDocInfo().getPostName());

        //医生科室
        if (!StringUtils.isEmpty(refActivityId)) {
            // The department line is filled only when refActivityId is non-empty; otherwise it
            // keeps whatever the layout holds.
            helper.setText(R.id.doctor_department_d, courseDetail.getDocInfo().getHosDeptName());
        }

        //医生医院
        helper.setText(R.id.hospital_d, courseDetail.getDocInfo().getHosName());



        //上线时间
        if(!StringUtils.isEmpty(courseDetail.getOnlineTime())){
            // An empty online time clears the field instead of formatting it.
            helper.setText(R.id.question_add_time_d, DateUtils.getFriendlyDateTime(courseDetail.getOnlineTime()));
        }else{
            helper.setText(R.id.question_add_time_d, "");
        }


        // Handles comments that arrived before this first header bind: the empty-comment prompt is
        // hidden when there are comments and shown with its text otherwise.
        if (isListReceived) {
            if (mTopicDataList != null && mTopicDataList.size() > 0) {
                //有评论，隐藏文字暂无评论
                helper.setVisibility(R.id.prompt_image_layout, View.GONE);
            } else {
                //没有评论，显示文字暂无评论
                TextView promptTextView = listHeaderHelper.findItemView(R.id.prompt_image_layout).findViewById(R.id.no_data_text);
                promptTextView.setText(StringUtils.getString(R.string.hint_data_empty_for_no_comment));
                helper.setVisibility(R.id.prompt_image_layout, View.VISIBLE);
            }
        }
    }

    /**
     * Shows the questionnaire only when it has at least one question. The second argument to
     * setDataList is true when the questionnaire cannot be answered or its status is 1. For
     * example, canNaired true with status 0 gives false, and canNaired false gives true whatever
     * the status.
     */
    private void bindNaire(NaireBean naire, VoteView naireVv, CommentViewHolder helper) {
        if (naire != null) {
            List<QuestionBean> list = naire.getqList();
            if (list != null && list.size() > 0) {
                naireVv.setVisibility(View.VISIBLE);
                boolean canNaired = naire.isCanNaired();
                int status = naire.getStatus();
                boolean isEdit = !canNaired || status == 1;
                naireVv.setDataList(list, isEdit);
            } else {
                naireVv.setVisibility(View.GONE);
            }
        } else {
            naireVv.setVisibility(View.GONE);
        }
    }

    /**
     * Runs its body once per fragment, guarded by albumsLoaded. It hides the section when there
     * are no albums, and otherwise sets up a horizontal list with a computed height.
     */
    private void bindAlbums(CommentViewHolder helper) {
        if (albumsLoaded) {
            return;
        }
        albumsLoaded = true;
        //推荐专辑 或 直播
        if (courseDetail.getAlbums().size() == 0) {
            helper.setVisibility(R.id.recommend_list, View.GONE);
            helper.setVisibility(R.id.album_text, View.GONE);
        } else {
            helper.setVisibility(R.id.recommend_list, View.VISIBLE);
            helper.setVisibility(R.id.album_text, View.VISIBLE);
            final LYRecyclerView mRecyclerView = helper.findItemView(R.id.recommend_list);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.getRecyclerView().setVerticalScrollBarEnabled(false);
            mRecyclerView.getRecyclerView().setFocusable(false);

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The height is two-fifths of the width left after five gaps, scaled to 9:16, plus two
            // fixed extras, all in integer steps. Suppose the width is 1080 and the dimens are 18,
            // 120 and 30: (1080 - 90) * 2 / 5 = 396, then 396 * 9 / 16 = 222, then 222 + 120 + 30
            // = 372.
            mRecyclerView.getLayoutParams().height = (((dm.widthPixels - getContext().getResources().getDimensionPixelSize(R.dimen.spaceX6) * 5))
                    * 2 / 5) * 9 / 16 + getContext().getResources().getDimensionPixelSize(R.dimen.spaceX40)
                    + getContext().getResources().getDimensionPixelSize(R.dimen.spaceX10);
            ArrayList<Album> albumList = new ArrayList<>();
            // With more than eight albums, the first eight are shown and a ninth entry repeating
            // the first album is added, so ten albums give a list of nine. The listener treats
            // position 8 as "show all".
            if (courseDetail.getAlbums().size() > 8) {
                albumList.addAll(courseDetail.getAlbums().subList(0, 8));
                albumList.add(courseDetail.getAlbums().get(0));
            } else {
                albumList.addAll(courseDetail.getAlbums());
            }
            recommendAdapter = new CourseAlbumAdapter(getActivity(), albumList, R.layout.course_item_horizontal_recommend, dm);
            mRecyclerView.setAdapter(recommendAdapter);
            recommendAdapter.setOnAlbumClickListener(new CourseAlbumAdapter.OnAlbumClickListener() {
                @Override
                public void onClick(View view, Album album, int position) {
                    // Position 8 exists only when the ninth entry was added; it opens
                    // AlbumActivity with page flag 4105 and the repeated album's albumId.
                    if(position==8){//点击全部展开相关专辑页
                        Intent intentData = new Intent(getContext(), AlbumActivity.class);
                        intentData.putExtra("page_flag", 4105);
                        intentData.putExtra("question_openid", album.getAlbumId()+"");
                        getContext().startActivity(intentData);
                    }else {
                        //权限控制
                        if (!doAuthControl(album.isNeedLogin(), album.isCertified())) {
                            if (album.getStatus() == 0) {//直播
                                Intent intent = new Intent(getActivity(), VideoLiveActivity.class);
                                intent.putExtra("openId", album.getOpenId());
                                startActivity(intent);
                            } else if (album.getStatus() == 1) {//视频
                                FragmentNavigator.replaceFragment(
                                        getActivity().getSupportFragmentManager(),
                                        CourseVideoDetailFragment.newInstance(album.getOpenId(), album.getRefActivityId()),
                                        "CourseVideoDetailsFragment");
                            } else if (album.getStatus() == 2) {//图文
                                FragmentNavigator.replaceFragment(
                                        getActivity().getSupportFragmentManager(),
                                        CourseImgTxtDetailsFragment.newInstance(album.getOpenId(), album.getRefActivityId()),
                                        "CourseImgTxtDetailsFragment");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 购买按钮的弹出框
     */
    private void showPayDialog() {

        // A paid course whose goods list and family goods list are both non-null and empty gets
        // the access-denied dialog; if either list is null, control falls through to the else
        // branch.
        if (courseDetail.isNeedPay() && courseDetail.getGoodsList() != null && courseDetail.getGoodsList().size() == 0 && courseDetail.getFamilyGoodsList() != null
                && courseDetail.getFamilyGoodsList().size() == 0) {
            //需要购买但没有商品时，提示无法访问
            PopupHelper.showVisitDenyForGoodsDialog(getString(R.string.visit_deny_reason_for_goods));
        } else {
            // A new dialog is built only when none is showing and payment is needed. If a dialog
            // is showing and payment is no longer needed, the final branch dismisses it.
            if ((payDialog == null || (payDialog != null && !payDialog.isShowing())) && courseDetail.isNeedPay()) {
                String hintMessage = getResources().getString(R.string.column_payment_hint_web_comment_detail_content);
                String buttonRightMessage = getResources().getString(R.string.column_payment_hint_web_comment_detail_rightbutton);
                if ((courseDetail.getGoodsList() != null && courseDetail.getGoodsList().size() > 0) || (courseDetail.getFamilyGoodsList() != null && courseDetail.getFamilyGoodsList().size() > 0)) {
                    // Each goods code is taken from the first entry of its list, so only the first
                    // goods in each list is ever ordered.
                    if (courseDetail.getGoodsList() != null && courseDetail.getGoodsList().size() >= 1) {
                        goodsCode = courseDetail.getGoodsList().get(0).getGcode();
                    }

                    if (courseDetail.getFamilyGoodsList() != null && courseDetail.getFamilyGoodsList().size() >= 1) {
                        familyGoodsCode = courseDetail.getFamilyGoodsList().get(0).getGcode();
                    }
                    // With both lists filled, the dialog offers two buttons: the left one buys the
                    // course goods and the right one buys the column goods.
                    if (courseDetail.getGoodsList() != null && courseDetail.getGoodsList().size() >= 1 && courseDetail.getFamilyGoodsList() != null && courseDetail.getFamilyGoodsList().size() >= 1) {

                        // The hint string is a format whose placeholder receives the first column
                        // goods name.
                        hintMessage = String.format(hintMessage, courseDetail.getFamilyGoodsList().get(0).getGname());
                        payDialog = new TwoButtonPopup(getActivity(), true, R.string.column_payment_hint_web_comment_detail_title,hintMessage, courseDetail.getGoodsList().get(0).getAmount() + "绿豆点播",
                                new TwoButtonPopup.LeftClickListener() {
                                    @Override
                                    public void onLeftClick() {
                                        //判断是否登录
                                        if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                                            // Without a token, the source is remembered and login
                                            // opens for result 4352; onActivityResult then sets
                                            // payPending so the next successful detail event opens
                                            // this order.
                                            paymentSource = COURSE_TYPE;
                                            goNextActivityForResult(LoginActivity.class, 4352);
                                        } else {
                                            goToCoursePayOrder();
                                        }
                                    }
                                }, buttonRightMessage, new TwoButtonPopup.RightClickListener() {
                            @Override
                            public void onRightClick() {
                                //判断是否登录
                                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                                    paymentSource = COLUMN_TYPE;
                                    goNextActivityForResult(LoginActivity.class, 4352);
                                } else {
                                    goToColumnPayOrder();
                                }
                            }
                        });
                        float pupWidth = ScreenUtils.getScreenWidth(getContext()) * 4 / 5;
                        payDialog.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                        payDialog.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                        payDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    } else if (courseDetail.getGoodsList() != null && courseDetail.getGoodsList().size() >= 1) {
                        goodsCode = courseDetail.getGoodsList().get(0).getGcode();
                        payDialog = new TwoButtonPopup(getActivity(), true,R.string.column_common_sure, getString(R.string.column_payment_hint_web_comment_detail_title_course), "", null, courseDetail.getGoodsList().get(0).getAmount() + "绿豆点播",
                                 new TwoButtonPopup.RightClickListener() {


                            @Override
                            public void onRightClick() {
                                //判断是否登录
                                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                                    paymentSource = COURSE_TYPE;
                                    goNextActivityForResult(LoginActivity.class, 4352);
                                } else {
                                    goToCoursePayOrder();
                                }
                            }
                        });
                        float pupWidth = ScreenUtils.getScreenWidth(getContext()) * 4 / 5;
                        payDialog.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                        payDialog.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                        payDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    } else if (courseDetail.getFamilyGoodsList() != null && courseDetail.getFamilyGoodsList().size() >= 1) {
                        hintMessage = String.format(hintMessage, courseDetail.getFamilyGoodsList().get(0).getGname());
                        familyGoodsCode = courseDetail.getFamilyGoodsList().get(0).getGcode();
                        payDialog = new TwoButtonPopup(getActivity(), true, R.string.column_payment_hint_web_comment_detail_title_column, hintMessage, "", null, buttonRightMessage, new TwoButtonPopup.RightClickListener() {
                            @Override
                            public void onRightClick() {
                                //判断是否登录
                                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                                    paymentSource = COLUMN_TYPE;
                                    goNextActivityForResult(LoginActivity.class, 4352);
                                } else {
                                    goToColumnPayOrder();
                                }
                            }
                        });
                        float pupWidth = ScreenUtils.getScreenWidth(getContext()) * 4 / 5;
                        payDialog.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                        payDialog.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                        payDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    }
                }
            } else if (payDialog != null && payDialog.isShowing() && !courseDetail.isNeedPay()) {
                payDialog.dismiss();
            }
        }
    }


    //讲座详情返回
    public void onEventMainThread(CourseNewDetail courseDetail) {

        // ret -1, 2 and 3 show the message, stop the refresh and then fall into default, which
        // hides the loading dialog. ret 0 applies the detail, ret 4 does nothing, and any other
        // value only hides the loading dialog.
        switch (courseDetail.getRet()) {
            case -1:
            case 2:
            case 3:
                showToastShort(courseDetail.getMsg());
                mRecyclerView.onRefreshComplete();
                mRecyclerView.hideLoading();
            default:
                LoadingDialogUtil.hideLoading(getActivity());
                break;
            // 查询讲座成功
            case 0: {
                // A successful reload clears pendingRefresh and closes any pay dialog, so the next
                // tap rebuilds the dialog from the new goods lists.
                pendingRefresh = false;
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
                isHeadDetailReceived = true;

                LoadingDialogUtil.hideLoading(getActivity());

                // The header WebView is reloaded only when the HTML differs from what was already
                // loaded; before the first header bind webView is null and bindHeaderViews loads
                // the content itself.
                if (webView != null && !this.courseDetail.getContent().equals(courseDetail.getContent())) {
                    webView.loadDataWithBaseURL(null, courseDetail.getContent(), "text/html", "utf-8", null);
                }
                // Replaced before loadContent because the header binder and the pay logic read
                // this.courseDetail, not the event parameter.
                this.courseDetail = courseDetail;

                loadContent(courseDetail.getContent());

                if (listHeaderHelper != null) {
                    // Rebinding the questionnaire on each reload keeps its visibility and edit
                    // mode matched to the new detail without rebuilding the whole header.
                    bindNaire(courseDetail.getNaire(), (VoteView) listHeaderHelper.findItemView(R.id.vv_naire), listHeaderHelper);
                }
                // Resumes the purchase the user started before logging in, but only if the
                // reloaded detail still requires payment.
                if (this.courseDetail.isNeedPay() && payPending) {//登录之后继续支付
                    if (paymentSource.equals(COURSE_TYPE)) {
                        goToCoursePayOrder();
                    } else if (paymentSource.equals(COLUMN_TYPE)) {
                        goToColumnPayOrder();
                    }
                }
                // Cleared on every success, so a later refresh cannot reopen an order the user
                // never asked for again.
                payPending = false;
                paymentSource = "";
                //收藏图标控制
                if (this.courseDetail.collect == 1) {
                    ((TextView) mCommentPublishView.findViewById(R.id.itvCollect)).setText(R.string.iconfont_inputview_collected);
                    ((TextView) mCommentPublishView.findViewById(R.id.itvCollect)).setTextColor(getResources().getColor(R.color.color_common_green));
                    //已搜藏
                } else {
                    ((TextView) mCommentPublishView.findViewById(R.id.itvCollect)).setText(R.string.iconfont_inputview_collect);
                    ((TextView) mCommentPublishView.findViewById(R.id.itvCollect)).setTextColor(getResources().getColor(R.color.color_cccccc));
                }
                break;
            }
            case 4:
                break;
        }

    }

    /**
     * Marks payOrderStarted so onUpdateResume refreshes after returning, and opens the order
     * screen with page flag 9473 and the course goods code.
     */
    private void goToCoursePayOrder() {
        payOrderStarted = true;
        Intent intent = new Intent(getActivity(), PayOrderActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("page_flag", 9473);
        extras.putString("goodsId", goodsCode);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * Same as goToCoursePayOrder but sends the column goods code.
     */
    private void goToColumnPayOrder() {
        payOrderStarted = true;
        Intent intent = new Intent(getActivity(), PayOrderActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("page_flag", 9473);
        extras.putString("goodsId", familyGoodsCode);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public void onEventMainThread(EventServiceResultPraise event) {
        // Page flag 3 matches CommonPresenter(3) in onCoursePraiseClick. The praise count is taken from
        // the server result, not incremented locally.
        if (event.getPageFlag() == CommonConstantData.PRAISE_TYPE_COURSE) {
            switch (event.getRet()) {
                case -1:
                case 2:
                case 3:
                    // A failed praise only releases the guard and shows the message; the icon and
                    // count stay unchanged.
                    praiseInProgress = false;
                    showToastShort(event.getMsg());
                    break;
                case 0:
                    praiseInProgress = false;
                    // The new count replaces the stored one, so a result of 13 shows "13" even if
                    // the shown count was lower.
                    courseDetail.setPraised(true);
                    courseDetail.setPraiseNum(event.getPraiseNum());

                    viewHelper.setText(R.id.tv_praise_number, courseDetail.getPraiseNum() + "");
                    viewHelper.setTextColor(R.id.itv_praise_icon, ContextCompat.getColor(getContext(), R.color.color_e48930));
                    viewHelper.setTextColor(R.id.tv_praise_number, ContextCompat.getColor(getContext(), R.color.color_e48930));
                    break;
                default:
                    break;
            }
        } else {
            super.onEventMainThread(event);
        }
    }

    //点赞------------------Start
    public void onEventMainThread(EventPraise event) {
        // Results of the vote-style praise sent with PraisePresenter(8707) in onCoursePraiseClick.
        // Here the count is incremented locally: 12 becomes 13. hasPraisedCourse is set so onStop
        // notifies the source list.
        if (event.getPageFlag() == 8707) {
            switch (event.getRet()) {
                case -1:
                case 2:
                case 3:
                    showToastShort(event.getMsg());
                    break;
                case 0:
                    hasPraisedCourse = true;
                    // On success the icon text switches to the praised string and both views turn
                    // the highlight colour.
                    viewHelper.setText(R.id.itv_praise_icon, getString(R.string.course_common_praised));
                    courseDetail.setPraised(true);
                    courseDetail.setPraiseNum(courseDetail.getPraiseNum() + 1);

                    viewHelper.setText(R.id.tv_praise_number, courseDetail.getPraiseNum() + "");
                    viewHelper.setTextColor(R.id.itv_praise_icon, ContextCompat.getColor(getContext(), R.color.color_e48930));
                    viewHelper.setTextColor(R.id.tv_praise_number, ContextCompat.getColor(getContext(), R.color.color_e48930));
                    break;
                default:
                    break;
            }
        }

    }

    //提交信息------------------Start
    public void onEventMainThread(NaireBean event) {
        // Handles the questionnaire submit result, but only once the header is bound. ret 0
        // re-enables the button, shows the returned questions with true and stores them in
        // courseDetail. ret 4 leaves the button as it is. Every other value re-enables the button.
        if (listHeaderHelper != null) {
            VoteView vv = listHeaderHelper.findItemView(R.id.vv_naire);
            switch (event.getRet()) {
                case -1:
                case 2:
                case 3: {
                    showToastShort(event.getMsg());
                    View btn = vv.getSubmitBtn();
                    if (btn != null) {
                        btn.setClickable(true);
                    }
                    break;
                }
                case 0: {
                    View btn = vv.getSubmitBtn();
                    if (btn != null) {
                        btn.setClickable(true);
                    }
                    vv.setDataList(event.getqList(), true);
                    if (courseDetail != null) {
                        courseDetail.setNaire(event);
                    }
                    break;
                }
                case 4:
                    break;
                default: {
                    View btn = vv.getSubmitBtn();
                    if (btn != null) {
                        btn.setClickable(true);
                    }
                    break;
                }
            }
        }
    }

    /**
     * The base class handles the click first, then this switch handles the course-specific ids;
     * ids not listed here are left to the base.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.itvCollect: {//收藏
                // Collecting needs a token: without one the login screen opens without a result
                // request; with one a collect request is sent, and setCollectStatus later updates
                // the icon.
                String upOrDownOpenId = courseDetail.getOpenId();

                if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else {
                    new CommonPresenter(CommonConstantData.COLLECT_ADD)
                            .sendCollectAdd2Service(new PageBeanCollect(upOrDownOpenId, PageBeanCollect.COLLECT_ADD_TYPE_CLINIC));
                }
                break;
            }
            case R.id.itv_praise_icon:
            case R.id.tv_praise_number:
                onCoursePraiseClick();
                break;
            case R.id.head_img_d:
                //医生详情
                openDoctorDetail();
                break;
            case R.id.itvShare:
                // Media is stopped with 0 so stopAll reaches the page, and the soft keyboard is
                // hidden before the share popup appears.
                stopMediaPlay(0);
                hideSoftInput();
                share();
                MobclickAgent.onEvent(getActivity(), "college_details_level1_share");
                break;
            case R.id.pay_button_layout:
                showPayDialog();
                break;
        }
    }

    //设置收藏状态
    @Override
    public void setCollectStatus(int collectStatus) {
        // Mirrors the status into courseDetail.collect and the icon: 1 is collected, 0 is not, and
        // any other value changes nothing here.
        super.setCollectStatus(collectStatus);
        if (collectStatus == 1) {
            courseDetail.collect = 1;
            ((TextView) mCommentPublishView.findViewById(R.id.itvCollect)).setText(R.string.iconfont_inputview_collected);
            ((TextView) mCommentPublishView.findViewById(R.id.itvCollect)).setTextColor(getResources().getColor(R.color.color_common_green));
            //已搜藏
        } else if (collectStatus == 0) {
            courseDetail.collect = 0;
            ((TextView) mCommentPublishView.findViewById(R.id.itvCollect)).setText(R.string.iconfont_inputview_collect);
            ((TextView) mCommentPublishView.findViewById(R.id.itvCollect)).setTextColor(getResources().getColor(R.color.color_cccccc));
        }
    }


    /**
     * Returns null when the loaded detail has no exam id.
     */
    @Override
    public Long getExamId() {
        return courseDetail.getExamId();
    }

    /**
     * Opens the author's detail page by open id; only certified authors get the avatar click that
     * leads here.
     */
    private void openDoctorDetail() {
        Intent intent = new Intent(getActivity(), DocDetailActivity.class);
        intent.putExtra("OPEN_ID", courseDetail.getDocInfo().getDocOpenId());
        startActivity(intent);
    }

    /**
     * Requires a token and a network. Without refActivityId, an unpraised course sends one course
     * praise at a time, guarded by praiseInProgress, and its result arrives as
     * EventServiceResultPraise. With refActivityId, a vote with ref type 2 is sent and its result
     * arrives as EventPraise with flag 8707.
     */
    private void onCoursePraiseClick() {
        // 判断用户是否已经登陆
        if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            goNextActivity(LoginActivity.class);
            return;
        }

        // 判断是否有网络
        if (NetworkUtils.getNetworkState() == NetworkUtils.NETWORK_NONE) {
            showToastShort(R.string.no_network);
        } else {
            if (StringUtils.isEmpty(refActivityId)) {
                if (!courseDetail.isPraised()) {
                    if (!praiseInProgress) {
                        startPraiseAnim(false);
                        praiseInProgress = true;
                        CommonPresenter presenter = new CommonPresenter(CommonConstantData.PRAISE_TYPE_COURSE);
                        PageBeanPraise pageBean = new PageBeanPraise();
                        pageBean.setType(CommonConstantData.PRAISE_TYPE_COURSE);
                        pageBean.setRefOpenid(courseDetail.getOpenId());
                        presenter.sendPraiseService(pageBean);
                    }
                } else {
                    // A course that is already praised only shows a toast and sends nothing.
                    Toast.makeText(getContext(), R.string.common_praised, Toast.LENGTH_SHORT).show();
                }
            } else {
                PraisePresenter presenter = new PraisePresenter(8707);
                PageBeanVote pageBean = new PageBeanVote();
                pageBean.setRefActivityId(refActivityId);
                pageBean.setRefOpenId(openId);
                pageBean.setRefType(2);
                presenter.sendVoteService(pageBean);
            }
        }
    }

    /**
     * Installs the header, refreshes the adapter and ends the loading state. The list stays
     * INVISIBLE until the WebView reports the page finished, and the bottom comment bar and
     * collect icon are then made visible.
     */
    private void loadContent(String content) {
        if (imageUrls.size() == 0) {
            // Image URLs are pulled from the HTML and passed to the JS interface, which receives
            // them only on the first non-empty extraction.
            imageUrls = HtmlImageUtil.getImageUrls(content);//获取图片
            jsInterface.setImgs(imageUrls);//图片路径设置到JS接口
        }

        if (initListHeader != null) {
            // setListHeader is given the binder on every call; only the binder's first run builds
            // the heavy views.
            mTopicAdapter.setListHeader(R.layout.course_header_imgtxt_detail, initListHeader);
        }

        mTopicAdapter.notifyDataSetChanged();
        if (!pageFinished) {
            // 隐藏主体
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mRecyclerView.onRefreshComplete();
        mRecyclerView.hideLoading();

        //底部评论
        ((TextView) findViewById(R.id.tvAnswer)).setHint(R.string.edit_hint_lvdou);
        // Both the collapsed answer view and the edit field get the same hint.
        viewHelper.setHint(R.id.etContent, R.string.edit_hint_lvdou);
        mCommentPublishView.setVisibility(View.VISIBLE);
        mCommentPublishView.findViewById(R.id.itvCollect).setVisibility(View.VISIBLE);
    }

    /**
     * Position 0 is the header, so comments are notified from position 1: 20 comments cover
     * positions 1 to 20. Before the page finishes, the whole adapter is refreshed and the list
     * stays hidden.
     */
    @Override
    public void onCommentListLoadSuccess() {
        if (pageFinished) {
            if (mTopicDataList != null && listHeaderHelper != null) {
                updateDiscussCount(listHeaderHelper);
                if (mTopicDataList.size() > 0) {
                    listHeaderHelper.setVisibility(R.id.prompt_image_layout, View.GONE);
                } else {
                    TextView promptTextView = listHeaderHelper.findItemView(R.id.prompt_image_layout).findViewById(R.id.no_data_text);
                    promptTextView.setText(StringUtils.getString(R.string.hint_data_empty_for_no_comment));
                    listHeaderHelper.setVisibility(R.id.prompt_image_layout, View.VISIBLE);
                }
            }
            mTopicAdapter.notifyItemRangeChanged(1, mTopicDataList.size());
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mTopicAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing until a header holder exists.
     */
    @Override
    public void updateDiscussCount() {
        if (listHeaderHelper != null) {
            updateDiscussCount(listHeaderHelper);
        }
    }

    /**
     * Shows the empty-comment prompt with its text when the list is empty and hides it otherwise;
     * does nothing before the header is bound or the list exists.
     */
    @Override
    public void updatePromptImage() {
        if (mTopicDataList != null && listHeaderHelper != null) {
            if (mTopicDataList.size() > 0) {
                listHeaderHelper.setVisibility(R.id.prompt_image_layout, View.GONE);
            } else {
                TextView promptTextView = listHeaderHelper.findItemView(R.id.prompt_image_layout).findViewById(R.id.no_data_text);
                promptTextView.setText(StringUtils.getString(R.string.hint_data_empty_for_no_comment));
                listHeaderHelper.setVisibility(R.id.prompt_image_layout, View.VISIBLE);
            }
        }
    }

    /**
     * Reveals the page once loading ends and sends every link the page follows to a separate
     * screen.
     */
    private class CourseWebViewClient extends HtmlImageUtil.ImageWebViewClient {

        @Override
        public void onPageFinished(WebView view, final String url) {
            // Network images, blocked in bindHeaderViews, are unblocked here, and automatic image
            // loading is turned on if it was off.
            view.getSettings().setJavaScriptEnabled(true);
            view.getSettings().setBlockNetworkImage(false);
            if(!view.getSettings().getLoadsImagesAutomatically()){
                view.getSettings().setLoadsImagesAutomatically(true);
            }

            if (!pageFinished) {
                // This block runs only on the first finish. Image click handlers are injected only
                // when the course is free, the adapter is refreshed, and the list becomes visible
                // 50 ms later.
                pageFinished = true;
                //不需要购买时才处理内容中的图片
                if (!courseDetail.isNeedPay()) {
                    HtmlImageUtil.injectImageClick(view);
                }
                //通知Adapter页面已经刷新，可以展示数据列表
                mTopicAdapter.notifyDataSetChanged();


                //延迟显示列表
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                }, 50);
            }
            //收费需要显示购买按钮
            if (courseDetail.isNeedPay()) {
                // Runs on every finish, so a reload that changes isNeedPay also updates the pay
                // button.
                payButtonLayout.setVisibility(View.VISIBLE);
            } else {
                payButtonLayout.setVisibility(View.GONE);
            }
            super.onPageFinished(view, url);
        }

        /**
         * Every navigation opens WebActivity with the URL; returning true keeps the header WebView
         * on the course HTML.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("h5_url", url);
            startActivity(intent);
            return true;
        }
    }

    /**
     * When isLoadHeadMore is true and a detail with an open id is already held, no request is
     * sent. Otherwise the request parameters are created once and reused, filled with openId,
     * refActivityId and isFilterVerify, and sent with handler flag 4372.
     */
    @Override
    protected void getHeaderDetail(boolean isLoadHeadMore) {
        // 已有详情时不重复请求
        if (isLoadHeadMore && !TextUtils.isEmpty(courseDetail.getOpenId())) {
            return;
        }
        CourseResponseHandler handler = new CourseResponseHandler(4372);
        if (mCourseDetailPageBean == null) {
            mCourseDetailPageBean = new CourseSubmitParams();
        }
        mCourseDetailPageBean.setName(openId);
        mCourseDetailPageBean.setTag(refActivityId);
        mCourseDetailPageBean.setFinished(isFilterVerify);
        handler.requestNewsDetail(mCourseDetailPageBean);
    }

    /**
     * Registers only if not yet registered, so repeated starts do not register twice, and resets
     * the stop request from the page.
     */
    @Override
    public void onStart() {
        super.onStart();
        eventBusStopped = false;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Tells the page to stop all playback before pausing the WebView.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.loadUrl("javascript:stopAll()");
            webView.onPause();
        }
    }

    /**
     * When a vote-style praise succeeded and sourceFatherPosition is not -1, an EventSubject with
     * flag 4377 and that position is posted. The bus is unregistered here if the page asked for
     * it.
     */
    @Override
    public void onStop() {
        if (hasPraisedCourse && sourceFatherPosition != -1) {
            EventSubject event = new EventSubject();
            event.setPageFlag(4377);
            event.setPosition(sourceFatherPosition);
            EventBus.getDefault().post(event);
        }
        if (eventBusStopped) {
            unRegisterEventBus();
        }
        super.onStop();
    }

    /**
     * Unregisters before super.onDestroy; then the WebView is blanked, destroyed and nulled so
     * later callbacks skip it.
     */
    @Override
    public void onDestroy() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Finds the first recommended album with the event's open id, updates its live status,
     * refreshes only that row and stops searching.
     */
    public void onEventMainThread(ChangeLiveStatus event) {

        if (recommendAdapter != null && recommendAdapter.getItemCount() > 0) {
            for (int index = 0; index < recommendAdapter.getItemCount(); index++) {
                Album album = recommendAdapter.getItem(index);
                if (album.getOpenId().equals(event.getOpenId())) {
                    album.setLiveStatus(event.getLiveStatus());
                    recommendAdapter.notifyItemChanged(index);
                    return;
                }
            }
        }

    }

    /**
     * The loading dialog is shown only when a network is available.
     */
    @Override
    protected void onInitResume() {
        super.onInitResume();
        if (NetworkUtils.getNetworkState() != NetworkUtils.NETWORK_NONE) {
            LoadingDialogUtil.showLoading(getActivity());
        }
    }

    /**
     * On return to the fragment: resumes the WebView, hides loading, and re-enables the praise
     * guard and the questionnaire button. It then reads the payment status preference: "column" or
     * "column_back" also marks the activity RESULT_OK, "course" only sets pendingRefresh. The
     * refresh runs and the preference is cleared only if an order was started from here; for
     * example, "course" with payOrderStarted false keeps the preference and leaves pendingRefresh
     * true.
     */
    @Override
    protected void onUpdateResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onUpdateResume();
        LoadingDialogUtil.hideLoading(getActivity());
        praiseInProgress = false;
        if (listHeaderHelper != null) {
            View btn = ((VoteView) listHeaderHelper.findItemView(R.id.vv_naire)).getSubmitBtn();
            if (btn != null) {
                btn.setClickable(true);
            }
        }

        String paymentStatus = PrefsHelper.getInstance().getString("global_payment_status_for_column_or_course", "");
        if (paymentStatus.equals("column")
                || paymentStatus.equals("column_back")) {
            getActivity().setResult(Activity.RESULT_OK);
            pendingRefresh = true;
        } else if (paymentStatus.equals("course")) {
            pendingRefresh = true;
        }

        if (pendingRefresh && payOrderStarted) {
            refreshDataForce();
            PrefsHelper.getInstance().saveString("global_payment_status_for_column_or_course", "", true);
            payOrderStarted = false;
            pendingRefresh = false;
        }
    }

    /**
     * Clicks are allowed only when the course needs no payment.
     */
    @Override
    public boolean isCanClick() {
        return !courseDetail.isNeedPay();
    }

    @Override
    public DoctorInfo getDoctorInfo() {
        return courseDetail.getDocInfo();
    }

    /**
     * Runs the same membership test as the column-source click. When a logged-in user is a
     * subscriber or holds a role, it sets pendingRefresh and closes any pay dialog; the refresh
     * itself waits for onUpdateResume together with payOrderStarted.
     */
    public void refreshColumnAccess(){
        CommonColumnInfo mColumnInfo = BaseApplication.getInstance().getColumnInfo();
        int role = 0;
        boolean isUserFamily = false;
        boolean isLogin = !StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache());
        if (mColumnInfo != null && mColumnInfo.getSubscribeFamilys().size() > 0 && courseDetail.getFamily() != null) {
            for (Long subscribe : mColumnInfo.getSubscribeFamilys()) {
                if (subscribe == courseDetail.getFamily().getId()) {
                    isUserFamily = true;
                }
            }
        }
        if (mColumnInfo != null && mColumnInfo.getOwnerFamilys().size() > 0 && courseDetail.getFamily() != null) {
            for (UserColumnRole owerFamily : mColumnInfo.getOwnerFamilys()) {
                if (owerFamily.getFamilyId() == courseDetail.getFamily().getId()) {
                    switch (owerFamily.getRoleType()) {
                        case "admin":
                            role = 1;
                            break;
                        case "assistant":
                            role = 2;
                            break;
                        case "member":
                            role = 3;
                            break;
                    }
                }
            }
        }
        if (isLogin && (isUserFamily || role != 0)) {
            pendingRefresh = true;
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4352 is the login request started from the pay dialog buttons; nothing happens here
        // unless login returns RESULT_OK.
        if (requestCode == 4352) {
            if (resultCode == Activity.RESULT_OK) {
                //登录成功后，详情刷新时继续支付
                if (paymentSource.equals(COURSE_TYPE)
                        || paymentSource.equals(COLUMN_TYPE)) {
                    // payPending is set only for a login that came from a pay button; the next
                    // successful detail event consumes it.
                    payPending = true;
                }
                refreshColumnAccess();
            }
        }
    }
}
