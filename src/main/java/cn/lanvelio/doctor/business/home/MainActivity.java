/*
 * Hosts the app's four-tab home screen: a ViewPager of clinic, question, studio and mine fragments
 * under a custom bottom tab bar that mirrors the selected page. onCreate builds the tabs, applies
 * push and ad extras from the launch intent, runs the upgrade check, starts config and user-info
 * loads and registers for EventBus events, which onDestroy unregisters. Events then drive the
 * unread badges and a delayed prompt that asks users in certain certification states to complete
 * verification, throttled per phone number through a stored timestamp. It also handles double-back
 * exit, the search and plus-menu title actions, and a one-time red-packet popup.
 */
package cn.lanvelio.doctor.business.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.auth.AuthSecondActivity;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.login.event.LoginEvent;
import cn.lanvelio.doctor.assistant.push.PushHelper;
import cn.lanvelio.doctor.assistant.start.ad.AdManager;
import cn.lanvelio.doctor.business.center.CenterActivity;
import cn.lanvelio.doctor.business.center.UserInfoCallback;
import cn.lanvelio.doctor.business.common.CommonStatisticsSender;
import cn.lanvelio.doctor.business.mine.MineFragment;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.service.GlobalList;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.business.question.list.QuestionTabFragment;
import cn.lanvelio.doctor.business.search.SearchActivity;
import cn.lanvelio.doctor.business.studio.StudioFragment;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
		ViewTitle.OnLeftTitleClickListener, ViewTitle.OnRightTitleClickListener {
	/**
	 * 诊所标签下标
	 */
	private static final int TAB_CLINIC = 0;

	/**
	 * 问答标签下标
	 */
	private static final int TAB_QUESTION = 1;

	/**
	 * 工作室标签下标
	 */
	private static final int TAB_WORKROOM = 2;

	/**
	 * 我的标签下标
	 */
	private static final int TAB_ME = 3;

	public static final String IS_SKIP_COMPLETE = "isSkipComplete";

	private ViewPager viewPager;

	/**
	 * 标签的适配器
	 */
	private TabPagerAdapter tabAdapter;

	/**
	 * 诊所标签
	 */
	private View clinicTab;

	/**
	 * 问答标签
	 */
	private View questionTab;

	/**
	 * 工作室标签
	 */
	private View workroomTab;

	/**
	 * 我的标签
	 */
	private View meTab;

	/**
	 * 系统未读消息角标
	 */
	private View unreadFlag;
	/**
	 * 工作室未读消息总数
	 */
	private View studioUnreadView;

	/**
	 * 上一次切换到的标签页
	 */
	private int lastTabIndex = 0;

	/**
	 * 上一次按返回按键的时间
	 */
	private long lastBackPressTime;

	/**
	 * Stays false until the end of the first onResume, so the work in onResume gated on it runs
	 * only on later resumes.
	 */
	private boolean hasResumed = false;
	/**
	 * Set true once checkUpgrade has been called for this instance; onResume reads it so it makes
	 * that call at most once.
	 */
	private boolean needLoginRedirect = false;

	/**
	 * Last value from onWindowFocusChanged, read by shouldShowRedPacket.
	 */
	private boolean windowFocused = false;
	/**
	 * Kept in a field so the touch interceptor and the click listeners created with it can dismiss
	 * it.
	 */
	private PopupWindow redPacketPopup;

	/**
	 * Created in initServices; it loads common config there, on every page selection and on each
	 * resume after the first.
	 */
	private GlobalConfigCallback tabRefresher;
	/**
	 * Delayed auth-guide task posted on viewPager; kept so a type-0 LoginEvent or onDestroy can
	 * remove it before it fires.
	 */
	private Runnable authCheckRunnable;

	/**
	 * The return value is the ad_jump extra, whether or not the ad target actually opened.
	 */
	public boolean handleLaunchIntent() {
		boolean isAdJump = false;
		if (getIntent() != null) {
			Intent intent = getIntent();
			handlePushIntent(intent);
			isAdJump = checkAdJump(intent);
		}

		return isAdJump;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		// Must be set before initViews, which finds the pager and sets tab icons through it.
		progressHelper = ViewFinder.create(this);

		initViews();
		// Ad launches skip the upgrade check here and leave needLoginRedirect false, so a later
		// resume in onResume runs it instead. Runs after initViews: an ad target may switch tabs.
		if (!handleLaunchIntent()) { // 是否由广告跳转进入
			// 更新版本
			checkUpgrade();
			needLoginRedirect = true;
		} else {
			needLoginRedirect = false;
		}
		initServices();
		bindTabClicks();

		// greenrobot EventBus rejects registering the same subscriber twice, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	private void initViews() {
		// The tab bar comes from a ViewStub; inflate returns the bar's root, and the four tab
		// views are looked up under it.
		View tabLayout = ((ViewStub) findViewById(R.id.tab_normal_layout)).inflate();
		unreadFlag = findViewById(R.id.unread_flag);
		studioUnreadView = findViewById(R.id.vUnreadStudio);
		viewPager = progressHelper.find(R.id.home_viewpager);

		clinicTab = tabLayout.findViewById(R.id.home_tab_clinic_layout);
		questionTab = tabLayout.findViewById(R.id.home_tab_question_layout);
		workroomTab = tabLayout.findViewById(R.id.home_tab_workroom_layout);
		meTab = tabLayout.findViewById(R.id.home_tab_me_layout);

		// Page order must match TAB_CLINIC through TAB_ME; onClick and onNewIntent also cast
		// getItem(0) to HomeFragment and getItem(1) to QuestionTabFragment.
		tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
		tabAdapter.addTab(getString(R.string.home_tab_text_clinic), new HomeFragment());
		tabAdapter.addTab(getString(R.string.home_tab_text_question), new QuestionTabFragment());
		tabAdapter.addTab(getString(R.string.home_tab_text_workroom), new StudioFragment());
		tabAdapter.addTab(getString(R.string.mine), new MineFragment());

		viewPager.setAdapter(tabAdapter);
		// The limit equals the page count (4), so all four fragments stay created while the user
		// switches tabs.
		viewPager.setOffscreenPageLimit(tabAdapter.getCount());
		viewPager.addOnPageChangeListener(this);
		// Selecting page 0 on a fresh pager does not report onPageSelected, so the first tab's
		// selected state and icon are set by hand.
		viewPager.setCurrentItem(TAB_CLINIC);
		clinicTab.setSelected(true);
		progressHelper.setImage(R.id.home_tab_icon_id_clinic, R.drawable.home_select_icon);
	}

	private void initServices() {
		// 清理图片缓存
		ImageUtils.clearCacheDir();

		tabRefresher = new GlobalConfigCallback();
		tabRefresher.loadCommonConfig();

		// 已登录时拉取一次用户信息
		if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
			// 5650 is one of the page flags onEventMainThread(BaseResultEvent) handles, so a
			// successful fetch can schedule the auth prompt.
			UserInfoCallback userInfoCallback = new UserInfoCallback(5650);
			userInfoCallback.fetchUserInfo();
		}
	}

	private void bindTabClicks() {
		clinicTab.setOnClickListener(this);
		questionTab.setOnClickListener(this);
		workroomTab.setOnClickListener(this);
		meTab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_tab_clinic_layout: // 诊所
			int item = viewPager.getCurrentItem();
			// Tapping the clinic tab while already on it refreshes HomeFragment instead of only
			// re-selecting the page.
			if (item == 0) {
				HomeFragment homeFragment = (HomeFragment) tabAdapter.getItem(0);
				homeFragment.refreshData();
			}
			viewPager.setCurrentItem(TAB_CLINIC, false);
			MobclickAgent.onEvent(this, "home_tab_clinic");
			CommonStatisticsSender.getInstance().homeTabDot("Home_Tab_Main");
			break;
		case R.id.home_tab_question_layout: // 问答
			viewPager.setCurrentItem(TAB_QUESTION, false);
			MobclickAgent.onEvent(this, "home_tab_question");
			CommonStatisticsSender.getInstance().homeTabDot("Home_Tab_Question");
			HomeFragment homeFragment0 = (HomeFragment) tabAdapter.getItem(0);
			homeFragment0.showCoverIfPaused();
			break;
		case R.id.home_tab_workroom_layout: // 工作室
			// The studio and mine tabs need a cached token; without one, the login screen opens
			// and the pager stays on its current page.
			if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
				openActivity(LoginActivity.class);
				return;
			}
			viewPager.setCurrentItem(TAB_WORKROOM, false);
			MobclickAgent.onEvent(this, "home_tab_workroom");
			CommonStatisticsSender.getInstance().homeTabDot("Home_Tab_WorkRoom");
			HomeFragment homeFragment1 = (HomeFragment) tabAdapter.getItem(0);
			homeFragment1.showCoverIfPaused();
			break;
		case R.id.home_tab_me_layout: // 个人
			if (StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
				openActivity(LoginActivity.class);
				return;
			}
			viewPager.setCurrentItem(TAB_ME, false);
			MobclickAgent.onEvent(this, "home_tab_me");
			CommonStatisticsSender.getInstance().homeTabDot("Home_Tab_Me");
			HomeFragment homeFragment = (HomeFragment) tabAdapter.getItem(0);
			homeFragment.showCoverIfPaused();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// All four tabs are reset to unselected with normal icons, then only the tab at position
		// is highlighted; a position outside 0 to 3 leaves every tab unselected.
		clinicTab.setSelected(false);
		questionTab.setSelected(false);
		workroomTab.setSelected(false);
		meTab.setSelected(false);

		progressHelper.setImage(R.id.home_tab_icon_id_clinic, R.drawable.home_normal_icon);
		progressHelper.setImage(R.id.home_tab_icon_id_question, R.drawable.question_normal_icon);
		progressHelper.setImage(R.id.home_tab_icon_id_workroom, R.drawable.workroom_normal_icon);
		progressHelper.setImage(R.id.home_tab_icon_id_me, R.drawable.me_normal_icon);

		switch (position) {
		case TAB_CLINIC: // 诊所
			clinicTab.setSelected(true);
			progressHelper.setImage(R.id.home_tab_icon_id_clinic, R.drawable.home_select_icon);
			break;
		case TAB_QUESTION: // 问答
			questionTab.setSelected(true);
			progressHelper.setImage(R.id.home_tab_icon_id_question, R.drawable.question_select_icon);
			break;
		case TAB_WORKROOM: // 工作室
			workroomTab.setSelected(true);
			progressHelper.setImage(R.id.home_tab_icon_id_workroom, R.drawable.workroom_select_icon);
			break;
		case TAB_ME: // 我的
			meTab.setSelected(true);
			progressHelper.setImage(R.id.home_tab_icon_id_me, R.drawable.me_select_icon);
			break;

		default:
			break;
		}

		// checkAdJump can switch pages during onCreate, before initServices creates tabRefresher,
		// hence the null check.
		if (tabRefresher != null) {
			tabRefresher.loadCommonConfig();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Requires a MainActivity to be the app's current activity; because hasResumed is still
		// false on the first resume, a check that onCreate skipped runs on the next resume.
		if (BaseApplication.getInstance().getCurrentActivity() instanceof MainActivity) {
			if (!needLoginRedirect && hasResumed) {
				checkUpgrade();
				needLoginRedirect = true;
			}
		}

		// The delayed auth task sets mainActive when it fires while another screen is in front;
		// consuming the flag here shows the prompt once on return.
		if (BaseApplication.getInstance().isMainActive()) {
			BaseApplication.getInstance().setMainActive(false);
			checkAuthPrompt();
		}

		updateUnreadBadge();

		lastTabIndex = viewPager.getCurrentItem();
		// initServices already loaded config before the first resume, so only later resumes reload
		// it.
		if (hasResumed) {
			tabRefresher.loadCommonConfig();
		}

		hasResumed = true;
	}

	@Override
	public void onLeftClick() {
		int item = viewPager.getCurrentItem();
		Bundle args = new Bundle();
		// Index 1 is the question tab, which gets search flag 6147; every other tab uses 6146.
		if (item == 1) {
			args.putInt("page_flag", 6147);
		} else {
			args.putInt("page_flag", 6146);
		}
		openActivityWithArgs(SearchActivity.class, args);
	}

	@Override
	public void onRightClick() {
		PopupHelper.showStudyPlusPopup(this);
	}

	/**
	 * 用户新消息通知标志
	 */
	public void updateUnreadBadge() {
		// Hidden first, then shown only for a logged-in user with any of the four pending
		// indicators; when logged out, the studio count badge is hidden too, since otherwise only
		// the GlobalList event sets it.
		unreadFlag.setVisibility(View.GONE);
		if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
			if (FormValidator.hasNewSystemMessage() || FormValidator.hasUserMessage()
					|| FormValidator.needsUpgrade() || FormValidator.hasFamilyCourse()) {
				unreadFlag.setVisibility(View.VISIBLE);
				return;
			}
			unreadFlag.setVisibility(View.GONE);
		} else {
			studioUnreadView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Remembered so onNewIntent can keep this tab when the new intent has no home_indx extra.
		lastTabIndex = viewPager.getCurrentItem();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Bundle bundle;
		if (intent != null) {
			int tabIndex = intent.getIntExtra("home_indx", lastTabIndex);
			// 切换Tab标签
			viewPager.setCurrentItem(tabIndex, false);
			// Called directly because ViewPager reports no selection for the page it is already
			// on, which would leave the tab bar unrefreshed.
			onPageSelected(tabIndex);

			handlePushIntent(intent);

			boolean isJumpQuestionPublish = intent.getBooleanExtra("home_is_jump_question_publish", false);
			if (isJumpQuestionPublish) {
				bundle = new Bundle();
				bundle.putInt("page_flag", 5130);
				// The refresh flag is stored before QuestionActivity opens with page flag 5130 and
				// request code 4866.
				PrefsHelper.getInstance().saveBoolean("global_is_need_refresh_case", true, true);
				openFragmentActivityWithArgsForResult(null, bundle, QuestionActivity.class, 4866);
			}

			boolean isJumpQuestionUrgent = intent.getBooleanExtra("home_is_jump_question_urgent", false);
			if (isJumpQuestionUrgent) {
				// getItem(1) is the QuestionTabFragment added in initViews, whose inner tab 2 is
				// then selected.
				QuestionTabFragment questionTabFragment = (QuestionTabFragment) tabAdapter.getItem(1);
				questionTabFragment.selectTab(2);
			}
		}
	}

	private void handlePushIntent(Intent intent) {
		// Push data is forwarded only when push_notification is true and push_data is non-empty.
		boolean isPush = intent.getBooleanExtra("push_notification", false);
		if (isPush) {
			String pushData = intent.getStringExtra("push_data");
			if (!StringUtils.isEmpty(pushData)) {
				PushHelper.handlePushMessage(pushData);
			}
		}
	}

	private boolean checkAdJump(Intent intent) {
		boolean isAdJump = intent.getBooleanExtra("ad_jump", false);
		if (isAdJump) {
			// When the ad target opens, the pager is switched to index 1, the question tab.
			boolean openAdTarget = AdManager.getInstance().openAdTarget();
			if (openAdTarget) {
				viewPager.setCurrentItem(1, false);
			}
		}
		return isAdJump;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// Back first pops the fragment back stack; the double-press exit applies only when
			// that stack is empty.
			if (fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStack();
			} else {
				long now = System.currentTimeMillis();
				// Two presses less than 2000 ms apart finish the activity. For a press at 10,000
				// ms, a second at 11,500 ms exits, while one at 12,500 ms shows the toast again
				// and restarts the window; the first press always toasts because lastBackPressTime
				// starts at 0.
				if (now - lastBackPressTime < 2000) {
					finish();
				} else {
					lastBackPressTime = now;
					showShortToast(StringUtils.getString(R.string.home_exit_next_press));
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Back is always consumed here, so the default handling never runs for it.
		return true;
	}

	public void onEventMainThread(GlobalList event) {
		// Only successful results (ret 0) update the badges; a consultNum above zero shows the
		// studio badge.
		if (event != null && event.getRet() == 0) {
			updateUnreadBadge();
			if (event.consultNum > 0) {
				studioUnreadView.setVisibility(View.VISIBLE);
			} else {
				studioUnreadView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		windowFocused = hasFocus;
		if (hasFocus) {
			// Shown when focus arrives, login-done is still false and the stored
			// global_no_need_show_red_packet_tip flag is true.
			if (!BaseApplication.getInstance().isLoginDone()) {
				if (PrefsHelper.getInstance().getBoolean(
						"global_no_need_show_red_packet_tip",
						false)) {
					showRedPacketPopup();
				}
			}
		}
	}

	/**
	 * Same test as onWindowFocusChanged, using the last focus state, without showing anything.
	 */
	public boolean shouldShowRedPacket() {
		if (windowFocused) {
			if (!BaseApplication.getInstance().isLoginDone()) {
				if (PrefsHelper.getInstance().getBoolean(
						"global_no_need_show_red_packet_tip",
						false)) {
					return true;
				}
			}
		}

		return false;
	}

	public void showRedPacketPopup() {
		// Set before showing, so later focus gains do not open the popup again while the flag
		// stays set.
		BaseApplication.getInstance().setLoginDone(true);

		final View packetContentView = LayoutInflater.from(this)
				.inflate(R.layout.home_red_packet_pop, null);
		View closeBtn = packetContentView.findViewById(R.id.close);
		ImageView packetIv = packetContentView.findViewById(R.id.iv_packet);
		ImageUtils.display(this, packetIv, PrefsHelper.getInstance().getString("global_red_packet_pic"));

		redPacketPopup = new PopupWindow(packetContentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		redPacketPopup.setOutsideTouchable(true);
		// A non-null background lets PopupWindow handle outside touches and dismissal on older
		// Android versions.
		redPacketPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		redPacketPopup.update();
		redPacketPopup.setOnDismissListener(new PopupHelper.WindowDismissListener(this, null));
		redPacketPopup.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
		redPacketPopup.setTouchable(true);
		redPacketPopup.setFocusable(true);

		redPacketPopup.setOutsideTouchable(true);
		// Dims the activity window to half opacity while the popup is shown; the dismiss listener
		// was given this activity.
		PopupHelper.setWindowAlpha(this, 0.5f);

		redPacketPopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE touches dismiss the popup and are consumed; all other touches
				// pass through.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					redPacketPopup.dismiss();
					return true;
				}
				return false;
			}
		});

		packetIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击红包图片，关闭弹框并跳转
				redPacketPopup.dismiss();
				Bundle args = new Bundle();
				// The image opens CenterActivity with page flag 81941.
				args.putInt("page_flag", 81941);
				openActivityWithArgs(CenterActivity.class, args);
			}
		});
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭红包弹框
				if (redPacketPopup != null) {
					redPacketPopup.dismiss();
				}
			}
		});
	}

	public void onEventMainThread(BaseResultEvent event) {
		// Only these four page flags are handled, including 5650 from initServices, and only when
		// ret is 0.
		switch (event.getPageFlag()) {
		case 5377:
		case 5378:
		case 5384:
		case 5650:
			switch (event.getRet()) {
			case 0:
				final User user = BaseApplication.getInstance().getUserCache();
				if (user != null) {
					// The prompt targets users with isAuthed 1 and infoCertified 0 or 3; anyone
					// else gets nothing.
					if (user.getIsAuthed() == 1
							&& (user.getInfoCertified() == 0
							|| user.getInfoCertified() == 3)) {
						// The last prompt time is kept per mobile number; -1 means nothing was
						// stored yet.
						long lastTime = PrefsHelper.getInstance().getLong("lastTime" + user.getMobile(), -1);
						final long now = System.currentTimeMillis();
						// 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which fits in an int. If
						// Cancel stored day 0, events are skipped until more than seven days pass;
						// a value saved as now * 2 by Confirm is later than any current time, so
						// the difference is negative and the prompt is not scheduled again.
						if (lastTime == -1 || now - lastTime > 7 * 24 * 60 * 60 * 1000) {
							// The outer task only re-posts to viewPager; the inner task checks
							// which activity is current at the moment it runs.
							authCheckRunnable = new Runnable() {
								@Override
								public void run() {
									viewPager.post(new Runnable() {
										@Override
										public void run() {
											BaseActivity baseActivity = BaseApplication.getInstance()
													.getCurrentActivity();
											// With another screen in front, the prompt is deferred
											// through mainActive, which onResume turns into
											// checkAuthPrompt.
											if (baseActivity == null
													|| baseActivity.isFinishing()
													|| !(baseActivity instanceof MainActivity)) {
												BaseApplication.getInstance().setMainActive(true);
											} else {
												PopupHelper.showAuthGuidePopup(MainActivity.this,
														new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																switch (v.getId()) {
																case R.id.cancel:
																	// Cancel saves the time of the triggering event, so
																	// the seven-day wait is counted from then.
																	PrefsHelper.getInstance().saveLong(
																			"lastTime" + user.getMobile(),
																			now, false);
																	break;
																case R.id.confirm:
																	PrefsHelper.getInstance().saveLong(
																			"lastTime" + user.getMobile(),
																			now * 2, false);
																	openActivity(AuthSecondActivity.class);
																	break;
																default:
																	break;
																}
															}
														});
											}
										}
									});
								}
							};
							// Fires 3 * 60 * 1000 = 180,000 ms, three minutes, after the event.
							viewPager.postDelayed(authCheckRunnable, 3 * 60 * 1000);
						}
					}
				}
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the guide without the seven-day test, for the case the delayed task deferred; it still
	 * needs the same user state and a live MainActivity in front, and its buttons store timestamps
	 * as in onEventMainThread.
	 */
	private void checkAuthPrompt() {
		final long now = System.currentTimeMillis();
		final User user = BaseApplication.getInstance().getUserCache();
		BaseActivity baseActivity = BaseApplication.getInstance().getCurrentActivity();
		if (user != null && user.getIsAuthed() == 1
				&& (user.getInfoCertified() == 0
					|| user.getInfoCertified() == 3)) {
			if (baseActivity != null && !baseActivity.isFinishing()
					&& baseActivity instanceof MainActivity) {
				PopupHelper.showAuthGuidePopup(MainActivity.this,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.cancel:
									PrefsHelper.getInstance().saveLong(
											"lastTime" + user.getMobile(),
											now, false);
									break;
								case R.id.confirm:
									PrefsHelper.getInstance().saveLong(
											"lastTime" + user.getMobile(),
											now * 2, false);
									openActivity(AuthSecondActivity.class);
									break;
								default:
									break;
								}
							}
						});
			}
		}
	}

	public void onEventMainThread(LoginEvent event) {
		// A type-0 LoginEvent cancels the pending prompt task.
		if (event.getType() == 0) {
			if (authCheckRunnable != null) {
				viewPager.removeCallbacks(authCheckRunnable);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending prompt task keeps it from posting work after the activity is
		// destroyed.
		if (authCheckRunnable != null) {
			viewPager.removeCallbacks(authCheckRunnable);
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

}
