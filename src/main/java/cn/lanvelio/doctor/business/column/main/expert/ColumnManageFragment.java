/*
 * Hosts a two-page ViewPager with a title indicator: page 0 is MyColumnFragment and page 1 is
 * ExpertListFragment. Callers create it through newInstance, which stores the tab to highlight in
 * the arguments. initView reads that value back, attaches the pager adapter, links the indicator
 * to the pager and highlights a tab. The pages come from a state pager adapter on the child
 * fragment manager, so they live nested inside this fragment.
 */
package cn.lanvelio.doctor.business.column.main.expert;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.widget.ViewPagerTitle;

public class ColumnManageFragment  extends BaseFragment {
    /**
     * Argument key that newInstance writes and initView reads.
     */
    public static final String EXTRA_DEFAULT_TAB = "default_hilight_tab";

    /**
     * A value of 0 highlights the first tab, and any other value highlights the second.
     */
    public static ColumnManageFragment newInstance(int def) {
        ColumnManageFragment fragment = new ColumnManageFragment();
        Bundle arg = new Bundle();
        arg.putInt(EXTRA_DEFAULT_TAB, def);
        fragment.setArguments(arg);
        return fragment;
    }

    private ViewPagerTitle tabTitle;//指示器

    private ViewPager pager;
    private ColumnPagerAdapter adapter;

    private int defaultTab;

    public ColumnManageFragment(){
        super(R.layout.column_fragment_manage);
    }
    @Override
    public void initView() {
        // Without arguments, for example when built with the no-arg constructor, defaultTab stays
        // 0 and the first tab is highlighted.
        if(getArguments() != null){
            defaultTab = getArguments().getInt(EXTRA_DEFAULT_TAB);
        }
        pager = viewHelper.findView(R.id.pager);
        adapter = new ColumnPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        tabTitle = viewHelper.findView(R.id.view_title);
        tabTitle.setViewPager(pager);
        tabTitle.setNoReadFlagVisibility(View.GONE);
        // Only 0 and non-zero are told apart, so newInstance(2) or newInstance(-1) also highlights
        // tab 1.
        if(defaultTab == 0){
            tabTitle.setmTabTextHilight(0);
        }else{
            tabTitle.setmTabTextHilight(1);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

    public static final String PAGE_KEY = "ColumnFragmentManage";

    /**
     * Maps pager positions to page fragments; getCount fixes the range at 0 and 1.
     */
    private static class ColumnPagerAdapter extends FragmentStatePagerAdapter {

        public ColumnPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            // A new fragment is built on each call, and the state adapter may call again for a
            // page it destroyed earlier.
            if (position == 0) {
                fragment = new MyColumnFragment();
            }  else if (position == 1) {
                fragment = new ExpertListFragment();
            } else {
                // Positions outside 0 and 1 fail loudly, so getCount and this mapping must change
                // together.
                throw new IllegalStateException();
            }
            return fragment;

        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
