/*
 * Plays one video described by the info in its arguments, with a cover image and a center play
 * layout over an RTMP video view, while an OrientationController sizes these views and switches
 * orientation. A tap on the center button builds the stream list from the 480 and 720 URLs, checks
 * the network and starts playback. Player events then show or hide the center layout, and a
 * network status of 1 raises a warning dialog. Resume callbacks register the orientation sensor
 * and keep the screen on, onPause undoes both, and stop and destroy pause and release the player.
 */
package cn.lanvelio.doctor.framework.media.video;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.activity.ctsc.CtscVideoInfo;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.view.MenuDialog;
import cn.lanvelio.doctor.framework.util.AppStateUtils;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放页面
 */
public class VideoPlayerFragment extends BaseFragment implements View.OnClickListener {

    public static final String PAGE_KEY = "VideoPlayerFragment";
    /**
     * Argument key for the parcelable video info, written by newInstance and read in initData.
     */
    public static final String VIDEO_INFO_KEY = "video_info";

    private RTMPVideoView videoView;
    private RelativeLayout centerLayout;
    private ImageView coverImage;

    private CtscVideoInfo videoInfo;
    private List<VideoSource> streamList = new ArrayList<>();
    private MenuDialog dialog;

    /**
     * Set by the first onPlayEnd after a play and cleared by onPlay, so end handling runs once per
     * playback.
     */
    private boolean coverShown = false;
    /**
     * Created in initData; initListener and the resume callbacks use it, so they depend on
     * initData having run first.
     */
    public OrientationController orientationController;

    public static VideoPlayerFragment newInstance(CtscVideoInfo info) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(VIDEO_INFO_KEY, info);

        fragment.setArguments(arguments);
        return fragment;
    }

    public VideoPlayerFragment() {
        super(R.layout.media_fragment_video);
    }

    @Override
    public void initView() {
        videoView = (RTMPVideoView) findViewById(R.id.video_player);
        centerLayout = (RelativeLayout) findViewById(R.id.video_center_layout);
        coverImage = viewHelper.getView(R.id.demand_cover);
    }

    @Override
    public void initData() {
        // Needs the views found in initView; the controller captures them with the screen size and
        // sizes them straight away.
        orientationController = new OrientationController(getActivity(), videoView, centerLayout, coverImage);
        orientationController.updateLayout();

        if (getArguments() != null) {
            videoInfo = getArguments().getParcelable(VIDEO_INFO_KEY);
        }
        viewHelper.setText(R.id.video_title_text, videoInfo.getTitle());
        // An empty cover URL falls back to the bundled cover drawable.
        if (StringUtils.isEmpty(videoInfo.getCoverImg())) {
            coverImage.setImageResource(R.drawable.video_cover);
        } else {
            ImageUtils.display(getContext(), coverImage, videoInfo.getCoverImg());
        }
    }

    @Override
    public void initListener() {
        videoView.setOnVideoPlayListener(playListener);

        viewHelper.setOnClickListener(R.id.demand_play_center, this);

        // Both orientation directions only hide the soft keyboard here.
        orientationController.setCallback(new OrientationController.OrientationCallback() {
            @Override
            public void onOrientationEntered() {
                VideoPlayerFragment.this.onOrientationEntered();
            }

            @Override
            public void onOrientationExited() {
                VideoPlayerFragment.this.onOrientationExited();
            }
        });
    }

    public void onOrientationEntered() {
        hideSoftInput();
    }

    public void onOrientationExited() {
        hideSoftInput();
    }

    RTMPVideoView.OnVideoPlayListener playListener = new RTMPVideoView.OnVideoPlayListener() {
        @Override
        public void onBuffering() {

        }

        @Override
        public void onPlay() {
            // Clearing the flag on start lets the next onPlayEnd show the center layout again.
            if (coverShown) {
                coverShown = false;
            }

            // stopPlayback acts only on actions 0 and 2, so action 1 pauses nothing.
            stopPlayback(1);
            viewHelper.setVisibility(R.id.video_center_layout, View.GONE);
        }

        @Override
        public void onPause() {
            // Shows the center layout again; the cover becomes transparent, so its picture is not
            // restored here.
            viewHelper.setVisibility(R.id.video_center_layout, View.VISIBLE);
            coverImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        @Override
        public void onPlayEnd() {
            // The coverShown guard makes repeated end events after one play update the views only
            // once.
            if (!coverShown) {
                coverShown = true;
                viewHelper.setVisibility(R.id.video_center_layout, View.VISIBLE);
                coverImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }

        @Override
        public void onSeek() {

        }

        @Override
        public void onNetworkChanged(int netStatus) {
            // Only status 1 raises the dialog; every other value is ignored.
            if (netStatus == 1) {
                showMobileDataWarning();
            }
        }
    };

    /**
     * Restores the cover picture that onPause or onPlayEnd blanked, shows the center layout and
     * toasts the link error.
     */
    private void showPlayError() {
        viewHelper.setVisibility(R.id.video_center_layout, View.VISIBLE);
        if (StringUtils.isEmpty(videoInfo.getCoverImg())) {
            coverImage.setImageResource(R.drawable.video_cover);
        } else {
            ImageUtils.display(getContext(), coverImage, videoInfo.getCoverImg());
        }
        showToastShort(R.string.play_link_error);
    }

    /**
     * Calls startPlay, whereas playVideo toggles between play and pause.
     */
    public void resumePlayback() {
        stopPlayback(1);
        viewHelper.setVisibility(R.id.video_center_layout, View.GONE);
        videoView.startPlay();
    }

    public void playVideo() {
        stopPlayback(1);
        viewHelper.setVisibility(R.id.video_center_layout, View.GONE);
        videoView.togglePlayPause();

    }

    public void checkNetworkAndPlay() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showToastShort(R.string.no_network);
        } else {
            playVideo();
        }
    }

    public void showMobileDataWarning() {
        String[] items = {"", StringUtils.getString(R.string.warning_connection_not_wifi_formmat)
                , StringUtils.getString(R.string.cancel_play), StringUtils.getString(R.string.continue_play_video)};
        if (getContext() != null) {
            // Returns early while a dialog is showing, so repeated network changes do not stack
            // dialogs.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new MenuDialog(getContext(), items, true);
            dialog.setConfirmCancelListeners(new MenuDialog.OnDialogButtonListener() {
                @Override
                public void onCancel() {
                    // Cancel pauses with action 0; confirm only dismisses and leaves playback
                    // running.
                    stopPlayback(0);
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    dialog.dismiss();
                }
            });

            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.demand_play_center:
                onPlayClicked();
                break;
            default:
                break;
        }
    }

    private void onPlayClicked() {
        // The 720 URL goes in as the high stream and the 480 URL as the standard one, so high is
        // listed first.
        streamList = orientationController.buildStreamList(videoInfo.getUrl480(), videoInfo.getUrl720());

        if (streamList.size() == 0) {
            showToastShort(R.string.play_link_error);
        } else {
            checkNetworkAndPlay();
        }
    }

    /**
     * Only actions 0 and 2 have an effect: both pause the view and clear the playback-active flag
     * whatever the current status, and every other action does nothing.
     */
    public void stopPlayback(int action) {
        if (action == 0 || action == 2) {
            if (videoView != null) {
                if (videoView.getCurrentStatus() == 2005) {
                    videoView.pause();
                    AppStateUtils.setPlaybackActive(BaseApplication.getContext(), false);
                } else {
                    videoView.pause();
                    AppStateUtils.setPlaybackActive(BaseApplication.getContext(), false);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the sensor registration and keep-screen-on flag added by the resume callbacks.
        if (orientationController != null) {
            orientationController.unregisterSensor();
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        if (videoView != null) {
            videoView.onResume();
        }
        // In the 270 mode this only calls the exit hook, which hides the soft keyboard; the
        // activity orientation is not changed.
        if (videoView != null && videoView.getScreenRotation() == 270) {
            onOrientationExited();
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Registers the sensor only when the top back-stack entry carries this page's key, so
            // it stays off while another page is on top.
            String pageKey = activity.getSupportFragmentManager()
                    .getBackStackEntryAt(activity.getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            if (PAGE_KEY.equals(pageKey)) {
                orientationController.registerSensor();
            }
        }
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();
        // The first resume registers without the back-stack check done in onUpdateResume.
        orientationController.registerSensor();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        if (videoView != null) {
            videoView.pause();
        }
        AppStateUtils.setPlaybackActive(getContext(), false);
        super.onStop();
    }

    /**
     * Releases the player, unregisters the sensor and dismisses any open warning dialog before the
     * fragment goes away.
     */
    @Override
    public void onDestroy() {
        if (videoView != null) {
            videoView.release();
        }
        if (orientationController != null) {
            orientationController.unregisterSensor();
        }
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected String getPageKey() {
        // Same key that onUpdateResume compares with the top back-stack entry name.
        return PAGE_KEY;
    }
}
