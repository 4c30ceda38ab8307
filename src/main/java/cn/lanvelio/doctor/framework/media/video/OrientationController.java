/*
 * Sizes a video view, its overlay container and cover image to the screen, and switches the
 * activity between a fullscreen landscape mode and a non-fullscreen portrait mode. A switch starts
 * either from the video view's rotate button through toggleOrientation, or from an accelerometer
 * listener that follows the device while system auto-rotate is on. Both paths request an activity
 * orientation, flip the window fullscreen flags, notify the optional callback and then recompute
 * sizes with updateLayout. Whether the video view reports a screen rotation of 270 is the shared
 * state that picks the mode, and the sensor listener only receives events between registerSensor
 * and unregisterSensor.
 */
package cn.lanvelio.doctor.framework.media.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.media.orientation.OrientationSensorListener;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrientationController {

    private RTMPVideoView videoView;
    private RelativeLayout containerLayout;
    private ImageView coverView;
    private Activity activity;
    /**
     * Display size in pixels, read once in the constructor and never refreshed, which is why
     * updateLayout swaps the two for the 270 case.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Margin taken from both sides of the width in the non-270 layout; a new value only applies at
     * the next updateLayout call.
     */
    private int screenPadding;

    private OrientationCallback callback;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Stays null without a sensor service or accelerometer, which turns registerSensor and
     * unregisterSensor into no-ops.
     */
    private OrientationSensorListener autoRotateListener;

    /**
     * Called after the requested orientation and window flags change, before the layout is
     * recomputed.
     */
    public interface OrientationCallback {

        void onOrientationEntered();

        void onOrientationExited();

    }

    public void setScreenPadding(int screenPadding) {
        this.screenPadding = screenPadding;
    }

    public OrientationController(Activity activity, RTMPVideoView videoView, RelativeLayout centerLayout, ImageView coverImage) {
        this.activity = activity;
        this.videoView = videoView;
        this.containerLayout = centerLayout;
        this.coverView = coverImage;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;

        videoView.setOnRotateButtonClickListener(new RTMPVideoView.OnRotateClickListener() {
            @Override
            public void onRotate() {
                // Passing -1 leaves the video view's screen state as it is, so the current
                // rotation alone picks the branch.
                toggleOrientation(-1);
            }
        });
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                autoRotateListener = new AutoRotateListener(activity.getApplicationContext());
            }
        }
    }

    /**
     * Gives all three views the same size and returns it, or returns (0,0) and changes nothing
     * without a video view. At rotation 270 the captured width and height are swapped; otherwise
     * the height is 16:9 of the padded width plus one pixel, e.g. width 1080 with padding 20 gives
     * 1040 by 1040*9/16+1 = 586.
     */
    public Point updateLayout() {
        Point point = new Point(0, 0);
        if (videoView != null) {
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            if (videoView.getScreenRotation() == 270) {
                params.width = screenHeight;
                params.height = screenWidth;
            } else {
                params.width = screenWidth - screenPadding * 2;
                params.height = params.width * 9 / 16 + 1;
            }
            int w = params.width;
            int h = params.height;
            videoView.setLayoutParams(params);
            videoView.setStreamLayout(params.height);

            if (containerLayout != null) {
                params = containerLayout.getLayoutParams();
                params.width = w;
                params.height = h;
                containerLayout.setLayoutParams(params);
            }

            if (coverView != null) {
                params = coverView.getLayoutParams();
                params.width = w;
                params.height = h;
                coverView.setLayoutParams(params);
            }
            point.x = w;
            point.y = h;
        }
        return point;
    }

    // 旋转屏幕
    public void toggleOrientation(int screenState) {
        // Any state other than -1 is applied before the rotation is read, so it can decide the
        // branch below.
        if (screenState != -1) {
            videoView.setScreenState(screenState);
        }
        if (videoView.getScreenRotation() == 270) {
            setPortraitOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setLandscapeOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        updateLayout();
    }

    /**
     * Requests the given orientation (both callers pass landscape), clears
     * FLAG_FORCE_NOT_FULLSCREEN before setting FLAG_FULLSCREEN so the two are not left set
     * together, then reports onOrientationExited.
     */
    private void setPortraitOrientation(int orientation) {
        activity.setRequestedOrientation(orientation);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (callback != null) {
            callback.onOrientationExited();
        }
    }

    /**
     * Reverse of setPortraitOrientation: both callers pass portrait, fullscreen gives way to
     * FLAG_FORCE_NOT_FULLSCREEN, and onOrientationEntered is reported.
     */
    private void setLandscapeOrientation(int orientation) {
        activity.setRequestedOrientation(orientation);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        if (callback != null) {
            callback.onOrientationEntered();
        }
    }

    /**
     * Builds up to two MP4 sources, high first, skipping an empty URL, hands the list to the video
     * view and returns it; the list is empty when both URLs are empty.
     */
    public List<VideoSource> buildStreamList(String standardStream, String hightStream) {
        List<VideoSource> streamList = new ArrayList<VideoSource>();
        if (!TextUtils.isEmpty(hightStream)) {
            VideoSource source = new VideoSource();
            source.title = activity.getString(R.string.video_stream_high);
            source.format = VideoSource.VideoFormat.MP4;
            source.url = hightStream;
            streamList.add(source);
        }
        if (!StringUtils.isEmpty(standardStream)) {
            VideoSource source = new VideoSource();
            source.title = activity.getString(R.string.video_stream_stand);
            source.format = VideoSource.VideoFormat.MP4;
            source.url = standardStream;
            streamList.add(source);
        }
        videoView.setStreamListData(streamList);
        return streamList;
    }

    // 设置屏幕变化回调
    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    public void registerSensor() {
        if (sensorManager != null && autoRotateListener != null) {
            sensorManager.registerListener(autoRotateListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void unregisterSensor() {
        if (sensorManager != null && autoRotateListener != null) {
            sensorManager.unregisterListener(autoRotateListener);
        }
    }

    public class AutoRotateListener extends OrientationSensorListener {

        private Context context;

        public AutoRotateListener(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Acts only when the system auto-rotate setting reads 1; a failed read counts as off.
         * Readings 0 and 8 enter the 270 mode only from rotation 0 and a non-landscape
         * configuration, readings 1 and 9 return to 0 only from 270 and a non-portrait
         * configuration, and other values are ignored, so repeated readings do not re-apply the
         * mode already shown.
         */
        @Override
        public synchronized void onOrientationChanged(int orientation) {
            boolean canAutoRotate = false;
            try {
                canAutoRotate = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;  //Settings Allowauto-rotate state
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (canAutoRotate) {
                Configuration mCurrentConfiguration = context.getResources().getConfiguration();
                switch (orientation) {
                    case 0:
                    case 8:
                        if (mCurrentConfiguration.orientation != Configuration.ORIENTATION_LANDSCAPE && videoView != null) {
                            if (videoView.getScreenRotation() == 0) {
                                // The state changes before updateLayout, which sizes the views
                                // from the video view's rotation.
                                videoView.setScreenState(270);
                                setPortraitOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                updateLayout();
                            }
                        }
                        break;
                    case 1:
                    case 9:
                        if (mCurrentConfiguration.orientation != Configuration.ORIENTATION_PORTRAIT && videoView != null) {
                            if (videoView.getScreenRotation() == 270) {
                                videoView.setScreenState(0);
                                setLandscapeOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                updateLayout();
                            }
                        }
                        break;
                }
            }
        }
    }


}
