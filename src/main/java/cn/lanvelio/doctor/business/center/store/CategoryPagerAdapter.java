/*
 * Supplies one CommodityListFragment per store category to a tabbed ViewPager. Each page gets the
 * category id as its categoryId argument and the category name as its tab title.
 */
package cn.lanvelio.doctor.business.center.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.lanvelio.doctor.business.center.store.commodity.CommodityListFragment;
import cn.lanvelio.doctor.business.model.store.StoreHomeBean;

import java.util.List;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

  List<StoreHomeBean.CategoryBean> categories;

  public CategoryPagerAdapter(FragmentManager fm, List<StoreHomeBean.CategoryBean> categories) {
    super(fm);
    this.categories = categories;
  }

  @Override
  public Fragment getItem(int position) {
    Fragment fragment = new CommodityListFragment();
    Bundle args = new Bundle();
    args.putLong("categoryId", categories.get(position).id);
    fragment.setArguments(args);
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

  @Override
  public int getItemPosition(Object object) {
    // Returning POSITION_NONE for every page makes notifyDataSetChanged discard and rebuild all
    // pages. A refreshed category list therefore never shows fragments of the old one.
    return POSITION_NONE;
  }
}
