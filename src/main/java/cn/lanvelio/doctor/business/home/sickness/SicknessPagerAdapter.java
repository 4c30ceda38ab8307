/*
 * Makes one SicknessListFragment per category, passing the category id under the "data" key that
 * the fragment reads, and uses the category name as the tab title.
 */
package cn.lanvelio.doctor.business.home.sickness;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.lanvelio.doctor.business.model.home.HomeData;

import java.util.List;

public class SicknessPagerAdapter extends FragmentStatePagerAdapter {

	private List<HomeData.Sickness2> categories;

	public SicknessPagerAdapter(FragmentManager fm, List<HomeData.Sickness2> categories) {
		super(fm);
		this.categories = categories;
	}

	@Override
	public Fragment getItem(int position) {
		SicknessListFragment fragment = new SicknessListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("data", categories.get(position).id);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categories.get(position).name;
	}

	/**
	 * POSITION_NONE makes the pager drop and rebuild every page when the adapter is notified of a
	 * change.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
