/*
 * Shows a list of image URLs in a swipeable pager with a circle indicator, opened at a given
 * position. The static start method packs the list and start index into the intent, and onCreate
 * reads them back before the views are built, so the adapter sees the list.
 */
package cn.lanvelio.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import cn.lanvelio.doctor.ui.base.BaseActivity;
import cn.lanvelio.doctor.ui.view.Indicator.CirclePageIndicator;
import cn.lanvelio.doctor.ui.view.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class ImageBrowserActivity extends BaseActivity {

    private static final String EXTRA_IMAGE_BROWSER = "image_browser";
    private static final String EXTRA_POSITION = "position";

    private ViewPager viewPager;
    private CirclePageIndicator indicator;

    List<String> imageUrls = new ArrayList<>();
    private int currentPosition;

    private PagerAdapter adapter = new ImagePagerAdapter(this);


    /**
     * Entry point for callers: the list goes in as a string-array-list extra and the index as an
     * int extra, under the keys that onCreate reads.
     */
    public static void start(Context context, ArrayList<String> imageUrls, int position) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putStringArrayListExtra(EXTRA_IMAGE_BROWSER, imageUrls);
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            imageUrls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_BROWSER);
            // If no position was passed, the browser opens at the first image.
            currentPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        }
        setContentView(R.layout.activity_image_browser);

        initViews();
        setupViewPager();

    }

    private void initViews() {
        viewFinder = ViewFinder.create(this);

        viewPager = viewFinder.findView(R.id.viewpager);
        indicator = viewFinder.findView(R.id.indicator);

    }

    private void setupViewPager() {
        // The adapter is set first, then the indicator is bound, then the start page is chosen,
        // since the pager can only move to a page its adapter provides.
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns true for every key, so all key events stop here; only back has an effect, which
        // is to close the browser.
        return true;
    }
}
