/*
 * Shows a case's statement HTML, taken from the AzCaseModel "data" extra, in a WebView. When the
 * user confirms, it saves a new case and then opens UploadOrModifyActivity for it. Page scripts
 * reach the app through the "bandroid" bridge, which marks the app state as reported once per
 * activity instance. Network images are blocked while the page loads and unblocked in
 * onPageFinished, and tapped links open in WebActivity instead of navigating in place. The right
 * button starts SaveCaseRequest.saveCase, whose success arrives in onCaseSaved.
 */
package cn.lanvelio.doctor.business.study.main.patient.disease;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.common.JavascriptInterface;
import cn.lanvelio.doctor.business.model.study.disease.CaseDetail;
import cn.lanvelio.doctor.business.model.study.patient.AzCaseModel;
import cn.lanvelio.doctor.business.study.main.patient.disease.uploadormodify.UploadOrModifyActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.AppStateUtils;
import cn.lanvelio.doctor.framework.util.html.HtmlImageUtil;

import java.util.ArrayList;

public class StatementActivity extends BaseActivity implements View.OnClickListener, CaseSaveListener{
	
	private AzCaseModel caseModel;

	private WebView webView;
	
	/**
	 * Guards markReported, so repeated bridge calls from the page write the reported flag only
	 * once per activity.
	 */
	private boolean reported = false;
	
	protected JavascriptInterface jsBridge;

	/**
	 * Image URLs taken from the statement HTML and handed to the bridge; they are filled only
	 * while the list is still empty.
	 */
	ArrayList<String> imageUrls = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statement_layout);
		initView();
		onRetryClick();
	}

    private void initView(){
        webView = findViewById(R.id.webview);
        WebSettings webSetting = webView.getSettings();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //此处的Build为android.os.Build的包
			webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING); //此处的LayoutAlgorithm为android.webkit.WebSettings的内部枚举类
		} else {
			webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setJavaScriptEnabled(true);
        // Images stay blocked so the text renders first; StatementWebClient lifts the block when
        // the page finishes loading.
        webSetting.setBlockNetworkImage(true);
        jsBridge = new JavascriptInterface(this);
        jsBridge.setJSInterface(new JavascriptInterface.JSInterface() {
            @Override
            public void jsInvokeLocal(String method) {
                if(!reported){
					reported = true;
					AppStateUtils.markReported(BaseApplication.getContext(), true);
				}
            }
        });
        // Page scripts call into jsBridge under the name "bandroid", so renaming it breaks every
        // call from the statement HTML.
        webView.addJavascriptInterface(jsBridge, "bandroid");
        webView.setWebViewClient(new StatementWebClient());
        webView.setWebChromeClient(new WebChromeClient());
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setOnClickListener(this);
    }
	
	@Override
	protected void onRetryClick() {
		Intent intent = getIntent();
		if(intent != null){
			caseModel = intent.getParcelableExtra("data");
			// Extraction runs only while the list is empty, so a retry does not parse the
			// statement again or replace the list the bridge already holds.
			if (imageUrls.size() == 0) {
				imageUrls = HtmlImageUtil.extractImageUrls(caseModel.statement);
				jsBridge.setImgs(imageUrls);
			}
			webView.loadDataWithBaseURL(null, caseModel.statement, "text/html", "utf-8", null);
		}
	}
	
	@Override
    protected void onDestroy() {
        // Destroys the WebView and drops the reference; the null check keeps a second call from
        // touching a destroyed view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // Back first steps through the WebView history and closes the activity only when there is
        // none; either way, the key is reported as handled.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
            	finish();
            }
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			SaveCaseRequest.saveCase(caseModel.patientOpenId, caseModel.projectNo, this);
			break;
		default:
			break;
		}
	}
	
	private class StatementWebClient extends HtmlImageUtil.ImageWebViewClient {
        @Override
        public void onPageFinished(WebView webView, String url) {
            HtmlImageUtil.fixImageLoading(webView);
            // Lifts the network image block set in initView and turns on automatic image loading
            // if it is off, so the blocked images now load.
            webView.getSettings().setBlockNetworkImage(false);
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link opens in WebActivity under "h5_url", and returning true stops the WebView
            // from loading it, so the statement stays on screen.
            Intent intent = new Intent(StatementActivity.this, WebActivity.class);
            intent.putExtra("h5_url", url);
            startActivity(intent);
            return true;
        }
    }

	@Override
	public void onCaseSaved(long caseId) {
		// Builds the detail for the newly saved case, marked as a new upload and carrying the
		// patient, project and case name from caseModel.
		CaseDetail caseDetail = new CaseDetail();
		caseDetail.isNewUpload = true;
		caseDetail.caseId = caseId;
		caseDetail.patientOpenId = caseModel.patientOpenId;
		caseDetail.projectNo = caseModel.projectNo;
		caseDetail.caseName = caseModel.caseName;
		
		Intent intent = new Intent(this, UploadOrModifyActivity.class);
		intent.putExtra("data", caseDetail);
		startActivity(intent);
		// Finishing here means leaving the upload screen does not return to the statement.
		finish();
	}
}
