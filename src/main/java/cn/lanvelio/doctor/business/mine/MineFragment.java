/*
 * Drives the "mine" tab screen: a header with the signed-in user's name, avatar and certification
 * state; an asset strip (score, earnings, coupons, red packets); a daily sign-in button; an
 * optional activity banner; and a fixed six-row menu. Data arrives three ways: cached globals read
 * in refreshAssets and refreshUserInfo, EventBus events handled in the two onEventMainThread
 * methods, and the sign-in callback onCommitResult. Events are delivered only between onStart and
 * onStop, where the fragment registers and unregisters itself. initMenu must run before any
 * refreshAssets call, because refreshAssets notifies the adapter it creates. Clicks are routed
 * through one onClick switch and one menu-row switch to other screens.
 */
package cn.lanvelio.doctor.business.mine;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.auth.AuthFirstActivity;
import cn.lanvelio.doctor.assistant.auth.AuthSecondActivity;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.activity.ActivityActivity;
import cn.lanvelio.doctor.business.activity.ActivityImgTxtActivity;
import cn.lanvelio.doctor.business.activity.ctsc.CaseActivity;
import cn.lanvelio.doctor.business.activity.problem.ProblemActivity;
import cn.lanvelio.doctor.business.activity.tsp.TspCaseActivity;
import cn.lanvelio.doctor.business.activity.xueba.StudyChallengeActivity;
import cn.lanvelio.doctor.business.answer.AnswerCallback;
import cn.lanvelio.doctor.business.answer.AnswerMainActivity;
import cn.lanvelio.doctor.business.center.CenterActivity;
import cn.lanvelio.doctor.business.center.UserInfoCallback;
import cn.lanvelio.doctor.business.center.coupon.CouponActivity;
import cn.lanvelio.doctor.business.center.profit.ProfitActivity;
import cn.lanvelio.doctor.business.center.store.StoreActivity;
import cn.lanvelio.doctor.business.center.store.task.TaskCenterActivity;
import cn.lanvelio.doctor.business.discover.DiscoverActivityMain;
import cn.lanvelio.doctor.business.home.GlobalConfigCallback;
import cn.lanvelio.doctor.business.mine.medal.MedalActivity;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.service.GlobalList;
import cn.lanvelio.doctor.business.model.store.SignResultBean;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.view.BetterSwipeRefreshLayout;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, StoreCommitListener, GroupedRecyclerAdapter.OnItemClickPositionListener {

    private BetterSwipeRefreshLayout swipeRefresh;
    private LYRecyclerView recyclerView;
    /**
     * Holds the menu rows in display order; onMenuItemClick maps each row by its index, so the two
     * lists must be changed together.
     */
    private ArrayList<MineMenuItem> menuItems = new ArrayList<>();
    private MineItemAdapter menuAdapter;
    /**
     * Fetches user info; it is built with flag 5633, the same number the BaseResultEvent handler
     * filters on.
     */
    private UserInfoCallback presenter;
    private TextView signButton;
    private NestedScrollView scrollView;

    private ImageView activityImage;
    /**
     * Number of activities behind the banner; above 1 a click opens a list instead of the single
     * activityInfo target.
     */
    private int activityNum;
    /**
     * Set only when a global list with a non-empty plate list arrives; the banner click reads it
     * directly.
     */
    private GlobalList.ActivityInfo activityInfo;


    /**
     * Adapter callback that forwards the untyped item as a MineMenuItem, so the adapter must hold
     * only MineMenuItem objects.
     */
    @Override
    public void onItemClickPosition(int groupPosition, Object item, int childPosition) {
        onMenuItemClick(groupPosition, (MineMenuItem) item, childPosition);
    }

    public MineFragment() {
        super(R.layout.new_mine_fragment_layout);
    }

    @Override
    public void initView() {
        swipeRefresh = viewHelper.getView(R.id.swipe_layout);
        swipeRefresh.setColorSchemeResources(R.color.color_common_green);
        swipeRefresh.setOnRefreshListener(this);
        // The 5633 passed here is matched in onEventMainThread(BaseResultEvent) to stop the
        // refresh spinner and redraw the header.
        presenter = new UserInfoCallback(5633);
        recyclerView = viewHelper.getView(R.id.item_recycler);
        signButton = viewHelper.getView(R.id.bt_sign);
        activityImage = (ImageView) findViewById(R.id.iv_activity);
        scrollView = viewHelper.getView(R.id.body);

        // Vertical scrolling is turned off so the list lays out fully inside the outer
        // NestedScrollView, which does the scrolling; initMenu sets the list's height to match.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // initMenu comes first because refreshAssets ends with menuAdapter.notifyDataSetChanged
        // and would fail on a null adapter.
        initMenu();

        refreshAssets();
        refreshUnreadFlag();
        refreshMsgBadge();
    }

    /**
     * Redraws the header from the cached user at once, then asks for fresh user info and common
     * config; the results come back later through the EventBus handlers. Pull-to-refresh also ends
     * up here.
     */
    @Override
    public void onRealResume() {
        refreshUserInfo();
        presenter.fetchUserInfo();

        new GlobalConfigCallback().loadCommonConfig();
    }

    /**
     * Redraws only the locally cached parts (assets, message badge, upgrade flag) without any
     * network request.
     */
    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        refreshAssets();
        refreshMsgBadge();
        refreshUnreadFlag();
    }

    /**
     * Handles a global config list. It is ignored unless ret is 0 and a login token is cached, so
     * a logged-out user keeps the previous banner and sign state.
     */
    public void onEventMainThread(GlobalList list) {
        if (list != null && list.getRet() == 0) {
            if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                refreshMsgBadge();
                refreshAssets();

                applyGlobalList(list);
            }
        }
    }

    /**
     * With plates present, the activity info is stored and each plate is shown; with none, the
     * banner is hidden. The sign button state is updated in both cases.
     */
    public void applyGlobalList(GlobalList list) {
        if (list.plateList != null && list.plateList.size() > 0) {
            activityInfo = list.activity;
            for (GlobalList.PlateBean plate : list.plateList) {
                showPlateItem(plate);
            }
        } else {
            activityImage.setVisibility(View.GONE);
        }

        setSignState(list.signed);
    }

    /**
     * Signed shows a disabled, non-bold button so it cannot be pressed twice; unsigned restores
     * the bold, enabled button that starts the sign-in commit.
     */
    private void setSignState(boolean signed) {
        TextPaint paint = signButton.getPaint();
        if (signed) {
            paint.setFakeBoldText(false);
            signButton.setText("今日已签到");
            signButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            signButton.setBackgroundResource(R.drawable.mine_sign_success_bg);
            signButton.setEnabled(false);
        } else {
            paint.setFakeBoldText(true);
            signButton.setText("今日签到");
            signButton.setTextColor(ContextCompat.getColor(getContext(), R.color.color_fefce4));
            signButton.setBackgroundResource(R.drawable.mine_sign_normal_bg);
            signButton.setEnabled(true);
        }
    }

    private void showPlateItem(GlobalList.PlateBean plate) {
        // Only the "activity" plate code is handled; other codes are ignored. If its picture is
        // empty, the banner keeps whatever visibility it had before.
        switch (plate.code) {
            case "activity":
                if (!TextUtils.isEmpty(plate.pic)) {
                    ImageUtils.display(getContext(), activityImage, plate.pic);
                    activityNum = plate.num;
                    activityImage.setOnClickListener(this);
                    activityImage.setVisibility(View.VISIBLE);
                }

                break;
        }
    }

    /**
     * Fills the asset strip from the cached global list and does nothing when no list is cached
     * yet. Large values are capped and shown in a smaller font so they fit.
     */
    private void refreshAssets() {
        GlobalList list = BaseApplication.getInstance().getGlobalList();
        if (list != null) {
            String store;
            // A score of 100000 or more is shown as "99999+" at 18sp; smaller scores are shown
            // as-is at 22sp.
            if (list.score > 99999) {
                store = "99999+";
                viewHelper.setTextSize(R.id.lvdou_store_text, 18);
            } else {
                store = list.score + "";
                viewHelper.setTextSize(R.id.lvdou_store_text, 22);
            }
            viewHelper.setText(R.id.lvdou_store_text, store);

            String profitPrefix;
            String profitSuffix;
            // Earnings are divided by 100 for display, so the largest exact value shown is 999999
            // ("9999.99"). Anything above that is shown as "9999.99" with a raised "+".
            if (list.earnings > 999999) {
                profitPrefix = "9999.";
                profitSuffix = "99";
                viewHelper.setTextSize(R.id.my_profit_text_prefix, 18);
                viewHelper.setTextSize(R.id.my_profit_text_suffix, 10);

                viewHelper.setTextSize(R.id.my_profit_text_suffix_plus, 14);
                viewHelper.setVisibility(R.id.my_profit_text_suffix_plus, View.VISIBLE);
                viewHelper.setText(R.id.my_profit_text_suffix_plus, Html.fromHtml("<sup><small>+</small></sup>"));
            } else {
                // Dividing by 100 always terminates, so divide needs no rounding mode. Example:
                // 12345 gives 123.45, so the prefix is "123." and the suffix is "45"; 500 gives 5,
                // then setScale makes it "5.00", split into "5." and "00".
                String[] profit = BigDecimal.valueOf(list.earnings).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toString().split("\\.");
                profitPrefix = profit[0] + ".";
                profitSuffix = profit[1];
                viewHelper.setTextSize(R.id.my_profit_text_suffix_plus, 16);
                viewHelper.setVisibility(R.id.my_profit_text_suffix_plus, View.GONE);
            }
            viewHelper.setText(R.id.my_profit_text_prefix, profitPrefix);
            viewHelper.setText(R.id.my_profit_text_suffix, profitSuffix);

            viewHelper.setText(R.id.my_coupon_text, list.couponNumb + "");
            viewHelper.setText(R.id.red_packet_text, list.redbagNumb + "");

            // Redraws the menu rows after the assets change; this needs the adapter set up by
            // initMenu.
            menuAdapter.notifyDataSetChanged();
        }
    }

    private void refreshMsgBadge() {
        // The unread counter appears only when a system or user message flag is set and the stored
        // count is positive. Counts above 99 are shown as "99+".
        if (FormValidator.hasNewSystemMessage() || FormValidator.hasUserMessage()) {
            int userMsgNum = PrefsHelper.getInstance().getInt("global_user_msg");
            if (userMsgNum <= 0) {
                viewHelper.setVisibility(R.id.unread_num1, View.GONE);
            } else {
                viewHelper.setVisibility(R.id.unread_num1, View.VISIBLE);
                String msgCount = userMsgNum > 99 ? "99+" : "" + userMsgNum;
                viewHelper.setText(R.id.unread_num1, msgCount);
            }
        } else {
            viewHelper.setVisibility(R.id.unread_num1, View.GONE);
        }
    }

    private void refreshUnreadFlag() {
        // Shows the red dot whenever FormValidator reports an upgrade is needed, and hides it
        // otherwise.
        boolean needsUpgrade = FormValidator.needsUpgrade();
        if (needsUpgrade) {
            viewHelper.setVisibility(R.id.unread_flag1, View.VISIBLE);
        } else {
            viewHelper.setVisibility(R.id.unread_flag1, View.GONE);
        }
    }

    /**
     * Works only when a login token and a cached user both exist; otherwise the header keeps its
     * previous contents.
     */
    private void refreshUserInfo() {
        //判断是否登录
        if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            User user = BaseApplication.getInstance().getUserCache();

            if (user != null) {
                //头像
                viewHelper.loadImage(getActivity(), R.id.head_img, user.getHead(), -1, -1, R.drawable.common_head_icon, R.drawable.common_head_icon);
                //用户名
                if (StringUtils.isEmpty(user.getName()) && StringUtils.isValidPhone(user.getMobile())) {
                    // When there is no name but a valid phone number, the first three digits are
                    // kept, the middle is replaced with "****", and the text from index 7 on is
                    // kept; for an 11-digit number that leaves the last four digits.
                    viewHelper.setText(R.id.doctor_name,
                            user.getMobile().substring(0, 3) + "****" + user.getMobile().substring(7));
                } else {
                    viewHelper.setText(R.id.doctor_name, user.getName());
                }

                // The update-info entry is shown only to users with auth state 1 whose
                // info-certified value is 0 or 3; clicking it opens AuthSecondActivity.
                if (user.getIsAuthed() == 1 && (user.getInfoCertified() == 0 || user.getInfoCertified() == 3)) {
                    viewHelper.setVisibility(R.id.update_info, View.VISIBLE);
                    viewHelper.setOnClickListener(R.id.update_info, this);
                } else {
                    viewHelper.setVisibility(R.id.update_info, View.GONE);
                }

                //title部分用户名
                viewHelper.setText(R.id.doc_title_name, user.getName());
                //勋章数
                viewHelper.setText(R.id.medal_num, user.getMedalNum() + "枚");
                //设置认证行状态和显示信息
                setAuthState(user.getIsAuthed());

            }
        }
    }

    /**
     * State 1 is certified and not clickable, 0 and 3 open certification on click, and 2 is
     * pending and not clickable. Any other value leaves the row as it was.
     */
    private void setAuthState(int authState) {
        switch (authState) {
            case 1:
                viewHelper.setEnabled(R.id.auth_layout, false);
                viewHelper.setText(R.id.auth_text, "认证医师");
                viewHelper.setTextColor(R.id.auth_text, ContextCompat.getColor(getContext(), R.color.color_f7bf58));
                viewHelper.setImageDrawable(R.id.auth_icon, getResources().getDrawable(R.drawable.mine_auth_success));
                break;
            case 0:
            case 3:
                viewHelper.setEnabled(R.id.auth_layout, true);
                viewHelper.setOnClickListener(R.id.auth_layout, this);
                viewHelper.setText(R.id.auth_text, "去认证");
                viewHelper.setTextColor(R.id.auth_text, ContextCompat.getColor(getContext(), R.color.color_7db001));
                viewHelper.setImageDrawable(R.id.auth_icon, getResources().getDrawable(R.drawable.mine_auth_fail));
                break;
            case 2:
                viewHelper.setEnabled(R.id.auth_layout, false);
                viewHelper.setText(R.id.auth_text, "认证中...");
                viewHelper.setTextColor(R.id.auth_text, ContextCompat.getColor(getContext(), R.color.color_7db001));
                viewHelper.setImageDrawable(R.id.auth_icon, getResources().getDrawable(R.drawable.mine_auth_fail));
                break;
        }
    }

    private void initMenu() {
        menuItems.clear();
        // Each row has a label, an icon-font string and a color; the order here sets the
        // childPosition values used in onMenuItemClick.
        menuItems.add(new MineMenuItem("任务", R.string.iconfont_mine_task_center, R.color.color_ca5200));
        menuItems.add(new MineMenuItem("收藏", R.string.iconfont_mine_collect, R.color.color_d7575a));
        menuItems.add(new MineMenuItem("我的问答", R.string.iconfont_mine_ask, R.color.color_ca5200));
        menuItems.add(new MineMenuItem("我的订单", R.string.iconfont_mine_trade_order, R.color.color_e48930));
        menuItems.add(new MineMenuItem("已订阅专栏", R.string.iconfont_mine_column, R.color.color_88ae12));
        menuItems.add(new MineMenuItem("帮助与反馈", R.string.iconfont_mine_help, R.color.color_7db001));

        //计算高度并重新设置
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The list height is fixed to 54dp per row (six rows make 324dp) because the list itself
        // cannot scroll; adding or removing rows updates it automatically.
        params.height = menuItems.size() * DensityUtil.dip2px(getContext(), 54);
        recyclerView.setLayoutParams(params);

        menuAdapter = new MineItemAdapter(getContext(), menuItems, R.layout.mine_model_item_layout);
        recyclerView.setAdapter(menuAdapter);
        // The click listener is attached after the adapter is set on the list; row clicks arrive
        // in onItemClickPosition.
        menuAdapter.setonItemClickListenerPosition(this);
    }

    @Override
    public void initListener() {
        // The avatar and name share the personal-layout destination. auth_layout and update_info
        // get their listeners in setAuthState and refreshUserInfo, and only when they are
        // actionable.
        viewHelper.setOnClickListener(R.id.message_layout, this);
        viewHelper.setOnClickListener(R.id.setting_layout, this);
        viewHelper.setOnClickListener(R.id.lvdou_store_layout, this);
        viewHelper.setOnClickListener(R.id.my_profit_layout, this);
        viewHelper.setOnClickListener(R.id.my_coupon_layout, this);
        viewHelper.setOnClickListener(R.id.red_packet_layout, this);
        viewHelper.setOnClickListener(R.id.personal_layout, this);
        viewHelper.setOnClickListener(R.id.medal_layout, this);
        viewHelper.setOnClickListener(R.id.bt_sign, this);

        viewHelper.setOnClickListener(R.id.head_img, this);
        viewHelper.setOnClickListener(R.id.doctor_name, this);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The title name appears on any downward scroll and hides only when the view is
                // back at the very top, so a partial scroll up leaves it visible.
                if (scrollY > oldScrollY) {
                    //显示title文字
                    viewHelper.setVisibility(R.id.doc_title_name, View.VISIBLE);
                }

                if (scrollY == 0) {
                    //隐藏title文字
                    viewHelper.setVisibility(R.id.doc_title_name, View.INVISIBLE);
                }
            }
        });
    }

    @Override
    protected String getPageKey() {
        return "MineFragment";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The banner click is logged first, then the target is chosen by activityNum and the
            // activity's targetType.
            case R.id.iv_activity:
                AnswerCallback.sendDotWithRemarks(-1001L, "activity_enter", "activity_enter");

                if (activityNum > 1) {
                    Bundle bundleDiscover = new Bundle();
                    // With several activities, a bundle with page flag 12804 opens the discover
                    // list instead of a single target.
                    bundleDiscover.putInt("page_flag", 12804);
                    goNextActivity(DiscoverActivityMain.class, bundleDiscover);
                } else {
                    // Builds the analytics event name from the activity id, plus extId for case
                    // activities. For example, aid 12 with type 3 and extId 7 gives
                    // "activity_id12_subid7".
                    String event = "activity_id" + activityInfo.aid + "_subid";
                    if(activityInfo.targetType == 3){
                        event += activityInfo.extId;
                    }
                    MobclickAgent.onEvent(getActivity(), event);

                    // checkActivityAuth returns true when navigation must be blocked, for auth
                    // reasons or a missing target. Only on false does the switch open a screen.
                    if (!checkActivityAuth(activityInfo)) {
                        switch (activityInfo.targetType) {
                            case 0:
                                openImgText(activityInfo.target);
                                break;
                            case 1:
                                showToastShort("未知的活动类型");
                                break;
                            case 2:
                                openWebPage(activityInfo);
                                break;
                            case 3:// 案例
                                openCase(activityInfo.target, activityInfo.extId);
                                break;
                            case 4:// 提问
                                openProblem(activityInfo.aid + "");
                                break;
                            case 5:
                                openTspCase(activityInfo.aid, "B");
                                break;
                            case 6:
                                openTspCase(activityInfo.aid, "C");
                                break;
                            case 7:
                                openAnswerMain((long) activityInfo.aid);
                                break;
                            case 8://学霸战场
                                openStudyChallenge((long) activityInfo.aid);
                                break;
                            case 9://活动中心
                                openActivityPage(activityInfo.aid);
                                break;
                            default:
                                showToastShort("未知的活动类型");
                                break;
                        }
                    }
                }
                break;
            case R.id.bt_sign:
                // Sends the sign-in through StoreCommitCallback with this fragment as listener;
                // success comes back in onCommitResult.
                StoreCommitCallback.commitStore(this);
                break;
            case R.id.personal_layout:
                MobclickAgent.onEvent(getContext(), "Me_User_Info");
                openCenter(81938);
                break;
            case R.id.medal_layout:
                MobclickAgent.onEvent(getContext(), "Me_Medal");
                goNextActivity(MedalActivity.class);
                break;
            case R.id.head_img:
            case R.id.doctor_name:
                MobclickAgent.onEvent(getContext(), "Me_User_Info");
                openCenter(81938);
                break;
            case R.id.setting_layout:
                openCenter(81937);
                break;
            case R.id.lvdou_store_layout:
                // Without a cached login token, the login screen opens instead of the store.
                if(StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())){
                    goNextActivity(LoginActivity.class);
                } else {
                    MobclickAgent.onEvent(getContext(), "Me_Lvdou_Store");
                    Intent storeTask = new Intent(getContext(), StoreActivity.class);
                    storeTask.putExtra("page_flag", 10241);
                    startActivity(storeTask);
                }
                break;
            case R.id.auth_layout:
                MobclickAgent.onEvent(getContext(), "Me_To_Certify");
                goNextActivity(AuthFirstActivity.class);
                break;
            case R.id.update_info:
                goNextActivity(AuthSecondActivity.class);
                break;
            case R.id.message_layout:
                // Copies the stored newest system-message id into the last-seen key before the
                // message center opens.
                long lastVisitNum = PrefsHelper.getInstance().getLong("global_system_msg_new_id");
                PrefsHelper.getInstance().saveLong("global_system_msg_old_id", lastVisitNum, true);

                openCenter(81943);
                break;
            case R.id.my_coupon_layout:
                MobclickAgent.onEvent(getContext(), "Me_Coupon");

                // The coupon screen gets page flag 10502 and the three empty-tab texts, keyed by
                // tab.
                Bundle data = new Bundle();
                data.putInt("page_flag", 10502);
                data.putString("getCouponNotUsed", getString(R.string.coupon_tab_not_used_no_data));
                data.putString("getCouponUsed", getString(R.string.coupon_tab_used_no_data));
                data.putString("getCouponOverdue", getString(R.string.coupon_tab_overdue_no_data));

                goNextActivity(CouponActivity.class, data);
                break;
            case R.id.my_profit_layout:
                MobclickAgent.onEvent(getContext(), "Me_My_Profit");
                Bundle data2 = new Bundle();
                data2.putInt("page_flag", 5376);
                goNextActivity(ProfitActivity.class, data2);
                break;
            case R.id.red_packet_layout:
                if(StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())){
                    goNextActivity(LoginActivity.class);
                } else {
                    MobclickAgent.onEvent(getContext(), "Me_Red_Packet");
                    openCenter(81941);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 签到成功回调
     */
    @Override
    public void onCommitResult(SignResultBean result) {
        // Plays the score animation first, then shows the medal popup if a medal with both name
        // and logo came back. Both branches end by disabling the sign button.
        View addOne = viewHelper.getView(R.id.add_1);
        showScoreAnimation(addOne,result);

        if (result.medal == null || TextUtils.isEmpty(result.medal.name) ||
            TextUtils.isEmpty(result.medal.logo)) {
            setSignState(true);
        } else {
            BaseActivity activity = BaseApplication.getInstance().getCurrentActivity();
            // The popup is shown on the current activity only if it exists and is not finishing,
            // so a result that arrives after navigation away is dropped quietly.
            if (activity != null && !activity.isFinishing()) {
                activity.showRewardPopupByType(1);
            }
            setSignState(true);
        }
    }

    public void onEventMainThread(BaseResultEvent event) {
        switch (event.getPageFlag()) {
            case 5633:
                // A 5633 event always stops the pull-to-refresh spinner; the header is redrawn
                // only when ret is 0.
                swipeRefresh.setRefreshing(false);

                switch (event.getRet()) {
                    case 0:// 正常请求结果
                        refreshUserInfo();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * 活动权限判断
     */
    private boolean checkActivityAuth(GlobalList.ActivityInfo activity) {
        // doAuthControl decides login and certification gating; true from it blocks navigation
        // outright.
        if (doAuthControl(activity.needLogin, activity.certified)) {
            return true;
        } else {
            // Types 4 to 8 open screens from the id alone, so they pass without a target. Every
            // other type needs a non-empty target, or a "link lost" toast is shown and navigation
            // is blocked.
            if (activity.targetType == 4 || activity.targetType == 5
                    || activity.targetType == 6 || activity.targetType == 7 || activity.targetType == 8 || !TextUtils.isEmpty(activity.target)) {
                return false;
            } else {
                showToastShort("活动链接丢失");
                return true;
            }
        }
    }

    /**
     * 打开图文
     */
    private void openImgText(String openid) {
        Intent intent = new Intent(getActivity(), ActivityImgTxtActivity.class);
        intent.putExtra("img_txt_openid", openid);
        startActivity(intent);
    }

    /**
     * 打开提问详情
     */
    private void openProblem(String target) {
        Intent intent = new Intent(getActivity(), ProblemActivity.class);
        intent.putExtra("problem_openid", target);
        startActivity(intent);
    }

    private void openWebPage(GlobalList.ActivityInfo activity) {
        // The target is used as the page URL; for a logged-in user the token and doctor id are
        // appended as query parameters.
        String url = activity.target;

        // 已登录时拼接 stk 与 dorid 参数
        User user = BaseApplication.getInstance().getUserCache();
        StringBuilder address = new StringBuilder(url);

        if (user != null) {
            // Picks the separator so the query stays well formed: "page" becomes "page?stk=…",
            // "page?a=1" becomes "page?a=1&stk=…", and a URL already ending in "?" or "&" gets no
            // extra separator.
            if (url.contains("?")) {
                if (!url.endsWith("?") && !url.endsWith("&")) {
                    address.append("&");
                }
            } else {
                address.append("?");
            }

            address.append("stk=");
            address.append(BaseApplication.getInstance().getTokenCache());
            address.append("&dorid=");
            address.append(user.getDocOpenId());
        }

        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("h5_url", address.toString());
        // The share settings from the activity are passed to the web screen as they are.
        intent.putExtra("support_share", activity.shared);
        intent.putExtra("share_title", activity.shareTitle);
        intent.putExtra("share_image", activity.shareImg);
        intent.putExtra("share_content", activity.shareContent);
        intent.putExtra("share_url", activity.shareUrl);
        startActivity(intent);
    }

    private void openCase(String refActivityId, long questionOpenid) {
        try {
            // The target must be a decimal number; a value such as "abc" throws, and the catch
            // shows a "link lost" toast instead of opening the case.
            long medicalCaseOpenid = Long.parseLong(refActivityId);
            Bundle caseData = new Bundle();
            caseData.putInt("page_flag", 8452);
            caseData.putLong("refActivityId", medicalCaseOpenid);
            caseData.putLong("refActivityExtid", questionOpenid);

            goNextActivity(CaseActivity.class, caseData);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showToastShort("活动链接丢失");
        }
    }

    /**
     * 打开TSP病例详情
     */
    private void openTspCase(int activityId, String basic) {
        try {
            Bundle data = new Bundle();
            // Builds the bundle for the TSP case screen with flag 8457, the activity id and the
            // case type letter passed in ("B" or "C").
            data.putInt("page_flag", 8457);
            data.putLong("refActivityId", activityId);
            data.putString("caseType", basic);
            goNextActivity(TspCaseActivity.class, data);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            showToastShort("活动链接丢失");
        }
    }

    private void openAnswerMain(long activity_id) {
        Intent intent = new Intent(getActivity(), AnswerMainActivity.class);
        // The answer screen reads the activity id from the "activity_id" extra.
        intent.putExtra("activity_id", activity_id);
        startActivity(intent);
    }

    /**
     * 学霸战场
     */
    private void openStudyChallenge(long id){
        Intent intent = new Intent(getActivity(), StudyChallengeActivity.class);
        // The study challenge screen gets the id under the generic "data" key.
        intent.putExtra("data", id);
        startActivity(intent);
    }

    /**
     * 活动中心页面
     */
    private void openActivityPage(long backUp){
        Intent intent = new Intent(getActivity(), ActivityActivity.class);
        // The activity center gets flag 13313 and the activity id under "question_openid_long".
        intent.putExtra("page_flag", 13313);
        intent.putExtra("question_openid_long", backUp);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered checks keep repeated start and stop calls from registering twice or
        // unregistering when not registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop means events posted while the fragment is stopped are
        // not handled; onRealResume requests fresh data on return.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * 跳转到个人中心页面
     */
    private void openCenter(int pageFlag) {
        // All center-bound destinations share CenterActivity and differ only by the page flag
        // passed here.
        Bundle data = new Bundle();
        data.putInt("page_flag", pageFlag);
        goNextActivity(CenterActivity.class, data);
    }

    /**
     * 列表点击事件
     *
     * @param groupPosition 父位置
     * @param t             菜单项
     * @param childPosition 子孙位置
     */
    public void onMenuItemClick(int groupPosition, MineMenuItem t, int childPosition) {
        // Dispatches on childPosition, not on the item, so each case must match the row order in
        // initMenu.
        switch (childPosition) {
            case 0://任务
                MobclickAgent.onEvent(getContext(), "Me_List_Task");
                goNextActivity(TaskCenterActivity.class);
                break;
            case 1://我的收藏
                MobclickAgent.onEvent(getContext(), "Me_List_Collect");
                openCenter(81922);
                break;
            case 2://我的问答
                MobclickAgent.onEvent(getContext(), "Me_My_Answer");
                openCenter(81945);
                break;
            case 3://我的订单
                MobclickAgent.onEvent(getContext(), "Me_My_Order");
                // The order screen is started with an explicit Intent whose extras carry page flag
                // 9729.
                Intent intent = new Intent(getContext(), PayOrderActivity.class);
                Bundle data = new Bundle();
                data.putInt("page_flag", 9729);
                intent.putExtras(data);
                startActivity(intent);
                break;
            case 4:
                MobclickAgent.onEvent(getContext(), "Me_Subscribed_Columns");
                openCenter(81952);
                break;
            case 5://帮助与反馈
                MobclickAgent.onEvent(getContext(), "Me_Help_Feedback");
                openCenter(81940);
                break;
            default:
                break;
        }
    }

    /**
     * 播放签到 +N绿豆 动画
     *
     * @param addOne  目标view
     */
    private void showScoreAnimation(View addOne, SignResultBean result) {
        // Shows the earned amount, for example "+5绿豆" when result.score is 5, before the animation
        // starts.
        viewHelper.setVisibility(R.id.add_1, View.VISIBLE);
        viewHelper.setText(R.id.add_1, "+" + result.score + "绿豆");

        // Over 1000ms the label grows from 80% to full size and fades in from 70% to full opacity,
        // all three animations running together.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(addOne, "scaleX", 0.8f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(addOne, "scaleY", 0.8f, 1f);
        ObjectAnimator animatorA = ObjectAnimator.ofFloat(addOne, "alpha", 0.7f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.play(animatorX).with(animatorY).with(animatorA);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the label becomes INVISIBLE rather than GONE, so the layout around it
                // does not shift.
                viewHelper.setVisibility(R.id.add_1, View.INVISIBLE);
                super.onAnimationEnd(animation);
            }
        });
        set.start();
    }

    /**
     * Pull-to-refresh reloads the same way as a resume; the spinner stops when the 5633 user-info
     * event arrives.
     */
    @Override
    public void onRefresh() {
        onRealResume();
    }


}
