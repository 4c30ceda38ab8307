/*
 * Holds the fragments shown as ViewPager pages, with optional titles and a stable id for each
 * page. Pages can be appended or put at the front, and clearFragments removes them all from the
 * FragmentManager before emptying the lists. Ids come from a counter that is never reset, so a
 * page added after a clear gets a new id. getItemPosition reports each fragment's current index so
 * the pager can move pages after an insert and drop pages that are gone.
 */
package cn.lanvelio.doctor.business.yigepay.coupon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态添加Fragment
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page order; index i here is ViewPager position i.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * Kept parallel to fragments only when every page is added with a title.
     */
    public List<String> titles = new ArrayList<>();
    /** Page ids in fragment order: 0, 1, 2... as added, so a restored pager finds its saved pages. */
    private final List<Long> ids = new ArrayList<>();
    /**
     * Not reset by clearFragments, so pages added after a clear get ids that differ from every
     * earlier page.
     */
    private long nextId = 0;

    public TabPagerAdapter(final FragmentManager fm) {
        super(fm);
    }

    /**
     * 添加fragment
     *
     * @param fragment fragment对象
     * @param title    页面标题
     */
    public void addFragment(final Fragment fragment, final String title) {
        fragments.add(fragment);
        ids.add(nextId++);
        titles.add(title);
    }

    /**
     * 添加fragment
     *
     * @param fragment fragment对象
     */
    public void addFragment(final Fragment fragment) {
        fragments.add(fragment);
        ids.add(nextId++);
    }

    /**
     * Shifts all existing pages one place right; the new page still gets the next counter value,
     * so ids no longer rise with position.
     */
    public void insertFragment(final Fragment fragment, final String title) {
        fragments.add(0, fragment);
        ids.add(0, nextId++);
        titles.add(0, title);
    }

    /**
     * Removes every current fragment in one transaction and runs it at once with
     * executePendingTransactions, so the fragments are gone before the pager is told the count is
     * now zero.
     */
    public void clearFragments(final FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fragments) {
            ft.remove(f); // 移除之前所有的fragment
        }
        ft.commitAllowingStateLoss();

        titles.clear();
        fragments.clear();
        ids.clear();
        fm.executePendingTransactions();
        notifyDataSetChanged();

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return ids.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Fragments still held keep their current index, which lets the pager shift them after
        // insertFragment; any other object returns POSITION_NONE, so the pager destroys it.
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // Pages added without titles return null.
        return titles.isEmpty() ? null : titles.get(position);
    }

}
