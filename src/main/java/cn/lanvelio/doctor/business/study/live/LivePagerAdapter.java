/*
 * Supplies the live room's tabs from a fragment array given by the caller; the tab count equals
 * the array length and the title set depends on it.
 */
package cn.lanvelio.doctor.business.study.live;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class LivePagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;

    private String[] titles = { "推荐", "简介", "评论" };
    private String[] shortTitles = { "简介", "评论" };

    private Fragment[] fragments;

    public LivePagerAdapter(FragmentManager fragmentManager, Context context,
            Fragment[] fragments) {
        super(fragmentManager);
        this.mContext = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 map straight through, and every other position returns fragments[2].
        return position == 0 ? fragments[0] : (position == 1 ? fragments[1] : fragments[2]);
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With two fragments the recommend tab is dropped, so the titles are introduction and
        // comments; any other length indexes the three-title array.
        return fragments.length == 2 ? shortTitles[position] : titles[position];
    }
}
