/*
 * Supplies one CaseListFragment per category to the category pager and keeps references so a type
 * change can reach every page. Each fragment gets the category id, refActivityId and caseType as
 * arguments, so setQuery has to run before the first page is built. getCount follows the
 * categories list, which the owner refills before calling notifyDataSetChanged.
 */
package cn.lanvelio.doctor.business.activity.tsp.casevote;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import cn.lanvelio.doctor.business.model.activity.ctsc.CaseOption;

import java.util.List;

/**
 * Caches the fragments the pager shows so that refreshFragments can reach them later.
 */
class CaseListPagerAdapter extends FragmentStatePagerAdapter {
    private List<CaseOption> categories;
    /**
     * One slot per category; getItem grows it when the categories outnumber it.
     */
    private CaseListFragment[] fragments = new CaseListFragment[3];
    private Long refActivityId;
    private String caseType;

    CaseListPagerAdapter(FragmentManager fm, List<CaseOption> categories) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        if (position >= fragments.length) {
            // Grows to at least position + 1 and to the category count, e.g. position 4 with 6
            // categories gives 6 slots.
            fragments = java.util.Arrays.copyOf(fragments, Math.max(position + 1, categories.size()));
        }
        if (fragments[position] == null) {
            CaseListFragment fragment = new CaseListFragment();
            Bundle args = new Bundle();
            args.putInt(CaseListFragment.KEY_CATEGORY_CODE, categories.get(position).id);
            // refActivityId is unboxed here, so it must already be set through setQuery.
            args.putLong(CaseListFragment.KEY_REF_ACTIVITY_ID, refActivityId);
            args.putString(CaseListFragment.KEY_CASE_TYPE, caseType);
            fragment.setArguments(args);
            fragments[position] = fragment;
        }
        return fragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a state restore the pager can reuse a saved fragment without calling getItem, so
        // the slot is overwritten with the instance actually shown.
        Object item = super.instantiateItem(container, position);
        if (position >= fragments.length) {
            fragments = java.util.Arrays.copyOf(fragments, Math.max(position + 1, categories.size()));
        }
        fragments[position] = (CaseListFragment) item;
        return item;
    }

    public void setQuery(Long refActivityId, String caseType) {
        this.refActivityId = refActivityId;
        this.caseType = caseType;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).name;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages when the
        // categories change.
        return POSITION_NONE;
    }

    public void refreshFragments(int type, int currentPosition) {
        // Every cached page gets the new type, but only the current one reloads now; the others
        // send it on their next load.
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                fragments[i].setType(type);
                if (i == currentPosition) {
                    fragments[i].loadCases();
                }
            }
        }
    }
}
