/*
 * Shows one web page in a WebView, with its address and title-bar text taken from intent extras.
 * onCreate finds the views, sets the WebView client and enables JavaScript, and only then reads
 * the extras and loads the page, so the settings apply to the first load. The activity forwards
 * its resume and pause to the WebView, and both the title bar's left button and the back key close
 * it.
 */
package cn.lanvelio.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.lanvelio.doctor.util.StringUtil;
import cn.lanvelio.doctor.ui.base.BaseActivity;
import cn.lanvelio.doctor.ui.widget.ViewTitle;

public class WebActivity extends BaseActivity implements ViewTitle.OnLeftTitleClickListener {

    /**
     * Callers put the page address under this key and the title text under EXTRA_TITLE.
     */
    public static final String EXTRA_URL = "h5_url";
    public static final String EXTRA_TITLE = "title";

    private String url;
    private String title;
    private WebView webView;
    private ViewTitle titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initViews();
        initWebView();
        initData();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        titleBar = (ViewTitle) findViewById(R.id.title);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new PageEventClient());
        webView.getSettings().setJavaScriptEnabled(true);
        titleBar.setOnLeftTitleClickListener(this);

    }

    private void initData() {
        Intent intent = getIntent();
        // The title is read only when a URL extra is present; otherwise both stay null and nothing
        // is loaded.
        if (intent != null && intent.hasExtra(EXTRA_URL)) {
            url = intent.getStringExtra(EXTRA_URL);
            title = intent.getStringExtra(EXTRA_TITLE);
        }

        loadUrl(url);
        titleBar.setCenterText(title);
    }

    private void loadUrl(String url) {
        // An empty or missing URL is skipped; otherwise any load in progress is stopped before the
        // new one starts.
        if (!StringUtil.isEmpty(url)) {
            webView.stopLoading();
            webView.loadUrl(url);
        }
    }

    class PageEventClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns the base WebViewClient result, which lets the WebView load the link itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the activity's lifecycle on to the WebView; onPause below does the same, so the
        // page pauses and resumes along with the screen.
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Every key event is consumed here; back closes the page instead of going back through the
        // WebView's history.
        return true;
    }

    @Override
    public void onLeftTitleClick() {
        finish();
    }
}
