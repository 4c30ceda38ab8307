/*
 * Base fragment that inflates `layoutId` into `rootView` and runs `initView` then `initData` once
 * the view exists. It tracks lifecycle and `setUserVisibleHint` flags so that the first visible
 * resume calls `onInitResume` and later ones call `onUpdateResume`, each followed by
 * `onRealResume`. It implements the `RequestListener` callbacks by toggling the loading, retry and
 * body views, ending refresh widgets and toasting failure messages. It also offers cached view
 * lookup, navigation through the host `BaseActivity`, keyboard-driven scrolling and login or
 * verification checks.
 */
package cn.lanvelio.doctor.framework.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.login.LoginActivity;
import cn.lanvelio.doctor.framework.RequestListener;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment implements RequestListener {

    protected Activity activity;

    /**
     * Not read or written anywhere in this class; left for subclasses.
     */
    protected BaseViewData mViewData;
    protected String TAG;
    /**
     * 是否创建
     */
    private boolean mIsCreate;
    /**
     * 是否初始化完成
     */
    private boolean mIsInited;
    /**
     * 是否执行一次
     */
    private boolean mIsDoOneTimes;
    protected Bundle mExtraData;
    /**
     * Layout resource inflated in `onCreateView`; only the int constructor sets it, so a fragment
     * built with the no-arg constructor must assign it before the view is created.
     */
    protected int layoutId;
    /**
     * 是否是用户可见
     */
    public boolean mIsUserVisible;
    /**
     * 是否setUserVisibleHint运行过
     */
    public boolean mIsRunnedSetUserVisibleHint;
    protected ViewGroup rootView;
    public ViewFinder viewHelper;
    /**
     * Shared by both keyboard listeners below, so a fragment should register only one of them.
     */
    private boolean isKeyboardShow = false; // 键盘是否显示
    private boolean isResumed = false;
    private Toast mToast = null;

    public BaseFragment() {

    }

    public BaseFragment(int id) {
        layoutId = id;
        // The view cache is created only here; `getView`, and therefore `setText` and
        // `setOnCheckedChangeListener(int, ...)`, rely on it.
        mViews = new SparseArray<View>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getSimpleName();
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Extra data is read from the arguments `Bundle` under this fixed key; it stays null
            // when there are no arguments.
            mExtraData = getArguments().getParcelable("huitiBaseFragmentKey");
        }
        // Inflating with a null parent means the layout's own root layout params are not applied.
        View view = inflater.inflate(layoutId, null, false);
        // Any other root type is wrapped in a `FrameLayout`, so `rootView` is always a
        // `FrameLayout` or `RelativeLayout`.
        if (view instanceof FrameLayout || view instanceof RelativeLayout) {
            rootView = (ViewGroup) view;
        } else {
            rootView = new FrameLayout(getContext());
            rootView.addView(view);
        }

        return rootView;
    }

    public boolean getIsInited() {
        return this.mIsInited;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The finder and both init hooks need `rootView`, which `onCreateView` has already set.
        viewHelper = ViewFinder.create(rootView);	// 初始化ViewHelper
        initView();
        initData();
        // Setting `mIsCreate` here makes the next `onRealResumeWraper` call take the
        // `onInitResume` branch once.
        mIsInited = true;                   // 标志Fragment已初始化完成
        mIsCreate = true;                   // 标志Fragment已创建完成
    }

    /**
     * 该方法已经调用自定义方法 onRealResume
     */
    @Deprecated
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        if (!StringUtils.isEmpty(getPageKey())) {
            MobclickAgent.onPageStart(getPageKey()); // 统计页面
        }
        // Runs on every resume, so subclasses should make `initListener` tolerate repeated calls.
        initListener();
        //if内执行情况：1.加载时，处于当前页面
        //if外执行情况：1.加载时，不处于当前页面；2.展示后切换过页面
        if (!mIsDoOneTimes) {
            // Resumes only when the fragment is visible or was never given a visibility hint, as
            // with a fragment outside a pager. Example: a pager page off screen gets
            // `setUserVisibleHint(false)` first, so `onResume` skips it and the later
            // `setUserVisibleHint(true)` triggers the resume instead.
            if (mIsUserVisible || !mIsRunnedSetUserVisibleHint) {
                onRealResumeWraper();
            }
        }
        hideSoftInput();
    }

    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
        mIsUserVisible = isUserVisible;
        mIsRunnedSetUserVisibleHint = true;
        //if代码块执行条件：1.加载时，不处于当前页面；2.展示后切换过页面
        if (mIsUserVisible && mIsInited) {
            mIsDoOneTimes = true;
            onRealResumeWraper();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        if (!StringUtils.isEmpty(getPageKey())) {
            MobclickAgent.onPageEnd(getPageKey());
        }
        hideSoftInput();
    }

    @Override
    public void onStop() {
        // Cleared so that the next start goes through the `onResume` path again.
        mIsDoOneTimes = false;
        super.onStop();
    }

    @Override
    public void onInitStart() {
        // A fresh load hides the retry view and body and shows the loading overlay; `onInitEnd`
        // reverses this according to the result.
        setErrorHintVisibility(false);
        setBodyVisibility(false);
        setProgressBarVisibility(true);
    }

    @Override
    public void onInitEnd(boolean isSuccess, String errorMsg) {
        // On failure the retry view replaces the body and the message is toasted; on success the
        // body is shown.
        setErrorHintVisibility(!isSuccess);
        setBodyVisibility(isSuccess);
        isToast(isSuccess, errorMsg);
        setProgressBarVisibility(false);
    }

    @Override
    public void onUpdateStart() {
        setProgressBarVisibility(true);
    }

    @Override
    public void onUpdateEnd(boolean isSuccess, String errorMsg) {
        setProgressBarVisibility(false);
        isToast(isSuccess, errorMsg);
    }

    @Override
    public void onCommitStart() {
        setProgressBarVisibility(true);
    }

    @Override
    public void onCommitEnd(boolean isSuccess, String errorMsg) {
        setProgressBarVisibility(false);
        isToast(isSuccess, errorMsg);
    }

    @Override
    public void onRefreshEnd(boolean isSuccess, String showMsg) {
        // Searches the whole view tree and ends the refresh or load-more state of the first
        // refresh widgets it finds.
        findRecyclerView(rootView);
        isToast(isSuccess, showMsg);
    }

    @Override
    public void onLoadMoreEnd(boolean isSuccess, String showMsg) {
        findRecyclerView(rootView);
        isToast(isSuccess, showMsg);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * The first call after `onViewCreated` consumes `mIsCreate` and runs `onInitResume`; every
     * later call runs `onUpdateResume`. Both paths end in `onRealResume`.
     */
    private void onRealResumeWraper() {
        if (mIsCreate) {
            onInitResume();
            mIsCreate = false;
        } else {
            onUpdateResume();
        }
        onRealResume();

    }

    protected void onInitResume() {

    }

    protected void onUpdateResume() {
    }

    protected void onRealResume() {
    }

    /**
     * 通过rootView查找view并设置可见性
     *
     * @param id         view对应的id
     * @param visibility visiblity状态
     */
    protected void setVisibility(int id, int visibility) {

        // Throws a `NullPointerException` if the id is not under `rootView`, like the other
        // id-based setters below.
        rootView.findViewById(id).setVisibility(visibility);
    }

    /**
     * 设置点击事件
     *
     * @param id       资源id
     * @param listener 监听事件
     */
    protected void setOnClickListener(int id, View.OnClickListener listener) {
        rootView.findViewById(id).setOnClickListener(listener);

    }

    protected void setOnLongClickListener(int id, View.OnLongClickListener listener) {
        rootView.findViewById(id).setOnLongClickListener(listener);
    }

    /**
     * 直接以view的形式查找view点击事件
     *
     * @param view     父view
     * @param id       子viewid
     * @param listener 监听事件
     */
    protected void setOnClickListener(View view, int id, View.OnClickListener listener) {
        view.findViewById(id).setOnClickListener(listener);
    }

    /**
     * 直接通过view特定范围的View上设置点击事件
     *
     * @param view     子View
     * @param listener 监听事件
     */
    protected void setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    protected void setOnKeyListener(int id, View.OnKeyListener listener) {
        rootView.findViewById(id).setOnKeyListener(listener);
    }

    protected void setOnCheckedChangeListener(int id, CompoundButton.OnCheckedChangeListener listener) {
        Switch switchView = getView(id);
        switchView.setOnCheckedChangeListener(listener);
    }

    protected void setOnCheckedChangeListener(View parent, int id, CompoundButton.OnCheckedChangeListener listener) {
        Switch switchView = parent.findViewById(id);
        switchView.setOnCheckedChangeListener(listener);
    }

    protected void setText(int id, String s) {
        TextView view = getView(id);
        view.setText(s);
    }

    // 对findViewById进行缓存封装
    private SparseArray<View> mViews;

    /**
     * Returns a cached view when present, otherwise looks it up under `rootView` and caches it. A
     * null result is also stored but is looked up again next time, because `get` then returns
     * null. The cast is unchecked, so a wrong `T` fails at the caller's assignment.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }


    protected void dissmissSelf() {
        // Sends a synthetic back key-down to the host activity's `onKeyDown`, if the fragment is
        // still attached.
        KeyEvent kevent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        if (getActivity() != null) {
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, kevent);
        }
    }

    /**
     * 打开页面
     *
     * @param cls 要打开页面的class
     */
    protected void goNextActivity(Class<?> cls) {
        ((BaseActivity) this.getActivity()).openActivity(cls);
    }

    /**
     * 带参数打开页面
     *
     * @param cls 要打开页面的class
     */
    protected void goNextActivity(Class<?> cls, Bundle args) {
        ((BaseActivity) this.getActivity()).openActivityWithArgs(cls, args);
    }

    /**
     * 打开页面并带返回数据
     *
     * @param cls       要打开页面的class
     * @param requestId 请求标记
     */
    protected void goNextActivityForResult(Class<?> cls, int requestId) {
        ((BaseActivity) this.getActivity()).openFragmentActivityForResult(this, cls, requestId);
    }

    /**
     * 打开页面带参数并带返回数据
     *
     * @param cls       要打开页面的class
     * @param args      参数
     * @param requestId 请求标记
     */
    protected void goNextActivityForResult(Class<?> cls, Bundle args, int requestId) {
        ((BaseActivity) this.getActivity()).openFragmentActivityWithArgsForResult(this, args, cls, requestId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsInited = false;
        mIsCreate = false;
        mIsDoOneTimes = false;
        // Clearing the cache keeps `getView` from returning views of the destroyed hierarchy once
        // a new one is created.
        if (mViews != null) {
            mViews.clear();
        }
    }

    public View findViewById(int id) {
        View view = null;
        if (rootView != null) {
            view = rootView.findViewById(id);
        } else {
            // Falls back to the activity only before `onCreateView` has set `rootView`.
            view = getActivity().findViewById(id);
        }
        return view;
    }

    public boolean canGoon() {
        // Returns false once the fragment is not added, is being removed or is detached; callers
        // use it before touching UI after async work.
        if (!isAdded() || isRemoving() || isDetached()) {
            return false;
        }

        return true;
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    protected abstract String getPageKey();

    public void onBackPressed() {  //处理返回键处理公共的逻辑方法
        Context context = getContext();
        // Unlike `dissmissSelf`, this forwards the back key only when the context is a
        // `BaseActivity`.
        if (context instanceof BaseActivity) {
            KeyEvent kevent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((BaseActivity) context).onKeyDown(KeyEvent.KEYCODE_BACK, kevent);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses `rootView`'s window token, so it needs `rootView` to be set.
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Sets the support `Fragment`'s private `mChildFragmentManager` field to null by
            // reflection after detach. If the field is missing or inaccessible in the library in
            // use, this throws a `RuntimeException`.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 短Toast提示
     *
     * @param msg 提示信息
     */
    public void showToastShort(String msg) {
        // Uses the application context, so the toast does not depend on this fragment being
        // attached.
        Context context = BaseApplication.getContext();
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 长Toast提示
     *
     * @param msg 提示信息
     */
    public void showToastLong(String msg) {
        Context context = BaseApplication.getContext();
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 短Toast提示(公用弹窗)
     *
     * @param msg 提示信息
     */
    public void showToastShort(int msg) {
        Context context = BaseApplication.getContext();
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 长Toast提示(公用弹窗)
     *
     * @param msg 提示信息
     */
    public void showToastLong(int msg) {
        Context context = BaseApplication.getContext();
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 监听键盘弹出收起状态
     *
     * @param rootView 整个view的跟式图
     * @param keyView  输入框不被遮挡的view
     */
    protected void controlKeyboardLayout(final View rootView, final View keyView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);

                        int screenHeight = rootView.getRootView().getHeight();
                        // The gap between the root view's height and the bottom of the visible
                        // frame is taken as the keyboard height. Anything over 100 px counts as
                        // the keyboard being shown.
                        int heightDifference = screenHeight - r.bottom;
                        if (heightDifference > 100) {
                            if (!isKeyboardShow) {
                                int[] location = new int[2];
                                keyView.getLocationInWindow(location);
                                int keyHeight = keyView.getHeight();
                                // Example: visible bottom 1200, `keyView` top 1100 and height 80
                                // give `y` = 1180 − 1200 = −20, so the root scrolls by 180 and
                                // keeps a 200 px margin. The scroll happens only on the
                                // hidden-to-shown transition.
                                int y = location[1] + keyHeight - r.bottom;
                                rootView.scrollTo(0, y + 200);
                            }
                            isKeyboardShow = true;
                        } else {
                            rootView.scrollTo(0, 0);
                            isKeyboardShow = false;
                        }
                    }
                });
    }

    /**
     * 登陆界面Scroll滚动
     */
    protected void controlLoginKeyboardLayout(final View loginRootView) {
        // Unlike `controlKeyboardLayout`, this uses a 300 px threshold and scrolls by a fixed
        // dimension instead of a value computed from a target view.
        final int scrollY = getResources().getDimensionPixelOffset(R.dimen.spaceX170);
        loginRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        loginRootView.getWindowVisibleDisplayFrame(r);

                        int screenHeight = loginRootView.getRootView().getHeight();
                        int heightDifference = screenHeight - r.bottom;
                        if (heightDifference > 300) {
                            if (!isKeyboardShow) {
                                loginRootView.scrollTo(0, scrollY);
                            }
                            isKeyboardShow = true;
                        } else {
                            loginRootView.scrollTo(0, 0);
                            isKeyboardShow = false;
                        }
                    }
                });
    }

    /**
     * Token以及认证状态
     *
     * @param isLoginCheck 是否登录需要判断
     * @param isVerify     获取是否判断认证状态
     * @return: boolean ture:说明未登录或者未认证
     * false:已登陆或者已认证
     */
    public boolean doAuthControl(boolean isLoginCheck, boolean isVerify) {
        boolean result = true;
        // Returns true when the caller should stop. With no token it opens login if either check
        // is requested. With isVerify it shows a popup when the user is unverified or
        // FormValidator.isUserVerifying() is true. (false, false) always returns false.
        if ((isVerify || isLoginCheck) && StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            goNextActivity(LoginActivity.class);
        } else if (isVerify && FormValidator.isUserUnverified()) {
            PopupHelper.showAuthPopup(getActivity(), StringUtils.getString(R.string.exception_no_verify));
        } else if (isVerify && FormValidator.isUserVerifying()) {
            PopupHelper.showAuthingPopup(getActivity(), StringUtils.getString(R.string.certificating), StringUtils.getString(R.string.exception_no_verify));
        } else {
            result = false;
        }
        return result;
    }

    private void setBodyVisibility(boolean isVisibility) {

        if (findViewById(R.id.body) != null) {
            findViewById(R.id.body).setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    protected void setProgressBarVisibility(boolean isVisibility) {
        if (isVisibility) {
            // Returns without effect while the fragment is detached if `LoadingViewHelper` rejects
            // a null activity.
            LoadingViewHelper.showLoading(getActivity(), rootView);
        } else {
            LoadingViewHelper.hideLoading(rootView);
        }
    }

    /**
     * When false, failed initial loads show no retry view, only the toast.
     */
    protected boolean mIsShowError = true;
    private void setErrorHintVisibility(boolean isVisibility) {
        if (isVisibility && mIsShowError) {
            LoadingViewHelper.showRetry(getActivity(), rootView, mOnClickListener);
        } else {
            LoadingViewHelper.hideRetry(rootView);
        }
    }

    protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry reloads data and then reruns the init-resume hook without going through
            // `onRealResumeWraper`.
            initData();
            onInitResume();
        }
    };

    private void isToast(boolean b, String msg) {
        // Toasts only on failure; on success `msg` is ignored.
        if (!b) {
            showToastShort(msg);
        }
    }

    /**
     * Depth-first search. A `PullDownRefreshLayout` is completed and its children searched, and an
     * `LYRecyclerView` is completed and its loading hidden; either one stops the scan of its
     * siblings. A `SwipeRefreshLayout` is stopped, but its children are not searched and its
     * siblings still are.
     */
    private void findRecyclerView(ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View subView = view.getChildAt(i);
            if (subView instanceof PullDownRefreshLayout) {
                ((PullDownRefreshLayout) subView).refreshComplete();
                findRecyclerView((ViewGroup) subView);
                break;
            } else if (subView instanceof LYRecyclerView) {
                // 上下拉刷新控件
                ((LYRecyclerView) subView).onRefreshComplete();
                ((LYRecyclerView) subView).hideLoading();
                break;
            } else if (subView instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout) subView).setRefreshing(false);
            } else if (subView instanceof ViewGroup) {
                findRecyclerView((ViewGroup) subView);
            }
        }
    }
}
