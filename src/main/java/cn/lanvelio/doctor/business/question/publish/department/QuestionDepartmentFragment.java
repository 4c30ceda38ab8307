/*
 * Shows a checkable list of departments and hands the full set, with its selected flags, back to
 * the previous screen. Choices come from the fragment arguments when present. Otherwise they come
 * from a network request whose QuestionDepartmentEvent reply is handled on the main thread while
 * the fragment is between onStart and onStop. The choices list is shared with the adapter, so the
 * adapter's toggles edit the same objects the confirm button later posts. The error and empty
 * placeholders are ViewStubs inflated on first use and shown only while there are no choices.
 */
package cn.lanvelio.doctor.business.question.publish.department;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.question.DepartmentChoice;
import cn.lanvelio.doctor.business.model.question.QuestionDepartmentList;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.noscroll.NoScrollListView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 提问一级页面分类选择
 */
public class QuestionDepartmentFragment extends BaseFragment {
    private static final String TAG = "QuestionFragmentDepartment";

    private static final String DEPARTMENT_ARG = "department";
    private static final String TITLE_ARG = "title";

    private NoScrollListView categoryList;
    /**
     * Shared by reference with categoryAdapter, so it must be changed in place with clear and
     * addAll, never reassigned, or the adapter would keep drawing the old list.
     */
    private ArrayList<DepartmentChoice> choices = new ArrayList<>();
    private DepartmentChoiceAdapter categoryAdapter;
    private DepartmentChoiceCallback callback;
    private ViewTitle titleView;
    /**
     * Stays null until first inflated. Afterwards only its visibility is toggled, because a
     * ViewStub can be inflated once and its later visibility changes apply to the inflated layout.
     */
    private ViewStub errorStub;
    private ViewStub emptyStub;

    public static QuestionDepartmentFragment newInstance(String title, QuestionDepartmentList departments) {
        QuestionDepartmentFragment fragment = new QuestionDepartmentFragment();
        Bundle args = new Bundle();
        args.putParcelable(DEPARTMENT_ARG, departments);
        args.putString(TITLE_ARG, title);
        fragment.setArguments(args);
        return fragment;
    }

    public QuestionDepartmentFragment() {
        super(R.layout.question_fragment_department);
    }

    @Override
    public void initView() {
        categoryList = (NoScrollListView) findViewById(R.id.question_department_category);
        titleView = (ViewTitle) findViewById(R.id.question_department_title);
    }

    @Override
    public void initData() {
        if (getArguments() != null) {
            QuestionDepartmentList list = getArguments().getParcelable(DEPARTMENT_ARG);
            titleView.setCenterText(getArguments().getString(TITLE_ARG));
            // The confirm button shows only when preselected departments came with the arguments;
            // otherwise it waits for a successful load.
            if(list != null && list.getList() != null){
                choices.addAll(list.getList());
                viewHelper.setVisibility(R.id.question_department_btn, View.VISIBLE);
            }
        }
        categoryAdapter = new DepartmentChoiceAdapter(getContext(), choices);
        categoryList.setAdapter(categoryAdapter);
        callback = new DepartmentChoiceCallback();
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();
        // With no network, the error placeholder is shown instead of a request being made.
        if (NetworkUtils.NETWORK_NONE == NetworkUtils.getNetworkType()) {
            showError();
        } else {
            if (choices.size() == 0) {
                requestData();
            } else {
                viewHelper.setVisibility(R.id.question_department_btn, View.VISIBLE);
            }
        }
    }

    private void requestData() {
        callback.requestDepartments();
    }

    @Override
    protected void onUpdateResume() {
        // Later resumes re-request only while the list is still empty, so a loaded or preselected
        // list is never replaced here.
        if(choices.size() == 0){
            requestData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard keeps a repeated onStart from registering the same subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected String getPageKey() {
        return TAG;
    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.question_department_btn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the page first and then posts every choice, selected or not; the receiver
                // has to filter by the selected flag.
                onBackPressed();
                QuestionDepartmentList departments = new QuestionDepartmentList();
                departments.setList(choices);
                EventBus.getDefault().post(departments);
            }
        });
    }

    /**
     * Codes -1, 2 and 3 show the error placeholder and a toast. Code 0 with a non-empty list
     * replaces the choices. Any other code only hides both placeholders.
     */
    public void onEventMainThread(QuestionDepartmentEvent event) {
        switch (event.getRet()) {
            case -1:
            case 2:
            case 3:
                showError();
                showToastShort(event.getMsg());
                break;
            case 0:
                // 科室分类页面有数据
                if (event.getDepartments() != null && event.getDepartments().size() != 0) {
                    viewHelper.setVisibility(R.id.question_department_btn, View.VISIBLE);
                    if (errorStub != null) {
                        errorStub.setVisibility(View.GONE);
                    }
                    if (emptyStub != null) {
                        emptyStub.setVisibility(View.GONE);
                    }
                    // Replaces the list in place and appends a synthetic "other" choice with id
                    // -1. A reply with three departments therefore yields four rows, the last
                    // being "other".
                    choices.clear();
                    choices.addAll(event.getDepartments());
                    DepartmentChoice otherDepartment = new DepartmentChoice();
                    otherDepartment.setId(-1);
                    otherDepartment.setName(getString(R.string.common_other));
                    choices.add(otherDepartment);
                    categoryAdapter.notifyDataSetChanged();
                } else {
                    // Choices are not cleared on an empty reply, and showEmpty acts only while
                    // choices is empty, so an empty refresh keeps an existing list.
                    showEmpty();
                }
                break;
            default:
                if (errorStub != null) {
                    errorStub.setVisibility(View.GONE);
                }
                if (emptyStub != null) {
                    emptyStub.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 重新请求数据
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestData();
        }
    };

    /**
     * 错误页面
     */
    public void showError() {
        // When choices already exist, the placeholder is skipped, although the caller may still
        // show a toast.
        if (choices.size() == 0) {
            if (errorStub == null) {
                errorStub = viewHelper.findView(R.id.department_error_data);
                errorStub.inflate();
            } else {
                errorStub.setVisibility(View.VISIBLE);
            }

            if (emptyStub != null) {
                emptyStub.setVisibility(View.GONE);
            }

            // The retry listeners are bound here because these views exist only once the error
            // layout has been inflated.
            viewHelper.setOnClickListener(R.id.error_image_top, retryListener);
            viewHelper.setOnClickListener(R.id.error_btn_bottom, retryListener);
        }
    }

    /**
     * 无数据页面
     */
    public void showEmpty() {
        if (choices.size() == 0) {
            if (emptyStub == null) {
                emptyStub = viewHelper.findView(R.id.department_no_data);
                emptyStub.inflate();
            } else {
                emptyStub.setVisibility(View.VISIBLE);
            }

            if (errorStub != null) {
                errorStub.setVisibility(View.GONE);
            }

            showToastShort(getString(R.string.event_data_empty_message));
            viewHelper.setOnClickListener(R.id.no_data_img, retryListener);
        }
    }
}
