/*
 * Shows one live schedule: a horizontal strip of LiveBean sessions, a title, the start date and an
 * HTML introduction in a WebView. The chosen session is kept both in selectedIndex and in each
 * bean's isSelected flag. A tap in the strip moves both, redraws the strip and hands the session's
 * openId to openIdListener. updateView rebuilds the title, date and WebView content from the
 * fields; it runs from initData and from setContent, so setContent needs initView and initData
 * done first. The page loads with network images blocked until it finishes, then HtmlImageUtil
 * loads them, and any link opens in WebActivity.
 */
package cn.lanvelio.doctor.business.study.live;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.common.JavascriptInterface;
import cn.lanvelio.doctor.business.model.activity.project.LiveBean;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.util.AppStateUtils;
import cn.lanvelio.doctor.framework.util.html.HtmlImageUtil;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ScheduleIntroductionFragment extends BaseFragment {
    private WebView webView;
    private TextView titleView;
    private TextView timeView;
    private RelativeLayout emptyLayout;
    private String content;
    protected JavascriptInterface jsInterface;
    ArrayList<LiveBean> liveList = new ArrayList<>();
    ArrayList<String> imageUrls = new ArrayList<>();
    public final String pageKey = "ScheduleIntroductionFragment";
    /**
     * Guards jsInvokeLocal so only the first image callback marks the app active.
     */
    private boolean imagesLoaded = false;

    LiveScheduleAdapter adapter;
    LYRecyclerView recyclerView;
    String startTime;
    protected OpenIdListener openIdListener;
    /**
     * Position of the highlighted session in liveList; it stays 0 until a tap or setSelectedIndex
     * changes it.
     */
    private int selectedIndex = 0;

    public ScheduleIntroductionFragment() {
        super(R.layout.live_schedule_introduce_layout);
    }

    public static ScheduleIntroductionFragment newInstance(String content, ArrayList<LiveBean> list, String startTime) {
        ScheduleIntroductionFragment fragment = new ScheduleIntroductionFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putParcelableArrayList("list", list);
        args.putString("startTime", startTime);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the new content and start time and redraws at once.
     */
    public void setContent(String content, String startTime) {
        this.content = content;
        this.startTime = startTime;
        updateView();
    }

    @Override
    public void initView() {
        recyclerView = (LYRecyclerView) findViewById(R.id.rvCourse);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);

        titleView = (TextView) findViewById(R.id.live_name);
        timeView = (TextView) findViewById(R.id.anchor_time);

        // Webview
        webView = (WebView) this.findViewById(R.id.webview);
        WebSettings mws = webView.getSettings();
        // TEXT_AUTOSIZING exists from KitKat on; older versions fall back to NORMAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            mws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        // Nothing is cached, and the image block set below is lifted in
        // ScheduleWebViewClient.onPageFinished once the page has loaded.
        mws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mws.setJavaScriptEnabled(true);
        mws.setBlockNetworkImage(true); // 打开网页时不自动加载图片。

        jsInterface = new JavascriptInterface(getActivity());
        jsInterface.setJSInterface(new JavascriptInterface.JSInterface() {

            @Override
            public void jsInvokeLocal(String imgUri) {
                // 只回调一次
                if (!imagesLoaded) {
                    imagesLoaded = true;
                    //app激活
                    AppStateUtils.setAppActive(BaseApplication.getContext(), true);
                }
            }
        });

        // Page scripts reach jsInterface under the name bandroid.
        webView.addJavascriptInterface(jsInterface, "bandroid");
        webView.setWebViewClient(new ScheduleWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            content = bundle.getString("content");
            liveList = bundle.getParcelableArrayList("list");
            startTime = bundle.getString("startTime");
            // Marks the bean at selectedIndex, which is 0 on first load, as selected so the strip
            // opens with it highlighted.
            if (liveList != null && liveList.size() > selectedIndex) {
                liveList.get(selectedIndex).isSelected = true;
            }
            titleView = (TextView) findViewById(R.id.live_name);
            timeView = (TextView) findViewById(R.id.anchor_time);
            // With several sessions the title is the first session's title. With exactly one it is
            // that session's meetingTitle. The title is hidden when meetingTitle is empty or there
            // is no session.
            if (liveList != null && liveList.size() > 0) {
                if (liveList.size() > 1) {
                    titleView.setText(liveList.get(0).title);
                } else if (!StringUtils.isEmpty(liveList.get(0).meetingTitle)) {
                    titleView.setText(liveList.get(0).meetingTitle);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            } else {
                titleView.setVisibility(View.GONE);
            }

            // Reformats startTime from yyyy-MM-dd HH:mm:ss into a year-month-day pattern. A null
            // or unparsable value throws, is caught and leaves time empty, which hides the date
            // view.
            String time = "";
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d = sdf.parse(startTime);
                sdf.applyPattern("yyyy年MM月dd日");
                time = sdf.format(d);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!StringUtils.isEmpty(time)) {
                timeView.setText(time);
            } else {
                timeView.setVisibility(View.GONE);
            }
            adapter = new LiveScheduleAdapter(getContext(), liveList, R.layout.live_shedule_item_layout);
            adapter.setonItemClickListenerPosition(new GroupedRecyclerAdapter.OnItemClickPositionListener() {
                @Override
                public void onItemClickPosition(int groupPosition, Object o, int pos) {
                    selectItem(groupPosition, (LiveBean) o, pos);
                }

                // Clears the old highlight, highlights the tapped position, redraws the strip and
                // reports the tapped session's openId; the range checks make an out-of-range index
                // skip the flag update.
                public void selectItem(int groupPosition, LiveBean liveBean, int pos) {
                    if (liveList != null && liveList.size() > selectedIndex) {
                        liveList.get(selectedIndex).isSelected = false;
                    }
                    selectedIndex = pos;
                    if (liveList != null && liveList.size() > selectedIndex) {
                        liveList.get(selectedIndex).isSelected = true;
                    }
                    adapter.notifyDataSetChanged();
                    if (openIdListener != null) {
                        openIdListener.onOpenIdSelected(liveList.get(selectedIndex).openId);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // A single session hides the strip, leaving only its title and content.
            if (liveList != null && liveList.size() == 1) {
                recyclerView.setVisibility(View.GONE);
            }
        }
        // Runs after the arguments are read so the WebView gets the stored content; it also resets
        // the title from selectedIndex.
        updateView();
    }

    public void clearContent() {

    }


    @Override
    public void initListener() {

    }

    @Override
    public void onResume() {
        // Forwards the fragment's resume and pause to the WebView so the page's activity follows
        // the fragment.
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    /**
     * Pairs with jsInvokeLocal, which sets the active flag to true after the first image callback.
     */
    @Override
    public void onStop() {
        //app退到后台
        AppStateUtils.setAppActive(BaseApplication.getContext(), false);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // 在调用destroy()方法前，先从父View中移除webView
            ViewGroup parent = (ViewGroup) findViewById(R.id.content_layout);
            if (parent != null)
                parent.removeView(webView);
            webView.destroy();
            // Nulling the field makes later updateView calls skip the WebView.
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * Lifts the image block once the page is loaded and sends every link navigation to
     * WebActivity.
     */
    private class ScheduleWebViewClient extends HtmlImageUtil.ImageWebViewClient {

        @Override
        public void onPageFinished(WebView webView, String s) {
            // Images are first loaded through HtmlImageUtil; then network images are unblocked and
            // automatic loading is switched on if it was off.
            HtmlImageUtil.loadImages(webView);
            webView.getSettings().setBlockNetworkImage(false); // 使网页的图片显示出来
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("h5_url", url);
            startActivity(intent);
            // Returning true stops the WebView from loading the URL itself, so the schedule page
            // stays in place.
            return true;
        }
    }

    private void updateView() {
        // Follows the same title rule as initData, except that with several sessions it shows the
        // selected session's title rather than the first one.
        if (liveList != null && liveList.size() > 0 && liveList.size() > selectedIndex) {
            if (liveList.size() > 1) {
                titleView.setText(liveList.get(selectedIndex).title);
            } else if (!StringUtils.isEmpty(liveList.get(0).meetingTitle)) {
                titleView.setText(liveList.get(0).meetingTitle);
            } else {
                titleView.setVisibility(View.GONE);
            }
        } else {
            titleView.setVisibility(View.GONE);
        }

        String time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = sdf.parse(startTime);
            sdf.applyPattern("yyyy年MM月dd日");
            time = sdf.format(d);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!StringUtils.isEmpty(time)) {
            timeView.setText(time);
        } else {
            timeView.setVisibility(View.GONE);
        }
        // Webview
        if (!TextUtils.isEmpty(content)) {
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
                // Image URLs taken from the HTML go to jsInterface before the page loads. The HTML
                // is loaded as UTF-8 text/html with no base URL.
                imageUrls = HtmlImageUtil.extractImageUrls(content);
                jsInterface.setImgs(imageUrls);
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        } else {
            // Empty or null content hides the WebView.
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getPageKey() {
        return pageKey;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Moves the highlight the same way a tap does but does not call openIdListener; the strip is
     * redrawn only when the new index is inside liveList.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (liveList != null && liveList.size() > this.selectedIndex) {
            liveList.get(this.selectedIndex).isSelected = false;
        }
        this.selectedIndex = selectedIndex;
        if (liveList != null && liveList.size() > this.selectedIndex) {
            liveList.get(this.selectedIndex).isSelected = true;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setOpenIdListener(OpenIdListener openIdListener) {
        this.openIdListener = openIdListener;
    }

    /**
     * Receives the openId of each session chosen in the strip.
     */
    public interface OpenIdListener {
        void onOpenIdSelected(String openId);
    }
}
