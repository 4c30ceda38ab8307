/*
 * Base screen that the app's activities extend. onCreate registers the screen as the application's
 * current activity and reads its arguments from the saved state or the launch Intent, unwrapping
 * the nested Bundle under FRAGMENT_KEY that the open* helpers write. As a RequestListener it turns
 * the start and end of init, update, commit, refresh and load-more requests into showing or hiding
 * the body view, a loading overlay, a retry overlay and one shared Toast. It also keeps a sliding
 * reward popup on the decor view, guarded by popupShowing, and routes permission results to a
 * single PermissionCallback.
 */
package cn.lanvelio.doctor.framework.ui.base;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.assistant.upgrade.AppUpdater;
import cn.lanvelio.doctor.assistant.upgrade.UpgradeChecker;
import cn.lanvelio.doctor.business.answer.AnswerCallback;
import cn.lanvelio.doctor.business.center.CenterActivity;
import cn.lanvelio.doctor.business.center.coupon.CouponActivity;
import cn.lanvelio.doctor.business.center.store.StoreActivity;
import cn.lanvelio.doctor.business.mine.medal.MedalActivity;
import cn.lanvelio.doctor.framework.RequestListener;
import cn.lanvelio.doctor.framework.util.statusbar.StatusBarUtil;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Field;

public class BaseActivity extends AppCompatActivity implements RequestListener {

    /**
     * Key for a nested Bundle of screen arguments inside Intent extras and saved state; onCreate
     * reads it into fragmentArgs and onSaveInstanceState writes it back, so both sides must use
     * this same key.
     */
    public static final String FRAGMENT_KEY = "huitiBaseFragmentKey";
    /**
     * Created for this activity in onCreate, so it is null until onCreate has run.
     */
    public ViewFinder progressHelper;
    protected ViewFinder viewFinder; // a screen's own finder, set by the screens that use it
    /**
     * The saved instance state when the screen is recreated, otherwise the launch Intent's extras;
     * may be null.
     */
    protected Bundle intentExtras; // Activity启动意图

    /**
     * Null when intentExtras is null or holds no FRAGMENT_KEY entry.
     */
    protected Bundle fragmentArgs; // fragment启动意图
    ProgressDialog progressDialog; // 弹出等待框
    public boolean enabled = true;

    /**
     * One Toast reused by every show*Toast method, so a new message replaces the one on screen
     * instead of queueing behind it.
     */
    private Toast toast = null;
    /************ 打赏弹框 ************/
    private ObjectAnimator popupAnimator; // 弹框动画
    private View rewardPopupView; // 弹框布局
    /**
     * Built on the first popup and posted with a 4000 ms delay to dismiss it.
     */
    private Runnable hidePopupTask; // 弹框Task
    /**
     * Stops showRewardPopup from stacking a second popup while one is attached.
     */
    private boolean popupShowing = false; // 弹框是否显示
    /**
     * When true, showRewardPopup returns at once and shows nothing.
     */
    public boolean rewardDisabled = false; // 弹框是否屏蔽
    /**
     * Only one callback is kept; setting another replaces it.
     */
    private PermissionCallback permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set again in onResume, so the application's current activity follows whichever screen
        // came to the foreground last.
        BaseApplication.getInstance().setCurrentActivity(this);
        getWindow().setBackgroundDrawable(null);
        progressHelper = ViewFinder.create(this);
        // The saved state is preferred on recreation because onSaveInstanceState put FRAGMENT_KEY
        // into it, so fragmentArgs survives without reading the Intent again.
        if (savedInstanceState != null) {
            intentExtras = savedInstanceState;
        } else {
            intentExtras = getIntent().getExtras();
        }
        if (intentExtras != null) {
            // getParcelable yields null when the key is missing, e.g. after
            // openFragmentActivityForResult, which passes an empty Bundle.
            fragmentArgs = intentExtras.getParcelable(FRAGMENT_KEY);
        }

        // Reports the app start to the push SDK each time a screen is created.
        PushAgent.getInstance(this).onAppStart(); // 友盟推送相关

        // The white status bar is applied only from Lollipop (API 21) up; older versions keep the
        // default bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarColor(this, Color.WHITE, true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        started = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
        // Removes the popup and clears popupShowing before the screen stops, so a later
        // showRewardPopup is not blocked by the flag.
        dismissRewardPopup();
        if (popupShowing == true) {
            ((FrameLayout) getWindow().getDecorView()).removeView(rewardPopupView);
        }
        popupShowing = false;
    }

    /**
     * True from onStart or onRestart until onStop, so isStarted tells callers whether the screen
     * is currently visible.
     */
    private boolean started = false;
    public boolean isStarted() {
        return started;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.getInstance().setCurrentActivity(this);
        // umeng渠道统计
        MobclickAgent.onResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written only when arguments exist; onCreate then finds them in the saved Bundle.
        if (savedInstanceState != null && fragmentArgs != null) {
            savedInstanceState.putParcelable(FRAGMENT_KEY, fragmentArgs);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // With 0 or 1 fragment back-stack entries the activity finishes; with 2 or more the top
        // entry is popped at once, e.g. 3 entries become 2. Returning true consumes the key, so
        // the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回键
            hideKeyboard();
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStackImmediate();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so analytics can measure how long the screen was in
        // the foreground.
        MobclickAgent.onPause(this);
        // A pending auto-dismiss is cancelled and the popup detached while paused; popupShowing is
        // left as is here and cleared in onStop.
        if (rewardPopupView != null) {
            if (hidePopupTask != null) {
                rewardPopupView.removeCallbacks(hidePopupTask);
            }
            ((FrameLayout) getWindow().getDecorView()).removeView(rewardPopupView);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the input method manager releases this activity's views
        // while the screen is being torn down.
        fixInputMethodManagerLeak();

        // The current-activity reference is cleared only when this is the last tracked activity
        // (count 1 or 0); otherwise it is left for the next screen's onResume to overwrite.
        if (BaseApplication.getInstance().getActivityCount() <= 1) {
            BaseApplication.getInstance().setCurrentActivity((BaseActivity) null);
        }
        super.onDestroy();
    }


    public void checkUpgrade() {
        new UpgradeChecker().checkUpgrade(true);
    }

    /************ 启动新的Activity方法 ************/
    public void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    /**
     * The argument Bundle is nested under FRAGMENT_KEY so the started screen's onCreate finds it
     * as fragmentArgs.
     */
    protected void openActivityWithArgs(Class<?> activityClass, Bundle argument) {
        Intent tmpIntent = new Intent(this, activityClass);
        Bundle tmpBundle = new Bundle();
        tmpBundle.putParcelable(FRAGMENT_KEY, argument);
        tmpIntent.putExtras(tmpBundle);
        startActivity(tmpIntent);
    }

    public void openActivityForResult(Class<?> activityClass, int requestCode) {
        // With a null fragment the result comes back to this activity's onActivityResult.
        openFragmentActivityForResult(null, activityClass, requestCode);
    }

    public void openFragmentActivityForResult(BaseFragment fragment, Class<?> activityClass,
                                              int requestCode) {
        Intent tmpIntent = new Intent(this, activityClass);
        // The target gets non-null intentExtras but a null fragmentArgs.
        tmpIntent.putExtras(new Bundle());

        if (fragment == null) {
            startActivityForResult(tmpIntent, requestCode);
        } else {
            // Starting from a fragment routes the result to that fragment's onActivityResult
            // instead of the activity's.
            startActivityFromFragment(fragment, tmpIntent, requestCode);
        }
    }

    public void openFragmentActivityWithArgsForResult(BaseFragment fragment, Bundle argument,
                                                      Class<?> activityClass, int requestCode) {
        Intent tmpIntent = new Intent(this, activityClass);
        Bundle tmpBundle = new Bundle();
        tmpBundle.putParcelable(FRAGMENT_KEY, argument);
        tmpIntent.putExtras(tmpBundle);

        if (fragment == null) {
            startActivityForResult(tmpIntent, requestCode);
        } else {
            startActivityFromFragment(fragment, tmpIntent, requestCode);
        }
    }

    @Override
    public Resources getResources() { // 重置为默认配置，屏蔽系统字体大小设置
        // Each call resets the configuration to defaults, so the system font scale does not change
        // text sizes in any screen extending this class.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Nothing is hidden when the input method is inactive or no view holds focus, since there
        // is then no window token to hide from.
        IMMResult result = new IMMResult();
        if (imm.isActive()) {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0, result);
            }
        }
    }

    /**
     * 显示一个短暂的类似于气泡的提示框
     *
     * @param charSequence
     *            String提示信息
     */
    public void showShortToast(String charSequence) {
        // The duration is fixed when the Toast is first created: after showShortToast,
        // showLongToast only changes the text and the toast still shows for the short time.
        if (toast == null) {
            toast = Toast.makeText(this, charSequence, Toast.LENGTH_SHORT);
        } else {
            toast.setText(charSequence);
        }
        toast.show();
    }
    /**
     * 显示一个长时间得显示一个提示信息的Toast
     *
     * @param charSequence
     *            String 提示信息
     */
    public void showLongToast(String charSequence) {
        if (toast == null) {
            toast = Toast.makeText(this, charSequence, Toast.LENGTH_LONG);
        } else {
            toast.setText(charSequence);
        }
        toast.show();
    }
    /**
     * 显示一个短暂的类似于气泡的提示框
     *
     * @param resid
     *            R.x.xxxx
     */
    public void showShortToastRes(int resid) {
        if (toast == null) {
            toast = Toast.makeText(this, resid, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resid);
        }
        toast.show();
    }
    /**
     * 显示一个长时间得显示一个提示信息的Toast
     *
     * @param resid
     *            R.x.xxxx
     */
    public void showLongToastRes(int resid) {
        if (toast == null) {
            toast = Toast.makeText(this, resid, Toast.LENGTH_LONG);
        } else {
            toast.setText(resid);
        }
        toast.show();
    }

    /**
     * 检查用户是否登录以及是否认证
     * @param needLogin 是否需要登录
     * @param needVerify 是否需要认证
     * @return true代表有异常，false代表无异常
     */
    public boolean checkLoginAndVerify(boolean needLogin, boolean needVerify){
        // Login is checked first: with no cached token, any request for login or verification
        // opens LoginActivity. Example: needLogin false, needVerify true, token present, user
        // unverified, so the auth popup shows and true is returned; with both flags false the
        // result is always false.
        if ((needLogin || needVerify) && StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            // 未登录
            openActivity(LoginActivity.class);
        } else if ((needVerify) && FormValidator.isUserUnverified()) {
            // 未认证
            PopupHelper.showAuthPopup(BaseActivity.this, StringUtils.getString(R.string.exception_no_verify));
        } else if ((needVerify) && FormValidator.isUserVerifying()) {
            // 认证中
            PopupHelper.showAuthingPopup(BaseActivity.this, StringUtils.getString(R.string.certificating),
                    StringUtils.getString(R.string.exception_no_verify));
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK for request code 2019 installs the downloaded APK; every other result,
        // including 2019 with a cancel, goes to the share SDK so its login and share flows
        // complete.
        super.onActivityResult(requestCode, resultCode, data);
        // 判断是否返回了正确的结果码和请求码
        if (resultCode == Activity.RESULT_OK && requestCode == 2019) {
            if (AppUpdater.apkFile != null) { // 判断需要安装的APK是不是为空
                AppUpdater.installApk(this, AppUpdater.apkFile); // 安装APK
            }
        } else {
            UMShareAPI.get(
                    getApplicationContext()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionCallback != null) {
            // Only the first entry decides: with two permissions where the first is granted and
            // the second denied, onPermissionGranted is called. An empty array, as when the
            // request is interrupted, counts as denied.
            if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionCallback.onPermissionGranted(requestCode, permissions, grantResults);
            } else {
                permissionCallback.onPermissionDenied(requestCode, permissions, grantResults);
            }
        }
    }

    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    /**
     * For each of the three listed fields of the app-wide InputMethodManager, a View whose context
     * is this activity is nulled out so the manager no longer keeps the destroyed activity
     * reachable.
     */
    private void fixInputMethodManagerLeak() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            String[] arr = {"mCurRootView", "mServedView", "mNextServedView"};
            Field f;
            Object obj_get;
            for (int i = 0; i < arr.length; i++) {
                String param = arr[i];
                try {
                    f = imm.getClass().getDeclaredField(param);
                    if (!f.isAccessible()) {
                        f.setAccessible(true);
                    }
                    obj_get = f.get(imm);
                    if (obj_get != null && obj_get instanceof View) {
                        View v_get = (View) obj_get;
                        Context context = v_get.getContext();
                        // A view from another context means the manager now serves a different
                        // screen; the method returns and leaves the remaining fields untouched.
                        if (context != this) {
                            // 被InputMethodManager持有引用的context对象不是该Activity, 跳出循环
                            return;
                        } // 置空，破坏掉path to gc节点
                        f.set(imm, null);
                    }
                } catch (Throwable t) {
                    // A field missing on the running platform ends up here; the trace is printed
                    // and the loop moves on to the next field.
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Shared by every retry overlay; it forwards to onRetryClick.
     */
    private android.view.View.OnClickListener retryClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onRetryClick();
        }
    };

    /**
     * Empty by default, so the retry overlay does nothing unless a subclass overrides this to
     * reload.
     */
    protected void onRetryClick() {
    }

    private void setBodyVisibility(boolean visible) {
        // Screens without a view with id body are left unchanged.
        if (findViewById(R.id.body) != null) {
            findViewById(R.id.body).setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }

    protected void setProgreBarVisibility(boolean show) {
        if (show) {
            // The overlay goes into the android.R.id.content root, so it covers the whole layout.
            LoadingViewHelper.showLoading(this, (ViewGroup)findViewById(android.R.id.content));
        } else {
            LoadingViewHelper.hideLoading((ViewGroup)findViewById(android.R.id.content));
        }
    }

    protected void setRetryViewVisible(boolean show) {
        if (show) {
            LoadingViewHelper.showRetry(this, (ViewGroup)findViewById(android.R.id.content), retryClickListener);
        } else {
            LoadingViewHelper.hideRetry((ViewGroup)findViewById(android.R.id.content));
        }
    }

    private void showErrorIfFailed(boolean success, String errorMsg) {
        if (!success) {
            showShortToast(errorMsg);
        }
    }

    /**
     * Depth-first walk of the view tree. A SwipeRefreshLayout is reset but its children are not
     * searched, and the first LYRecyclerView ends the scan of its own parent only, so the ancestor
     * groups keep scanning their remaining children.
     */
    private void stopRefreshing(ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            android.view.View child = v.getChildAt(i);
            if (child instanceof LYRecyclerView) {
                ((LYRecyclerView) child).onRefreshComplete();
                break;
            } else if (child instanceof android.support.v4.widget.SwipeRefreshLayout) {
                ((android.support.v4.widget.SwipeRefreshLayout) child).setRefreshing(false);
            } else if (child instanceof ViewGroup) {
                stopRefreshing((ViewGroup) child);
            }
        }
    }

    @Override
    public void onInitStart() {
        // A first load hides the body and any retry overlay so only the loading overlay is
        // visible.
        setBodyVisibility(false);
        setRetryViewVisible(false);
        setProgreBarVisibility(true);
    }

    @Override
    public void onInitEnd(boolean success, String errorMsg) {
        // Success shows the body and hides retry; failure hides the body, shows the retry overlay
        // and toasts errorMsg; the loading overlay is removed in both cases.
        setBodyVisibility(success);
        setRetryViewVisible(!success);
        showErrorIfFailed(success, errorMsg);
        setProgreBarVisibility(false);
    }

    @Override
    public void onUpdateStart() {
        // Updates and commits keep the body visible and only put the loading overlay over it.
        setProgreBarVisibility(true);
    }

    @Override
    public void onUpdateEnd(boolean success, String errorMsg) {
        setProgreBarVisibility(false);
        showErrorIfFailed(success, errorMsg);
    }

    @Override
    public void onCommitStart() {
        setProgreBarVisibility(true);
    }

    @Override
    public void onCommitEnd(boolean success, String errorMsg) {
        setProgreBarVisibility(false);
        showErrorIfFailed(success, errorMsg);
    }

    @Override
    public void onRefreshEnd(boolean success, String errorMsg) {
        // The search starts at the decor view so refresh indicators anywhere in the window are
        // stopped.
        if (getWindow().getDecorView() instanceof ViewGroup) {
            stopRefreshing((ViewGroup) getWindow().getDecorView());
        }
        showErrorIfFailed(success, errorMsg);
    }

    @Override
    public void onLoadMoreEnd(boolean success, String errorMsg) {
        if (getWindow().getDecorView() instanceof ViewGroup) {
            stopRefreshing((ViewGroup) getWindow().getDecorView());
        }
        showErrorIfFailed(success, errorMsg);
    }

    /**
     * 展示新增奖励弹框
     * @param type 新增绿豆：0，新增勋章1, 新增优惠券：2，新增红包：3
     */
    public void showRewardPopupByType(int type) {
        // Count 0 means a type-0 popup reads "+0绿豆"; the other types ignore count.
        showRewardPopup(type , 0);
    }

    public void showRewardPopup(final int type,int count) {
        if (popupShowing == true || rewardDisabled) {
            return;
        }
        //渲染弹框内部组件
        if (rewardPopupView == null) {
            // Inflated once and reused, so each popup rewrites the background and text of the same
            // view.
            rewardPopupView = LayoutInflater.from(this).inflate(R.layout.popup_window_reward, null);
        }
        if (hidePopupTask == null) {
            hidePopupTask = new Runnable() {
                @Override
                public void run() {
                    dismissRewardPopup();
                }
            };
        }
        // Set before the view is attached so a second call during the slide-in returns early.
        popupShowing = true;
        //弹框位置参数
        FrameLayout.LayoutParams popupParams = new FrameLayout.LayoutParams(
                DensityUtil.dip2px(this, 130.0F), DensityUtil.dip2px(this, 80.0F));
        // The popup is 130dp by 80dp, right-aligned, with its bottom 73dp above the screen bottom.
        // Example at 3 px per dp on a 1080×1920 screen: 130dp = 390, 80dp = 240, 73dp = 219, so
        // top = 1920 − 219 − 240 = 1461 and left (next line) = 1080 − 390 = 690.
        popupParams.topMargin = ScreenUtils.getScreenHeight(getBaseContext()) - DensityUtil.dip2px(this, 73.0F) - DensityUtil.dip2px(this, 80.0F);
        popupParams.leftMargin = ScreenUtils.getScreenWidth(getBaseContext()) - DensityUtil.dip2px(this, 130.0F);

        //个性化处理界面弹框
        switch (type) {
            // Types outside 0 to 3 match no case, so the background and text from the previous
            // popup stay.
            case 0:
                ((RelativeLayout)rewardPopupView.findViewById(R.id.pop_award_layout)).setBackgroundResource(R.drawable.pop_green_bean);
                ((TextView)rewardPopupView.findViewById(R.id.get_bean_number)).setText("+"+count+"绿豆");
                break;
            case 1:
                ((RelativeLayout)rewardPopupView.findViewById(R.id.pop_award_layout)).setBackgroundResource(R.drawable.pop_medal);
                ((TextView)rewardPopupView.findViewById(R.id.get_bean_number)).setText("");
                break;
            case 2:
                ((RelativeLayout)rewardPopupView.findViewById(R.id.pop_award_layout)).setBackgroundResource(R.drawable.pop_coupon);
                ((TextView)rewardPopupView.findViewById(R.id.get_bean_number)).setText("");
                break;
            case 3:
                ((RelativeLayout)rewardPopupView.findViewById(R.id.pop_award_layout)).setBackgroundResource(R.drawable.pop_red_envelopes);
                ((TextView)rewardPopupView.findViewById(R.id.get_bean_number)).setText("");
                break;

        }
        //弹框点击事件
        rewardPopupView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 0:
                        // Clicks do nothing without a cached token; each branch sends a dot and
                        // starts its screen with CLEAR_TOP, so an existing instance in the task is
                        // reused and the screens above it are closed.
                        if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                            // 查看绿豆
                            AnswerCallback.sendDot(-501L, "score_mall");
                            Intent intentBean = new Intent(BaseActivity.this, StoreActivity.class);
                            intentBean.putExtra("page_flag", 10241);
                            intentBean.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentBean);
                        }
                        break;
                    case 1:
                        if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                            // 查看勋章
                            AnswerCallback.sendDot(-501L, "medal");
                            Intent intentMedal = new Intent(BaseActivity.this, MedalActivity.class);
                            intentMedal.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentMedal);
                        }
                        break;
                    case 2:
                        if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                            // 查看卡包
                            AnswerCallback.sendDot(-501L, "card_package");
                            Intent intentCoupon = new Intent(BaseActivity.this, CouponActivity.class);
                            // Arguments follow the FRAGMENT_KEY nesting that onCreate unwraps, as
                            // openActivityWithArgs does.
                            Bundle args = new Bundle();
                            args.putInt("page_flag", 10502);
                            args.putString("getCouponNotUsed", BaseActivity.this.getString(R.string.coupon_tab_not_used_no_data));
                            args.putString("getCouponUsed", BaseActivity.this.getString(R.string.coupon_tab_used_no_data));
                            args.putString("getCouponOverdue", BaseActivity.this.getString(R.string.coupon_tab_overdue_no_data));
                            Bundle tmpBundle = new Bundle();
                            tmpBundle.putParcelable(FRAGMENT_KEY, args);
                            intentCoupon.putExtras(tmpBundle);
                            intentCoupon.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentCoupon);
                        }
                        break;
                    case 3:
                        if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
                            //查看红包
                            AnswerCallback.sendDot(-501L, "yige_redBag");
                            Intent intentAccount = new Intent(BaseActivity.this, CenterActivity.class);
                            Bundle args0 = new Bundle();
                            Bundle args1 = new Bundle();
                            args1.putInt("page_flag", 81941);
                            args0.putParcelable(FRAGMENT_KEY, args1);
                            intentAccount.putExtras(args0);
                            intentAccount.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentAccount);
                        }
                        break;
                }
            }
        });

        ((FrameLayout) getWindow().getDecorView()).removeView(rewardPopupView);
        ((FrameLayout) getWindow().getDecorView()).addView(rewardPopupView, popupParams);
        // 执行动画
        popupAnimator = ObjectAnimator.ofFloat(rewardPopupView, "translationX", DensityUtil.dip2px(this, 130.0F), 0F);
        // Slides in from 130dp to the right, the popup's full width, to its place over 700 ms;
        // removing before adding keeps the view from being added while it still has a parent.
        popupAnimator.setDuration(700);
        popupAnimator.start();
        // Auto-dismiss after 4000 ms; onPause removes this pending task.
        rewardPopupView.postDelayed(hidePopupTask, 4000);
    }
    /**
     * Detaches the popup and clears popupShowing so the next showRewardPopup may show again.
     */
    public void dismissRewardPopup() {
        ((FrameLayout) getWindow().getDecorView()).removeView(rewardPopupView);
        popupShowing = false;
    }


    /**
     * Receives the outcome of a permission request once setPermissionCallback has registered it.
     */
    public interface PermissionCallback {
        void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults);
        void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults);
    }
}
