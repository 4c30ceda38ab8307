/*
 * Supplies the two pages of the project detail pager. Position 0 builds a course list fragment and
 * any other position builds a meeting list fragment. Each gets the project number and the request
 * type stored for its position. Returning POSITION_NONE makes every notifyDataSetChanged discard
 * and rebuild both pages.
 */
package cn.lanvelio.doctor.business.activity.project.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.business.model.home.project.list.ProjectModel;

import java.util.ArrayList;
import java.util.List;

public class ProjectPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Request types by page: 1 for the course list and 4 for the meeting list. The list's size is
     * the page count.
     */
    private List<Integer> types = new ArrayList<>();
    /**
     * The default object is always replaced by the constructor's argument.
     */
    private ProjectModel project = new ProjectModel();


    public ProjectPagerAdapter(FragmentManager fm,ProjectModel project) {
        super(fm);
        this.project = project;
        types.clear();
        types.add(1);
        types.add(4);


    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        if(position == 0) {
            fragment = new ContentListFragment();
            Bundle args = new Bundle();
            args.putInt(ContentListFragment.PROJECT_TYPE_KEY, types.get(position));
            args.putString(ContentListFragment.PROJECT_NO_KEY, project.projectNo);
            fragment.setArguments(args);
        } else {
            fragment = new MeetingListFragment();
            Bundle args = new Bundle();
            args.putInt(MeetingListFragment.PROJECT_TYPE_KEY, types.get(position));
            args.putString(MeetingListFragment.PROJECT_NO_KEY, project.projectNo);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
