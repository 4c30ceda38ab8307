/*
 * Serves the live page's tabs from a fragment array passed in by the caller, so the tab count is
 * that array's length. Titles come from twoTitles for a two-fragment array and from titles
 * otherwise.
 */
package cn.lanvelio.doctor.business.study.live;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 直播页Tab适配器
 *
 */
public class LiveTabPagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles = {"推荐", "评论", "日程"};
    private String[] twoTitles = {"评论", "日程"};
    private Fragment[] fragments;
    private Context context;

    public LiveTabPagerAdapter(FragmentManager fm, Context context, Fragment[] fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position above 1 maps to fragments[2], which exists only in a three-fragment array.
        return position == 0 ? fragments[0] : position == 1 ? fragments[1] : fragments[2];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.length == 2 ? twoTitles[position] : titles[position];
    }


}
