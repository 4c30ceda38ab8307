/*
 * Collects the patient fields of a question draft (gender, age, hospitalization date) and lists
 * the draft's category entries, all kept as JSON in the cache file cache_file_default. Each
 * resume, and each BaseResultEvent with page flag 5124, rereads that file through reloadExtends,
 * refills the form with fillForm and refreshes the list. Tapping an entry opens the publish page,
 * and the add-more button opens the category page, on top of this one. Saving checks the fields,
 * writes them into the cached model and posts a QuestionPublishEvent with flag 5125. The title's
 * right button clears the draft instead and posts the same event.
 */
package cn.lanvelio.doctor.business.question.publish.more;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.question.QuestionCategoryType;
import cn.lanvelio.doctor.business.model.question.QuestionExtend;
import cn.lanvelio.doctor.business.model.question.QuestionPublishModel;
import cn.lanvelio.doctor.business.question.publish.QuestionPublishEvent;
import cn.lanvelio.doctor.business.question.publish.QuestionPublishFragment;
import cn.lanvelio.doctor.business.question.publish.category.QuestionCategoryFragment;
import cn.lanvelio.doctor.constants.Constants;
import cn.lanvelio.doctor.framework.media.image.ImageUploader;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.noscroll.NoScrollListView;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.cache.AppCache;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Type: cn.lanvelio.doctor.business.question.publish.more.QuestionMoreFragment.java
 * Desc: 更多信息页面
 */
public class QuestionMoreFragment extends BaseFragment implements View.OnClickListener, ViewTitle.OnRightTitleClickListener {
    //添加更多
    private TextView addMoreButton;
    //提问详情列表
    private NoScrollListView caseList;
    //提问详情适配器
    private QuestionExtendAdapter extendAdapter;
    //年龄输入框
    private EditText ageInput;
    //提问信息
    private ArrayList<QuestionExtend> extendList = new ArrayList<>();
    //提问缓存对象
    private QuestionPublishModel publishModel;
    //缓存对象
    private AppCache cacheStore;

    private ViewTitle titleBar;
    //提问页面标记
    private static final String PAGE_TAG = "QuestionFragmentPublishMore";
    /**
     * The date parts as picked. month keeps DatePicker's zero-based value, so the displayed text
     * adds one.
     */
    private int year, month, day; //所选年月日
    private String json;//提问转json
    /**
     * Holds the displayed gender text, not a code. Save maps the male string to 0 and any other
     * text to 1.
     */
    private String gender = ""; //性别
    private DatePickerDialog datePicker;
    /**
     * Empty until a date is picked or loaded from the draft. Save refuses an empty value.
     */
    private String hospitalizationTime = "";//住院时间
    private TextView hospitalizationTimeView;

    public QuestionMoreFragment() {
        super(R.layout.question_fragment_publish_more);
    }

    public static QuestionMoreFragment newInstance() {
        QuestionMoreFragment fragment = new QuestionMoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        titleBar = viewHelper.findView(R.id.question_publish_more_title);
        caseList = viewHelper.findView(R.id.case_list);
        caseList.setSelector(R.drawable.question_item_selector_transparent);
        addMoreButton = viewHelper.findView(R.id.question_add_more);
        hospitalizationTimeView = viewHelper.findView(R.id.hospitalization_time);
        ageInput = viewHelper.findView(R.id.patient_age);
    }

    @Override
    public void initData() {
        // Starts as an empty model; reloadExtends replaces it from the cache on the first resume.
        publishModel = new QuestionPublishModel();
        cacheStore = new AppCache(getContext());
        // The adapter shares extendList, so reloadExtends fills the rows by changing that list.
        extendAdapter = new QuestionExtendAdapter(getActivity(), extendList);
    }

    public void reloadExtends() {
        String cacheJson = cacheStore.read(Constants.FILE_DIR, "cache_file_default");

        // A missing cache parses to null and is replaced by an empty model, so fillForm and the
        // click listener always have a model to read.
        publishModel = JSON.parseObject(cacheJson, QuestionPublishModel.class);
        if (publishModel == null) {
            publishModel = new QuestionPublishModel();
        }
        extendList.clear();
        if (publishModel.getExList() != null && publishModel.getExList().size() > 0) {
            extendList.addAll(publishModel.getExList());
        }
        // The listener is set again on each reload and reads publishModel at click time. Positions
        // match because extendList was copied in order from the same exList.
        caseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final QuestionCategoryType type = new QuestionCategoryType();
                type.setCode(publishModel.getExList().get(position).getCode());
                type.setName(publishModel.getExList().get(position).getName());
                // The type is built from the entry itself with isHasData set. The category page,
                // by contrast, only opens categories without that flag.
                type.setIsHasData(true);
                FragmentNavigator.addFragmentDefault(getFragmentManager(), new QuestionPublishFragment(type), "QuestionFragmentPublishExtra");
            }
        });
    }

    @Override
    public void initListener() {
        addMoreButton.setOnClickListener(this);
        titleBar.setOnRightTitleClickListener(this);
        viewHelper.setOnClickListener(R.id.gender_layout, this);
        viewHelper.setOnClickListener(R.id.question_save_btn, this);
        viewHelper.setOnClickListener(R.id.hospitalization_time_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // A new dialog is built only when none is showing, so repeated taps cannot stack
                // dialogs. It always starts at today's date, not at the previous pick.
                if (datePicker == null || !datePicker.isShowing()) {
                    datePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            QuestionMoreFragment.this.year = year;
                            QuestionMoreFragment.this.month = monthOfYear;
                            QuestionMoreFragment.this.day = dayOfMonth;
                            // Because monthOfYear is zero-based, monthOfYear 2 with dayOfMonth 5
                            // gives text ending in -3-5, with no zero padding.
                            String selectedDate = QuestionMoreFragment.this.year + "-" + (QuestionMoreFragment.this.month + 1) + "-" + QuestionMoreFragment.this.day;
                            hospitalizationTimeView.setText(selectedDate);
                            hospitalizationTime = selectedDate;
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePicker.show();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    protected void onInitResume() {
        // Entries must be reloaded before measuring, because the height sum below walks
        // extendList.
        reloadExtends();
        fillForm();
        // The list is sized to the sum of its rows' heights, each measured unconstrained with
        // measure(0, 0), so all entries show without the list scrolling. For example, three rows
        // of 150 px give a 450 px list.
        ViewGroup.LayoutParams layoutParams = caseList.getLayoutParams();
        int len = extendList.size();
        int height = 0;
        for (int i = 0; i < len; i++) {
            View listItem = extendAdapter.getView(i, null, caseList);
            listItem.measure(0, 0);
            height += listItem.getMeasuredHeight();
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        caseList.setLayoutParams(layoutParams);
        // The adapter is attached here, after the height is set, on the first resume.
        caseList.setAdapter(extendAdapter);
        extendAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onUpdateResume() {
        // Later resumes only refresh the rows. The height set on the first resume or by the 5124
        // event is kept.
        reloadExtends();
        fillForm();
        extendAdapter.notifyDataSetChanged();
    }

    @Override
    protected String getPageKey() {
        return PAGE_TAG;
    }

    /**
     * 编辑时填表
     */
    private void fillForm() {
        // Reads publishModel, so reloadExtends must run first. Fields are filled only when a
        // cached draft exists.
        String json = cacheStore.read(Constants.FILE_DIR, "cache_file_default");
        // Sex 0 and 1 fill the gender text. Any other value, such as the -1 written by clearForm,
        // leaves the field and gender unchanged. Age 0 counts as unset and is not written into the
        // input.
        if (!StringUtils.isEmpty(json)) {
            if (publishModel.getExList() != null && publishModel.getExList().size() > 0) {
                addMoreButton.setText(R.string.question_publish_add_more);
            }
            //设置性别
            if (publishModel.getSex() == 0) {
                viewHelper.setText(R.id.gender, getString(R.string.male));
                gender = getString(R.string.male);
            } else if (publishModel.getSex() == 1) {
                viewHelper.setText(R.id.gender, getString(R.string.female));
                gender = getString(R.string.female);
            }
            //住院时间
            if (!StringUtils.isEmpty(publishModel.getEnterHosTime())) {
                hospitalizationTimeView.setText(publishModel.getEnterHosTime());
                hospitalizationTime = publishModel.getEnterHosTime();
            }
            //年龄
            if (publishModel.getAge() > 0)
                ageInput.setText(String.valueOf(publishModel.getAge()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gender_layout:
                hideSoftInput();
                PopupHelper.showGenderPopup(rootView, getActivity(), viewHelper.getText(R.id.gender), new PopupHelper.SelectionCallback() {
                    @Override
                    public void onSelected(String value, int pos) {
                        // The chosen text becomes gender, which save later compares with the male
                        // string.
                        viewHelper.setText(R.id.gender, value);
                        gender = value;
                    }

                    @Override
                    public void onDismissed() {

                    }
                });
                break;
            case R.id.question_add_more:
                // The category page opens on top. When this page resumes, onUpdateResume rereads
                // the cache.
                FragmentNavigator.addFragmentDefault(getFragmentManager(), QuestionCategoryFragment.newInstance(), "QuestionFragmentCategory");
                break;
            // Checks run in a fixed order and stop at the first failure, so only one toast shows.
            case R.id.question_save_btn:
                //性别
                if (StringUtils.isEmpty(gender)) {
                    showToastShort(R.string.question_publish_please_input_sex);
                    break;
                }
                //年龄
                if (StringUtils.isEmpty(ageInput.getText().toString())) {
                    showToastShort(R.string.question_publish_please_input_age);
                    break;
                }
                //住院时间
                if (StringUtils.isEmpty(hospitalizationTime)) {
                    showToastShort(R.string.question_publish_please_input_hospitalization_time);
                    break;
                }
                // Age must parse to a value from 1 to 120, so 0 and 121 are rejected.
                if(StringUtils.parseIntSafe(ageInput.getText().toString())<1||StringUtils.parseIntSafe(ageInput.getText().toString())>120){
                    showToastShort(R.string.question_publish_please_input_age_error);
                    break;
                }
                // The model is reread from the cache rather than taken from memory, so entries
                // written to the cache since the last reload are kept.
                String cacheJson = cacheStore.read(Constants.FILE_DIR, "cache_file_default");
                publishModel = JSON.parseObject(cacheJson, QuestionPublishModel.class);
                // An empty cache or an empty entry list stops the save with a prompt. The empty
                // check comes first, so a null parse is never read.
                if (StringUtils.isEmpty(cacheJson) || (publishModel.getExList() != null && publishModel.getExList().size() == 0)) {
                    showToastShort(R.string.question_publish_please_input_item);
                    break;
                }
                if (gender.equals(getString(R.string.male))) {
                    publishModel.setSex(0);
                } else {
                    publishModel.setSex(1);
                }

                publishModel.setAge(StringUtils.parseIntSafe(ageInput.getText().toString()));
                publishModel.setEnterHosTime(hospitalizationTime);
                // The whole model is written back, which keeps the entries and replaces only sex,
                // age and hospitalization time.
                json = JSON.toJSONString(publishModel);
                cacheStore.write(json, Constants.FILE_DIR, "cache_file_default");
                hideSoftInput();
                // The page is popped before the event is posted. Subscribers receive flag 5125
                // with ret 0.
                onBackPressed();
                QuestionPublishEvent event = new QuestionPublishEvent();
                event.setRet(0);
                event.setPageFlag(5125);
                EventBus.getDefault().post(event);
                break;
        }
    }

    //问题缓存变化
    public void onEventMainThread(BaseResultEvent event) {
        // Flag 5124 triggers the same reload and list resizing as the first resume, because the
        // number of entries may have changed.
        if (event.getPageFlag() == 5124) {
            reloadExtends();
            fillForm();
            ViewGroup.LayoutParams layoutParams = caseList.getLayoutParams();
            int len = extendList.size();
            int height = 0;
            for (int i = 0; i < len; i++) {
                View listItem = extendAdapter.getView(i, null, caseList);
                listItem.measure(0, 0);
                height += listItem.getMeasuredHeight();
            }
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = height;
            caseList.setLayoutParams(layoutParams);
            caseList.setAdapter(extendAdapter);
            extendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the draft, leaves the page and posts the same 5125 event as a save.
     */
    @Override
    public void onRightClick() {
        //清除缓存
        clearForm();
        hideSoftInput();
        onBackPressed();
        //页面通知
        QuestionPublishEvent event = new QuestionPublishEvent();
        event.setRet(0);
        event.setPageFlag(5125);
        EventBus.getDefault().post(event);
    }

    /**
     * 清空表单
     */
    private void clearForm() {
        String cacheJson = cacheStore.read(Constants.FILE_DIR, "cache_file_default");
        // With no draft there is nothing to clear, and nothing is written.
        if (StringUtils.isEmpty(cacheJson)) {
            return;
        }
        publishModel = JSON.parseObject(cacheJson, QuestionPublishModel.class);
        //清空图片
        if (publishModel.getExList() != null && publishModel.getExList().size() > 0) {
            int net = NetworkUtils.getNetworkType();
            // The image calls run only with a network. Without one, the entries are still cleared
            // below.
            if (net != NetworkUtils.NETWORK_NONE) {
                for (QuestionExtend extend : publishModel.getExList()) {
                    // Each image URL loses up to three trailing underscore segments before it goes
                    // to ImageUploader. For example, a_b_c_d becomes a, while abc and _x stay as
                    // they are.
                    if (extend.getImgs().size() > 0) {
                        for (String url : extend.getImgs()) {
                            //最多去掉三段 "_" 后缀
                            for (int i = 0; i < 3; i++) {
                                int lastIndexOf = url.lastIndexOf("_");
                                if (lastIndexOf > 0) {
                                    url = url.substring(0, lastIndexOf);
                                }
                            }
                            ImageUploader uploader = new ImageUploader(getActivity(), url);
                            uploader.uploadImage(url);
                        }
                    }
                }
            }
            publishModel.getExList().clear();
        }
        // Sex -1, age 0 and an empty time are values fillForm skips, so the cleared draft fills
        // nothing on the next visit.
        publishModel.setAge(0);
        publishModel.setEnterHosTime("");
        publishModel.setSex(-1);
        json = JSON.toJSONString(publishModel);
        cacheStore.write(json, Constants.FILE_DIR, "cache_file_default");
    }
}
