/*
 * Shows a list of image strings as full-screen, swipeable, zoomable pages, opening at a chosen
 * index. start packs the list and index into an Intent. onCreate reads them back before inflating
 * the layout. initView then finds the pager and indicator, and setupPager attaches the adapter,
 * binds the indicator and jumps to the index. The anonymous adapter builds one PhotoView per page
 * when asked and removes it when the pager discards it, and tapping a photo closes the activity.
 */
package cn.lanvelio.doctor.assistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.view.Indicator.CirclePageIndicator;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：
 * 图片浏览器
 */
public class ExampleBrowserActivity extends BaseActivity {

    /**
     * Intent extra keys read back in onCreate; a caller that builds its own Intent must use these
     * same strings.
     */
    public static final String IMAGE_BROWSER_KEY = "image_browser";
    public static final String POSITION_KEY = "position";


    public static final String TOP_KEY = "top";
    public static final String LEFT_KEY = "left";
    public static final String WIDTH_KEY = "width";
    public static final String HEIGHT_KEY = "height";


    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    /**
     * Replaced in onCreate by the Intent's list, which is null when the extra is absent, so the
     * adapter must not assume a list exists.
     */
    private List<String> images = new ArrayList<>();
    private int position;


    /**
     * 启动图片浏览器
     */
    public static void start(Activity activity, ArrayList<String> images, int position, View v) {
        Intent intent = new Intent(activity, ExampleBrowserActivity.class);
        intent.putStringArrayListExtra(IMAGE_BROWSER_KEY, images);
        intent.putExtra(POSITION_KEY, position);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        activity.startActivity(intent);
    }

    private PagerAdapter adapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // A null or empty list yields zero pages, so the pager shows nothing rather than
            // failing on images.size().
            if(images == null || images.size() <= 0){
                return 0;
            }
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new PhotoView is made each time the pager asks for a page; destroyItem later
            // removes it, so views are not reused.
            uk.co.senab.photoview.PhotoView photoView = new uk.co.senab.photoview.PhotoView(container.getContext());
            photoView.setOnPhotoTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener(){

                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    finish();
                }
            });

            // A null entry falls back to the bundled default icon instead of being passed to the
            // loader.
            if(images.get(position) == null){
                photoView.setImageResource(R.drawable.common_app_default_icon);
            }else{
                ImageUtils.display(ExampleBrowserActivity.this, photoView, images.get(position) );
            }
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // all the pager needs.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            images = getIntent().getStringArrayListExtra(IMAGE_BROWSER_KEY);
            // Without the extra the browser opens on the first page, index 0.
            position = getIntent().getIntExtra(POSITION_KEY, 0);
        }
        // The layout must be inflated before initView looks up views in it, and setupPager needs
        // those views.
        setContentView(R.layout.activity_image_browser);
        initView();
        setupPager();
    }

    private void initView() {
        progressHelper = ViewFinder.from(this);
        viewPager = progressHelper.findView(R.id.viewpager);
        indicator = progressHelper.findView(R.id.indicator);
    }

    private void setupPager() {
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // Set after the adapter so the index is checked against getCount; ViewPager clamps an
        // out-of-range index to the last page.
        viewPager.setCurrentItem(position);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity, and because true is returned for every key code, all other
        // keys are consumed as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           finish();
        }
        return true;
    }


}
