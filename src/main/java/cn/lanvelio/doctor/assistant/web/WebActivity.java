package cn.lanvelio.doctor.assistant.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.assistant.auth.AuthFirstActivity;
import cn.lanvelio.doctor.assistant.login.event.EventServiceResult;
import cn.lanvelio.doctor.assistant.web.jsbridge.WebViewScripts;
import cn.lanvelio.doctor.business.a.AppConstants;
import cn.lanvelio.doctor.business.center.CenterActivity;
import cn.lanvelio.doctor.business.common.JavascriptInterface;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.media.image.ImagePicker;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own title-bar listener: the left button runs goBack, and the right button shares the
 * current page.
 */
public class WebActivity extends BaseActivity implements ViewTitle.OnLeftTitleClickListener, ViewTitle.OnRightTitleClickListener {

    /**
     * Shared by showCustomView for both the full-screen container and the video view placed inside
     * it.
     */
    protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    // intent参数KEY值，访问h5地址的key
    public static final String EXTRA_H5_URL = "h5_url";

    /**
     * Boolean extra; only when true are the four share extras below read.
     */
    public static final String EXTRA_SUPPORT_SHARE = "support_share";

    public static final String EXTRA_SHARE_TITLE = "share_title";
    public static final String EXTRA_SHARE_IMAGE = "share_image";
    public static final String EXTRA_SHARE_CONTENT = "share_content";
    public static final String EXTRA_SHARE_URL = "share_url";

    private WebView webView;
    private View contentLayout;
    protected JavascriptInterface jsInterface;

    /**
     * Raw type because it holds either a ValueCallback<Uri> from the legacy chooser hooks or a
     * ValueCallback<Uri[]> from onShowFileChooser; handleFileResult picks the value shape by API
     * level and then clears it.
     */
    private ValueCallback filePathCallback;

    private Map<String, WebPageConfig> shareInfoMap = new HashMap<String, WebPageConfig>(4);
    /**
     * Fallback used by findShareInfo when no entry matches the current URL; set from the intent
     * and cleared by handleAppShare on the first page.
     */
    private WebPageConfig currentShareInfo;
    private String refOpenId;

    /**
     * These three fields are non-null only while a page video is shown full screen; hideCustomView
     * clears the container and the view.
     */
    private FrameLayout fullScreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;

    private ViewTitle titleView;
    private String url;
    /**
     * Set by onEventMainThread and consumed once by onResume.
     */
    private boolean appInfoPending = false;

    /**
     * Order matters: initWebView uses the views and jsInterface made in initViews, and parseIntent
     * loads the URL into the configured WebView.
     */
    @Override
    public void onCreate(Bundle mSavedInstanceState) {
        super.onCreate(mSavedInstanceState);
        setContentView(R.layout.activity_web);
        initViews();
        initWebView();
        parseIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check avoids registering twice, because onStart runs again each time the activity
        // comes back to the foreground; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initViews() {
        // On first creation webView is still null; when it is not, the previous instance is
        // destroyed before the field is replaced.
        if (webView != null) {
            webView.destroy();
        }
        contentLayout = findViewById(R.id.content_layout);
        webView = findViewById(R.id.webview);
        titleView = findViewById(R.id.title);
        titleView.getRightView().setVisibility(View.GONE);

        // Created before initWebView, which registers this object as the page's "bandroid" bridge
        // and attaches the rotate callbacks to it.
        jsInterface = new JavascriptInterface(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // WebClient is the inner class below, so its callbacks can reach this activity's title
        // view and share state.
        webView.setWebViewClient(new WebActivity.WebClient());
        webView.addJavascriptInterface(jsInterface, "bandroid");

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 支持js
        settings.setDomStorageEnabled(true);// 支持dom storage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // setMixedContentMode(int mode)
                                           // 方法是 API 21 才添加的。在 API 21
                                           // 以后的版本，它默认就不允许 HTTP 与
                                           // HTTPS 混合模式，即 HTTPS 里不能有 HTTP。
            settings.setMixedContentMode(0);// 支持混合模式
        }
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);// 支持宽屏显示
        // Images stay blocked until WebClient.onPageFinished unblocks them, so text and layout
        // load first.
        settings.setBlockNetworkImage(true);// 默认加载完页面再加载图片
        settings.setPluginState(WebSettings.PluginState.ON);// 支持插件，包括flash插件

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start playing without a tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // 左右标题点击事件
        titleView.setOnLeftTitleClickListener(this);
        titleView.setOnRightTitleClickListener(this);

        // 横竖屏切换
        jsInterface.setJSInterfaceRotateScreen(new JavascriptInterface.JSInterfaceRotateScreen() {

            @Override
            public void HorizontalScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void VerticalScreen() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });

        // 设置chrome client设置H5 网页的 <title/></title>, 用于显示网页标题
        WebChromeClient client = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // Page titles reported while loading replace the title bar text; onPageFinished
                // sets it once more when loading ends.
                titleView.setCenterText(pageTitle);
            }

            // The three openFileChooser overloads are the hidden callbacks older WebView releases
            // call; like onShowFileChooser, they all go through chooseFile.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                chooseFile(uploadMsg);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                chooseFile(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                chooseFile(uploadMsg);
            }

            // Returning true tells the WebView that filePathCallback will be answered; false, only
            // for a null callback, leaves the chooser unhandled.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                return chooseFile(filePathCallback);
            }

            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame is shown while a video buffers.
                FrameLayout loadingView = new FrameLayout(WebActivity.this);
                loadingView
                        .setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return loadingView;
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Full-screen video is always forced to landscape; onHideCustomView switches back
                // to portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                showCustomView(view, callback);
            }

            @Override
            public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
                // The orientation the page asks for is ignored; this delegates to the two-argument
                // overload, which forces landscape.
                onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                hideCustomView();
            }
        };

        webView.setWebChromeClient(client);
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view is shown at a time: if one is already up, the new view is turned
        // down at once through its own callback.
        if (customView != null) {
            callback.onCustomViewHidden();
        } else {
            // The video goes into a black, touch-consuming container added to the window's decor
            // view, so it covers the title bar and the page.
            DensityUtil.enterFullScreen(WebActivity.this);
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            fullScreenContainer = new FullScreenContainer(WebActivity.this);
            fullScreenContainer.addView(view, FULL_SCREEN_PARAMS);
            decor.addView(fullScreenContainer, FULL_SCREEN_PARAMS);
            setStatusBarVisibility(false);
            // Saved so hideCustomView and the back key can tell that full screen is active and
            // release it later.
            customView = view;
            customViewCallback = callback;
        }
    }

    private void hideCustomView() {
        // Does nothing when no custom view is up, so the back key and the chrome client can both
        // call it safely.
        if (customView != null) {
            setStatusBarVisibility(true);
            DensityUtil.exitFullScreen(WebActivity.this);
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.removeView(fullScreenContainer);
            // The WebView is told the custom view is gone before the references are dropped, so it
            // can take back its video.
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
            fullScreenContainer = null;
            customView = null;
        }
    }

    private void setStatusBarVisibility(boolean show) {
        // setFlags changes only the bits in the mask: show=true clears FLAG_FULLSCREEN, and
        // show=false sets it.
        int flag = show ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private boolean chooseFile(ValueCallback uploadMsg) {
        if (uploadMsg == null) {
            return false;
        }
        // Stored before any permission prompt, so that handleFileResult, or the denial branch
        // below, can answer it later.
        this.filePathCallback = uploadMsg;

        // Without storage permission, the picker starts only from the grant callback; the request
        // code 2 here must match the checks inside both callbacks.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            setPermissionCallback(new PermissionCallback() {
                @Override
                public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
                    if (requestCode == 2) {
                        ImagePicker.getInstance().pickFromActivity(WebActivity.this, 1);
                    }
                }

                @Override
                public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
                    if (requestCode == 2 && filePathCallback != null) {
                        // On denial the page gets null, so its file input is released rather than
                        // left waiting.
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                        Toast.makeText(WebActivity.this, "访问文件夹权限被拒绝，无法选取图片", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    2);
        } else {
            // Request code 1 comes back through onActivityResult to handleFileResult.
            ImagePicker.getInstance().pickFromActivity(this, 1);
        }
        return true;
    }

    private void parseIntent() {
        Intent intent = getIntent();
        String title = null;
        String image = null;
        String content = null;
        String shareUrl = null;
        boolean showShare = false;
        // Without the URL extra, url stays null, and loadUrl shows the error toast without loading
        // anything.
        if (intent != null && intent.hasExtra(EXTRA_H5_URL)) {
            url = intent.getStringExtra(EXTRA_H5_URL);
            // Assignment inside the condition: showShare takes the extra's value, and only when it
            // is true are the share extras read.
            if (showShare = intent.getBooleanExtra(EXTRA_SUPPORT_SHARE, false)) {
                title = intent.getStringExtra(EXTRA_SHARE_TITLE);
                image = intent.getStringExtra(EXTRA_SHARE_IMAGE);
                content = intent.getStringExtra(EXTRA_SHARE_CONTENT);
                shareUrl = intent.getStringExtra(EXTRA_SHARE_URL);
            }

        }
        // url now holds the address with the appended query parameters, and that string is the key
        // used in shareInfoMap below.
        url = loadUrl(url);
        if (showShare) {
            WebPageConfig pageConfig = new WebPageConfig();
            // Null title and content become empty strings; image and share URL stay as given and
            // may be null.
            pageConfig.title = title == null ? "" : title;
            pageConfig.shareImage = image;
            pageConfig.shareContent = content == null ? "" : content;
            pageConfig.shareUrl = shareUrl;
            pageConfig.refType = "Share_Activity";
            // Kept in the map for the first page and also as currentShareInfo, so findShareInfo
            // still finds it if the WebView later reports a different URL for that page.
            shareInfoMap.put(url, pageConfig);
            currentShareInfo = pageConfig;
        }
    }

    /**
     * Returns the URL that was loaded, with its parameters, or the input unchanged (possibly null)
     * when it is empty; stopLoading cancels any page already in flight.
     */
    private String loadUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            showShortToast("链接地址错误");
        } else {

            webView.stopLoading();

            url = appendParams(url);
            webView.loadUrl(url);
        }
        return url;
    }

    private String appendParams(String url) {
        // Picks the joiner: "a/p" becomes "a/p?channel=…", "a/p?x=1" becomes "a/p?x=1&channel=…",
        // and "a/p?" or "a/p?x=1&" gets no extra joiner.
        StringBuilder urlBuilder = new StringBuilder(url);

        if (url.contains("?")) {
            if (!url.endsWith("?") && !url.endsWith("&")) {
                urlBuilder.append("&");
            }
        } else {
            urlBuilder.append("?");
        }

        urlBuilder.append("channel=").append("yigeapp");
        urlBuilder.append("&sk=").append("activity");
        urlBuilder.append("&v=").append(BaseApplication.getInstance().getVersionName());
        urlBuilder.append("&did=").append(BaseApplication.getInstance().getClientId());
        // A fresh millisecond timestamp on each load, so two loads of the same page never get
        // identical URLs.
        urlBuilder.append("&ts=").append(System.currentTimeMillis() + "");
        urlBuilder.append("&osv=").append(BaseApplication.getInstance().getDeviceModel());
        urlBuilder.append("&dc=").append("a");

        User user = BaseApplication.getInstance().getUserCache();
        // tk, oid and referrer are added only when a user is cached and the page is one of the
        // app's own hosts; other pages get only the general parameters above.
        if (user == null || !isOwnUrl(url)) {
            return urlBuilder.toString();
        } else {
            urlBuilder.append("&tk=").append(BaseApplication.getInstance().getTokenCache()).append("&oid=").append(user.getOpenId())
                    .append("&referrer=").append(user.getOpenId());
        }
        return urlBuilder.toString();
    }

    /** Whether the page is one of the app's own: on the API's host or in the app's domain, that of AppConstants.apiBaseUrl. */
    public static boolean isOwnUrl(String url) {
        // The domain suffix starts at the first dot of the API host: with an API host of api.x.y,
        // any page host ending in .x.y matches, as does the host of RequestParams' default URL; a
        // URL without a host is never own.
        String host = Uri.parse(url).getHost(), appHost = Uri.parse(AppConstants.apiBaseUrl).getHost();
        return host != null && (host.equals(Uri.parse(new RequestParams(null).getDefaultUrl()).getHost())
                || host.endsWith(appHost.substring(appHost.indexOf('.'))));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on, but handleFileResult does nothing unless a file
        // callback is waiting.
        handleFileResult(requestCode, resultCode, data);
    }

    private void handleFileResult(int requestCode, int resultCode, Intent data) {
        // Each stored callback gets exactly one answer, a value or null, and is then cleared, so a
        // cancelled or failed pick does not leave the page's file input waiting.
        if (filePathCallback != null) {
            List<String> paths = ImagePicker.getInstance().onPickResult(requestCode, resultCode, data);

            // Only the first picked path is used.
            if (paths != null && paths.size() > 0) {
                String path = paths.get(0);
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        // Above KITKAT_WATCH the callback came from onShowFileChooser and needs a
                        // Uri array; below it, it came from openFileChooser and takes a single
                        // Uri.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                            Uri[] results = new Uri[] { uri };
                            filePathCallback.onReceiveValue(results);
                        } else {
                            filePathCallback.onReceiveValue(uri);
                        }
                    } else {
                        filePathCallback.onReceiveValue(null);

                        Toast.makeText(this, "选取的图片不可用，请重新选择", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    filePathCallback.onReceiveValue(null);
                    Toast.makeText(this, "选取的图片不可用，请重新选择", Toast.LENGTH_SHORT).show();
                }

            } else {
                filePathCallback.onReceiveValue(null);
            }

            filePathCallback = null;
        }
    }

    @Override
    public void onLeftClick() {
        goBack(true);
    }

    @Override
    public void onRightClick() {
        // webView.getUrl() is the page shown now, which can differ from the URL first loaded after
        // in-page navigation.
        share(findShareInfo(webView.getUrl()));
    }

    private WebPageConfig findShareInfo(String url) {

        // Lookups use the decoded URL, matching the keys handleAppShare stores; if nothing
        // matches, the page gets currentShareInfo, which may be null.
        url = decodeUrl(url);
        WebPageConfig pageConfig = shareInfoMap.get(url);
        if (pageConfig == null && currentShareInfo != null) {
            pageConfig = currentShareInfo;
        }
        return pageConfig;
    }

    private String decodeUrl(String url) {
        // Returns "" when decoding fails, so the map lookup simply misses instead of throwing.
        String decodeURL = "";
        try {
            decodeURL = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decodeURL;
    }

    public void share(WebPageConfig shareConfig) {
        // With no config, the popup shares the WebView's current title and URL with no content or
        // image, and the display flags keep their field defaults.
        if (shareConfig == null) {
            shareConfig = new WebPageConfig();
            shareConfig.title = webView.getTitle();
            shareConfig.shareUrl = webView.getUrl();
            shareConfig.refType = "Share_Activity";
        }

        // The referrer data is set before the popup opens, so it is ready whenever a share
        // actually goes out.
        ShareUtils.setRefInfo(refOpenId, shareConfig.refType);
        final WebPageConfig config = shareConfig;
        PopupHelper.showSharePopup(contentLayout, this, shareConfig.title, shareConfig.shareContent, shareConfig.shareUrl, shareConfig.shareImage,
                shareConfig.showTitleBar, shareConfig.showShareButton, shareConfig.showBackButton, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                notifyShareResult(true, "分享成功", share_media);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                notifyShareResult(false, "分享失败", share_media);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                notifyShareResult(false, "取消分享", share_media);
            }

            private void notifyShareResult(boolean success, String msg, SHARE_MEDIA share_media) {
                boolean needRefresh = config.needRefresh;
                try {
                    if (needRefresh) {
                        // Maps the media to the page's names: WEIXIN gives "weixin", WEIXIN_CIRCLE
                        // gives "weixinfriends", QQ gives "qqfriends", and any other gives "".
                        String socialType = share_media == SHARE_MEDIA.WEIXIN ? "weixin" : (share_media == SHARE_MEDIA.WEIXIN_CIRCLE
                                ? "weixinfriends"
                                : (share_media == SHARE_MEDIA.QQ ? "qqfriends" : ""));

                        JSONObject jsData = new JSONObject();
                        jsData.put("code", success ? 0 : -1);
                        jsData.put("msg", msg);

                        JSONObject resultData = new JSONObject();
                        resultData.put("refType", config.refType == null ? "" : config.refType);
                        resultData.put("shareType", socialType);
                        resultData.put("refOpenId", config.refOpenId == null ? "" : config.refOpenId);
                        jsData.put("data", resultData);

                        // For example, a success gives
                        // app.yigeappShareCallBack({"code":0,"msg":"分享成功","data":{...}}); code is
                        // -1 for errors and cancels.
                        String js = "app.yigeappShareCallBack(" + jsData.toString() + ")";
                        WebViewScripts.loadJs(webView, js);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean handleAppScheme(String url) {
        boolean isHandled = false;
        if (url.startsWith("doctor://invokeweixin")) {
            openWeixin();
            isHandled = true;
        } else if (url.startsWith("doctor://invokeauthen")) {
            // invitationCode is null if the link has no such parameter; openAuth passes it on as
            // given.
            String invitationCode = parseQuery(url).get("invitationCode");
            openAuth(invitationCode);
            isHandled = true;
        } else if (url.startsWith("doctor://invokeredpackage")) {
            openRedPackage();
            isHandled = true;
        } else if (url.startsWith("doctor://appshare")) {
            handleAppShare(url);
            isHandled = true;
        } else if (url.startsWith("doctor://sendPublicInfoToApp")) {
            sendPublicInfo(url);
            isHandled = true;
        }

        return isHandled;
    }

    /**
     * A minimal splitter with no URL decoding: "x?a=1&b" gives {a=1, b=""}; a pair with a second
     * "=", such as "c=x=y", ends parsing, so later pairs are dropped.
     */
    private static Map<String, String> parseQuery(String url) {
        Map<String, String> result = new HashMap<String, String>();
        int startIndex = url.indexOf("?");
        if (startIndex >= 0) {
            String queryStr = url.substring(startIndex + 1);
            String[] params = queryStr.split("&");
            for (String param : params) {
                String[] entry = param.split("=");
                if (entry.length == 2) {
                    result.put(entry[0], entry[1]);
                } else if (entry.length == 1) {
                    result.put(entry[0], "");
                } else {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * The json query parameter must hold token and oid; a missing field or bad JSON ends in the
     * catch, where the error is only logged.
     */
    private void sendPublicInfo(String url) {
        try {
            Uri uri = Uri.parse(url);
            String data = uri.getQueryParameter("json");
            JSONObject jsonObject = new JSONObject(data);
            String token = jsonObject.getString("token");
            String userId = jsonObject.getString("oid");
            // A new login starts only when the token differs from the cached one and the current
            // page is one of the app's own hosts.
            if (token != null && !token.equals(BaseApplication.getInstance().getTokenCache()) && isOwnUrl(webView.getUrl())) {
                new LoginCallback().login(userId, token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openRedPackage() {
        // CenterActivity opens only when checkLoginAndVerify(true, false) returns false.
        if (!checkLoginAndVerify(true, false)) {
            Bundle bundle = new Bundle();
            bundle.putInt("page_flag", 81941);
            openActivityWithArgs(CenterActivity.class, bundle);
        }
    }

    private void openAuth(String refCode) {
        Intent intent = new Intent(this, AuthFirstActivity.class);
        intent.putExtra("reff_code", refCode);
        super.startActivity(intent);
    }

    private void openWeixin() {
        try {
            // The target app is found by its package name; a null launch intent means it is not
            // installed.
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if (intent != null) {
                startActivity(intent);
            } else {
                showShortToast("您的手机尚未安装微信，请先去安装");
            }
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast("打开微信失败，请去桌面手动打开");
        }
    }

    private void handleAppShare(String url) {
        try {
            Uri uri = Uri.parse(url);
            String data = uri.getQueryParameter("json");
            JSONObject jsonObject = new JSONObject(data);

            // 解析是否显示分享按钮
            boolean showShare = jsonObject.optBoolean("showIcon", true);
            if (showShare) {
                titleView.getRightView().setVisibility(View.VISIBLE);
            } else {
                titleView.getRightView().setVisibility(View.GONE);
            }
            // canGoBack() false means the first page, whose config from the intent is
            // currentShareInfo.
            if (webView != null && !webView.canGoBack() && currentShareInfo != null) {
                currentShareInfo.showCloseButton = showShare;
            }

            // rewriteLocal stores the config for the page; popover opens the share popup right
            // away; with both false, nothing beyond the button change happens.
            boolean rewriteLoc = jsonObject.optBoolean("rewriteLocal", true);
            boolean rewritePop = jsonObject.optBoolean("popover", false);
            if (rewriteLoc || rewritePop) {
                boolean needCallBack = jsonObject.optBoolean("needCallBack");
                boolean showWx = jsonObject.optBoolean("weixin", true);
                boolean showCircle = jsonObject.optBoolean("weixinfriends", true);
                boolean showQQ = jsonObject.optBoolean("qq", true);
                // A config that will be used but lists no channel turns all three on, for example
                // popover=true with weixin, weixinfriends and qq all false; with only
                // rewriteLocal, this needs showIcon to be true.
                if ((showShare && rewriteLoc || rewritePop) && !showWx && !showCircle && !showQQ) {
                    showCircle = showQQ = showWx = true;
                }

                // An empty or missing title or link falls back to the WebView's current title or
                // URL.
                String title = TextUtils.isEmpty(jsonObject.optString("title")) ? webView.getTitle() : jsonObject.optString("title");
                String content = jsonObject.optString("desc");
                String image = jsonObject.optString("imgUrl");
                String shareUrl = TextUtils.isEmpty(jsonObject.optString("link")) ? webView.getUrl() : jsonObject.optString("link");
                String refType = jsonObject.optString("refType");
                refOpenId = jsonObject.optString("refOpenId");

                WebPageConfig pageConfig = new WebPageConfig();
                pageConfig.showCloseButton = showShare;
                pageConfig.needRefresh = needCallBack;
                // The channel flags are carried in showTitleBar, showShareButton and
                // showBackButton, which share() passes to showSharePopup in that position.
                pageConfig.showTitleBar = showWx;
                pageConfig.showShareButton = showCircle;
                pageConfig.showBackButton = showQQ;

                pageConfig.title = title;
                pageConfig.shareContent = content;
                pageConfig.shareImage = image;
                pageConfig.shareUrl = shareUrl;
                pageConfig.refType = refType;
                pageConfig.refOpenId = refOpenId;
                if (rewriteLoc) {
                    // getString throws when pageKey is absent, so rewriteLocal needs the key; an
                    // empty key means the current page.
                    String pageKey = jsonObject.getString("pageKey");

                    if (TextUtils.isEmpty(pageKey)) {
                        pageKey = webView.getUrl();
                    }
                    // On the first page the new entry takes over, so the intent's fallback config
                    // is dropped.
                    if (currentShareInfo != null && webView != null && !webView.canGoBack()) {
                        currentShareInfo = null;
                    }
                    // Stored decoded, in the same form findShareInfo looks up.
                    shareInfoMap.put(decodeUrl(pageKey), pageConfig);
                }
                if (rewritePop) {
                    share(pageConfig);// 直接分享
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast("分享参数解析错误，无法完成分享");
        }

    }

    class WebClient extends WebViewClient {

        /**
         * Set in onPageStarted; compared in shouldOverrideUrlLoading to catch navigations to the
         * page already loading.
         */
        private String currentPageUrl;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isHandled = handleAppScheme(url);
            if (!isHandled) {
                // A navigation to the page being loaded is loaded directly and reported as
                // handled.
                if (currentPageUrl != null && currentPageUrl.equals(url)) {
                    view.loadUrl(url);
                    isHandled = true;
                } else {
                    isHandled = super.shouldOverrideUrlLoading(view, url);
                }
            }
            return isHandled;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            String title = view.getTitle();
            titleView.setCenterText(title);
            // Lifts the image block set in initWebView now that the page has loaded.
            view.getSettings().setBlockNetworkImage(false);
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }

            WebPageConfig shareInfo = findShareInfo(view.getUrl());
            // The share button shows only when this page's config, or the fallback, has
            // showCloseButton set.
            if (shareInfo != null && shareInfo.showCloseButton) {
                titleView.getRightView().setVisibility(View.VISIBLE);
            } else {
                titleView.getRightView().setVisibility(View.GONE);
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            currentPageUrl = url;
        }

        /**
         * super cancels the load through the handler, so pages with certificate errors do not
         * open.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时不继续加载页面
            super.onReceivedSslError(view, handler, error);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back first leaves full-screen video; otherwise it goes back or closes. The key is
            // consumed in both cases.
            if (customView != null) {
                hideCustomView();
            } else {
                goBack(false);
            }
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    private void goBack(boolean fromClick) {
        String decodeURL;
        hideKeyboard();
        // Order: fragment back stack first, then web history, and finish only when neither has
        // anything to go back to.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            if (webView.canGoBack()) {
                decodeURL = decodeUrl(webView.getUrl());
                // The config of the page being left is dropped, so a later visit to it gets fresh
                // settings from the page.
                shareInfoMap.remove(decodeURL);
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * Called on the main thread by the event bus for each EventServiceResult; the listed page
     * flags with ret 0 only mark info as pending.
     */
    public void onEventMainThread(EventServiceResult result) {
        switch (result.getPageFlag()) {
        case 5377:
        case 5378:
        case 5384:
            if (result.getRet() == 0) {
                appInfoPending = true; // 通知资料更新，在页面显示时再推送
            }
            break;
        }
    }

    public String buildAppInfo() {
        BaseApplication application = BaseApplication.getInstance();
        User user = application.getUserCache();
        // openId and token come from preferences, not from the user cache; name is added only when
        // a user is cached.
        String openId = PrefsHelper.getInstance().getString("user_id");
        String token = PrefsHelper.getInstance().getString("token");

        JSONObject response = new JSONObject();
        try {
            response.put("v", BaseApplication.getInstance().getVersionName());
            response.put("osv", application.getDeviceModel());
            response.put("at", "d");
            response.put("oid", openId);
            response.put("dc", "a");
            response.put("did", application.getClientId());
            response.put("token", token);

            if (user != null) {
                response.put("name", user.getName());
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return response.toString();
    }

    @Override
    public void onResume() {
        if (webView != null) {
            // Tells the page it is visible again before resuming the WebView, then pushes pending
            // app info once and clears the flag.
            webView.loadUrl("javascript:onResume()");
            webView.onResume();

            if (appInfoPending) {
                webView.loadUrl("javascript:pushAppInfo(" + buildAppInfo() + ")");
                appInfoPending = false;
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (webView != null) {
            // The page's onPause() is queued before the WebView itself is paused.
            webView.loadUrl("javascript:onPause()");
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the WebView is destroyed, so no event handler can touch it
        // afterwards.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (webView != null) {
            if (contentLayout != null) {
                ((ViewGroup) contentLayout).removeView(webView);
            } else {
                webView.loadUrl("about:blank");
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Black backing for full-screen video; onTouchEvent returns true, so touches that reach it do
     * not pass to the views behind it.
     */
    static class FullScreenContainer extends FrameLayout {

        public FullScreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

}
