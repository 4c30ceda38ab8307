/*
 * Hosts either the image-text course detail or the video course detail for a column, depending on
 * a page flag. The flag, question id and column id are read from the launching intent first.
 * Values in fragmentArgs then replace them whenever that bundle is present. While the video page
 * is in landscape, the back key leaves full screen instead of leaving the activity.
 */
package cn.lanvelio.doctor.business.column.main;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import cn.lanvelio.doctor.business.study.course.CourseImgTxtDetailsFragment;
import cn.lanvelio.doctor.business.study.course.CourseVideoDetailFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

public class ColumnStudyActivity extends BaseActivity {
    private int pageFlag;
    public static final String PAGE_COLUMN_ID_KEY = "page_column_id";
    /**
     * Neither constant is read in this class.
     */
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;

    private String questionOpenid;

    private long pageColumnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // -1 matches no case, so an intent without a flag ends in finish. This is true only
            // when fragmentArgs is null, since that bundle replaces these values.
            pageFlag = getIntent().getIntExtra("page_flag", -1);
            questionOpenid = getIntent().getStringExtra("question_openid");
            pageColumnId = getIntent().getLongExtra(PAGE_COLUMN_ID_KEY, 0);
        }

        if (fragmentArgs != null) {
            // When fragmentArgs exists it always wins. A key missing from it gives 0 for the flag
            // and the id, not the intent's values.
            pageFlag = fragmentArgs.getInt("page_flag");
            questionOpenid = fragmentArgs.getString("question_openid");
            pageColumnId = fragmentArgs.getLong(PAGE_COLUMN_ID_KEY);
        }

        switch (pageFlag) {
            case 4115:// 栏目中的图文详情页
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), CourseImgTxtDetailsFragment.newInstance(questionOpenid, "", false, pageColumnId), "CourseImgTxtDetailsFragment");
                break;
            case 4116:// 栏目中视频详情页
                // handleVideoBackKey finds the fragment by this exact tag, so the two strings must
                // match.
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), CourseVideoDetailFragment.newInstance(questionOpenid, "", false, pageColumnId), "CourseVideoDetailsFragment");
                break;
            default:
                finish();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //控制屏幕旋转的代码
        if (keyCode == KeyEvent.KEYCODE_BACK && pageFlag == 4116 && handleVideoBackKey()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true after turning the player back from landscape. Portrait mode, an empty back
     * stack, another top entry or a missing fragment all return false, so the normal back
     * behaviour runs.
     */
    private boolean handleVideoBackKey() {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            FragmentManager manager = getSupportFragmentManager();
            int count = manager.getBackStackEntryCount();
            if (count > 0) {
                int index = count - 1;
                FragmentManager.BackStackEntry backEntry = manager.getBackStackEntryAt(index);
                String tag = backEntry.getName();
                // The top back stack entry must be named CourseVideoDetailFragment.UMENG_KEY. This
                // is a different string from the fragment tag looked up on the next line.
                if (CourseVideoDetailFragment.UMENG_KEY.equals(tag)) {
                    Fragment fragment = manager.findFragmentByTag("CourseVideoDetailsFragment");
                    if (fragment != null && fragment instanceof CourseVideoDetailFragment) {
                        ((CourseVideoDetailFragment) fragment).videoController.toggleOrientation(0);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
