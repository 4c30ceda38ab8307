/*
 * Opens one section picked by the integer page_flag. Three values attach a fragment to this
 * activity through FragmentNavigator. One value launches InviteAuthenticationActivity and closes
 * this one, and any other value simply closes it.
 */
package cn.lanvelio.doctor.business.discover;

import android.content.Intent;
import android.os.Bundle;

import cn.lanvelio.doctor.business.activity.ActivityFragment;
import cn.lanvelio.doctor.business.center.organization.OrganizationListFragment;
import cn.lanvelio.doctor.business.center.store.invite.InviteAuthenticationActivity;
import cn.lanvelio.doctor.business.tools.b.ToolEntryFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

/**
 * 根据 page_flag 打开对应栏目的 activity
 */
public class DiscoverActivityMain extends BaseActivity {
    public static final String TITLE_EXTRA = "title";
    private int pageFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fragmentArgs comes from BaseActivity; when it is null, pageFlag stays 0, which falls to
        // the default branch and finishes.
        if (fragmentArgs != null){
            pageFlag = fragmentArgs.getInt("page_flag");
        }
        switch (pageFlag) {
            case 12801:// 组织管理
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new OrganizationListFragment(), "OrganizationListFragment");
                break;
            case 12803:// 工具
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new ToolEntryFragment(), "ToolEntryFragment");
                break;
            case 12804:  // 活动
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new ActivityFragment(), "ActivityFragment");
                break;
            case 12805: // 邀请认证
                // Finishing right after starting the target keeps this empty host activity out of
                // the back stack.
                startActivity(new Intent(this, InviteAuthenticationActivity.class));
                finish();
                break;
            default:
                finish();
                break;
        }
    }
}
