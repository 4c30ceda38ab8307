/*
 * Fragment pager adapter backed by an ordered list of tag and fragment pairs. A tab's position is
 * its insertion order, and its page title is its tag.
 */
package cn.lanvelio.doctor.business.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: TabPager的Adapter
 */
class TabPagerAdapter<F extends Fragment> extends FragmentPagerAdapter {
    private List<Pair<String, F>> tabs = new ArrayList<>();

    /**
     * Constructor for TabPagerAdapter
     */
    TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Pairs with an empty or null tag or a null fragment are dropped silently, so positions count
     * only the accepted tabs.
     */
    public void addTab(String tag, F fragment) {
        if(!TextUtils.isEmpty(tag) && fragment!=null)
            tabs.add(new Pair<>(tag, fragment));
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past the end return null instead of throwing.
        return position >= tabs.size()? null : tabs.get(position).second;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position >= tabs.size()? null : tabs.get(position).first;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }
}
