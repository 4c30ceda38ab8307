/*
 * Lets the user search hospitals by a typed keyword, lists the matches, and reports the tapped
 * hospital through EventBus before closing the selection screens. The search button runs
 * getSearchList, which asks AreaPresenter for results. HospitalResultCallback refills
 * hospitalList, the list mHosAdapter reads, and shows either the list footer or the empty-state
 * image. Tapping the footer text or the empty image opens DeclareHospitalFragment instead. onStop
 * hides any loading dialog and cancels the hospital request.
 */
package cn.lanvelio.doctor.business.common.areaSelector;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.verify.DeclareHospitalFragment;
import cn.lanvelio.doctor.business.center.verify.EventResult;
import cn.lanvelio.doctor.business.model.center.HospitalItem;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.base.AsyncResultCallback;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HospitalSearchFragment extends BaseFragment implements View.OnClickListener {
    private static final String UMENG_KEY = "HospitalSearchFragment";

    /**
     * mHosAdapter reads this list directly, so every change to it is followed by
     * notifyDataSetChanged.
     */
    private List<HospitalItem> hospitalList = new ArrayList<>();
    private HospitalAdapter mHosAdapter;
    private EditText search_text;
    private TextView backButton;
    private TextView searchButton;
    private View clearView;
    private ListView listView;
    private ImageView iv_no_data;
    private View rl_footer;
    private TextView tv_footer_content;

    public HospitalSearchFragment() {
        super(R.layout.search_hospital_fragment);
    }

    @Override
    public void initView() {
        backButton = (TextView) findViewById(R.id.search_title_back);
        search_text = (EditText) findViewById(R.id.search_text);
        searchButton = (TextView) findViewById(R.id.search_title_button);
        clearView = findViewById(R.id.clear);

        listView = viewHelper.getView(R.id.list);
        iv_no_data = viewHelper.getView(R.id.iv_no_data);
        // The footer is kept in a field so onSuccess can remove it when there are no results and
        // add it back later.
        rl_footer = LayoutInflater.from(getActivity()).inflate(R.layout.common_footer_text_view, null);
        tv_footer_content = rl_footer.findViewById(R.id.tv_footer_content);
        listView.addFooterView(rl_footer);

        mHosAdapter = new HospitalAdapter(getActivity(), hospitalList);
        listView.setAdapter(mHosAdapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        search_text.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearView.setOnClickListener(this);
        tv_footer_content.setOnClickListener(this);
        iv_no_data.setOnClickListener(this);


        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while there is text, so pressing clear (which empties
                // the field) hides it again.
                if (s.toString().length() > 0) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        search_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the clear icon even when text remains.
                if (hasFocus && search_text.getText().toString().length() > 0) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSoftInput();
                // The footer row sits at position hospitalList.size(), so this check ignores taps
                // on it. For example, with 3 results the footer is position 3 and is skipped; its
                // text view has its own click handler in onClick.
                if(position>=0 && position<hospitalList.size()) {
                    HospitalItem item = hospitalList.get(position);
                    EventResult out = new EventResult();
                    out.setType(2);
                    out.setHospitalApply(item);
                    EventBus.getDefault().post(out);
                    // Removing AreaSelectorFragment by tag and then going back closes both the
                    // area selector and this search screen once the choice is posted.
                    FragmentNavigator.removeFragmentByTag(getFragmentManager(), "AreaSelectorFragment");
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_title_back:
                hideSoftInput();
                onBackPressed();
                break;
            case R.id.search_title_button:
                hideSoftInput();
                getSearchList();
                break;
            case R.id.clear:
                search_text.setText("");
                break;
            case R.id.tv_footer_content:
            case R.id.iv_no_data:
                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), new DeclareHospitalFragment(null), "DeclareHospitalFragment");
                break;
        }
    }

    private void getSearchList() {
        String searchKey = search_text.getText().toString();
        // An empty keyword only shows a toast; the current list and any pending request are left
        // as they are.
        if (TextUtils.isEmpty(searchKey)) {
            showToastShort(R.string.input_search_key);
        } else {
            hideSoftInput();
            // Old results are cleared before the request starts, so they are not shown while
            // loading.
            hospitalList.clear();
            mHosAdapter.notifyDataSetChanged();
            // The area arguments are all zero and only the keyword is passed.
            new AreaPresenter().getHospitalList(0, 0, 0, searchKey, new HospitalResultCallback());
        }
    }

    private class HospitalResultCallback implements AsyncResultCallback {

        @Override
        public void onStart() {
            LoadingDialogUtil.showLoading(getActivity());
        }

        @Override
        public void onSuccess(Object response) {
            LoadingDialogUtil.hideLoading(getActivity());
            // The list is cleared again here, so each response replaces the results and never
            // appends to them.
            hospitalList.clear();
            List<HospitalItem> hosList = (List<HospitalItem>) response;
            if (hosList != null && hosList.size() > 0) {
                iv_no_data.setVisibility(View.GONE);
                // This check adds the footer only if an earlier empty result removed it, so it is
                // never added twice.
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(rl_footer);
                }
                hospitalList.addAll(hosList);
            } else {
                // A null or empty result shows the no-data image, which, like the footer, opens
                // the declare-hospital screen when tapped.
                iv_no_data.setVisibility(View.VISIBLE);
                listView.removeFooterView(rl_footer);
            }
            mHosAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(int status, String message) {
            LoadingDialogUtil.hideLoading(getActivity());
            showToastShort(message);
        }
    }

    @Override
    public void onStop() {
        // The dialog is hidden only if it is showing, so a stopped fragment is not left with a
        // spinner on screen.
        if (LoadingDialogUtil.isLoadingShown(getActivity())) {
            LoadingDialogUtil.hideLoading(getActivity());
        }
		new AreaPresenter().cancelHospitalRequest();
        super.onStop();
    }

    @Override
    protected String getPageKey() {
        // The page key BaseFragment gets from this fragment is the UMENG_KEY constant.
        return UMENG_KEY;
    }
}
