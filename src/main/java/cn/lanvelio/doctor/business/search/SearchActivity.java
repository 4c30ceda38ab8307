/*
 * Hosts a SearchFragment chosen by the page_flag argument. Flags 6146 and 6147 create it from the
 * flag alone, and 6148 also passes refActivityId. Any other flag closes the activity at once.
 */
package cn.lanvelio.doctor.business.search;

import android.os.Bundle;

import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

public class SearchActivity extends BaseActivity {
	public static final String REF_ACTIVITY_ID = "refActivityId";

	int pageFlag;
	String refActivityId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, pageFlag stays 0 and the default branch finishes the activity.
		if (fragmentArgs != null) {
			pageFlag = fragmentArgs.getInt("page_flag");
			refActivityId = fragmentArgs.getString(REF_ACTIVITY_ID);
		}
		switch (pageFlag) {
			case 6146:
			case 6147:
				FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
						SearchFragment.newInstance(pageFlag),
						"SearchFragment");
				break;
			case 6148:
				FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
						SearchFragment.newInstance(pageFlag,refActivityId),
						"SearchFragment");
				break;
			default:
				finish();
				break;
		}
	}
}
