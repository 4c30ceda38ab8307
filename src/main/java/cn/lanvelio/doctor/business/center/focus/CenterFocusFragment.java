/*
 * Shows a list of doctors whose source and tap behaviour depend on the page flag passed through
 * newInstance. The flag picks the title and empty text, which FocusDataCallback load runs, and
 * what a row tap does. initView reads the arguments and builds the adapter, initData creates the
 * callback and starts the load, and initListener wires row taps, the letter side bar, the search
 * box and the more button. Results arrive asynchronously as FocusEventResult posts on the default
 * EventBus, which this fragment only receives between onStart and onStop. A success event refills
 * doctors, and search only filters what the adapter shows.
 */
package cn.lanvelio.doctor.business.center.focus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.doctor.DoctorAttentionCallback;
import cn.lanvelio.doctor.business.doctor.detail.DocDetailActivity;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.model.question.FocusDoctorInfo;
import cn.lanvelio.doctor.business.question.QuestionActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.widget.SideBar;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.ui.widget.text.CenterHintEditText;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:关注Fragment
 */
public class CenterFocusFragment extends BaseFragment {

    private EditText searchEdit;
    private ListView doctorList;
    private SideBar sideBar;

    private DoctorListAdapter doctorAdapter;

    private FocusDataCallback presenter;

    /**
     * Full list from the last success event for this page. It is empty until then, and
     * filterDoctors always filters from it rather than from the adapter's current rows.
     */
    private List<DoctorInfo> doctors = new ArrayList<>();

    /**
     * Argument keys shared by newInstance and initView; the page flag key is a literal written in
     * both places instead.
     */
    private static final String DOC_OPEN_ID_KEY = "docOpenId";
    private static final String FROM_ME_KEY = "from_me";

    private String openId;

    /**
     * Keeps the default 5634 when the fragment has no arguments. The callback stamps it on every
     * event it posts, and onEventMainThread compares it before accepting a success refresh.
     */
    private int pageFlag = 5634;

    /**
     * For flag 5645 it decides whether a row tap opens the detail screen or the question screen.
     * For unrecognised flags it only chooses between two title strings.
     */
    private boolean fromMe = false;

    public CenterFocusFragment() {
        super(R.layout.center_fragment_focus);
    }

    /**
     * The values go into the arguments bundle rather than fields, so they survive the fragment
     * being recreated. initView reads them back under the same keys.
     */
    public static CenterFocusFragment newInstance(int pageFlag, String openId, boolean fromMe) {
        CenterFocusFragment fragment = new CenterFocusFragment();
        Bundle args = new Bundle();
        args.putInt("page_flag", pageFlag);
        args.putString(DOC_OPEN_ID_KEY, openId);
        args.putBoolean(FROM_ME_KEY, fromMe);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void initView() {

        // Without arguments the field defaults stand: flag 5634, a null openId and fromMe false.
        if (getArguments() != null) {
            pageFlag = getArguments().getInt("page_flag");
            openId = getArguments().getString(DOC_OPEN_ID_KEY);
            fromMe = getArguments().getBoolean(FROM_ME_KEY);
        }

        ViewTitle title = viewHelper.getView(R.id.view_title);
        // Flags 5634 and 5640 share the focused-doctor texts, and 5645 keeps the layout's own
        // empty text. Any other value is treated as a fans list, and loadData branches the same
        // way.
        if (pageFlag == 5634 || pageFlag == 5640) {
            title.setCenterText(getString(R.string.my_focused_title));
            viewHelper.setText(R.id.no_data_text, getString(R.string.hint_data_empty_for_no_focus));
        } else if (pageFlag == 5645) {
            title.setCenterText(getString(R.string.my_doctor_list_title));
        } else {
            if (fromMe) {
                title.setCenterText(getString(R.string.my_fans_title));
            } else {
                title.setCenterText(getString(R.string.doctor_fans));
            }
            viewHelper.setText(R.id.no_data_text, getString(R.string.hint_data_empty_for_no_fans));
        }

        // Only flag 5634 shows the more button, which opens a new instance with flag 5645.
        if (pageFlag == 5634) {
            viewHelper.setVisibility(R.id.dorctor_more, View.VISIBLE);
        } else {
            viewHelper.setVisibility(R.id.dorctor_more, View.GONE);
        }

        sideBar = viewHelper.getView(R.id.sidebar);
        TextView dialog = viewHelper.getView(R.id.dialog);
        CenterHintEditText centerHintEditText = viewHelper.getView(R.id.seach_layout);
        searchEdit = centerHintEditText.getEditText();
        doctorList = viewHelper.getView(R.id.doctor_list);
        // The adapter is built over doctors, which stays empty until a success event fills it.
        doctorAdapter = new DoctorListAdapter(getActivity(), doctors, R.layout.center_item_focus);
        doctorList.setAdapter(doctorAdapter);
        sideBar.setTextView(dialog);
        sideBar.setTextColor(R.color.color_52504f);
    }

    @Override
    public void initData() {
        // The flag is read from the arguments in initView, so that must already have run or the
        // default 5634 is used.
        presenter = new FocusDataCallback(pageFlag);
        loadData();
    }

    /**
     * Focused doctors are loaded for 5634 and 5640, the specialist list for 5645, and the fans of
     * openId for any other flag.
     */
    private void loadData() {
        if (pageFlag == 5634 || pageFlag == 5640) {
            presenter.loadFocusedDoctors();
        } else if (pageFlag == 5645) {
            presenter.loadMyDoctors();
        } else {
            presenter.loadFansByOpenId(openId);
        }
    }

    @Override
    protected String getPageKey() {
        return "FocusFragment";
    }

    @Override
    public void initListener() {
        doctorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter may hold a filtered subset, so the row is read from the adapter
                // rather than from doctors to match what is on screen.
                DoctorInfo info = doctorAdapter.getItem(position);
                // Only flags 5634, 5645 and 5640 react to taps; for any other flag a tap does
                // nothing.
                if (pageFlag == 5634) {
                    Intent intent = new Intent(getActivity(), DocDetailActivity.class);
                    intent.putExtra("OPEN_ID", info.getDocOpenId());

                    startActivity(intent);
                } else if (pageFlag == 5645) {
                    if (fromMe) {
                        Intent intent = new Intent(getActivity(), DocDetailActivity.class);
                        intent.putExtra("OPEN_ID", info.getDocOpenId());
                        startActivity(intent);
                    } else {
                        // When attented is not 1, addAttention is sent through its own callback
                        // with flag 5892. Nothing waits for its result before the question screen
                        // opens.
                        if (info.getAttented() != 1) {
                            DoctorAttentionCallback presenter = new DoctorAttentionCallback(5892);
                            presenter.addAttention(info.getDocOpenId());
                        }

                        FocusDoctorInfo focusDoctorInfo = new FocusDoctorInfo();
                        focusDoctorInfo.setDoctorOpenId(info.getDocOpenId());
                        focusDoctorInfo.setDoctorPosition(info.getPostName());
                        focusDoctorInfo.setDoctorName(info.getDocName());

                        // The question screen gets flag 5131 and the doctor as a parcelable under
                        // doc_openId.
                        Bundle bundle = new Bundle();
                        bundle.putInt("page_flag", 5131);
                        bundle.putParcelable("doc_openId", focusDoctorInfo);

                        goNextActivity(QuestionActivity.class, bundle);
                    }
                } else if (pageFlag == 5640) {
                    // Flag 5640 acts as a picker. It leaves this page, then posts the chosen
                    // doctor tagged 5640 on the default EventBus for any subscriber to
                    // FocusDoctorInfo.
                    onBackPressed();
                    FocusDoctorInfo doctorInfo = new FocusDoctorInfo();
                    doctorInfo.setDoctorName(info.getDocName());
                    doctorInfo.setDoctorPosition(info.getPostName());
                    doctorInfo.setDoctorOpenId(info.getDocOpenId());
                    doctorInfo.setPageFlag(5640);

                    EventBus.getDefault().post(doctorInfo);
                }
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = doctorAdapter.getPositionForSection(s.charAt(0));
                // getPositionForSection returns -1 when no row starts with the touched letter, so
                // the list then stays where it is.
                if (position != -1) {
                    doctorList.setSelection(position);
                }
            }
        });

        // Filtering reruns on every text change, each time against the full doctors list.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //显示过滤的结果
                filterDoctors(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        viewHelper.setOnClickListener(R.id.dorctor_more, new View.OnClickListener() {//进入医生列表界面

            @Override
            public void onClick(View v) {
                // The new instance gets flag 5645, an empty openId and fromMe true, so its row
                // taps open doctor details rather than the question screen.
                FragmentNavigator.addFragmentDefault(getFragmentManager(),
                        CenterFocusFragment.newInstance(5645, "", true), "ExpertListFragment", false);
            }
        });
    }

    /**
     * An empty filter restores the full list. Otherwise a doctor matches when its name contains
     * the text anywhere or its pinyin starts with it, case-sensitively. For example, "zh" keeps
     * pinyin "zhang" but drops "azhu" unless the name itself contains "zh". The empty layout
     * follows the result size, and doctors itself is never changed.
     */
    private void filterDoctors(String filter) {
        List<DoctorInfo> doctorList = new ArrayList<>();
        if (StringUtils.isEmpty(filter)) {
            doctorList = doctors;
        } else {
            for (DoctorInfo info : doctors) {
                String name = info.getDocName();
                String namePinyin = info.getPinyin();
                if (name.contains(filter) || (namePinyin != null && namePinyin.startsWith(filter))) {
                    doctorList.add(info);
                }
            }
        }
        if (doctorList.size() == 0) {
            viewHelper.setVisibility(R.id.no_focus_layout, View.VISIBLE);
        } else {
            viewHelper.setVisibility(R.id.no_focus_layout, View.GONE);
        }
        doctorAdapter.updateDoctors(doctorList);
    }

    @Override
    public void onStart() {
        super.onStart();

        //注册关注事件
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check keeps a repeated onStart from registering this fragment
            // twice.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        //取消注册关注事件
        if (EventBus.getDefault().isRegistered(this)) {
            // Once unregistered, events posted while the fragment is stopped are not delivered to
            // it, because plain posts are not kept for later subscribers.
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Runs on the main thread for every FocusEventResult on the default bus, including events from
     * other instances' callbacks. Codes -1, 2 and 3 show the message as a toast. Code 4 from the
     * callback's onStart, and any unlisted code, do nothing. Only code 0 checks the page flag;
     * code 5 hides the search box and side bar on whichever page receives it.
     */
    public void onEventMainThread(FocusEventResult event) {
        switch (event.getRet()) {
            case -1:
                showToastShort(event.getMsg());
                break;
            case 2:
                showToastShort(event.getMsg());
                break;
            case 3:
                showToastShort(event.getMsg());
                break;
            case 0://成功
                if (pageFlag == event.getPageFlag()) {//操作对应的界面才进行刷新
                    // The same list object is cleared and refilled, because filterDoctors reads
                    // this field as its full source.
                    doctors.clear();
                    doctors.addAll(event.getDoctors());
                    doctorAdapter.notifyDataSetChanged();
                }
                break;
            case 5://空数据
                viewHelper.setVisibility(R.id.no_focus_layout, View.VISIBLE);
                viewHelper.setVisibility(R.id.seach_layout, View.GONE);
                viewHelper.setVisibility(R.id.sidebar, View.GONE);
                break;
        }
    }

}
