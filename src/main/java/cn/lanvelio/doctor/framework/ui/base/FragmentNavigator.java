/*
 * Static wrappers over support `FragmentManager` transactions that default to the
 * `android.R.id.content` container and commit with `commitAllowingStateLoss`. The add helpers put
 * each fragment on the back stack under its tag name. The removal helpers first pop the back stack
 * to that tag and then remove the fragment directly, covering fragments added without a back-stack
 * entry. Callers pass null-safe managers only to the remove and show-or-add methods, which return
 * early on null.
 */
package cn.lanvelio.doctor.framework.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.lanvelio.doctor.R;

public class FragmentNavigator {
	
	public static void addFragmentDefault(FragmentManager fragmentManager, Fragment fragment, String tag) {
		addFragmentDefault(fragmentManager, fragment, tag, false);
	}
	
	public static void addFragmentDefault(FragmentManager fragmentManager, Fragment fragment, String tag, boolean willAddTransition) {
		addFragmentInContainer(fragmentManager, fragment, android.R.id.content, tag, willAddTransition);
	}

	public static void addFragmentInContainer(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag,
			boolean willAddTransition) {
		// Fixed slide animations, applied only when `willAddTransition` is true.
		addFragmentWithAnimations(fragmentManager
				, fragment, containerId, tag
				, R.anim.trans_from_right_show
				, R.anim.trans_from_left_hidden
				, R.anim.trans_from_left_show
				, R.anim.trans_from_right_hidden
				, willAddTransition);
	}
	
	public static void addFragmentWithAnimations(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag,
			int enterAnimationId, int exitAnimationId, int popEnterAnimationId, int popExitAnimationId,
			boolean willAddTransition) {
		Fragment found = fragmentManager.findFragmentByTag(tag);
		// Does nothing if a fragment with this tag is already present, so repeated calls do not
		// stack duplicates.
		if (found == null) {
			// Fragment has not yet been added
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			if (willAddTransition) {
				transaction.setCustomAnimations(enterAnimationId, exitAnimationId, popEnterAnimationId, popExitAnimationId);
			}
			
			transaction.add(containerId, fragment, tag);
			// The tag doubles as the back-stack entry name, which is what `removeFragmentByTag`
			// and `showOrAddFragment` later pop to.
			transaction.addToBackStack(tag);
			transaction.commitAllowingStateLoss();
		}
	}
	
	public static void addFragmentWithTransition(FragmentManager fragmentManager, Fragment fragment, String tag) {
		// Passes false for `willAddTransition`, so the animation ids are never applied here.
		addFragmentUnchecked(fragmentManager, fragment, android.R.id.content, tag
				, R.anim.trans_from_right_show
				, R.anim.trans_from_left_hidden
				, R.anim.trans_from_left_show
				, R.anim.trans_from_right_hidden
				, false);	// 默认无动画
	}
	
	/**
	 * Unlike `addFragmentWithAnimations`, this skips the tag check, so calling it twice adds two
	 * fragments with the same tag.
	 */
	public static void addFragmentUnchecked(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag,
			int enterAnimationId, int exitAnimationId, int popEnterAnimationId, int popExitAnimationId,
			boolean willAddTransition) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (willAddTransition) {
			transaction.setCustomAnimations(enterAnimationId, exitAnimationId, popEnterAnimationId, popExitAnimationId);
		}
		
		transaction.add(containerId, fragment, tag);
		transaction.addToBackStack(tag);
		transaction.commitAllowingStateLoss();	// 允许状态丢失
	}
	
	public static void showFragment(FragmentManager fragmentManager, Fragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 按tag移除fragment，忽略出栈时的异常
	 *
	 * @param tag
	 */
	public static void removeFragmentByTag(FragmentManager fragmentManager, String tag) {
		if(fragmentManager == null) return;
		
		try {
			Fragment fragment = fragmentManager.findFragmentByTag(tag);
			if (fragment != null) {
				// `POP_BACK_STACK_INCLUSIVE` pops the named entry and every entry above it; any
				// exception from the pop is swallowed.
				fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		} catch (Exception e) {}
		
		// 兼容不主动addToBackTask示例
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		if(fragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(fragment);
			transaction.commitAllowingStateLoss();
			// Runs the removal synchronously, so a later `findFragmentByTag` no longer sees the
			// fragment.
			fragmentManager.executePendingTransactions();
		}
	}
	
	public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
		if(fragmentManager == null) return;
		String tag = fragment.getTag();
		try {
			Fragment present = fragmentManager.findFragmentByTag(tag);
			if (present != null) {
				fragmentManager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
		} catch (Exception e) {}
		try {
			// 兼容非pop移除fragment
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(fragment);
			transaction.commitAllowingStateLoss();
			fragmentManager.executePendingTransactions();
			// A second fragment that still holds the same tag after the first removal is removed
			// as well.
			Fragment presentApp = fragmentManager.findFragmentByTag(tag);
			if(presentApp != null) {
				transaction = fragmentManager.beginTransaction().remove(presentApp);
				transaction.commitAllowingStateLoss();
				fragmentManager.executePendingTransactions();
			}
		} catch (Exception e) {}
	}
	
	public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
		replaceFragmentInContainer(fragmentManager, fragment, tag, android.R.id.content);
	}
	
	public static void replaceFragmentInContainer(FragmentManager fragmentManager, Fragment fragment, String tag, int containerId) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// `replace` is not added to the back stack, so back navigation does not restore the
		// replaced fragment.
		transaction.replace(containerId, fragment, tag);
		transaction.commitAllowingStateLoss();
	}

	public static void showOrAddFragment(FragmentManager fragmentManager, String tagFragment, Fragment fragmentView, boolean willAddTransition) {
		try {
			if(fragmentManager == null) return;
			Fragment listFragment = fragmentManager.findFragmentByTag(tagFragment);
			if (listFragment != null) {
				// Flag 0 pops only the entries above the named one, leaving that fragment on top
				// instead of adding a new one.
				fragmentManager.popBackStack(tagFragment, 0);
			} else {
				addFragmentInContainer(fragmentManager, fragmentView, android.R.id.content, tagFragment, willAddTransition);
			}
		} catch (Exception e) {}
	}
}
