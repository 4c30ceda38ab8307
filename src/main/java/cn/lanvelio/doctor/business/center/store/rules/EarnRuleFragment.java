/*
 * Shows one rule text, passed in as an HTML string, inside a WebView. newInstance stores the text
 * under "rule", and initData reads it back and renders it. The nested client turns on image
 * loading once the page finishes and sends any clicked link to WebActivity rather than navigating
 * inside the fragment.
 */
package cn.lanvelio.doctor.business.center.store.rules;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.util.string.StringUtils;
import cn.lanvelio.doctor.framework.util.html.HtmlImageUtil;

/**
 * 获取律豆／消费律豆规则的fragment
 */
public class EarnRuleFragment extends BaseFragment {
    public EarnRuleFragment() {
        super(R.layout.fragment_earn_rule_lvdou);
    }

    /**
     * The argument is HTML content, not a URL; it is stored under the "rule" key that initData
     * reads.
     */
    public static EarnRuleFragment newInstance(String arguments) {
        EarnRuleFragment rulesStatementFragment = new EarnRuleFragment();
        Bundle args = new Bundle();
        args.putString("rule", arguments);
        rulesStatementFragment.setArguments(args);
        return rulesStatementFragment;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // getArguments must be non-null here, which holds when the fragment is created through
        // newInstance.
        String rulesStr = getArguments().getString("rule");

        WebView mWebView = (WebView) findViewById(R.id.mWebView);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);

            }
        });

        mWebView.setWebViewClient(new EarnRuleWebClient());
        // An empty or null string shows a short toast and leaves the WebView blank.
        if (StringUtils.isEmpty(rulesStr)) {
            Toast.makeText(getActivity(), "url为空", Toast.LENGTH_SHORT).show();
        } else {

            // The markup is rendered directly as UTF-8 text/html rather than fetched from a URL.
            mWebView.loadDataWithBaseURL(null, rulesStr, "text/html", "utf-8", null);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        return "EarnRuleFragment";
    }

    private class EarnRuleWebClient extends HtmlImageUtil.ImageWebViewClient {
        @Override
        public void onPageFinished(WebView view, final String url) {
            // Image loading is switched on only after the page finishes; HtmlImageUtil.setupImages
            // then runs on the loaded page, before the superclass handler.
            view.getSettings().setJavaScriptEnabled(true);
            view.getSettings().setBlockNetworkImage(false);
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            HtmlImageUtil.setupImages(view);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("h5_url", url);
            startActivity(intent);
            // Returning true tells the WebView not to load the link itself; the URL opens in
            // WebActivity under the "h5_url" extra instead.
            return true;
        }
    }
}
