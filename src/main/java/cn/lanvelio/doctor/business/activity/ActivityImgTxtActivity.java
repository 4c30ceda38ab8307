/*
 * Shows an activity's rich text in a WebView, from one of two sources. If an openid extra is
 * present, the detail is fetched through ActivityDataCallback with flag 5646 and arrives as a
 * CourseNewDetail event. Otherwise HTML and a title passed directly in extras are loaded. Network
 * images stay blocked until the page finishes loading, and the extracted image URLs are handed to
 * the JS interface named "bandroid". The first JS call sets an app state flag to true, and onStop
 * sets it back to false.
 */
package cn.lanvelio.doctor.business.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.common.JavascriptInterface;
import cn.lanvelio.doctor.business.model.course.CourseNewDetail;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.AppStateUtils;
import cn.lanvelio.doctor.framework.util.html.HtmlImageUtil;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;

/**
 * 活动图文详情
 */
public class ActivityImgTxtActivity extends BaseActivity implements ViewTitle.OnLeftTitleClickListener {
    // intent 传入activity的eKey
    public final static String EXTRA_IMG_TXT_OPENID = "img_txt_openid";
    // 直接显示图文内容
    public final static String EXTRA_FULL_TEXT = "full_text";
    // 直接显示图文内容的标题
    public final static String EXTRA_FULL_TEXT_TITLE = "full_text_title";
    protected JavascriptInterface jsInterface;
    private String imgTxtOpenid;
    private String fullText;
    private String fullTextTitle;
    private TextView webTitleView;
    private WebView webView;
    private ViewTitle viewTitle;
    /**
     * Filled once from the HTML's img tags and passed to the JS interface. The size check in both
     * load paths prevents extracting them again.
     */
    ArrayList<String> imageUrls = new ArrayList<String>();
    private CourseNewDetail courseDetail = new CourseNewDetail();
    /**
     * Guards AppStateUtils so only the first JS call sets the state to true.
     */
    private boolean jsInvoked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_web_with_title);
        // Order matters: initWebView uses the views found in initView, and loadContent uses the
        // jsInterface created in initWebView.
        initView();
        initWebView();
        loadContent();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        webTitleView = findViewById(R.id.web_title);
        webView = findViewById(R.id.webview);
        viewTitle = findViewById(R.id.title);
        viewTitle.setCenterText(getString(R.string.details));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings setting = webView.getSettings();
        // TEXT_AUTOSIZING is used from API 19 (KITKAT) on; older versions fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setJavaScriptEnabled(true);
        // 设置图片不可见
        setting.setBlockNetworkImage(true);
        // 添加js接口
        jsInterface = new JavascriptInterface(this);
        jsInterface.setJSInterface(new JavascriptInterface.JSInterface() {

            @Override
            public void jsInvokeLocal(String func) {
                // The func argument is ignored; any call from page script counts.
                if (!jsInvoked) {
                    jsInvoked = true;
                    AppStateUtils.setState(BaseApplication.getContext(),
                                    true);
                }

            }
        });
        // "bandroid" is the object name page script must use to reach jsInterface.
        webView.addJavascriptInterface(jsInterface, "bandroid");
        webView.setWebViewClient(new ImgTxtWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // 初始化标题事件
        viewTitle.setOnLeftTitleClickListener(this);
    }

    private void loadContent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_IMG_TXT_OPENID)) {
            imgTxtOpenid = intent.getStringExtra(EXTRA_IMG_TXT_OPENID);
        }
        if (intent != null && intent.hasExtra(EXTRA_FULL_TEXT)) {
            fullText = intent.getStringExtra(EXTRA_FULL_TEXT);
            fullTextTitle = intent.getStringExtra(EXTRA_FULL_TEXT_TITLE);
        }

        // An openid takes precedence. Only without one is the full-text path used, with the
        // separate title view hidden and the passed title moved into the bar.
        if (!StringUtils.isEmpty(imgTxtOpenid)) {
            requestDetail();
        } else {
            webTitleView.setVisibility(View.GONE);
            viewTitle.setCenterText(fullTextTitle);
            // 获取img的url
            if (imageUrls.size() == 0) {
                imageUrls = HtmlImageUtil.getImageUrls(fullText);
                jsInterface.setImgs(imageUrls);
            }
            // A null base URL loads the HTML without an origin for resolving relative links.
            webView.loadDataWithBaseURL(null, fullText, "text/html", "utf-8", null);
        }
    }

    private void requestDetail() {
        // Flag 5646 makes the callback parse a CourseNewDetail and stamp the flag that
        // onEventMainThread checks.
        ActivityDataCallback fragmentDataCallback = new ActivityDataCallback(5646);
        fragmentDataCallback.requestDetailById(imgTxtOpenid);
    }

    public void onEventMainThread(CourseNewDetail dataInfo) {
        // Other screens can post CourseNewDetail events; only those carrying this flag are handled
        // here.
        if (dataInfo.getPageFlag() != 5646) {
            return;
        }

        // ret 0 shows the content, and -1, 2 and 3 show the message. The ret-4 start event and any
        // other code fall to default and are ignored.
        switch (dataInfo.getRet()) {
            case 0:// 成功
                courseDetail = dataInfo;
                showDetail();
                break;
            case -1:// 错误
            case 2:
            case 3:
                showShortToast(dataInfo.getMsg());
                break;
            default:
                break;
        }
    }

    private void showDetail() {
        // 设置课程详情数据
        // 获取img的url
        if (imageUrls.size() == 0) {
            imageUrls = HtmlImageUtil.getImageUrls(courseDetail.getContent());
            jsInterface.setImgs(imageUrls);
        }

        // 显示数据
        webTitleView.setText(courseDetail.getTitle());
        webView.loadDataWithBaseURL(null, courseDetail.getContent(), "text/html", "utf-8", null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from onStart to onStop, so detail events reach this screen only while it is
        // started.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        // Forwarding the lifecycle lets the WebView resume and pause its own processing along with
        // the activity.
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onStop() {
        if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        }
        // Clears the state flag that the first JS call set to true.
        AppStateUtils.setState(BaseApplication.getContext(),
                        false);
        super.onStop();
    }

    protected void onDestroy() {
        // The WebView is removed from its container before destroy() and then nulled, so it is not
        // used after being destroyed.
        if (webView != null) {
            LinearLayout container = findViewById(R.id.ll_container);
            if(container != null) {
                container.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击前进后退键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first steps through the WebView's own history and closes the screen only when
            // there is none.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLeftClick() {
        hideKeyboard();
        finish();
    }

    /**
     * 图文webView，过滤限制
     */
    private class ImgTxtWebViewClient extends HtmlImageUtil.ImageWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs the image setup on the loaded page, then lifts the image block set in
            // initWebView and makes sure image auto-loading is on.
            HtmlImageUtil.initImages(view);
            // 设置图片可见
            view.getSettings().setBlockNetworkImage(false);
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        /**
         * Returning true stops this WebView from navigating. Every link opened from the content is
         * shown in WebActivity instead.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(ActivityImgTxtActivity.this, WebActivity.class);
            intent.putExtra("h5_url", url);
            startActivity(intent);
            return true;
        }
    }

}
