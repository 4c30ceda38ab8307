/*
 * Screen shown before a live session starts or resumes. It reads a LiveInfo from its arguments
 * under "liveInfo" and picks an audio or video layout by type. It shows the start, pause or finish
 * panel according to liveStatus. On resume it starts the camera preview through the host's
 * LiveRoom. The start button tells the host to start, then swaps this fragment in
 * rtmproom_fragment_container for a video or audio live fragment. The host activity must implement
 * LiveRoomActivityInterface, because onAttach casts to it.
 */
package cn.lanvelio.doctor.live;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.lanvelio.doctor.R;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class LivePreviewFragment extends Fragment implements View.OnClickListener {

    private TXCloudVideoView videoPreviewView;
    private LiveRoomActivityInterface activityInterface;

    private LiveInfo liveInfo;
    private boolean isFrontPosture = true;
    private long resolution;
    private Button mBt_live;
    private Activity activity;


    /**
     * Both onAttach overloads set the same two fields, so it makes no difference which one the
     * platform calls. A host that does not implement LiveRoomActivityInterface throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        activityInterface = (LiveRoomActivityInterface) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        activityInterface = (LiveRoomActivityInterface) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, liveInfo stays null and onCreateView fails on liveInfo.type. The
        // fragment must be given a "liveInfo" Parcelable.
        Bundle bd = getArguments();
        if (bd != null) {
            liveInfo = bd.getParcelable("liveInfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view;
        // 类型 4 为语音直播，其余为视频预览
        if (liveInfo.type == 4) {
            view = inflater.inflate(R.layout.fragment_live_preview_audio, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_live_preview_video, container, false);
            // Only the video path forces landscape; the audio layout keeps the current
            // orientation.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videoPreviewView = view.findViewById(R.id.video_preview);
            videoPreviewView.setVisibility(View.INVISIBLE);
            // The camera switch is wired only in the video layout, which is also the only one that
            // sets videoPreviewView.
            view.findViewById(R.id.iv_camera).setOnClickListener(this);
        }

        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.bStartOrContinue).setOnClickListener(this);
        view.findViewById(R.id.bEnd).setOnClickListener(this);
        // Keeps the start button so its current label, default or "继续直播", can be passed to
        // startLive later.
        mBt_live = view.findViewById(R.id.bStartOrContinue);

        // Status 0 shows only the start panel with the start time, for example "─ 10:00 ─". Status
        // 1 shows the pause panel, the end button and the label "继续直播". Status 2 hides the start
        // panel, the pause panel and the start button. Any other value leaves the layout as
        // inflated.
        switch (liveInfo.liveStatus) {
            case 0:
                view.findViewById(R.id.ll_pause).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.ll_finish).setVisibility(View.INVISIBLE);
                TextView tvTime = view.findViewById(R.id.tv_time);
                tvTime.setText("─ " + liveInfo.startTime + " ─");
                break;
            case 1:
                view.findViewById(R.id.ll_start).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.ll_finish).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.bEnd).setVisibility(View.VISIBLE);
                Button button = view.findViewById(R.id.bStartOrContinue);
                button.setText("继续直播");
                break;
            case 2:
                view.findViewById(R.id.ll_start).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.ll_pause).setVisibility(View.INVISIBLE);
                view.findViewById(R.id.bStartOrContinue).setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // videoPreviewView is null for the audio layout, so audio sessions never start a camera
        // preview.
        if (videoPreviewView != null) {
            activityInterface.getLiveRoom().startLocalPreview(videoPreviewView, true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            activityInterface.onBack();
        } else if (id == R.id.iv_camera) {
            activityInterface.getLiveRoom().switchCamera();
            // Tracks the camera side, starting at front. LiveVideoFragment receives it so the live
            // view keeps the side chosen here.
            isFrontPosture = !isFrontPosture;
        } else if (id == R.id.bStartOrContinue) {
            // startLive runs before the type check. For a type other than 0, 3 or 4, the host is
            // told to start, but no fragment replaces this one.
            activityInterface.startLive(mBt_live.getText().toString());
            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            Fragment fragment = null;
            switch (liveInfo.type) {
                case 0:
                case 3:
                    fragment = LiveVideoFragment.newInstance(liveInfo, true, isFrontPosture);
                    break;
                case 4:
                    fragment = LiveAudioFragment.newInstance(liveInfo, true);
                    break;
            }
            if (fragment != null) {
                // Replacing this fragment in the container removes the preview screen.
                ft.replace(R.id.rtmproom_fragment_container, fragment);
                ft.commit();
            }
        } else if (id == R.id.bEnd) {
            activityInterface.closeLivePrompt("确定结束直播？");
        }
    }
}
