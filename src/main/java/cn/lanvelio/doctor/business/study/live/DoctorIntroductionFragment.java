/*
 * Shows an HTML introduction in a WebView. The content comes from the "content" argument set by
 * newInstance and read in initData, or later from setContent, and loadContent renders it or hides
 * the WebView when it is empty. Image URLs parsed from the HTML go to the JavaScript bridge named
 * "bandroid", network images stay blocked until the page finishes, and every link opens in
 * WebActivity. The first bridge callback marks the app active and onStop marks it inactive.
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
import cn.lanvelio.doctor.framework.util.html.HtmlImageUtil;

import java.util.ArrayList;

public class DoctorIntroductionFragment extends BaseFragment{

    /**
     * Replaced on each load with the image URLs parsed from content.
     */
    ArrayList<String> imageUrls = new ArrayList<>();
    public final String PAGE_TAG = "DoctorIntroductionFragment";
    private WebView webView;
    protected JavascriptInterface jsInterface;
    private String content;
    private RelativeLayout emptyLayout;
    /**
     * Stays true after onStop, so later bridge calls in the same instance do not set the app
     * active again.
     */
    private boolean hasJsInvoked = false;

    public DoctorIntroductionFragment() {
        super(R.layout.live_doctor_introduce_layout);
    }

    public static DoctorIntroductionFragment newInstance(String content) {
        DoctorIntroductionFragment fragment = new DoctorIntroductionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content",content);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Before initView the WebView is null, so only content is stored. initData later overwrites it
     * from the arguments when they exist.
     */
    public void setContent(String content){
        this.content = content;
        loadContent();
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // Text autosizing is used on KitKat and later; older versions use the normal layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        // Network images stay blocked during loading and are unblocked in onPageFinished.
        settings.setBlockNetworkImage(true);
        jsInterface = new JavascriptInterface(getActivity());
        jsInterface.setJSInterface(new JavascriptInterface.JSInterface() {
            @Override
            public void jsInvokeLocal(String result) {
                if(!hasJsInvoked){
                    hasJsInvoked = true;
                    AppStateUtils.setActive(BaseApplication.getContext(), true);
                }
            }
        });
        // Page scripts reach jsInterface through the name "bandroid".
        webView.addJavascriptInterface(jsInterface, "bandroid");
        webView.setWebViewClient(new DoctorWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        if(arguments != null){
            content = arguments.getString("content");
        }
        loadContent();
    }

    private void loadContent(){
        if(!TextUtils.isEmpty(content)){
            if(webView != null){
                webView.setVisibility(View.VISIBLE);
                imageUrls = HtmlImageUtil.getImageUrls(content);
                jsInterface.setImgs(imageUrls);
                // The HTML is loaded inline with a null base URL.
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        }else {
            if(webView != null){
                webView.setVisibility(View.GONE);
            }
        }
        if(emptyLayout != null){
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onResume() {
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
        // Undoes the active state set by the first bridge callback.
        AppStateUtils.setActive(BaseApplication.getContext(), false);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is detached from content_layout before destroy(), and the field is
            // nulled so loadContent skips it afterwards.
            ViewGroup contentLayout = (ViewGroup) findViewById(R.id.content_layout);
            if (contentLayout != null) {
                contentLayout.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected String getPageKey() {
        return PAGE_TAG;
    }

    private class DoctorWebViewClient extends HtmlImageUtil.ImageWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation opens WebActivity with the URL under "h5_url". Returning true keeps
            // this WebView on the introduction.
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("h5_url", url);
            startActivity(intent);
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // After the images are set up, network images are unblocked, and automatic image
            // loading is turned on if it was off.
            HtmlImageUtil.setupImages(webView);
            webView.getSettings().setBlockNetworkImage(false);
            if(!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }
    }
}
