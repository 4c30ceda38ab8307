/*
 * Shows one image in a zoomable PhotoView with a back button, sizing the view to the image's
 * aspect ratio when its dimensions are known. onCreate reads the image string, width and height
 * from the Intent, then initView sizes the view, attaches a new display matrix and the listeners,
 * and loads the image. An empty string shows the default icon, an http-prefixed one is loaded
 * remotely with a long-press save, and anything else goes through decodeScaled. When saving needs
 * a storage permission request, it finishes in onRequestPermissionsResult under the same request
 * code.
 */
package cn.lanvelio.doctor.assistant;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.media.image.ImageInfo;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;
import cn.lanvelio.doctor.uikit.component.photoview.OnMatrixChangedListener;
import cn.lanvelio.doctor.uikit.component.photoview.OnPhotoTapListener;
import cn.lanvelio.doctor.uikit.component.photoview.OnSingleFlingListener;
import cn.lanvelio.doctor.uikit.component.photoview.PhotoView;

/**
 * Description：单张图片浏览器
 */
public class SingleImageBrowserActivity extends BaseActivity {
    public static final String IMAGE_BROWSER_KEY = "image_browser";
    /**
     * Image dimensions compared against screen pixels; both default to 0, and a non-positive value
     * on either skips the resizing step.
     */
    public static final String IMAGE_WIDTH_KEY = "image_width";
    public static final String IMAGE_HEIGHT_KEY = "image_height";

    private String imageUrl;
    private int imageWidth;
    private int imageHeight;

    /**
     * Gates the long-press save popup; it starts as true.
     */
    private boolean canSave = true;


    /**
     * A new Matrix is created in initView and handed to the PhotoView through setDisplayMatrix.
     */
    private Matrix displayMatrix = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            imageUrl = getIntent().getStringExtra(IMAGE_BROWSER_KEY);
            imageWidth = getIntent().getIntExtra(IMAGE_WIDTH_KEY, 0);
            imageHeight = getIntent().getIntExtra(IMAGE_HEIGHT_KEY, 0);

        }
        // The layout must be inflated before initView looks up the image view and back button.
        setContentView(R.layout.activity_image_browser_single);
        initView();
        onViewsReady();
    }


    private void initView() {
        PhotoView mImageView = findViewById(R.id.image_view_id);

        //按图片宽高比设置ImageView的尺寸
        if(imageWidth > 0 && imageHeight > 0) {
            float screen_width_px = ScreenUtils.getScreenWidth(this);
            float screen_height_px = ScreenUtils.getScreenHeight(this)
                    - ScreenUtils.dp2px(45.0F);
            float newWidth = 0;
            // Wide images fill the screen width and narrower ones get half of it: on a 1080 px
            // screen a 600 px image gets 1080, a 300 px image gets 540.
            if(imageWidth > screen_width_px / 2) {
                newWidth = screen_width_px;
            } else {
                newWidth = screen_width_px / 2;
            }
            // Keeps the aspect ratio in float arithmetic: 1080 * 400 / 600 = 720 for a 600x400
            // image, and 540 * 200 / 300 = 360 for a 300x200 image.
            float newHeight = newWidth * imageHeight / imageWidth ;

            // Reuses the params from the inflated layout so only the width and height change, and
            // the casts truncate any fraction.
            ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
            lp.width = (int) newWidth;
            lp.height = (int) newHeight;
            mImageView.setLayoutParams(lp);
        }

        displayMatrix = new Matrix();
        mImageView.setDisplayMatrix(displayMatrix);

        mImageView.setOnMatrixChangeListener(new MatrixChangedListener());
        mImageView.setOnPhotoTapListener(new PhotoTapListener());
        mImageView.setOnSingleFlingListener(new FlingListener());

        if (StringUtils.isEmpty(imageUrl)) {
            mImageView.setImageResource(R.drawable.common_app_default_icon);
        } else if (imageUrl.startsWith("http")) {
            ImageUtils.display(this, mImageView, imageUrl );
            mImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With only one image there is no index to remember, so both this handler and
                    // the permission result use imageUrl directly.
                    if (canSave) {
                        if (ContextCompat.checkSelfPermission(SingleImageBrowserActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // Request code 2 must match the value tested in
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(SingleImageBrowserActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        } else {
                            // The window's decor view serves as the popup anchor, since this
                            // layout has no separate content view field.
                            PopupHelper.showSavePicturePopup(getWindow().getDecorView(), SingleImageBrowserActivity.this, imageUrl);
                        }
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        } else {
            // Strings without the http prefix go to decodeScaled; a null bitmap leaves the view
            // empty and no save handler is attached.
            ImageInfo imageInfo = ImageUtils.decodeScaled(imageUrl, 800, 600, 400, 300);
            if (imageInfo.bitmap != null) {
                mImageView.setImageBitmap(imageInfo.bitmap);
            }
        }


        // The back button closes the activity, just as the back key does.
        findViewById(R.id.photo_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void onViewsReady() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 2) {
            // A granted first result opens the save popup, while an empty grantResults array, as
            // on a cancelled request, falls through to the denial toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                PopupHelper.showSavePicturePopup(getWindow().getDecorView(), this, imageUrl);
            else {
                showShortToastRes(R.string.permission_denied);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and returning true for every key code consumes all other
        // keys as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }


    private class MatrixChangedListener implements OnMatrixChangedListener {

        @Override
        public void onMatrixChanged(RectF rect) {
        }
    }
    private class PhotoTapListener implements OnPhotoTapListener{

        @Override
        public void onPhotoTap(android.widget.ImageView imageView, float x, float y) {
            // PhotoView reports tap positions as fractions of the image, so multiplying by 100
            // turns 0.25 into 25.
            float xPercentage = x * 100f;
            float yPercentage = y * 100f;
        }
    }

    private class FlingListener implements OnSingleFlingListener{


        @Override
        public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
            // Returning true reports every single-finger fling as handled.
            return true;
        }
    }

}
