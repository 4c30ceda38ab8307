package cn.lanvelio.doctor.business.center.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.widget.ViewPagerTitle;
import cn.lanvelio.doctor.framework.util.FormValidator;

/**
 * Hosts two tabs: system messages at index 0 and personal messages at index 1.
 */
public class MessageFragment extends BaseFragment {

    public static final String PAGE_KEY = "MessageFragmentMain";
    private ViewPager viewPager;
    private ViewPagerTitle titleView;
    private MessagePagerAdapter pagerAdapter;

    public MessageFragment() {
        super(R.layout.center_fragment_message_main);
    }

    @Override
    protected String getPageKey() {
        return PAGE_KEY;
    }

    @Override
    public void initView() {
        // The adapter must be set on the pager before titleView is bound to it.
        viewPager = viewHelper.findView(R.id.pager);
        pagerAdapter = new MessagePagerAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        titleView = viewHelper.findView(R.id.view_title);
        titleView.setViewPager(viewPager);

        // 显示消息红点
        updateUnreadFlag();
    }

    /**
     * Can be called again after reads change, to refresh the unread dot on the title.
     */
    public void updateUnreadFlag() {
        if (FormValidator.hasUserMessage()) {
            titleView.setNoReadFlagVisibility(View.VISIBLE);
        } else {
            titleView.setNoReadFlagVisibility(View.GONE);
        }
    }

    /**
     * Uses viewPager and titleView, so initView must already have run.
     */
    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args != null) {
            Boolean isPersonalMessage = args.getBoolean("select_personal_message", false);
            // Index 1 is the personal tab; the title highlight is set by hand alongside the page.
            if (isPersonalMessage) {
                viewPager.setCurrentItem(1);
                titleView.setmTabTextHilight(1);
            }
        }
    }

    @Override
    public void initListener() {
    }

    /**
     * Static, so it holds no reference to the enclosing fragment.
     */
    private static class MessagePagerAdapter extends FragmentStatePagerAdapter {

        public MessagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Must return a new fragment each call, since the state adapter may destroy and recreate
         * pages; positions beyond 1 throw.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            if (position == 0) {
                fragment = new SystemMessageFragment();
            } else if (position == 1) {
                fragment = new PersonalMessageFragment();
            } else {
                throw new IllegalStateException();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Has to match the positions handled in getItem.
            return 2;
        }
    }

}
