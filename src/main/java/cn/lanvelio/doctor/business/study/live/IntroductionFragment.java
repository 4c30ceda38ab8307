/*
 * Shows a live course's HTML introduction in a WebView, above a title and a formatted start time.
 * Arguments from newInstance are read in initData, or setData replaces them later, and both paths
 * end in refreshView, which hands the page's image URLs to the JS bridge, loads the HTML and fills
 * the title and time views. Network images stay blocked until the page finishes, when the
 * image-click script is injected and loading is unblocked. Any link the page follows opens in
 * WebActivity. The first call from page script through the "bandroid" bridge sets the app's
 * foreground flag, and onStop clears it.
 */
package cn.lanvelio.doctor.business.study.live;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.common.JavascriptInterface;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.util.AppStateUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;
import cn.lanvelio.doctor.framework.util.html.HtmlImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IntroductionFragment extends BaseFragment {

    private WebView webView;

    protected JavascriptInterface jsInterface;

    ArrayList<String> imageUrls;

    private String title;

    private String time;

    private String htmlContent;

    /**
     * Makes the bridge set the foreground flag only once per fragment instance, on its first call.
     */
    private boolean jsReported;

    public final String pageKey = "IntroductionFragment";

    public IntroductionFragment() {
        super(R.layout.webview_layout);
        imageUrls = new ArrayList<String>();
        jsReported = false;
    }

    /**
     * The anchor string is stored under "time" and is parsed in refreshView as yyyy-MM-dd
     * HH:mm:ss.
     */
    public static IntroductionFragment newInstance(String content, String title, String anchor) {
        IntroductionFragment fragment = new IntroductionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("title", title);
        bundle.putString("time", anchor);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        //设置自适应屏幕
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        // Images are held back during the first load so the text renders first; onPageFinished
        // turns them back on.
        webSettings.setBlockNetworkImage(true);

        jsInterface = new JavascriptInterface(getActivity());
        jsInterface.setJSInterface(new JavascriptInterface.JSInterface() {
            @Override
            public void jsInvokeLocal(String host) {
                if (!jsReported) {
                    jsReported = true;
                    AppStateUtils.setAppForeground(cn.lanvelio.doctor.app.BaseApplication.getContext(), true);
                }
            }
        });
        // Page scripts reach the bridge under the name "bandroid"; refreshView later fills its
        // image list.
        webView.addJavascriptInterface(jsInterface, "bandroid");

        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            htmlContent = bundle.getString("content");
            title = bundle.getString("title");
            time = bundle.getString("time");
        }
        // refreshView needs initView to have created webView and jsInterface; if webView is still
        // null, the HTML step is skipped and only the title and time are set.
        refreshView();
    }

    @Override
    public void initListener() {

    }

    private void refreshView() {
        if (!TextUtils.isEmpty(htmlContent)) {
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                // 找出图片地址
                imageUrls = HtmlImageUtil.parseImageUrls(htmlContent);
                jsInterface.setImgs(imageUrls);

                // The HTML is loaded as a string with no base URL, so relative links in it have
                // nothing to resolve against.
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            }
        } else {
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
        }
        viewHelper.setText(R.id.live_name, title);

        // Stays empty when time is null or not in the expected pattern (parse throws and the catch
        // swallows it), which hides anchor_time below.
        String starttimeStr="";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date startDate = dateFormat.parse(time);
            // The same formatter is reused: the parsed date is written back out as year, month and
            // day with Chinese unit characters, and the clock part is dropped.
            dateFormat.applyPattern("yyyy年MM月dd日");
            starttimeStr = dateFormat.format(startDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!StringUtils.isEmpty(starttimeStr)) {
            viewHelper.setText(R.id.anchor_time, starttimeStr);
            viewHelper.setVisibility(R.id.anchor_time, View.VISIBLE);
        } else {
            viewHelper.setVisibility(R.id.anchor_time, View.GONE);
        }

        if (placeholderLayout != null)
            placeholderLayout.setVisibility(View.GONE);
    }

    private RelativeLayout placeholderLayout;

    /**
     * Subclasses the image-aware client so the deferred images and their click handling are set up
     * once the page is done.
     */
    private class PageWebViewClient extends HtmlImageUtil.ImageWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
			/* inject js */
            HtmlImageUtil.injectImageClickScript(view);
            // Unblocking alone is not enough if automatic image loading is off, so that setting is
            // switched on too and the held-back images are fetched.
            view.getSettings().setBlockNetworkImage(false);
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is sent to WebActivity with the URL under "h5_url"; returning true
            // keeps the WebView on the introduction.
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("h5_url", url);
            startActivity(intent);
            return true;
        }
    }

    @Override
    public void onResume() {
        // Pauses and resumes the WebView with the fragment; this assumes initView has set webView
        // and onDestroy has not yet cleared it.
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Clears the foreground flag that the bridge set.
        AppStateUtils.setAppForeground(BaseApplication.getContext(), false);
        super.onStop();
    }

    /**
     * Updates the shown content after creation, taking the same three values as newInstance.
     */
    public void setData(String htmlContent, String title, String anchor) {
        this.htmlContent = htmlContent;
        this.title = title;
        this.time = anchor;
        refreshView();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is detached from content_layout before destroy(), then nulled so a later
            // refreshView skips the web part.
            ViewGroup webViewParent = (ViewGroup) findViewById(R.id.content_layout);
            if (webViewParent != null) {
                webViewParent.removeView(webView);
            }

            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    protected String getPageKey() {
        return pageKey;
    }
}
