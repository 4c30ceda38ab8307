/*
 * Drives an RTMPVideoLayout: it sizes the layout, switches the activity between portrait and
 * landscape full screen, feeds it video sources and episode sets, and toggles full screen from
 * accelerometer readings. The layout reports toggle requests through FullscreenCallback, which
 * calls enterFullscreen or exitFullscreen. Those change the activity's orientation and window
 * flags, resize the layout from the screen size captured in the constructor, and forward the event
 * to the optional outside callback. startSensor and stopSensor register and unregister
 * OrientationListener, which only asks the layout to toggle and so reuses the same path.
 */
package cn.lanvelio.doctor.framework.media.video.rtmp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.course.CourseCatelog;
import cn.lanvelio.doctor.framework.media.orientation.OrientationSensorListener;
import cn.lanvelio.doctor.framework.media.video.VideoSource;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放管理
 */
public class VideoPlayerController {

    private Activity activity;
    private RTMPVideoLayout videoLayout;
    private RTMPVideoLayout.RenderRotationListener callback;

    private SensorManager sensorManager;
    private Sensor orientationSensor;
    private OrientationSensorListener orientationListener;

    public void setCallback(RTMPVideoLayout.RenderRotationListener listener) {
        this.callback = listener;
    }

    private int screenWidth;
    private int screenHeight;

    public VideoPlayerController(Activity activity, RTMPVideoLayout videoLayout) {
        // Rejected early because bindRotationListener, setVideoSources and setEpisodes call the
        // layout with no null check.
        if (videoLayout == null) throw new RuntimeException("播放器对象不允许为空");
        this.activity = activity;
        this.videoLayout = videoLayout;

        // 获取屏幕的宽高信息
        DisplayMetrics dm = new DisplayMetrics();
        // Screen size is read once here, in whatever orientation the activity has now, and never
        // refreshed; updateLayoutSize relies on these two values.
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        bindRotationListener();
        updateLayoutSize();
    }

    private void bindRotationListener() {
        this.videoLayout.setRenderRotationSwitchListener(new FullscreenCallback());
    }

    /**
     * 设置播放器布局尺寸
     */
    private void updateLayoutSize() {
        if (this.videoLayout != null) {
            ViewGroup.LayoutParams params = this.videoLayout.getLayoutParams();
            // Full screen swaps the stored values, so 1080x1920 captured in portrait makes the
            // layout 1920 wide and 1080 high; otherwise it spans the width at 16:9, 1080*9/16 =
            // 607 after integer division.
            if (this.videoLayout.isFullScreen()) {
                params.width = screenHeight;
                params.height = screenWidth;
            } else {
                params.width = screenWidth;
                params.height = screenWidth * 9 / 16;
            }
            int width = params.width;
            int height = params.height;
            this.videoLayout.setLayoutParams(params);
        }
    }

    /**
     * 全屏
     */
    private void enterFullscreen(int orientation) {
        // The outside callback hears onRenderRotationChanged before the switch and
        // onRenderRotationSmall after it, the same name FullscreenCallback received for entering.
        if (this.callback != null) this.callback.onRenderRotationChanged();
        activity.setRequestedOrientation(orientation);
        // FORCE_NOT_FULLSCREEN is cleared first because it overrides FLAG_FULLSCREEN and keeps the
        // status bar shown; exitFullscreen does the reverse.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 全屏情况下，充满屏幕
        updateLayoutSize();
        if (this.callback != null) this.callback.onRenderRotationSmall();
    }

    /**
     * 取消全屏
     */
    private void exitFullscreen(int orientation) {
        activity.setRequestedOrientation(orientation);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        updateLayoutSize();
        // Exiting notifies only onRenderRotationFull, after the resize, with no
        // onRenderRotationChanged first.
        if (this.callback != null) this.callback.onRenderRotationFull();
    }

    /**
     * Receives the layout's toggle requests and turns them into orientation and window changes;
     * its Changed notice does nothing.
     */
    private class FullscreenCallback implements RTMPVideoLayout.RenderRotationListener {

        /**
         * full->small
         */
        @Override
        public void onRenderRotationFull() {
            exitFullscreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        /**
         * small->full
         */
        @Override
        public void onRenderRotationSmall() {
            enterFullscreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onRenderRotationChanged() {}
    }


    // ==========================
    // video sources
    // ==========================

    /**
     * 封装 list
     */
    private List<VideoSource> buildSourceList(String stand, String high) {
        // Builds zero to two MP4 sources, standard first and then high; an empty URL drops that
        // entry, so the list can be empty.
        List<VideoSource> sources = new ArrayList<>();

        if (!StringUtils.isEmpty(stand)) {
            VideoSource source1 = new VideoSource();
            source1.title = activity.getString(R.string.video_stream_stand);
            source1.format = VideoSource.VideoFormat.MP4;
            source1.url = stand;
            sources.add(source1);
        }

        if (!TextUtils.isEmpty(high)) {
            VideoSource source2 = new VideoSource();
            source2.title = activity.getString(R.string.video_stream_high);
            source2.format = VideoSource.VideoFormat.MP4;
            source2.url = high;
            sources.add(source2);
        }

        return sources;
    }

    public List<VideoSource> setVideoSources(String stand, String high) {
        List<VideoSource> sources = buildSourceList(stand, high);
        // Passes the built list to the layout and returns that same list, which may be empty.
        this.videoLayout.setVideoSourceList(sources);
        return sources;
    }


    public void setEpisodes(List<CourseCatelog> episodes) {
        // Null or empty input returns without calling the layout, leaving it as it was.
        if (episodes == null || episodes.size() == 0) return;
        List<VideoSet> videoSets = new ArrayList<>(episodes.size());
        for (int i = 0; i < episodes.size(); i++) {
            VideoSet set = new VideoSet();

            // 加上集数
            set.title = "第" + (i+1) + "集";
            CourseCatelog ep = episodes.get(i);

            // 确定标清视频
            String standUrl = TextUtils.isEmpty(ep.getCourseUrl480()) ?
                    ep.getCourseUrl() : ep.getCourseUrl480();

            // 高清视频
            String highUrl = ep.getCourseUrl720();

            // An episode with no usable URLs still gets a set, with an empty video list.
            set.videoList = buildSourceList(standUrl, highUrl);
            videoSets.add(set);
        }
        this.videoLayout.setVideoSetList(videoSets);
    }


    /*************** sensor ****************/

    public void startSensor() {
        // Setup runs once, and later calls only re-register. Without an accelerometer the listener
        // stays null and nothing is registered. Because sensorManager is already set, the sensor
        // is never looked up again.
        if (this.sensorManager == null) {
            this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            if (this.sensorManager != null) {
                this.orientationSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (this.orientationSensor != null) this.orientationListener = new OrientationListener(activity.getApplicationContext());
            }
        }
        if (this.sensorManager != null && this.orientationListener != null) {
            this.sensorManager.registerListener(orientationListener, orientationSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopSensor() {
        // Does nothing before startSensor or when no accelerometer was found.
        if (this.sensorManager != null && this.orientationListener != null) {
            this.sensorManager.unregisterListener(orientationListener);
        }
    }

    /**
     * Turns accelerometer rotation readings into full-screen toggles on the layout, but only while
     * system auto-rotate is on.
     */
    public class OrientationListener extends OrientationSensorListener {

        private Context appContext;

        public OrientationListener(Context context) {
            this.appContext = context.getApplicationContext();
        }

        /**
         * synchronized handles one reading at a time on this listener, so two readings cannot
         * toggle the layout concurrently.
         */
        @Override
        public synchronized void onOrientationChanged(int rotation) {
            boolean autoRotateOn = false;
            // A failed settings read leaves auto-rotate off, so the reading is ignored.
            try {
                autoRotateOn = (Settings.System.getInt(this.appContext.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION) == 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!autoRotateOn) return;

            Configuration config = this.appContext.getResources().getConfiguration();

            switch (rotation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                    // 当前为竖屏模式，但传感器为横屏
                    if (config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        if (videoLayout != null) {
                            if (!videoLayout.isFullScreen() && videoLayout.isPlayingNotPaused()) {
                                videoLayout.onFullScreenToggle();
                            }
                        }
                    }
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                    // 当前为横屏模式，但传感器为竖屏
                    if (config.orientation != Configuration.ORIENTATION_PORTRAIT) {
                        if (videoLayout == null) break;
                        if (videoLayout.isFullScreen()) {
                            videoLayout.onFullScreenToggle();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
