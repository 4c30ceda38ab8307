/*
 * Column detail screen: a collapsing header with cover, title, motto, subscriber count and
 * editorial board sits above a grouped course list, both fetched through ColumnDetailRequest with
 * this activity as the listener. The course list runs in one of two modes chosen by the loaded
 * data: category mode, where a popup picks which category fills courseItems, and paged mode, where
 * onLoadMore fetches further pages until totalCourses is reached. Clicks from the header, both
 * adapters and course rows all land in onClick and are dispatched by view id. Course rows pass
 * through checkLoginAndVerify before a live or study screen opens.
 */
package cn.lanvelio.doctor.business.column.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.column.homepage.columnHomePage.RenewSubscribeActivity;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.column.main.member.qrcode.QRcodeActivity;
import cn.lanvelio.doctor.business.column.main.member.qrcode.QRcodeBean;
import cn.lanvelio.doctor.business.model.column.ColumnCourseBean;
import cn.lanvelio.doctor.business.model.column.homepage.ColumnDetailsBean;
import cn.lanvelio.doctor.business.study.StudyActivity;
import cn.lanvelio.doctor.business.study.live.VideoLiveActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MyColumnDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ColumnDetailListener,
        LYRecyclerView.OnLoadMoreListener {

    //页面属性
    private long columnId;//专栏ID
    private String pendingTitle;
    /**
     * Both are subtracted from the background image height to get the scroll distance over which
     * the two title bars cross-fade.
     */
    private int statusBarHeight;
    private int toolbarHeight;
    private ColumnDetailsBean columnDetails;//专栏详情数据
    /**
     * Passed to courseAdapter; it is only cleared and refilled in place, never reassigned, and
     * each change is followed by notifyDataSetChanged.
     */
    private List<Object> courseItems = new ArrayList<>();
    /**
     * Set only by onCoursesLoaded; pages appended by onMoreCoursesLoaded do not replace it, and
     * the category popup reads its categories from here.
     */
    private ColumnCourseBean columnData;//所有专栏数据
    private List<ColumnDetailsBean.ColumnDoctorInfo> editorialBoard = new ArrayList<>();
    /**
     * One-based page number: onRefresh resets it to 1 and onLoadMore increments it before each
     * request.
     */
    private int page = 1;
    /**
     * Category chosen in the popup, starting at 0; it survives reloads, so onCoursesLoaded shows
     * the same category again.
     */
    private int selectedCategory;
    /**
     * Course total for paged mode, compared with courseItems.size() to decide whether another page
     * exists; a reported total of 0 leaves the previous value.
     */
    private int totalCourses;
    private int scrollState;

    //页面控件
    private SwipeRefreshLayout refreshLayout;
    private Toolbar expandedToolbar;
    private RelativeLayout collapsedLayout;
    private AppBarLayout appBarLayout;
    private ImageView backgroundImage;
    private TextView expandedTitle;
    private TextView collapsedTitle;
    private TextView descriptionText;
    private TextView subscriptionCount;
    private TextView committeeCount;
    private TextView directoryCount;
    private TextView directoryName;
    private IconfontTextView directoryArrow;
    private LYRecyclerView editorialBoardList;
    private LYRecyclerView bodyList;
    private RelativeLayout directoryLayout;
    private RelativeLayout topLayout;
    private LinearLayout directoryContainer;
    private EditorialBoardAdapter editorialBoardAdapter;
    private ColumnCourseAdapter courseAdapter;


    @SuppressLint("ResourceAsColor")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_column_detail);

        refreshLayout = findViewById(R.id.body);
        expandedToolbar = findViewById(R.id.tExpanded);
        collapsedLayout = findViewById(R.id.rlCollapsed);
        appBarLayout = findViewById(R.id.app_bar_layout);
        backgroundImage = findViewById(R.id.ivBackground);
        expandedTitle = findViewById(R.id.tvTitleExpanded);
        collapsedTitle = findViewById(R.id.tvTitleCollapsed);
        descriptionText = findViewById(R.id.tvDescription);
        subscriptionCount = findViewById(R.id.tvNumberOfSubscriptions);
        committeeCount = findViewById(R.id.tvEditorialCommitteeQuantity);
        directoryCount = findViewById(R.id.tvdNumberOfDirectory);
        editorialBoardList = findViewById(R.id.lyrvEditorialBoard);
        bodyList = findViewById(R.id.lyrvBody);
        directoryLayout = findViewById(R.id.rlDirectory);
        topLayout = findViewById(R.id.top_layout);
        directoryContainer = findViewById(R.id.llDirectory);
        directoryName = findViewById(R.id.tvDirectoryName);
        directoryArrow = findViewById(R.id.itvDirectory);

        editorialBoardList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        editorialBoardAdapter = new EditorialBoardAdapter(this, editorialBoard, R.layout.item_editorial_board, this);
        editorialBoardList.setAdapter(editorialBoardAdapter);

        bodyList.setLayoutManager(new LinearLayoutManager(this));
        // Passing this as the click listener makes every course row click arrive in onClick under
        // R.id.item, with the course in the view's tag.
        courseAdapter = new ColumnCourseAdapter(this, courseItems,
                R.layout.item_child_column_course, R.layout.item_group_column_course, this);
        bodyList.setAdapterAppointPrompt(courseAdapter);
        // The list's own swipe refresh is off; pulling is handled by the outer refreshLayout,
        // which the offset listener enables only when the app bar is fully open.
        bodyList.setSwipeRefreshable(false);

        // Starts transparent to match the expanded state, where offset 0 gives the expanded
        // toolbar alpha 1 and this bar alpha 0.
        collapsedLayout.setAlpha(0);
        refreshLayout.setColorSchemeResources(R.color.color_7db001);
        refreshLayout.setOnRefreshListener(this);

        appBarLayout.addOnOffsetChangedListener(offsetListener);
        onRetryClick();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the column already held in columnId; the extras of the new intent are not read
        // here.
        onRefresh();
    }

    @Override
    public void onRetryClick() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing "id" extra gives 0. The current page is sent, which is 1 on first
            // creation.
            columnId = intent.getLongExtra("id", 0);
            ColumnDetailRequest.initDetailAndCourses(columnId, 2, 1, page, this);
        }
    }

    /**
     * changes of alpha when scrolling up and down.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        boolean isExpanded = true;

        @Override
        public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // Worked case: with an image 400 px high, a 50 px status bar and a 100 px toolbar the
            // fade distance is 250, so an offset of -125 gives rate 0.5 and both bars sit at half
            // alpha. Offset 0 and a full collapse pin the alphas to 1/0 and 0/1.
            if (verticalOffset == 0) {
                applyAlpha(1, 0);
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                applyAlpha(0, 1);
            } else {
                float rate = Math.abs(verticalOffset) / ((float) backgroundImage.getHeight() - statusBarHeight - toolbarHeight);
                applyAlpha(1 - rate, rate);
            }

            //when top come to title, ensure refresh is work.
            isExpanded = verticalOffset == 0;
            // Pull-to-refresh works only at offset exactly 0, so a partly or fully collapsed
            // header cannot start a reload.
            refreshLayout.setEnabled(isExpanded);
        }


        public void applyAlpha(float expandedAlpha, float collapsedAlpha) {
            expandedToolbar.setAlpha(expandedAlpha);
            collapsedLayout.setAlpha(collapsedAlpha);
        }
    };


    @Override
    @RequiresApi(api = 23)
    public void onClick(View v) {
        switch (v.getId()) {
            //分栏切换
            case R.id.llDirectory:
                // The arrow points up while the popup is open; onDismissed turns it back down.
                directoryArrow.setText(R.string.common_arrow_up);
                // The popup reads categories from columnData, which onCoursesLoaded sets before
                // making llDirectory visible in category mode.
                PopupHelper.showColumnDirectoryPopup(directoryLayout, this, columnData, selectedCategory, new PopupHelper.SelectionCallback() {
                    @Override
                    public void onSelected(String content, int value) {
                        // Replaces the whole course list with the chosen category;
                        // selectedCategory is kept so a later reload shows the same one.
                        selectedCategory = value;
                        directoryName.setText(content);
                        courseItems.clear();
                        courseItems.addAll(columnData.getCategoryList(value));
                        courseAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDismissed() {
                        directoryArrow.setText(R.string.common_arrow_down);
                    }
                });
                break;
            //详情返回
            case R.id.itvBackExpanded:
            case R.id.itvBackCollapsed:
               finish();
                break;
            //详情分享
            case R.id.itvShareExpanded:
            case R.id.itvShareCollapsed:
                // columnDetails is set by onDetailLoaded, which also makes both share icons
                // visible. An empty or null share title falls back to the column name.
                String title = columnDetails.getShareTitle();
                if (TextUtils.isEmpty(title)) {
                    title = columnDetails.getName();
                }

                PopupHelper.showSharePopupWithFlags(getWindow().getDecorView().findViewById(android.R.id.content),
                        this, title,
                        columnDetails.getShareContent(), columnDetails.getShareUrl(), columnDetails.getShareImg(), true, true, true);
                ShareUtils.setRefInfo(String.valueOf(columnDetails.getId()), "Share_Family");
                break;
            case R.id.bRefill:
                Bundle bundle = new Bundle();
                bundle.putString("columnCover",columnDetails.getColumnCover());
                // Expire days are passed as a string built by concatenation; request code 1000 is
                // the one onActivityResult answers with a reload.
                bundle.putString("expireDays",""+columnDetails.getExpireDays());
                // The cast throws ClassCastException if the goods list object does not implement
                // Serializable.
                bundle.putSerializable("goodsList",(Serializable)columnDetails.getGoodslist());
                openFragmentActivityWithArgsForResult(null,bundle,RenewSubscribeActivity.class,1000);
                break;
            //编委
            case R.id.itvEditorialCommittee:
            case R.id.itemOfEditorialBoard:
                Bundle bundle1 = new Bundle();
                bundle1.putLong("columnId",columnDetails.getId());
                openActivityWithArgs(ColumnIntroductionActivity.class,bundle1);
                break;
            case R.id.item:
                // The tag is the course that ColumnCourseAdapter set on the row just before
                // calling this listener.
                final ColumnCourseBean.ColumnCourseGroup.CourseItemBean item = (ColumnCourseBean.ColumnCourseGroup.CourseItemBean) v.getTag();
                // A true result means the user was sent to login or shown a verification popup, so
                // the course is not opened.
                if (!checkLoginAndVerify(item.isNeedLogin(), item.isNeedVerify())) {
                    // Type 0 opens the live screen by open id, types 1 and 2 open StudyActivity
                    // with page_flag 4100 or 4099, and any other type returns without the browse
                    // update below.
                    switch (item.getCourseType()) {
                        case 0:
                            Bundle liveArgs = new Bundle(1);
                            liveArgs.putString("openId", item.getOpenId());
                            openActivityWithArgs(VideoLiveActivity.class, liveArgs);
                            break;
                        case 1:
                        case 2:
                            Intent intent = new Intent(this, StudyActivity.class);
                            if (item.getCourseType() == 1) {
                                intent.putExtra("page_flag", 4100);
                            } else if (item.getCourseType() == 2) {
                                intent.putExtra("page_flag", 4099);
                            } else {
                                break;
                            }

                            intent.putExtra("question_openid", item.getOpenId());
                            startActivity(intent);
                            break;
                        default:
                            return;
                    }

                    // After one second the row is marked browsed and its count raised by one in
                    // memory, so the title turns grey and the count grows without a reload.
                    bodyList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            item.setBrowsed(true);
                            item.setBrowseNum(item.getBrowseNum() + 1);
                            courseAdapter.notifyDataSetChanged();
                        }
                    }, 1000);
                }
                break;
            //二维码分享
            case R.id.llQRCode:
                // These header fields travel to QRcodeActivity inside the parcelable extra "data",
                // including the discount list it shows.
                QRcodeBean data = new QRcodeBean();
                data.name = columnDetails.getName();
                data.ownerOid = columnDetails.ownerOid;
                data.ownerHead = columnDetails.ownerHead;
                data.ownerName = columnDetails.ownerName;
                data.hospital = columnDetails.hospital;
                data.qrCodeUrl = columnDetails.qrCodeUrl;
                data.discount = columnDetails.discount;
                Intent intent = new Intent(this, QRcodeActivity.class);
                intent.putExtra("data", data);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the renew screen, including a cancel, triggers a full reload.
        if(requestCode==1000){
            onRefresh();
        }
    }

    /**
     * Refresh column detail info and courses if pulled to refresh.
     */
    @Override
    public void onRefresh() {
        // Resets paging to the first page before the detail and first course page are requested
        // again.
        page = 1;
        ColumnDetailRequest.refreshDetailAndCourses(columnId, 2, 1, page, this);
    }

    /**
     * Column detail info loaded.
     * Refresh top layout.
     *
     * @param data Column detail info.
     */
    @Override
    public void onDetailLoaded(ColumnDetailsBean data) {
        // Stops the pull-to-refresh spinner once detail data has arrived.
        refreshLayout.setRefreshing(false);
        columnDetails = data;
        findViewById(R.id.itvShareExpanded).setVisibility(View.VISIBLE);
        findViewById(R.id.itvShareCollapsed).setVisibility(View.VISIBLE);

        int screenWidth = ScreenUtils.getScreenWidth(this);
        // The header is sized to 16:9 of the screen width with integer division: a 1080 px wide
        // screen gives 1080 * 9 / 16 = 607 px, applied to both the cover image and topLayout.
        int height = screenWidth * 9 / 16;
        backgroundImage.getLayoutParams().height = height;
        ViewGroup.LayoutParams params = topLayout.getLayoutParams();
        params.width = screenWidth;
        params.height = height;
        topLayout.setLayoutParams(params);
        ImageUtils.displayWithPlaceholder(this, backgroundImage, data.getCover(), screenWidth, height, R.drawable.common_placeholder_error_16_9, R.drawable.common_placeholder_error_16_9);
        expandedTitle.setText(data.getName());
        collapsedTitle.setText(data.getName());
        // Every newline is removed from the motto before display.
        descriptionText.setText(data.getMotto().replaceAll("\n", ""));
        subscriptionCount.setText(StringUtils.formatCount(data.getSubscribeNum()) + "人订阅");
        // The committee count and the horizontal board list both come from the same doctors list.
        committeeCount.setText("（" + data.getDoctors().size() + "）");

        editorialBoard.clear();
        editorialBoard.addAll(data.getDoctors());
        editorialBoardAdapter.notifyDataSetChanged();

        // The renewal bar appears only for subscribed columns: a positive expireDays shows the
        // days left, and 0 or less shows the expiring-soon text.
        if(data.isSubscribed()){
            if(data.getExpireDays()>0){
                ((TextView)findViewById(R.id.tvRemainderDay)).setText("还剩"+data.getExpireDays()+"天到期");
            }else{
                ((TextView)findViewById(R.id.tvRemainderDay)).setText("即将到期");
            }

            findViewById(R.id.rlRefill).setVisibility(View.VISIBLE);
        }

    }

    /**
     * 所有专栏数据加载完成 Refresh courselist info.
     *
     * @param data Column courselist info.
     */
    @Override
    public void onCoursesLoaded(ColumnCourseBean data) {
        columnData = data;
        courseItems.clear();
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) directoryLayout.getLayoutParams();
        // A positive category count selects category mode; otherwise the list is paged.
        if (columnData.getCategoryNum() > 0) { //Category Mode?
            // Counts above 99999 are capped in the label, so a total of 123456 shows as 99999+.
            if (columnData.getTotalNum() > 99999) {
                directoryCount.setText("（已更新99999+篇）");
            } else {
                directoryCount.setText("（已更新" + columnData.getTotalNum() + "篇）");
            }
            directoryContainer.setVisibility(View.VISIBLE);
            // Loads the courses of selectedCategory, so a pull-to-refresh keeps the category the
            // user picked.
            courseItems.addAll(columnData.getCategoryList(selectedCategory));
            params.bottomMargin=getResources().getDimensionPixelSize(R.dimen.spaceX0);
        } else {
            // The load-more listener is attached only here, in paged mode.
            bodyList.setOnLoadMoreListener(this);
            if (columnData.getCoursePage().getTotal() > 0) {
                totalCourses = columnData.getCoursePage().getTotal();
                if (columnData.getCoursePage().getTotal() > 99999) {
                    directoryCount.setText("（已更新99999+篇）");
                } else {
                    directoryCount.setText("（已更新" + columnData.getCoursePage().getTotal() + "篇）");
                }
            }

            directoryContainer.setVisibility(View.GONE);
            courseItems.addAll(columnData.getCoursePage().getList());
            // The directory bar's bottom margin is spaceX12 here and spaceX0 in category mode,
            // changed on the params object taken above.
            params.bottomMargin=getResources().getDimensionPixelSize(R.dimen.spaceX12);
        }

        courseAdapter.notifyDataSetChanged();
    }

    /**
     * 加载更多专栏 Load more courses if reached buttom of list.
     *
     * @param data Column courselist info.
     */
    @Override
    public void onMoreCoursesLoaded(ColumnCourseBean data) {
        // Appends the next page to the list; columnData still holds the first load.
        courseItems.addAll(data.getCoursePage().getList());
        courseAdapter.notifyDataSetChanged();
    }

    /**
     * 检测是否已登陆，是否已认证
     * @param isNeedLogin 是否需要登录
     * @param isNeedVerify 是否需要验证
     * @return 需要先登录或认证时返回true
     */
    @Override
    public boolean checkLoginAndVerify(boolean isNeedLogin, boolean isNeedVerify) {
        // Either flag demands a login token first. Verification checks then run only when
        // isNeedVerify is true; for example, needLogin true, needVerify false and a cached token
        // gives false, and the course opens.
        if ((isNeedLogin || isNeedVerify) && StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            openActivity(LoginActivity.class);
            return true;
        }

        if (isNeedVerify && FormValidator.isUserUnverified()) {
            PopupHelper.showAuthPopup(this, StringUtils.getString(R.string.exception_no_verify));
            return true;
        }

        if (isNeedVerify && FormValidator.isUserVerifying()) {
            PopupHelper.showAuthingPopup(this, StringUtils.getString(R.string.certificating), StringUtils.getString(R.string.exception_no_verify));
            return true;
        }

        return false;
    }

    /**
     * Load more if have one can choose at last.
     *
     * @param firstVisibleItem First visible view.
     * @param lastVisibleItem  Last visible view.
     * @param visibleItemCount All visible item count.
     */
    @Override
    public void onLoadMore(int firstVisibleItem, int lastVisibleItem, int visibleItemCount) {
        // Worked case: with totalCourses 45 and 20 items loaded, page goes from 1 to 2 and the
        // next page is requested; once 45 are loaded, the footer loader is hidden instead.
        if (totalCourses > courseItems.size()) {
            page++;
            ColumnDetailRequest.loadMoreCourses(columnId, 2, 0, page, this);
        } else {
            bodyList.hideLoading();
            bodyList.onRefreshComplete();

        }
    }

}
