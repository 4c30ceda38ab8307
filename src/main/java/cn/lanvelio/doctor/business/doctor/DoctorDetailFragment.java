/*
 * Shows a doctor's introduction passed in through the arguments. initView reads the text and picks
 * a display. Text containing both "<p" and "</p>" goes to a JavaScript-enabled WebView, other
 * non-empty text goes to a scrolling TextView, and empty text shows an empty-state image. initData
 * then fills whichever view was chosen, based on the useWebView flag set by initView.
 */
package cn.lanvelio.doctor.business.doctor;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.common.JavascriptInterface;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;

/**
 * 医生详情
 */
public class DoctorDetailFragment extends BaseFragment {


    private static final String TAG = "DoctorFragmentDetail";
    private static final String ARG_DOCTOR_INFO = "doctorInfo";

    private String doctorInfo;

    private WebView webView;
    private TextView contentText;
    private boolean useWebView;

    public DoctorDetailFragment() {
        super(R.layout.doctor_fragment_detail);
    }

    public static DoctorDetailFragment newInstance(String doctorInfo) {
        DoctorDetailFragment fragment = new DoctorDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DOCTOR_INFO, doctorInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            doctorInfo = getArguments().getString(ARG_DOCTOR_INFO);
        }
        webView = (WebView) viewHelper.getView(R.id.webView);
        contentText = (TextView) viewHelper.getView(R.id.tv_content);
        // Lets long plain text scroll inside the TextView itself.
        contentText.setMovementMethod(new ScrollingMovementMethod());
        // 显示不同的View
        if (!TextUtils.isEmpty(doctorInfo)) {
            // Example: "<p>Hi</p>" uses the WebView, while "Hi" uses the TextView.
            if (doctorInfo.contains("<p") && doctorInfo.contains("</p>")) {
                webView.setVisibility(View.VISIBLE);
                JavascriptInterface anInterface = new JavascriptInterface(getContext());
                webView.setFocusable(false);
                WebSettings webSettings = webView.getSettings();
                // Content is always loaded fresh, never from the WebView cache.
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                webSettings.setJavaScriptEnabled(true);
                // Page scripts reach the JavascriptInterface object under the name "bandroid".
                webView.addJavascriptInterface(anInterface, "bandroid");
                WebChromeClient webChromeClient = new WebChromeClient();
                webView.setWebChromeClient(webChromeClient);
                useWebView = true;
            } else {
                contentText.setVisibility(View.VISIBLE);
                useWebView = false;
            }
        } else {
            // Neither content view is made visible in this case, only the empty image.
            viewHelper.setVisibility(R.id.iv_empty, View.VISIBLE);
        }

    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(doctorInfo)) {
            // Depends on useWebView from initView, so it must run after initView has chosen the
            // view.
            if (useWebView) {
                // The HTML string is loaded with no base URL, as UTF-8 text/html.
                webView.loadDataWithBaseURL(null, doctorInfo, "text/html", "utf-8", null);
            } else {
                contentText.setText(doctorInfo);
            }
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

}
