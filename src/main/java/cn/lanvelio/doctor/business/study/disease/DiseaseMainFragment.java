/*
 * Shows the disease tags of one sickness as tabs over a pager, and lets the user switch to another
 * sickness of the same department. `initView` reads the sickness id, title and department from the
 * arguments and builds a pager adapter over the shared `tagList`. `onInitResume` either shows the
 * error view when there is no network or asks the presenter to load the tags. The result comes
 * back as a `DiseaseTagEventResult` through EventBus, which refills `tagList` or shows the empty
 * or error stub. Registration with EventBus lasts only from `onStart` to `onStop`, so results
 * posted while the fragment is stopped do not reach it.
 */
package cn.lanvelio.doctor.business.study.disease;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.common.user.Department;
import cn.lanvelio.doctor.business.model.study.Sickness;
import cn.lanvelio.doctor.business.model.study.disease.DiseaseTag;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.noscroll.NoScrollGridView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.ui.widget.viewpager.ViewPagerNoScroll;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import com.androidkun.xtablayout.XTabLayout;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DiseaseMainFragment extends BaseFragment {

    public static final String PAGE_TITLE_KEY = "page_title";
    public static final String DEPARTMENT_TAGS_KEY = "page_department_tags";
    /**
     * Private key, written only by `newInstance` and read back in `initView`.
     */
    private static final String SICKNESS_ID_KEY = "sickness_Id";
    private ViewTitle titleView;
    /**
     * Stays 0 when the fragment has no arguments; passed to every `loadTags` call and to the pager
     * adapter.
     */
    private long sicknessId;
    private String title;
    private Department department;
    private XTabLayout tabLayout;
    private ViewPagerNoScroll viewPager;
    private DiseaseTagPagerAdapter pagerAdapter;
    /**
     * The same list instance is handed to the pager adapter, so it must be changed in place
     * (clear/addAll) and never reassigned, or the pager would keep showing the old list.
     */
    private List<DiseaseTag> tagList = new ArrayList<>();
    /**
     * Filled from the department's sub-list in `initView`, in the same order, so a position in the
     * popup grid also indexes `department.getSubList()`.
     */
    private List<Sickness> sicknessList = new ArrayList<>();
    private DiseaseTagPresenter presenter;
    /**
     * Both stay null until the matching view is first shown; after that the field is reused to
     * toggle visibility.
     */
    private ViewStub errorStub, emptyStub;

    public DiseaseMainFragment() {
        super(R.layout.study_fragment_disease_main);
        // A default value only; `initView` replaces it with the parcelable argument, which may be
        // null.
        department = new Department();
    }

    public static DiseaseMainFragment newInstance(long id, String title, Department department) {
        DiseaseMainFragment fragment = new DiseaseMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PAGE_TITLE_KEY, title);
        bundle.putLong(SICKNESS_ID_KEY, id);
        bundle.putParcelable(DEPARTMENT_TAGS_KEY, department);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView() {
        titleView = viewHelper.findView(R.id.view_title);
        tabLayout = viewHelper.findView(R.id.tabs);
        // Without arguments, `sicknessId`, `title` and the default department are left unchanged.
        if (getArguments() != null) {
            sicknessId = getArguments().getLong(SICKNESS_ID_KEY);
            title = getArguments().getString(PAGE_TITLE_KEY);
            department = getArguments().getParcelable(DEPARTMENT_TAGS_KEY);
            // With no department the right title button is hidden, so the popup, which reads the
            // department's name and sub-list, cannot be opened.
            if (department != null) {
                sicknessList.addAll(department.getSubList());
            } else {
                titleView.setRightViewVisibility(View.GONE);
            }
            titleView.setCenterText(title);
        }
        viewPager = viewHelper.findView(R.id.pager);
        // A missing department is passed to the adapter as department id 0.
        pagerAdapter = new DiseaseTagPagerAdapter(getChildFragmentManager(), department == null ? 0 : department.getId() , sicknessId, tagList);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setNoScroll(false);
    }

    @Override
    public void initData() {
        presenter = new DiseaseTagPresenter();
    }

    @Override
    public void initListener() {
        titleView.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
            @Override
            public void onRightClick() {
                showDepartmentPopup();
                MobclickAgent.onEvent(getActivity(), "Department_Change_Click");
            }
        });
        // Selecting a tab moves the pager and logs an analytics event; the first tab is always
        // reported as "sickness_tag_id0", others use the tag id, e.g. position 2 with tag id 15
        // gives "sickness_tag_id15".
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                int position = tab.getPosition();
                viewPager.setCurrentItem(position);
                // The bounds check skips logging when the tab position has no matching entry in
                // `tagList`, for instance while the list is empty.
                if(position >= 0 && position < tagList.size()) {
                    String event;
                    if (position == 0) {
                        event = "sickness_tag_id0";
                    } else {
                        event = "sickness_tag_id" + tagList.get(position).getId();
                    }
                    MobclickAgent.onEvent(getActivity(), event);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }


    private void showDepartmentPopup() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.study_disease_change_popup_window, null);
        // Popup width is screen width minus 32dp and height is three quarters of that; e.g. 1080px
        // at density 3 gives 1080 − 96 = 984 wide and 738 high.
        float width = ScreenUtils.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 32.0F);
        float height = 3f * width / 4f;
        final PopupWindow popupWindow;
        NoScrollGridView gridView = view.findViewById(R.id.disease_type_list);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        // Layout depends on item count: one item gets a centred grid a third of the width with one
        // column (984 → 328), two items two thirds with two columns, up to six (including zero) a
        // centred three-column grid, and more than six a wrap-content popup with the grid below
        // the department name.
        if (sicknessList.size() == 1) {
            popupWindow = new PopupWindow(view, (int) width, (int) height);
            layoutParams.width = (int) (width / 3d);
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            gridView.setLayoutParams(layoutParams);
            gridView.setNumColumns(1);
        } else if (sicknessList.size() == 2) {
            layoutParams.width = (int) (width / 3d * 2d);
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            gridView.setLayoutParams(layoutParams);
            popupWindow = new PopupWindow(view, (int) width, (int) height);
            gridView.setNumColumns(2);
        } else if (sicknessList.size() <= 6) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            gridView.setLayoutParams(layoutParams);
            popupWindow = new PopupWindow(view, (int) width, (int) height);
            gridView.setNumColumns(3);
        } else {
            popupWindow = new PopupWindow(view, (int) width, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.department_name);
            gridView.setLayoutParams(layoutParams);
            gridView.setNumColumns(3);
        }
        TextView textView = view.findViewById(R.id.department_name);
        textView.setText(department.getName());
        SicknessListAdapter adapter = new SicknessListAdapter(getActivity(), sicknessList, new SicknessListAdapter.SicknessSelectListener() {
            @Override
            public void onSelect(int position) {
                // The new instance gets the same department, so its popup offers the same list;
                // picking the sickness already shown only closes the popup.
                if(!title.equals(department.getSubList().get(position).getName())) {
                    // 防止重复创建
                    FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(), DiseaseMainFragment.newInstance(department.getSubList().get(position).getId(), department.getSubList().get(position).getName(), department), "DiseaseFragmentMain");
                }
                popupWindow.dismiss();
                // The analytics id joins department and sickness ids, e.g. department 3 and
                // sickness 12 give "sickness_pid3_id12".
                String event = "sickness_pid" + department.getId() + "_id" + department.getSubList().get(position).getId();
                MobclickAgent.onEvent(getActivity(), event);
            }
        });
        gridView.setAdapter(adapter);
        // Marks the sickness whose name equals the current title as selected in the grid.
        adapter.setSelectedName(title);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.popupmenu_anim_from_bottom);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupHelper.WindowDismissListener(activity, null));
        // The popup is centred on the fragment's root view, and the activity is dimmed to half
        // alpha just after it is shown.
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        // Touches outside the popup dismiss it and are consumed; all other touches pass through to
        // the popup normally.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        PopupHelper.setWindowAlpha(activity, 0.5f);
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();
        // 0 means no network connection
        if(NetworkUtils.getNetworkState() == NetworkUtils.NETWORK_NONE) {
            showErrorView();
        } else {
            presenter.loadTags(sicknessId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice, which EventBus rejects with an exception, since
        // `onStart` can run many times.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Delivered on the main thread by EventBus's `onEventMainThread` naming rule. Code 0 is
     * success; -1, 2 and 3 show the error view plus the message as a toast; any other code is
     * ignored.
     */
    public void onEventMainThread(DiseaseTagEventResult event) {
        switch (event.getRet()) {
            case 0:
                // A successful but empty result leaves `tagList` untouched, so tags already shown
                // stay visible.
                if(event.getTags() == null || event.getTags().size() == 0) {
                    showEmptyView();
                } else {
                    if(errorStub != null) {
                        errorStub.setVisibility(View.GONE);
                    }
                    if(emptyStub != null) {
                        emptyStub.setVisibility(View.GONE);
                    }
                    // Refilled in place because the pager adapter reads this same list for its
                    // count and pages.
                    tagList.clear();
                    tagList.addAll(event.getTags());
                    pagerAdapter.notifyDataSetChanged();
                }
                break;
            case -1:
            case 2:
            case 3:
                showErrorView();
                showToastShort(event.getMsg());
                break;
            default:
                break;
        }
    }

    /**
     * 如果没有数据，显示失败页面
     */
    public void showErrorView() {
        // Does nothing once tags are shown, so a failed reload keeps the current pages. The stub
        // is inflated only on first use; later calls just make it visible again.
        if(tagList.size() == 0) {
            if(errorStub == null) {
                errorStub = viewHelper.findView(R.id.disease_error_data);
                errorStub.inflate();
            }
            errorStub.setVisibility(View.VISIBLE);
            if(emptyStub != null) {
                emptyStub.setVisibility(View.GONE);
            }
            // Tapping the error image retries the load for the same sickness.
            viewHelper.setOnClickListener(R.id.error_image, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadTags(sicknessId);
                }
            });
        }
    }

    /**
     * 没有数据，显示空页面
     */
    public void showEmptyView() {
        if(tagList.size() == 0) {
            if(emptyStub == null) {
                emptyStub = viewHelper.findView(R.id.disease_no_data);
                emptyStub.inflate();
            }
            emptyStub.setVisibility(View.VISIBLE);
            if(errorStub != null) {
                errorStub.setVisibility(View.GONE);
            }
            // A toast accompanies the empty view each time it is shown.
            showToastShort(getString(R.string.event_data_empty_message));
            viewHelper.setOnClickListener(R.id.no_data_img, retryClickListener);
        }
    }
    /**
     * Shared retry action for the empty view, requesting the tags for the current sickness again.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.loadTags(sicknessId);
        }
    };

    @Override
    protected String getPageKey() {
        return "DiseaseFragmentMain";
    }
}
