/*
 * Hosts one VideoPlayerFragment, chosen by the integer page_flag extra. While the screen is not in
 * portrait, the back key rotates the player instead of leaving. Only flag 8961 is accepted; any
 * other value finishes the activity at once, including a missing extra (-1) or a null intent
 * (field default 0).
 */
package cn.lanvelio.doctor.framework.media.video;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import cn.lanvelio.doctor.business.model.activity.ctsc.CtscVideoInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

/**
 * 直接跳到播放页
 */
public class VideoPlayerActivity extends BaseActivity {

	public static final String EXTRA_VIDEO_INFO = "video_info";
	private int pageFlag;
	private CtscVideoInfo videoInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			pageFlag = getIntent().getIntExtra("page_flag", -1);
			videoInfo = getIntent().getParcelableExtra(EXTRA_VIDEO_INFO);
		}
		switch (pageFlag) {
		case 8961:
			FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), VideoPlayerFragment.newInstance(videoInfo),
					"VideoPlayerFragment");
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when handleVideoBackKey() has just handled it by rotating the player.
		// Otherwise normal back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && pageFlag == 8961 && handleVideoBackKey()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean handleVideoBackKey() {
		// Acts only outside portrait, and only when the top back-stack entry has the same name as
		// the tag used to add the fragment in onCreate. In that case toggleOrientation(0) is
		// called on the fragment's orientationController and the key is consumed.
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			FragmentManager mFragmentManager = getSupportFragmentManager();
			int backStackEntryCount = mFragmentManager.getBackStackEntryCount();
			if (backStackEntryCount > 0) {
				FragmentManager.BackStackEntry fragmentTag = mFragmentManager.getBackStackEntryAt(backStackEntryCount - 1);
				if ("VideoPlayerFragment".equals(fragmentTag.getName())) {
					Fragment fragment = mFragmentManager.findFragmentByTag("VideoPlayerFragment");
					if (fragment != null && fragment instanceof VideoPlayerFragment) {
						((VideoPlayerFragment) fragment).orientationController
								.toggleOrientation(0);
						return true;
					}
				}
			}
		}
		return false;
	}
}
