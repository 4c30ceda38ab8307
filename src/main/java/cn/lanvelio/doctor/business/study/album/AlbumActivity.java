/*
 * Hosts the album list screen: it reads a page flag and an album open id, shows an AlbumFragment
 * for flag 4105, and posts an UpdateEvent carrying that id. Any other flag closes the activity on
 * creation, while a new intent with another flag leaves the current screen as it is.
 */
package cn.lanvelio.doctor.business.study.album;

import android.content.Intent;
import android.os.Bundle;

import cn.lanvelio.doctor.business.doctor.UpdateEvent;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

import de.greenrobot.event.EventBus;

/**
 * 描述：
 * 专辑
 */
public class AlbumActivity extends BaseActivity {
    
    /** 页面标示 **/
    private int pageFlag;
    
    private String questionOpenId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取从intent传递的参数
        if (getIntent() != null) {
            pageFlag = getIntent().getIntExtra("page_flag", -1);
            questionOpenId = getIntent().getStringExtra("question_openid");
        }
        // When fragmentArgs is set, its values replace the intent's; Bundle.getInt gives 0 for a
        // missing key, which reaches the default branch and finishes the activity.
        if (fragmentArgs != null) {
            pageFlag = fragmentArgs.getInt("page_flag");
            questionOpenId = fragmentArgs.getString("question_openid");
        }
        switch (pageFlag) {
            
            case 4105:
                FragmentNavigator.showOrAddFragment(getSupportFragmentManager(), "AlbumFragment",
                    AlbumFragment.newInstance(questionOpenId), false);
                // The event lets an AlbumFragment that is already registered reload page 1 with
                // this id.
                UpdateEvent updateEvent = new UpdateEvent();
                updateEvent.setUpdateInfo(questionOpenId);
                EventBus.getDefault().post(updateEvent);
                break;
            default:
                finish();
                break;
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the getIntent calls below read the new extras instead
        // of the ones from creation.
        setIntent(intent);
        //获取从intent传递的参数
        if (getIntent() != null) {
            pageFlag = getIntent().getIntExtra("page_flag", -1);
            questionOpenId = getIntent().getStringExtra("question_openid");
        }
        if (fragmentArgs != null) {
            pageFlag = fragmentArgs.getInt("page_flag");
            questionOpenId = fragmentArgs.getString("question_openid");
        }
        switch (pageFlag) {
            case 4105:
                FragmentNavigator.showOrAddFragment(getSupportFragmentManager(), "AlbumFragment",
                    AlbumFragment.newInstance(questionOpenId), false);
                UpdateEvent updateEvent = new UpdateEvent();
                updateEvent.setUpdateInfo(questionOpenId);
                EventBus.getDefault().post(updateEvent);
                break;
            default:
                break;
        }
    }
}
