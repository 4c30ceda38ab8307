/*
 * Hosts the project collection page. It reads a page flag from the fragment arguments, shows
 * ProjectCollectionFragment only for flag 9272, and otherwise closes itself.
 */
package cn.lanvelio.doctor.business.activity.project;

import android.os.Bundle;

import cn.lanvelio.doctor.business.activity.project.collection.ProjectCollectionFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

/**
 * 项目收藏
 */
public class ProjectCollectionActivity extends BaseActivity {

    public static final String TITLE = "title";
    private int pageFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments pageFlag stays 0, which falls to the default branch and finishes the
        // activity.
        if (null != fragmentArgs) {
            pageFlag = fragmentArgs.getInt("page_flag");
        }
        switch (pageFlag) {
            case 9272:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new ProjectCollectionFragment(),
                        "ProjectCollectionFragment");
                break;
            default:
                finish();
                break;
        }
    }
}
