/*
 * Shows the introduction page of one column and routes the user on to subscribe, log in or pay.
 * onStart registers with EventBus and asks ColumnHomeCallback for the details. The answer comes
 * back as a ColumnDetailsBean event tagged 9267, which fills the header, the member list, up to
 * three course rows and the subscribe bar. A subscribe tap needs a cached token; without one it
 * opens login and handles the result in onActivityResult. A chosen goods code is passed to
 * PayOrderActivity with payInProgress set, and on the next onResume a shared prefs flag decides
 * whether to open the detail page, open ColumnActivity or just finish.
 */
package cn.lanvelio.doctor.business.column.homepage.columnIntroduce;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.business.column.homepage.columnHomePage.ColumnHomeCallback;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.freestudy.ColumnFreeStudyFragment;
import cn.lanvelio.doctor.business.column.main.ColumnActivity;
import cn.lanvelio.doctor.business.column.main.member.qrcode.QRcodeActivity;
import cn.lanvelio.doctor.business.column.main.member.qrcode.QRcodeBean;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.model.column.ColumnCourseBean;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.business.model.column.homepage.ColumnDetailsBean;
import cn.lanvelio.doctor.business.model.column.homepage.ColumnNewTag;
import cn.lanvelio.doctor.business.study.course.CourseVideoDetailFragment;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.noscroll.MyGridView;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.widget.text.IconfontTextView;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.date.DateUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ColumnIntroductionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Argument key for the column id. When it is missing, columnId stays -1 and onRetryClick loads
     * nothing.
     */
    public static final String COLUMN_ID = "columnId";
    /**
     * Argument key. When it is true, a "column_back" payment result in onResume only finishes this
     * page and never opens ColumnActivity.
     */
    public static final String FROM_COLUMN_OWNER_PAGE = "isFromColumnOwnerPage";
    public static final String IS_COLUMN_PAYED = "isColumnPayed";
    /**
     * Stays -1 until the arguments supply an id. Every ownership check and every navigation extra
     * uses this value.
     */
    private long columnId = -1;
    /**
     * When true, a "column_back" payment result only finishes this page.
     */
    private boolean fromColumnOwnerPage = false;
    /**
     * Snapshot of the app-wide column info, taken once at startup. renderColumnDetails uses it to
     * tell whether the user owns this column.
     */
    private CommonColumnInfo columnInfo;

    public static final int REQUEST_CODE_DEFAULT = 1111;
    /**
     * Screen width in pixels. It sets the header height and the size of the cover image load.
     */
    private int screenWidth;
    /**
     * Worked example: a 1080 px screen gives 1080 * 9 / 16 = 607 in integer arithmetic.
     */
    private int headerHeight; // screenWidth/16*9;
    /**
     * Scroll distance at which the title bar becomes fully opaque. With a 607 px header and a 144
     * px title bar it is 463.
     */
    private int scrollThreshold; // headerHeight - titleHeight;
    private View titleContainer;
    private View headerView;
    private View titleBackground;
    private View noticeLayout;
    /**
     * Null until a load event with ret 0 arrives. The QR, free-study and subscribe taps show a
     * no-network toast while it is null.
     */
    private ColumnDetailsBean columnDetails;

    /**
     * Request code checked in onActivityResult, where a RESULT_OK copies the payment flag into
     * this page's own result.
     */
    public static final int REQUEST_CODE_PAY = 5377;
    public static final int REQUEST_CODE_UNUSED = 5378;
    /**
     * Set by startPayOrder. Cleared in onResume only when the prefs flag reads "column" or
     * "column_back". Any other value keeps it true, so the next resume checks the flag again.
     */
    private boolean payInProgress = false;
    private boolean pendingRefresh = false;// set when the free-study page is opened,
    // the subscription state is checked again on resume

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_introduction_activity);
        // set the 'global_payment_status_for_column_or_course' prefs to '' when
        // page is first launch
        PrefsHelper.getInstance().saveString("global_payment_status_for_column_or_course", "", true);
        screenWidth = ScreenUtils.getScreenWidth(this);
        // The header keeps a 16:9 ratio to the screen width.
        headerHeight = screenWidth * 9 / 16;
        // The title bar height is subtracted, so the bar turns opaque exactly when the header has
        // scrolled under it.
        scrollThreshold = headerHeight - getResources().getDimensionPixelSize(R.dimen.title_height);
        // initViews must run first, because the scroll listener uses titleContainer and
        // titleBackground, which initViews looks up.
        initViews();
        initScrollListener();
        // Runs before onStart, so columnId is already set when onStart calls onRetryClick to load.
        readArgumentsAndMarkNewTag();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The payment flow writes this flag. An empty default means no payment has finished.
        String flag = PrefsHelper.getInstance().getString("global_payment_status_for_column_or_course", "");
        // Either value marks the caller's result as OK, even when no payment was started from this
        // page.
        if (flag.equals("column") || flag.equals("column_back")) {
            setResult(RESULT_OK);
        }
        // Navigation happens only after a payment was launched from here. Otherwise, a pending
        // free-study visit only rechecks the subscription.
        if (payInProgress) {
            CommonColumnInfo columnInfo = BaseApplication.getInstance().getColumnInfo();
            boolean isColumnOwner = false;
            boolean isFromFamilyOwnerPage = false;
            // Owning any family counts as coming from the owner side, and only then is ownership
            // of this column checked. A null info object leaves both flags false.
            if (columnInfo != null && columnInfo.getOwnerFamilys().size() > 0) {
                isFromFamilyOwnerPage = true;
                isColumnOwner = columnInfo.isColumnOwner(columnId);
            }
            // Clearing the flag first stops later resumes from repeating the jump. The subscribed
            // detail page then replaces this one.
            if (flag.equals("column")) {
                PrefsHelper.getInstance().saveString("global_payment_status_for_column_or_course", "", true);
                // back to column detail activity
                Intent intent = new Intent(ColumnIntroductionActivity.this, MyColumnDetailActivity.class);
                intent.putExtra("id", columnId);
                startActivity(intent);
                payInProgress = false;
                finish();
            } else if (flag.equals("column_back")) {
                PrefsHelper.getInstance().saveString("global_payment_status_for_column_or_course", "", true);
                payInProgress = false;
                if (!fromColumnOwnerPage && isColumnOwner) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("page_flag", 9220);
                    openActivityWithArgs(ColumnActivity.class, bundle);
                    finish();
                } else if (!fromColumnOwnerPage && isFromFamilyOwnerPage && !isColumnOwner) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("page_flag", 9239);
                    bundle.putInt("default_tab_flag", 1);
                    openActivityWithArgs(ColumnActivity.class, bundle);
                    finish();
                } else {
                    finish();
                }
            }
        } else if (pendingRefresh) {
            // Runs only when no payment is pending and free study was opened since the last
            // resume.
            openDetailIfSubscribed();
        }
        // Cleared on every resume, so one free-study tap triggers at most one recheck.
        pendingRefresh = false;
    }

    /**
     * Reads the global column info rather than the onCreate snapshot, so a subscription made since
     * startup counts. An owner or subscriber is sent to MyColumnDetailActivity with the id under
     * "id", and this page closes. A null info object counts as neither, and the page stays open.
     */
    public void openDetailIfSubscribed() {
        CommonColumnInfo columnInfo = BaseApplication.getInstance().getColumnInfo();
        boolean isColumnOwner = false;
        boolean isColumnSubscribed = false;

        if (columnInfo != null) {
            isColumnOwner = columnInfo.isColumnOwner(columnId);
            isColumnSubscribed = columnInfo.isSubscribed(columnId);
        }

        if (isColumnOwner || isColumnSubscribed) {
            Intent intent = new Intent(ColumnIntroductionActivity.this, MyColumnDetailActivity.class);
            intent.putExtra("id", columnId);
            startActivity(intent);
            finish();
        }
    }

    private void initViews() {

        headerView = findViewById(R.id.rl_header_common);
        ViewGroup.LayoutParams headerLayoutParams = headerView.getLayoutParams();
        // Changes the params object in place before the first layout, forcing the header to the
        // 16:9 height.
        if (headerLayoutParams.height != headerHeight) {
            headerLayoutParams.height = headerHeight;
        }
        titleContainer = findViewById(R.id.rl_column_title_container);
        noticeLayout = findViewById(R.id.notice_layout);
        titleBackground = findViewById(R.id.view_title_bg);
        // title background stays transparent until the page is scrolled
        titleBackground.setAlpha(0F);

        // Only the QR entry is wired here. The title, back, share, free-look and subscribe clicks
        // are wired in initScrollListener.
        findViewById(R.id.qrcode_layout).setOnClickListener(this);

    }

    private void initScrollListener() {
        // tv_back serves as the title text. It is empty until the page scrolls past
        // scrollThreshold, and a tap on it acts as back.
        final TextView title = titleContainer.findViewById(R.id.tv_back);
        final IconfontTextView backButton = titleContainer.findViewById(R.id.itv_back);
        final IconfontTextView shareButton = titleContainer.findViewById(R.id.itv_share);

        title.setOnClickListener(this);
        titleContainer.findViewById(R.id.itv_back).setOnClickListener(this);
        titleContainer.findViewById(R.id.itv_share).setOnClickListener(this);
        findViewById(R.id.tv_free_look).setOnClickListener(this);
        findViewById(R.id.tv_subscribe).setOnClickListener(this);

        NestedScrollView scrollView = findViewById(R.id.scrollView);
        // Splits the scroll into three zones. At the top, the bar is transparent with white icons
        // and no title. Past the threshold, it is opaque with the column name and dark icons. In
        // between, the alpha grows linearly.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                float alpha;
                float currentAlpha = titleBackground.getAlpha();
                if (scrollY <= 0) {
                    // Returns early once the bar is already transparent, so repeated scroll events
                    // at the top do no work.
                    if (currentAlpha == 0) {
                        return;
                    }
                    // An empty title marks the collapsed state. The other branches test it to
                    // decide whether text and colors must change.
                    if (!"".equals(title.getText().toString())) {
                        title.setText("");
                    }
                    backButton.setTextColor(ContextCompat.getColor(ColumnIntroductionActivity.this, R.color.white));
                    shareButton.setTextColor(ContextCompat.getColor(ColumnIntroductionActivity.this, R.color.white));
                    alpha = 0;
                } else if (scrollY >= scrollThreshold) {
                    if (currentAlpha == 1) {
                        return;
                    }
                    // Text and colors change only when the bar first crosses the threshold, not on
                    // every later scroll event.
                    if ("".equals(title.getText().toString())) {
                        // Falls back to an empty string when the details are not loaded yet or
                        // have no name.
                        String name = columnDetails == null ? "" : TextUtils.isEmpty(columnDetails.getName()) ? "" :
                                columnDetails.getName();
                        title.setText(name);
                        title.setTextColor(ContextCompat.getColor(ColumnIntroductionActivity.this, R.color
                                .color_52504f));
                        backButton.setTextColor(ContextCompat.getColor(ColumnIntroductionActivity.this, R.color
                                .color_52504f));
                        shareButton.setTextColor(ContextCompat.getColor(ColumnIntroductionActivity.this, R.color
                                .color_52504f));
                    }
                    alpha = 1;
                } else {
                    if (!"".equals(title.getText().toString())) {
                        title.setText("");
                        backButton.setTextColor(ContextCompat.getColor(ColumnIntroductionActivity.this, R.color
                                .white));
                        shareButton.setTextColor(ContextCompat.getColor(ColumnIntroductionActivity.this, R.color
                                .white));
                    }
                    // Float division. With a threshold of 463, scrollY 231 gives an alpha of about
                    // 0.5.
                    alpha = scrollY * 1.0f / scrollThreshold;
                }
                titleBackground.setAlpha(alpha);
            }
        });
    }

    private void readArgumentsAndMarkNewTag() {
        // When the inherited fragmentArgs is null, columnId stays -1 and fromColumnOwnerPage stays
        // false.
        if (fragmentArgs != null) {
            columnId = fragmentArgs.getLong(COLUMN_ID, -1);
            fromColumnOwnerPage = fragmentArgs.getBoolean(FROM_COLUMN_OWNER_PAGE, false);
        }
        // This snapshot is taken once, so later ownership changes are not seen by
        // renderColumnDetails.
        columnInfo = BaseApplication.getInstance().getColumnInfo();
        List<ColumnNewTag> response = new ArrayList<ColumnNewTag>();
        // The prefs hold a JSON array of ColumnNewTag entries. The first entry whose columnId
        // matches has its new flag cleared, the whole list is written back and the loop stops.
        // With no match, nothing is saved.
        String newFamily = PrefsHelper.getInstance().getString("global_home_new_tag_for_column");
        // clear the 'new' tag of this column in the cached list
        if (!StringUtils.isEmpty(newFamily)) {
            try {
                response = JSON.parseArray(newFamily, ColumnNewTag.class);
                if (response != null && response.size() > 0) {
                    for (int i = 0; i < response.size(); i++) {
                        if (response.get(i).getColumnId() == columnId) {
                            response.get(i).setNew(false);
                            PrefsHelper.getInstance().saveString("global_home_new_tag_for_column",
                                    JSON.toJSONString(response), false);
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                PrefsHelper.getInstance().remove("global_home_new_tag_for_column");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itv_back:
            case R.id.tv_back:
                // The on-screen back controls go through onBackPressed, not through the onKeyDown
                // override.
                onBackPressed();
                break;
            case R.id.itv_share:
                shareColumn();
                break;
            case R.id.qrcode_layout:
                // The QR page needs loaded details. The owner, hospital, QR URL and discount
                // fields are copied into a QRcodeBean and passed as the "data" extra.
                if (columnDetails == null) {
                    showShortToast(getResources().getString(R.string.column_desc_no_net));
                    break;
                }
                QRcodeBean qRcodeBean = new QRcodeBean();
                qRcodeBean.name = columnDetails.getName();
                qRcodeBean.ownerOid = columnDetails.ownerOid;
                qRcodeBean.ownerHead = columnDetails.ownerHead;
                qRcodeBean.ownerName = columnDetails.ownerName;
                qRcodeBean.hospital = columnDetails.hospital;
                qRcodeBean.qrCodeUrl = columnDetails.qrCodeUrl;
                qRcodeBean.discount = columnDetails.discount;

                Intent intent = new Intent(ColumnIntroductionActivity.this, QRcodeActivity.class);
                intent.putExtra("data", qRcodeBean);
                startActivity(intent);
                break;
            case R.id.tv_free_look:
                // Set before the null check, so even a failed tap makes the next resume recheck
                // the subscription.
                pendingRefresh = true;
                if (columnDetails != null) {
                    ColumnFreeStudyFragment freeStudyFragment = ColumnFreeStudyFragment.newInstance(columnId,
                            columnDetails.getName());
                    // The fragment goes through the support manager, whose back stack onKeyDown
                    // pops before it would finish the page.
                    FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), freeStudyFragment, "ColumnFreeStudyFragment", true);
                } else {
                    showShortToast(getResources().getString(R.string.column_desc_no_net));
                }
                break;
            case R.id.tv_subscribe:
                if (columnDetails != null) {
                    // A non-empty cached token counts as logged in. Otherwise login opens with
                    // request code 4352, which onActivityResult handles.
                    if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                        showSubscribePopup();
                    } else {
                        // start login activity...
                        openActivityForResult(LoginActivity.class, 4352);
                    }
                } else {
                    showShortToast(getResources().getString(R.string.column_desc_no_net));
                }
                break;
        }
    }

    /**
     * Precondition: columnDetails must be non-null, because it is read for the cover and the goods
     * list. Each call builds a new popup.
     */
    private void showSubscribePopup() {
        // subscribe popup window
        View layout = LayoutInflater.from(ColumnIntroductionActivity.this).inflate(R.layout
                .popup_window_subscribe, null);
        // Full width and content height. It is shown at the bottom of the decor view.
        final PopupWindow subscribePopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        MyGridView gridView = layout.findViewById(R.id.grid);
        final TextView amount = layout.findViewById(R.id.goods_price);
        ImageView subscribeImg = layout.findViewById(R.id.subscribe_img);
        Button subscribe = layout.findViewById(R.id.subscribe);
        TextView close = layout.findViewById(R.id.close);
        ImageUtils.displayWithPlaceholder(this, subscribeImg, columnDetails.getColumnCover(), -1, -1, R
                .drawable.column_expert_head, R.drawable.column_expert_head);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(subscribePopupWindow.isShowing()){
                    subscribePopupWindow.dismiss();
                }
            }
        });

        // A null or empty goods list only shows a toast, and the built popup is never shown.
        final List<ColumnDetailsBean.ColumnGoods> goodsList = columnDetails.getGoodslist();

        if (goodsList != null && goodsList.size() > 0) {
            final ColumnExpireTagAdapter adapter = new ColumnExpireTagAdapter(this, goodsList, R.layout
                    .subscribe_date_item_tag);

            // Selects the first goods on each open. The flags live in columnDetails' own list, so
            // this also clears a selection left over from an earlier popup.
            for (int i = 0; i < goodsList.size(); i++) {
                if (i == 0) {
                    goodsList.get(i).setSelected(true);
                } else {
                    goodsList.get(i).setSelected(false);
                }
            }

            // A one-element array lets both anonymous listeners share and change the chosen goods
            // code.
            final String gcode[] ={goodsList.get(0).getGcode()};
            // The price label is the goods amount followed by a fixed unit text.
            amount.setText(goodsList.get(0).getAmount() + "绿豆");
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Example: tapping position 2 of 3 stores item 2's code, marks only item 2 as
                    // selected, shows its amount and redraws the tags.
                    gcode[0] = goodsList.get(position).getGcode();
                    for (int i = 0; i < goodsList.size(); i++) {
                        if (i == position) {
                            goodsList.get(i).setSelected(true);
                        } else {
                            goodsList.get(i).setSelected(false);
                        }
                    }
                    amount.setText(goodsList.get(position).getAmount() + "绿豆");
                    adapter.notifyDataSetChanged();
                }
            });

            subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pay screen starts before dismissal, and payInProgress is already set
                    // when onResume next runs.
                    startPayOrder(gcode[0]);
                    subscribePopupWindow.dismiss();
                }
            });

            // Focusable and outside-touchable, with a transparent background, so a touch outside
            // the popup or the back key closes it.
            subscribePopupWindow.setOutsideTouchable(true);
            subscribePopupWindow.setFocusable(true);
            subscribePopupWindow.setTouchable(true);
            subscribePopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            subscribePopupWindow.setOnDismissListener(new PopupHelper.WindowDismissListener(this, null));
            subscribePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // Dims the window to half alpha while the popup is open. The PopupHelper dismiss
            // listener set above is attached for when the popup closes.
            PopupHelper.setWindowAlpha(this, 0.5F);
        } else {
            showShortToast(getResources().getString(R.string.column_desc_no_data));
        }
    }


    public void shareColumn() {
        // Needs loaded details with a non-empty share URL. If the share title is empty, the column
        // name is used instead.
        if (columnDetails != null && !TextUtils.isEmpty(columnDetails.getShareUrl())) {
            View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
            String shareTitle = columnDetails.getShareTitle();
            PopupHelper.showSharePopupWithFlags(rootView, this, TextUtils.isEmpty(shareTitle) ? columnDetails.getName() : shareTitle,
                    columnDetails.getShareContent(), columnDetails.getShareUrl(), columnDetails
                            .getShareImg(), true, true, true);
            // Records referral info keyed by the column id as a string, with the tag
            // "Share_Family".
            ShareUtils.setRefInfo(String.valueOf(columnDetails.getId()), "Share_Family");
        } else {
            showShortToast(getResources().getString(R.string.share_error_tip));
        }
    }

    private void renderColumnDetails() {
        if (columnDetails != null) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) noticeLayout.getLayoutParams();
            // An owner (per the startup snapshot) or a subscriber (per the loaded details) does
            // not see the subscribe bar. The notice's bottom margin is spaceX20 in that case and
            // spaceX70 while the bar is visible.
            if (columnInfo != null && (columnInfo.isColumnOwner(columnId) || columnDetails.isSubscribed())) {
                findViewById(R.id.ll_subscribe).setVisibility(View.GONE);
                int bottomMargin = getResources().getDimensionPixelSize(R.dimen.spaceX20);
                params.bottomMargin = bottomMargin;
            } else {
                findViewById(R.id.ll_subscribe).setVisibility(View.VISIBLE);
                int bottomMargin = getResources().getDimensionPixelSize(R.dimen.spaceX70);
                params.bottomMargin = bottomMargin;
            }
            noticeLayout.setLayoutParams(params);

            ImageView ivFamilyCover = headerView.findViewById(R.id.iv_column_cover);
            // The cover is requested at screenWidth by headerHeight. With no cover, a gray shape
            // is shown instead.
            if (!StringUtils.isEmpty(columnDetails.getCover())) {
                ImageUtils.displayWithPlaceholder(this, ivFamilyCover, columnDetails.getCover(), screenWidth,
                        headerHeight, R.drawable.shape_gray_bg, R.drawable.common_placeholder_error_16_9);
            } else {
                ivFamilyCover.setImageResource(R.drawable.shape_gray_bg);
            }
            ((TextView) headerView.findViewById(R.id.tv_subscriber_numb)).setText(StringUtils
                    .formatCount(columnDetails.getSubscribeNum()) + "人订阅");
            ((TextView) headerView.findViewById(R.id.tv_column_intro)).setText(columnDetails.getMotto());
            ((TextView) headerView.findViewById(R.id.tv_column_name)).setText(columnDetails.getName());

            // member list
            RecyclerView rvColumnMembers = findViewById(R.id.rv_column_members);
            // A horizontal list of member doctors. Tapping one opens DocDetailActivity with its
            // open id under "OPEN_ID". The list is hidden when empty, and a new adapter is built
            // on every render.
            final List<ColumnDetailsBean.ColumnDoctorInfo> docList = columnDetails.getDoctors();
            if (docList != null && docList.size() > 0) {
                rvColumnMembers.setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rvColumnMembers.setLayoutManager(linearLayoutManager);
                rvColumnMembers.setVerticalScrollBarEnabled(false);
                ColumnIntroduceHeaderAdapter adapter = new ColumnIntroduceHeaderAdapter(this, docList, screenWidth,
                        R.layout.column_member_item_layout);
                adapter.setOnItemClickListener(new GroupedRecyclerAdapter.OnItemClickListener<ColumnDetailsBean.ColumnDoctorInfo>() {
                    @Override
                    public void onItemClick(int position, ColumnDetailsBean.ColumnDoctorInfo data) {
                        Intent intent = new Intent(ColumnIntroductionActivity.this, DocDetailActivity.class);
                        intent.putExtra("OPEN_ID", data.getDocOpenId());
                        startActivity(intent);
                    }
                });
                rvColumnMembers.setAdapter(adapter);
            } else {
                rvColumnMembers.setVisibility(View.GONE);
            }
            // The intro and, further down, the notice are only set when non-empty, so otherwise
            // any earlier text stays.
            if (!TextUtils.isEmpty(columnDetails.getIntroduce())) {
                ((TextView) findViewById(R.id.tv_column_intro_info)).setText(columnDetails.getIntroduce());
            }
            // 最多展示三门课程
            View vipContent1 = findViewById(R.id.vip_content_1);
            View vipContent2 = findViewById(R.id.vip_content_2);
            View vipContent3 = findViewById(R.id.vip_content_3);
            View vipContent2Line = findViewById(R.id.vip_content_2_line);
            View vipContent3Line = findViewById(R.id.vip_content_3_line);
            List<ColumnCourseBean.ColumnCourseGroup.CourseItemBean> reexamineList = columnDetails.getCourses();
            // Hides all three rows and both dividers first, so a re-render with fewer courses
            // leaves no stale rows.
            vipContent1.setVisibility(View.GONE);
            vipContent2.setVisibility(View.GONE);
            vipContent3.setVisibility(View.GONE);
            vipContent2Line.setVisibility(View.GONE);
            vipContent3Line.setVisibility(View.GONE);
            if (reexamineList != null && reexamineList.size() > 0) {
                // The count is capped at three. For example, five courses show rows 1 to 3 and
                // both dividers.
                switch (Math.min(reexamineList.size(), 3)) {
                    // The fall-through is intentional: size 3 or more binds rows 3, 2 and 1, size 2
                    // binds rows 2 and 1, and size 1 binds row 1. The divider lines follow the
                    // number of rows.
                    case 3:
                        bindCourseItem(vipContent3, reexamineList.get(2));
                        vipContent2Line.setVisibility((View.VISIBLE));
                        vipContent3Line.setVisibility(View.VISIBLE);
                    case 2:
                        bindCourseItem(vipContent2, reexamineList.get(1));
                        vipContent2Line.setVisibility((View.VISIBLE));
                    case 1:
                        bindCourseItem(vipContent1, reexamineList.get(0));
                        break;
                }
            }
            if (!TextUtils.isEmpty(columnDetails.getSubscribeNote())) {
                ((TextView) findViewById(R.id.tv_column_notice)).setText(columnDetails.getSubscribeNote());
            }
        }
    }

    /**
     * A null course leaves its row hidden, because rows are reset to GONE before binding.
     */
    private void bindCourseItem(View itemLayout, ColumnDetailsBean.CourseItem familyCourse) {
        if (familyCourse != null) {
            // The row becomes visible only once a course is present.
            itemLayout.setVisibility(View.VISIBLE);
            ((TextView) itemLayout.findViewById(R.id.tv_vip_title)).setText(familyCourse.getTitle());
            ((TextView) itemLayout.findViewById(R.id.tv_vip_content)).setText(familyCourse.getFamilyIntro());
            ((TextView) itemLayout.findViewById(R.id.tv_vip_time)).setText(DateUtils.getFriendlyDateTime
                    (DateUtils.formatMillis(familyCourse.getOnlineTime())));
            ((TextView) itemLayout.findViewById(R.id.tv_vip_browse)).setText(StringUtils.formatCount
                    (familyCourse.getBrowseNum()));

            // 课程类型为0或3时不显示浏览数
            if (familyCourse.getCourseType() == 0 || familyCourse
                    .getCourseType() == 3) {
                itemLayout.findViewById(R.id.browse_num_icon).setVisibility(View.GONE);
                itemLayout.findViewById(R.id.tv_vip_browse).setVisibility(View.GONE);
            } else {
                // Set back to visible explicitly, because the same row may earlier have shown a
                // course type that hides the browse count.
                itemLayout.findViewById(R.id.browse_num_icon).setVisibility(View.VISIBLE);
                itemLayout.findViewById(R.id.tv_vip_browse).setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * EventBus delivers this on the main thread. Only beans tagged 9267, the tag onRetryClick
     * gives ColumnHomeCallback, are handled; other pages' beans are ignored.
     */
    public void onEventMainThread(ColumnDetailsBean bean) {
        if (bean.getPageFlag() == 9267) {
            // ret -1, 2 or 3 ends loading with the message. ret 0 ends loading, stores the bean
            // and renders it. ret 4 shows loading. Any other value is ignored.
            switch (bean.getRet()) {
                case -1:
                case 2:
                case 3:
                    onInitEnd(false, bean.getMsg());
                    break;
                case 0:
                    onInitEnd(true, null);
                    columnDetails = bean;
                    renderColumnDetails();
                    break;
                case 4:
                    onInitStart();
                    break;
            }
        }
    }

    @Override
    protected void onRetryClick() {
        // Fetches only while no details are held and the id is known, so returning to the page
        // does not reload loaded data.
        if (columnDetails == null && columnId != -1) {
            ColumnHomeCallback familyCallback = new ColumnHomeCallback(9267);
            familyCallback.loadFamilyDetail(columnId);
        }
    }

    @Override
    protected void onStart() {
        // Registers before the load request so the result event is not missed. The check avoids
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Events that arrive after onStop are dropped, so the next onStart asks again while
        // columnDetails is still null.
        onRetryClick();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Unregisters on stop, pairing with the registration in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The back key is always consumed. It hides the keyboard, then pops the top fragment, such
        // as free study, if there is one, and otherwise finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard(); // hide keyboard.
            final int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count >= 1) {
                getSupportFragmentManager().popBackStackImmediate();
            } else {
                finish();
            }
        } else {
            // Keys other than back go to the default handling.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Acts only when the device is not in portrait. If the top back stack entry is named
     * CourseVideoDetailFragment.UMENG_KEY and the tagged fragment is found, its video controller
     * toggles orientation with 0 and true is returned.
     */
    private boolean popCourseFragment() {
        boolean handled = false;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            // 非竖屏
            FragmentManager fm = getSupportFragmentManager();
            int backStackEntryCount = fm.getBackStackEntryCount();
            if (backStackEntryCount > 0) {
                FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(backStackEntryCount - 1);
                String name = entry.getName();
                if (CourseVideoDetailFragment.UMENG_KEY.equals(name)) {
                    Fragment videoDetailFragment = fm.findFragmentByTag("CourseVideoDetailsFragment");
                    if (videoDetailFragment != null && videoDetailFragment instanceof CourseVideoDetailFragment) {
                        ((CourseVideoDetailFragment) videoDetailFragment).videoController.toggleOrientation(0);
                        handled = true;
                    }
                }
            }
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login starts only from the subscribe tap while columnDetails is non-null, so the popup
        // shown below has details to read.
        if (requestCode == 4352 && resultCode == RESULT_OK) {
            // login sucussful.

            CommonColumnInfo columnInfo = BaseApplication.getInstance().getColumnInfo();
            boolean isColumnOwner = false;
            boolean isColumnSubscribed = false;

            if (columnInfo != null) {
                // Ownership and subscription are read from the global info again after login, not
                // from the onCreate snapshot.
                isColumnOwner = columnInfo.isColumnOwner(columnId);
                isColumnSubscribed = columnInfo.isSubscribed(columnId);
            }

            if (isColumnOwner || isColumnSubscribed) {
                // subscribed column, direct to detail page
                Intent intent = new Intent(ColumnIntroductionActivity.this, MyColumnDetailActivity.class);
                intent.putExtra("id", columnId);
                startActivity(intent);
                finish();
            } else {
                //否则弹出窗口
                showSubscribePopup();
            }

        } else if (requestCode == REQUEST_CODE_PAY && resultCode == RESULT_OK) {
            // Copies the payment flag into this page's result, in the same way onResume does.
            String flag = PrefsHelper.getInstance().getString("global_payment_status_for_column_or_course",
                    "");
            if (flag.equals("column") || flag.equals("column_back")) {
                setResult(RESULT_OK);
            }
        }
    }


    /**
     * Passes the goods code and page_flag 9473 as extras. It uses startActivity, so no result
     * comes back here. The payment outcome is read from the prefs flag in onResume, which
     * payInProgress enables.
     */
    public void startPayOrder(String goodsId) {
        Intent intent = new Intent(this, PayOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("page_flag", 9473);
        bundle.putString("goodsId", goodsId);
        intent.putExtras(bundle);
        payInProgress = true;
        startActivity(intent);
    }

}
