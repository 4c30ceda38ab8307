/*
 * Hosts one calculator screen. newInstance stores the type and title in the fragment arguments,
 * and the tools_fragment_compute layout is passed to the base class. The type then selects a
 * ComputeView subclass through ComputeViewFactory, and that object fills and drives the layout.
 * The fragment only keeps the chosen ComputeView and asks it to bind its listeners.
 */
package cn.lanvelio.doctor.business.tools.compute;

import android.os.Bundle;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;

/**
 * 计算器-内容
 *
 */
public class ComputeFragment extends BaseFragment {

    private int type;
    private String title;

    private static final String TYPE_KEY = "type";
    private static final String TITLE_KEY = "title";

    /**
     * The values go into arguments rather than fields, so they survive when the system recreates
     * the fragment through its no-argument constructor.
     */
    public static ComputeFragment newInstance(int type, String title) {
        ComputeFragment computeFragment = new ComputeFragment();

        Bundle args = new Bundle();
        args.putInt(TYPE_KEY, type);
        args.putString(TITLE_KEY, title);
        computeFragment.setArguments(args);

        return computeFragment;
    }

    public ComputeFragment() {
        super(R.layout.tools_fragment_compute);
    }
    
    private ComputeView computeView;

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            type = getArguments().getInt(TYPE_KEY);
            title = getArguments().getString(TITLE_KEY);
        }
        // The factory returns null for any type outside 1 to 10. That includes 0, which getInt
        // returns when the key is absent.
        computeView = ComputeViewFactory.create(type, rootView, title);
    }

    @Override
    public void initListener() {
        // If computeView is still null here, the arguments are read again and the factory is asked
        // again. A type the factory does not know still yields null, and binding is then skipped.
        if (computeView == null) {
            if (getArguments() != null) {
                type = getArguments().getInt(TYPE_KEY);
                title = getArguments().getString(TITLE_KEY);
            }
            computeView = ComputeViewFactory.create(type, rootView, title);
        }
        if (computeView != null) {
            computeView.bindListeners();
        }
    }

    @Override
    protected String getPageKey() {
        return this.getClass().getSimpleName();
    }

}
