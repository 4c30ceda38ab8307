/*
 * Presents a list of image strings as swipeable, zoomable pages starting at a given index, with
 * optional saving of remote images. startFromView and the deprecated start put the list and index
 * into the Intent; startFromView also adds the source view's screen rectangle. onCreate reads
 * these extras before building the pager. Each page picks a loader by its string: an empty one
 * gives the default icon, http-prefixed text goes through ImageUtils.display and gains a
 * long-press save, and anything else goes to decodeScaled. When saving needs a storage permission
 * request, pendingSavePosition carries the page index to onRequestPermissionsResult, which opens
 * the save popup or shows a denial toast.
 */
package cn.lanvelio.doctor.assistant;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.media.image.ImageInfo;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.view.Indicator.CirclePageIndicator;
import cn.lanvelio.doctor.framework.ui.view.ViewFinder;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：
 * 图片浏览器
 */
public class ImageBrowserActivity extends BaseActivity {
    public static final String IMAGE_BROWSER_KEY = "image_browser";
    public static final String POSITION_KEY = "position";
    public static final String TOP_KEY = "top";
    public static final String LEFT_KEY = "left";
    public static final String WIDTH_KEY = "width";
    public static final String HEIGHT_KEY = "height";
    /**
     * Boolean extra that onCreate reads with a default of true, so long-press saving stays enabled
     * unless the caller sends false.
     */
    public static final String CAN_SAVE_KEY = "is_can_save";

    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private List<String> images = new ArrayList<>();
    private int position;
    private View mainContentView;
    /**
     * Index of the page last long-pressed, written before any permission request so the later
     * result callback knows which image to save.
     */
    private int pendingSavePosition;

    /**
     * Screen rectangle of the tapped source view as sent by startFromView; each value is 0 when
     * the activity was launched through start.
     */
    private int originTop;
    private int originLeft;
    private int originWidth;
    private int originHeight;

    private boolean canSave = true;

    /**
     * 启动方法，不记录来源View的位置
     */
    @Deprecated
    public static void start(Context context, ArrayList<String> images, int position) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putStringArrayListExtra(IMAGE_BROWSER_KEY, images);
        intent.putExtra(POSITION_KEY, position);
        context.startActivity(intent);
    }

    /**
     * 启动方法，同时传入来源View在屏幕上的位置与尺寸
     */
    public static void startFromView(Activity activity, ArrayList<String> images, int position, View v) {
        Intent intent = new Intent(activity, ImageBrowserActivity.class);
        intent.putStringArrayListExtra(IMAGE_BROWSER_KEY, images);
        intent.putExtra(POSITION_KEY, position);
        int[] location = new int[2];
        // getLocationOnScreen fills location with the view's top-left x and y on screen, and these
        // become the left and top extras beside its width and height.
        v.getLocationOnScreen(location);
        intent.putExtra(LEFT_KEY, location[0]);
        intent.putExtra(TOP_KEY, location[1]);
        intent.putExtra(WIDTH_KEY, v.getWidth());
        intent.putExtra(HEIGHT_KEY, v.getHeight());
        activity.startActivity(intent);
    }

    private PagerAdapter adapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // A null list, which happens when the extra is missing, is treated like an empty one
            // and yields zero pages.
            if (images == null || images.size() <= 0) {
                return 0;
            }
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            uk.co.senab.photoview.PhotoView photoView = new uk.co.senab.photoview.PhotoView(container.getContext());
            photoView.setOnPhotoTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    finish();
                }
            });
            // An empty entry shows the default icon and gets no long-press handler.
            if (StringUtils.isEmpty(images.get(position))) {
                photoView.setImageResource(R.drawable.common_app_default_icon);
            } else if (images.get(position).startsWith("http")) {
                ImageUtils.display(ImageBrowserActivity.this, photoView, images.get(position));
                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Stored before the permission check because, when a request is needed,
                        // the popup opens later in onRequestPermissionsResult rather than here.
                        pendingSavePosition = position;
                        if (canSave) {
                            if (ContextCompat.checkSelfPermission(ImageBrowserActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                // Request code 2 must match the value tested in
                                // onRequestPermissionsResult, or the save popup never appears
                                // after permission is granted.
                                ActivityCompat.requestPermissions(ImageBrowserActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            } else {
                                PopupHelper.showSavePicturePopup(mainContentView, ImageBrowserActivity.this, images.get(position));
                            }
                        }
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            } else {
                // Strings without the http prefix are decoded through decodeScaled; if it returns
                // no bitmap the page stays blank, and these pages offer no save.
                ImageInfo imageInfo = ImageUtils.decodeScaled(images.get(position), 800, 600, 400, 300);
                if (imageInfo.bitmap != null) {
                    photoView.setImageBitmap(imageInfo.bitmap);
                }
            }
            // Added at full size and returned as the page key that isViewFromObject compares by
            // identity.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            images = getIntent().getStringArrayListExtra(IMAGE_BROWSER_KEY);
            position = getIntent().getIntExtra(POSITION_KEY, 0);
            // All four origin values default to 0 when the extras are absent.
            originTop = getIntent().getIntExtra(TOP_KEY, 0);
            originLeft = getIntent().getIntExtra(LEFT_KEY, 0);
            originWidth = getIntent().getIntExtra(WIDTH_KEY, 0);
            originHeight = getIntent().getIntExtra(HEIGHT_KEY, 0);
            canSave = getIntent().getBooleanExtra(CAN_SAVE_KEY,true);
        }
        setContentView(R.layout.activity_image_browser);
        initView();
        setupPager();
    }

    private void initView() {
        progressHelper = ViewFinder.from(this);
        // Looked up directly rather than through ViewFinder, and used as the anchor view for the
        // save popup.
        mainContentView = findViewById(R.id.main_content);
        viewPager = progressHelper.findView(R.id.viewpager);
        indicator = progressHelper.findView(R.id.indicator);
    }

    private void setupPager() {
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // Runs after the adapter is attached so the starting index is checked against the real
        // page count.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 2) {
            // A granted first result opens the popup for the remembered page; an empty
            // grantResults array, as when the request is cancelled, counts as denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                PopupHelper.showSavePicturePopup(mainContentView, this, images.get(pendingSavePosition));
            else {
                showShortToastRes(R.string.permission_denied);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and returning true for every key code means all other keys
        // are consumed too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }
}
