/*
 * Supplies the three tabs of the question screen. Positions 0 and 2 are QuestionListFragment
 * instances with page_flag 0 and 1, and position 1 is a RecommendListFragment without arguments.
 * getPageTitle follows the same position order.
 */
package cn.lanvelio.doctor.business.question.list;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class QuestionPagerAdapter extends FragmentStatePagerAdapter {
    QuestionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 2 return null; a getCount of 3 keeps the pager from asking for
        // them.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new QuestionListFragment();
                Bundle bundle0 = new Bundle();
                // This flag becomes pageFlag in the fragment and is sent as titleType with each of
                // its list requests.
                bundle0.putInt("page_flag", 0);
                fragment.setArguments(bundle0);
                break;
            case 1:
                fragment = new RecommendListFragment();
                break;
            case 2:
                fragment = new QuestionListFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putInt("page_flag", 1);
                fragment.setArguments(bundle1);
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;
        switch (position) {
            case 0:
                title = "最新";
                break;
            case 1:
                title = "推荐";
                break;
            case 2:
                title = "急需解答";
                break;
        }
        return title;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
