/*
 * Runs the first-launch guide: a three-page pager of colored pages with a row of dot indicators
 * under it, which turns the page by itself every four seconds. A single-thread scheduler fires a
 * task on its own thread, and the task sends an empty message to a static handler bound to the
 * main thread, which advances and wraps currentPage and moves the pager. Tapping the button starts
 * MainActivity, and any click finishes the guide. initViews must run before initPager, because the
 * pager setup uses the views it finds.
 */
package cn.lanvelio.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * First-install guide: a three-page pager with a row of indicator dots. The button opens
 * MainActivity.
 */
public class GuidePageActivity extends BaseActivity implements View.OnClickListener {

    TextView rightNowButton;

    private ViewPager viewPager;

    private LinearLayout indicatorContainer;

    int[] guideImages = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};

    private int[] guideColors = {R.color.color_007bff, R.color.color_ffbf00, R.color.color_59b200};

    /**
     * Holds the indicator dots in page order, so index i is the dot for page i.
     */
    List<View> guideViews;

    List<View> pageViews;

    private final int pageCount = 3;

    /**
     * Written only by GuideHandler in the shown code; it starts at 0 to match the first page and
     * the first selected dot.
     */
    int currentPage = 0;

    private final int autoPlayPeriod = 4;
    /**
     * Created in startAutoPlay and stopped in onDestroy; it stays null if startAutoPlay never ran.
     */
    private ScheduledExecutorService scheduler;

    /**
     * Static, so AutoPlayTask can reach it without holding the activity; it must be assigned
     * before startAutoPlay, or the first tick would call a null handler.
     */
    private static GuideHandler guideHandler;

    private PagerAdapter pagerAdapter = new GuidePagerAdapter(this);

    private ViewPager.OnPageChangeListener pageChangeListener = new GuidePageChangeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_guide_page_layout);
        progressHelper = ViewFinder.create(this);

        initViews();
        initPager();

    }


    private void initViews() {
        viewPager = findViewById(R.id.guide_pager);
        rightNowButton = findViewById(R.id.test_rightnow);
        indicatorContainer = findViewById(R.id.indicatorContainer);
        rightNowButton.setOnClickListener(this);
    }

    private void initPager() {
        createIndicators();
        createPageViews();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The handler is built here on the main thread, so its messages are handled on the main
        // thread's looper, where the pager may be touched.
        guideHandler = new GuideHandler(this);
        startAutoPlay();
    }

    private void startAutoPlay() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes after 4 seconds and then one every 4 seconds, counted in
        // TimeUnit.SECONDS.
        scheduler.scheduleAtFixedRate(new AutoPlayTask(), autoPlayPeriod, autoPlayPeriod, TimeUnit.SECONDS);
    }

    private static class AutoPlayTask implements Runnable {

        @Override
        public void run() {
            // Runs on the scheduler thread, so it only posts a message and leaves all view work to
            // the handler.
            guideHandler.sendEmptyMessage(0);
        }
    }

    // Moves the pager to the next page on every message
    static class GuideHandler extends Handler {

        /**
         * A weak reference, so a pending message does not keep a destroyed activity alive;
         * handleMessage skips the work once it has been cleared.
         */
        private WeakReference<GuidePageActivity> activityRef;

        public GuideHandler(GuidePageActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GuidePageActivity activity = activityRef.get();
            if (activity != null) {
                // The modulo wraps the index: from page 2, (2 + 1) % 3 gives 0, so after the last
                // page it returns to the first.
                activity.currentPage = (activity.currentPage + 1) % activity.pageCount;
                activity.viewPager.setCurrentItem(activity.currentPage);
            }
        }
    }

    private void createIndicators() {
        guideViews = new ArrayList<>();

        for (int i = 0; i < pageCount; i++) {
            View dotView;
            // The first dot is drawn in the selected color. The last one gets no right margin, so
            // with three dots the first two each get 15dp of spacing on their right and the row
            // ends flush.
            if (i == 0) {
                dotView = createIndicatorDot(true, false);
            } else if (i == pageCount - 1) {
                dotView = createIndicatorDot(false, true);
            } else {
                dotView = createIndicatorDot(false, false);
            }
            indicatorContainer.addView(dotView);
            guideViews.add(dotView);
        }
        // Besides the color set at creation, the first dot is also marked as selected.
        guideViews.get(0).setSelected(true);
    }

    private View createIndicatorDot(boolean selected, boolean isLastIndicator) {
        View dotView = new View(this);
        // Each dot is an 8dp square, converted to pixels for the screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 8));
        if (!isLastIndicator) {
            lp.rightMargin = DensityUtil.dip2px(this, 15);
        }
        if (selected) {
            dotView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.color_main));
        } else {
            dotView.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.color_gray));
        }
        dotView.setLayoutParams(lp);
        return dotView;
    }

    private void createPageViews() {
        pageViews = new ArrayList<View>();
        for (int i = 0; i < pageCount; i++) {
            // Inflating with the pager as parent but attachToRoot false gives the page layout
            // params from the pager without adding it, leaving it to the adapter to add the view.
            final View pageView = LayoutInflater.from(this).inflate(R.layout.guide_pager_item, viewPager, false);
            // guideColors is indexed by page, so it needs at least pageCount entries.
            pageView.setBackgroundColor(ContextCompat.getColor(this, guideColors[i]));
            pageViews.add(pageView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_rightnow:
                // The button is the only view matched here; it launches MainActivity before the
                // finish below.
                Intent intent = new Intent();
                intent.setClass(GuidePageActivity.this, MainActivity.class);
                startActivity(intent);
                break;
        }
        // Any click closes the guide. Only the button opens MainActivity first.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scheduler != null) {
            // shutdownNow stops the periodic task, so no further messages are sent once the
            // activity is gone.
            scheduler.shutdownNow();
        }

    }
}
