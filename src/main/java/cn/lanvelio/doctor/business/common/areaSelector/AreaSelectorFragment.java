/*
 * Lets the user choose a province, then a city, then a district, and in hospital mode a hospital
 * in that district, from lists loaded asynchronously through AreaPresenter. Arguments built by
 * getInstance set the title, the mode and an optional earlier selection. getInitData uses that
 * selection to open directly on the district or hospital list, and each list's callback preselects
 * the matching entry the first time it loads. A single ListView serves every level: item clicks
 * dispatch on mCurrShowLevel and request the next level, and the callbacks swap the adapter,
 * update the level tags through SelectorHelper and advance mCurrShowLevel. Picking a district in
 * area-only mode, or a hospital, posts a result on the default EventBus and leaves the page.
 */
package cn.lanvelio.doctor.business.common.areaSelector;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.verify.DeclareHospitalFragment;
import cn.lanvelio.doctor.business.center.verify.EventResult;
import cn.lanvelio.doctor.business.model.center.AreaModel;
import cn.lanvelio.doctor.business.model.center.HospitalItem;
import cn.lanvelio.doctor.framework.ui.dialog.LoadingDialogUtil;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.AsyncResultCallback;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择通用组件，可独立展示;
 * </p>可进行医院选择，支持地区查询医院列表，支持医院搜索
 */
public class AreaSelectorFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Returned by getPageKey as this page's key.
     */
    private static final String UMENG_KEY = AreaSelectorFragment.class.getSimpleName();
    public static final String TITLE = "title";    // title
    public static final String SHOW_HOSPITAL = "isShowHospital"; // 是否显示医院
    /**
     * Despite its value, this argument key holds the incoming AreaModel, which is read back into
     * mAreaModel.
     */
    public static final String AREA_MODE = "hospital";    // 传入的原始地区数据

    private ViewTitle viewTitle;
    private ListView lv_data;
    private ImageView iv_no_data;
    private LinearLayout ll_result_container;
    private View selected_slider;
    /**
     * Created in initView. Owns the level tags inside ll_result_container and the slider under
     * them.
     */
    SelectorHelper mHelper;

    private NodeAdapter mNodeAdapter;
    private HospitalAdapter mHosAdapter;
    private View rl_footer;
    /**
     * Filled by fillEntity and then the hospital fields. It is handed to DeclareHospitalFragment
     * or posted inside EventResult.
     */
    private AreaModel mCurrentSelectedAreaModel;    // 当前选择的地区
    /**
     * May be null when no earlier selection was passed. Every fallback that reads it checks for
     * null first, except fillEntity.
     */
    private AreaModel mAreaModel;    // 传入的原始地区数据

    private List<NodeModel> mProvinceList;
    private List<NodeModel> mCityList;
    private List<NodeModel> mAreaList;
    private List<HospitalItem> mHospitalList;

    // 数据状态检查
    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_AREA = 2;
    private static final int LEVEL_HOSPITAL = 3;
    /**
     * Stays -1 until the first list is shown, so item clicks match no case in the switch until
     * then.
     */
    private int mCurrShowLevel = -1;
    /**
     * The selected indexes point into the current lists. -1 means nothing has been picked at that
     * level, and the id getters then fall back to mAreaModel.
     */
    private int mSelectedProvinceIndex = -1;
    private int mSelectedCityIndex = -1;
    private int mSelectedAreaIndex = -1;
    private int mSelectedHosIndex = -1;
    /**
     * Each load state is 0 until its list has loaded at least once. While it is 0, the next
     * successful load preselects the entry that matches mAreaModel. A user click moves it from 0
     * to 3 so that load does not preselect; a failure moves 3 back to 0. After any success it ends
     * at 2.
     */
    private int mGetProvinceState = 0;
    private int mGetCityState = 0;
    private int mGetAreaState = 0;
    private int mGetHosState = 0;
    /**
     * A district name longer than this sizes the slider as if it had this length plus one
     * characters.
     */
    private static final int LEVEL_TAG_MAX_LENGTH = 5;
    /**
     * Width of one character in the tag row, measured in getInitData as a third of tag 0's width.
     */
    private int oneFontWidth;
    private Boolean mIsShowHospital;

    /**
     * The lists start empty rather than null, so the size checks and the adapter work before any
     * request returns.
     */
    public AreaSelectorFragment() {
        super(R.layout.common_fragment_area_selector);
        mCurrentSelectedAreaModel = new AreaModel();
        mProvinceList = new ArrayList<NodeModel>();
        mCityList = new ArrayList<NodeModel>();
        mAreaList = new ArrayList<NodeModel>();
        mHospitalList = new ArrayList<HospitalItem>();
    }

    /**
     * Packs the title, the hospital-mode flag and the earlier selection into the arguments, which
     * initData reads back with the same keys.
     */
    public static AreaSelectorFragment getInstance(String title, AreaModel selectedArea, boolean isShowHospital) {
        AreaSelectorFragment selectorFragment = new AreaSelectorFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AreaSelectorFragment.TITLE, title);
        bundle.putBoolean(AreaSelectorFragment.SHOW_HOSPITAL, isShowHospital);
        bundle.putParcelable(AreaSelectorFragment.AREA_MODE, selectedArea);
        selectorFragment.setArguments(bundle);
        return selectorFragment;
    }

    @Override
    public void initView() {
        viewTitle = viewHelper.findView(R.id.view_title);
        lv_data = viewHelper.findView(R.id.lv_data);
        iv_no_data = viewHelper.findView(R.id.iv_no_data);
        ll_result_container = viewHelper.findView(R.id.ll_result_container);
        selected_slider = viewHelper.findView(R.id.selected_slider);

        // The first tag is created with mGetHosState, which is still 0 at this point.
        mHelper = new SelectorHelper(getContext(), ll_result_container, selected_slider);
        mHelper.createSelectedView(LEVEL_PROVINCE, this, mGetHosState);
        mNodeAdapter = new NodeAdapter(getActivity(), mProvinceList);
        lv_data.setAdapter(mNodeAdapter);
        // The footer row is inflated once here. Hospital lists that are not empty attach it, and
        // every other list detaches it. Its text opens the manual hospital declaration through
        // onClick.
        rl_footer = LayoutInflater.from(getActivity()).inflate(R.layout.common_footer_text_view, null);
        rl_footer.findViewById(R.id.tv_footer_content).setOnClickListener(this);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // The title falls back to the literal default when no title argument was given. Hospital
        // mode defaults to off.
        String title = bundle.getString(TITLE, "工作医院");
        mIsShowHospital = bundle.getBoolean(SHOW_HOSPITAL, false);
        mAreaModel = bundle.getParcelable(AREA_MODE);
        viewTitle.setCenterText(title);
        // Only hospital mode gets the search button and a hospital adapter. Outside hospital mode
        // mHosAdapter stays null.
        if (mIsShowHospital) {
            viewTitle.setRightText(getResources().getString(R.string.main_tab_icon_search));

            viewTitle.setOnRightTitleClickListener(new ViewTitle.OnRightTitleClickListener() {
                @Override
                public void onRightClick() {
                    FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), new HospitalSearchFragment(), HospitalSearchFragment.class.getSimpleName());
                }
            });

            mHosAdapter = new HospitalAdapter(getActivity(), mHospitalList);
        }
        getInitData();
    }

    /**
     * 获取初始化时要填充的数据并显示在view上
     */
    private void getInitData() {
        int level = LEVEL_PROVINCE;
        AreaModel areaModel = null;
        // The earlier selection is used only when the province, city and district ids are all
        // positive. Otherwise the page starts from the province list.
        if (mAreaModel != null && mAreaModel.getHosProvinceId() > 0 && mAreaModel.getHosCityId() > 0 && mAreaModel.getHosAreaId() > 0) {
            // A non-empty hospital open id in hospital mode opens the hospital list. Otherwise the
            // district list opens. For example, a model with ids 11, 101, 1001 and an empty open
            // id starts at LEVEL_AREA.
            level = (mIsShowHospital && !TextUtils.isEmpty(mAreaModel.getHosOpenId())) ? LEVEL_HOSPITAL : LEVEL_AREA;
            areaModel = mAreaModel;
        }
        final int finalLevel = level;
        final AreaModel finalAreaModel = areaModel;
        // The work is posted so that it runs after layout, when tag 0 has a measured width. If tag
        // 0 is not found, no request is made at all.
        selected_slider.post(new Runnable() {
            @Override
            public void run() {
                TextView tv = ll_result_container.findViewById(0);
                if (tv != null) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) selected_slider.getLayoutParams();
                    lp.width = tv.getWidth();
                    // For example, a 90 px wide tag gives oneFontWidth 30 and a 90 px slider.
                    oneFontWidth = tv.getWidth() / 3;
                    mHelper.setOneFontWidth(oneFontWidth);
                    mHelper.initLevelTag(finalLevel, finalAreaModel, AreaSelectorFragment.this);

                    if (finalLevel == LEVEL_HOSPITAL) {
                        // Starting past the province level leaves the province and city lists
                        // empty and their indexes at -1, so later id lookups come from mAreaModel.
                        new AreaPresenter().getHospitalList(finalAreaModel.getHosProvinceId(), finalAreaModel.getHosCityId(), finalAreaModel.getHosAreaId(), null, new HospitalCallback());
                    } else if (finalLevel == LEVEL_AREA) {
                        new AreaPresenter().getAreaList("" + finalAreaModel.getHosCityId(), new AreaCallback());
                    } else {
                        new AreaPresenter().getProvinceList(new ProvinceCallback());
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {
        iv_no_data.setOnClickListener(this);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This takes the same lock as the tag clicks and the request callbacks, so a click
                // handler and a callback never run their list and index updates at the same time.
                synchronized (AreaSelectorFragment.this) {
                    switch (mCurrShowLevel) {
                        case LEVEL_PROVINCE:
                            provinceItemClick(position);
                            break;
                        case LEVEL_CITY:
                            cityItemClick(position);
                            break;
                        case LEVEL_AREA:
                            areaItemClick(position);
                            break;
                        case LEVEL_HOSPITAL:
                            hospitalItemClick(position);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Marks the clicked province and requests its cities. CityCallback then shows them and
     * advances the level.
     */
    private void provinceItemClick(int position) {
        if (mSelectedProvinceIndex >= 0 && mSelectedProvinceIndex < mProvinceList.size()) {
            mProvinceList.get(mSelectedProvinceIndex).setSelected(false);
        }
        mProvinceList.get(position).setSelected(true);

        new AreaPresenter().getCityList("" + mProvinceList.get(position).getId(), new CityCallback());
        // The state moves to 3 only if cities never loaded. This keeps the first city load from
        // preselecting the city of mAreaModel once the user has picked a province.
        if (mGetCityState == 0) {
            mGetCityState = 3;
        }
        // The index is stored before the cities arrive, so getProvinceId and fillEntity already
        // see the new province.
        mSelectedProvinceIndex = position;
    }

    /**
     * Same pattern one level down: marks the city, requests its districts, and suppresses
     * preselection on their first load.
     */
    private void cityItemClick(int position) {
        if (mSelectedCityIndex >= 0 && mSelectedCityIndex < mCityList.size()) {
            mCityList.get(mSelectedCityIndex).setSelected(false);
        }
        mCityList.get(position).setSelected(true);

        new AreaPresenter().getAreaList("" + mCityList.get(position).getId(), new AreaCallback());
        if (mGetAreaState == 0) {
            mGetAreaState = 3;
        }
        mSelectedCityIndex = position;
    }

    /**
     * In hospital mode this loads the district's hospitals. Otherwise it finishes the selection
     * here.
     */
    private void areaItemClick(int position) {
        if (mSelectedAreaIndex >= 0 && mSelectedAreaIndex < mAreaList.size()) {
            mAreaList.get(mSelectedAreaIndex).setSelected(false);
        }
        mAreaList.get(position).setSelected(true);

        long provinceId;
        long cityId;
        long areaId;
        if (mIsShowHospital) {
            // Province and city ids come from the chosen list entry, or from mAreaModel when that
            // level was skipped. A -1 result means a toast was already shown, and nothing is
            // requested.
            provinceId = getProvinceId();
            if (provinceId == -1) return;
            cityId = getCityId();
            if (cityId == -1) return;
            areaId = mAreaList.get(position).getId();
            new AreaPresenter().getHospitalList(provinceId, cityId, areaId, null, new HospitalCallback());
            if (mGetHosState == 0) {
                mGetHosState = 3;
            }
        } else {
            // Area-only mode writes the district name into its tag and resizes the slider before
            // posting the result.
            mHelper.setLevelTag(LEVEL_AREA, mAreaList.get(position).getName());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) selected_slider.getLayoutParams();
            int areaNameLengt = mAreaList.get(position).getName().length();
            // The width is name length times oneFontWidth, capped at LEVEL_TAG_MAX_LENGTH plus one
            // characters. With oneFontWidth 30, a 3-character name gives 90 and an 8-character
            // name gives 180.
            lp.width = (areaNameLengt > LEVEL_TAG_MAX_LENGTH ? LEVEL_TAG_MAX_LENGTH + 1 : areaNameLengt) * oneFontWidth;

            String provinceName;
            String cityName;
            // The names are resolved here as well as the ids, since the posted event carries both.
            if (mSelectedProvinceIndex >= 0 && mSelectedProvinceIndex < mProvinceList.size()) {
                provinceId = mProvinceList.get(mSelectedProvinceIndex).getId();
                provinceName = mProvinceList.get(mSelectedProvinceIndex).getName();
            } else {
                if (mAreaModel == null) {
                    showToastShort("数据异常，请返回重试");
                    return;
                }
                provinceId = mAreaModel.getHosProvinceId();
                provinceName = mAreaModel.getHosProvince();
            }
            if (mSelectedCityIndex >= 0 && mSelectedCityIndex < mCityList.size()) {
                cityId = mCityList.get(mSelectedCityIndex).getId();
                cityName = mCityList.get(mSelectedCityIndex).getName();
            } else {
                if (mAreaModel == null) {
                    showToastShort("数据异常，请返回重试");
                    return;
                }
                cityId = mAreaModel.getHosCityId();
                cityName = mAreaModel.getHosCity();
            }

            AreaSelectedEvent selectedEvent = new AreaSelectedEvent();
            selectedEvent.setProvinceId(provinceId);
            selectedEvent.setProvinceName(provinceName);
            selectedEvent.setCityId(cityId);
            selectedEvent.setCityName(cityName);

            selectedEvent.setAreaId(mAreaList.get(position).getId());
            selectedEvent.setAreaName(mAreaList.get(position).getName());
            // The event is posted before leaving, so the page that opened this selector receives
            // the whole selection.
            EventBus.getDefault().post(selectedEvent);
            onBackPressed();
        }
        // Not reached on the early returns above, so a failed lookup keeps the previous index.
        mSelectedAreaIndex = position;
    }

    /**
     * Posts the chosen hospital together with the resolved area and closes the page. Positions at
     * or past the end of the list, such as the footer row, show an error toast instead.
     */
    private void hospitalItemClick(int position) {
        if (mSelectedHosIndex >= 0 && mSelectedHosIndex < mHospitalList.size()) {
            mHospitalList.get(mSelectedHosIndex).setSelected(false);
        }
        if (position < mHospitalList.size()) {
            HospitalItem hospitalItem = mHospitalList.get(position);
            hospitalItem.setSelected(true);
            EventResult eventResult = new EventResult();
            eventResult.setType(2);
            eventResult.setHospitalApply(hospitalItem);
            // fillEntity runs first to set the province, city and district. The hospital fields
            // are then written over the same shared model.
            fillEntity();
            mCurrentSelectedAreaModel.setHosOpenId(hospitalItem.getHosOpenId());
            mCurrentSelectedAreaModel.setShortName(hospitalItem.getShortName());
            mCurrentSelectedAreaModel.setFullName(hospitalItem.getFullName());
            eventResult.setArea(mCurrentSelectedAreaModel);
            EventBus.getDefault().post(eventResult);
            onBackPressed();
        } else {
            showToastShort(getActivity().getString(R.string.area_select_error_retry));
        }
    }

    @Override
    public void onClick(View v) {
        // Tag clicks arrive with view ids 0 to 3, the same values as the level constants.
        switch (v.getId()) {
            case LEVEL_PROVINCE:
                provinceOnClick();
                break;
            case LEVEL_CITY:
                cityOnClick();
                break;
            case LEVEL_AREA:
                areaOnClick();
                break;
            case LEVEL_HOSPITAL:
                hospitalOnClick();
                break;
            case R.id.iv_no_data:
            case R.id.tv_footer_content:
                fillEntity();
                // The declaration page receives the current area so that the user can enter a
                // hospital that is not in the list.
                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(), new DeclareHospitalFragment(mCurrentSelectedAreaModel), DeclareHospitalFragment.class.getSimpleName());
                break;
            default:
                break;
        }
    }

    /**
     * Switching back to the province tag shows the cached list without a request, unless the list
     * is empty, in which case the provinces are loaded again.
     */
    private void provinceOnClick() {
        if (mCurrShowLevel == LEVEL_PROVINCE) return;

        synchronized (this) {
            if (mProvinceList.size() == 0) {
                new AreaPresenter().getProvinceList(new ProvinceCallback());
            } else {
                // The old check is cleared first because the ListView check position would
                // otherwise carry over to the list being shown.
                int selected = lv_data.getCheckedItemPosition();
                if (-1 != selected) {
                    lv_data.setItemChecked(selected, false);
                }

                iv_no_data.setVisibility(View.GONE);
                // The footer is removed because only hospital lists show it.
                lv_data.removeFooterView(rl_footer);
                lv_data.setAdapter(mNodeAdapter);
                mNodeAdapter.setData(mProvinceList);
                mNodeAdapter.notifyDataSetChanged();

                // Restores the user's earlier pick, then moves the highlight and the slider to the
                // province tag.
                if (mSelectedProvinceIndex >= 0 && mSelectedProvinceIndex < mProvinceList.size()) {
                    lv_data.setItemChecked(mSelectedProvinceIndex, true);
                    lv_data.setSelection(mSelectedProvinceIndex);
                }
                mHelper.changTagColor(LEVEL_PROVINCE);

                mHelper.sliderMove(LEVEL_PROVINCE, 1);
                mCurrShowLevel = LEVEL_PROVINCE;
            }
        }
    }

    private void cityOnClick() {
        if (mCurrShowLevel == LEVEL_CITY) return;

        synchronized (this) {
            // An empty city list is loaded again using the current province id, with mAreaModel as
            // fallback. CityCallback then does the switching.
            if (mCityList.size() == 0) {
                long provinceId;
                provinceId = getProvinceId();
                if (provinceId == -1) return;
                new AreaPresenter().getCityList("" + provinceId, new CityCallback());
            } else {
                int selected = lv_data.getCheckedItemPosition();
                if (-1 != selected) {
                    lv_data.setItemChecked(selected, false);
                }

                iv_no_data.setVisibility(View.GONE);
                lv_data.removeFooterView(rl_footer);
                lv_data.setAdapter(mNodeAdapter);
                mNodeAdapter.setData(mCityList);
                mNodeAdapter.notifyDataSetChanged();

                if (mSelectedCityIndex >= 0 && mSelectedCityIndex < mCityList.size()) {
                    lv_data.setItemChecked(mSelectedCityIndex, true);
                    lv_data.setSelection(mSelectedCityIndex);
                }
                mHelper.changTagColor(LEVEL_CITY);
                mHelper.sliderMove(LEVEL_CITY, 1);
                mCurrShowLevel = LEVEL_CITY;
            }
        }
    }

    private void areaOnClick() {
        if (mCurrShowLevel == LEVEL_AREA) return;

        synchronized (this) {
            // The same pattern as cityOnClick, keyed on the city id.
            if (mAreaList.size() == 0) {
                long cityId;
                cityId = getCityId();
                if (cityId == -1) return;
                new AreaPresenter().getAreaList("" + cityId, new AreaCallback());
            } else {
                int selected = lv_data.getCheckedItemPosition();
                if (-1 != selected) {
                    lv_data.setItemChecked(selected, false);
                }

                iv_no_data.setVisibility(View.GONE);
                lv_data.removeFooterView(rl_footer);
                lv_data.setAdapter(mNodeAdapter);
                mNodeAdapter.setData(mAreaList);
                mNodeAdapter.notifyDataSetChanged();

                if (mSelectedAreaIndex >= 0 && mSelectedAreaIndex < mAreaList.size()) {
                    lv_data.setItemChecked(mSelectedAreaIndex, true);
                    lv_data.setSelection(mSelectedAreaIndex);
                }
                mHelper.changTagColor(LEVEL_AREA);
                mHelper.sliderMove(LEVEL_AREA, 1);
                mCurrShowLevel = LEVEL_AREA;
            }
        }
    }

    private void hospitalOnClick() {
        if (mCurrShowLevel == LEVEL_HOSPITAL) return;

        synchronized (this) {
            // A reload needs the province, city and district ids. If any of them resolves to -1,
            // the method stops after the toast.
            if (mHospitalList.size() == 0) {
                long provinceId;
                long cityId;
                long areaId;
                provinceId = getProvinceId();
                if (provinceId == -1) return;
                cityId = getCityId();
                if (cityId == -1) return;
                areaId = getAreaId();
                if (areaId == -1) return;
                new AreaPresenter().getHospitalList(provinceId, cityId, areaId, null, new HospitalCallback());
            } else {
                int selected = lv_data.getCheckedItemPosition();
                if (-1 != selected) {
                    lv_data.setItemChecked(selected, false);
                }

                // This branch runs only when the list is not empty, so it always hides the empty
                // image and adds the footer.
                if (mHospitalList.size() == 0) {
                    iv_no_data.setVisibility(View.VISIBLE);
                    lv_data.removeFooterView(rl_footer);
                } else {
                    iv_no_data.setVisibility(View.GONE);
                    lv_data.addFooterView(rl_footer);
                }
                // The list switches to the hospital adapter, which is a different adapter from the
                // one used for the node levels.
                lv_data.setAdapter(mHosAdapter);
                mHosAdapter.setData(mHospitalList);
                mHosAdapter.notifyDataSetChanged();

                if (mSelectedHosIndex >= 0 && mSelectedHosIndex < mHospitalList.size()) {
                    lv_data.setItemChecked(mSelectedHosIndex, true);
                    lv_data.setSelection(mSelectedHosIndex);
                }
                mHelper.changTagColor(LEVEL_HOSPITAL);
                mHelper.sliderMove(LEVEL_HOSPITAL, 1);
                mCurrShowLevel = LEVEL_HOSPITAL;
            }
        }
    }

    /**
     * Returns the selected province id, or the one from mAreaModel when no valid index is stored.
     * It returns -1 after a toast when neither exists, and every caller checks for -1 and stops.
     */
    private long getProvinceId() {
        long provinceId;
        if (mSelectedProvinceIndex >= 0 && mSelectedProvinceIndex < mProvinceList.size()) {
            provinceId = mProvinceList.get(mSelectedProvinceIndex).getId();
        } else {
            if (mAreaModel != null) {
                provinceId = mAreaModel.getHosProvinceId();
            } else {
                showToastShort("数据异常，请返回重试");
                return -1;
            }
        }
        return provinceId;
    }

    /**
     * Same fallback order as getProvinceId, for the city.
     */
    private long getCityId() {
        long cityId;
        if (mSelectedCityIndex >= 0 && mSelectedCityIndex < mCityList.size()) {
            cityId = mCityList.get(mSelectedCityIndex).getId();
        } else {
            if (mAreaModel != null) {
                cityId = mAreaModel.getHosCityId();
            } else {
                showToastShort("数据异常，请返回重试");
                return -1;
            }
        }
        return cityId;
    }

    /**
     * Same fallback order as getProvinceId, for the district. Only hospitalOnClick uses it.
     */
    private long getAreaId() {
        long areaId;
        if (mSelectedAreaIndex >= 0 && mSelectedAreaIndex < mAreaList.size()) {
            areaId = mAreaList.get(mSelectedAreaIndex).getId();
        } else {
            if (mAreaModel != null) {
                areaId = mAreaModel.getHosAreaId();
            } else {
                showToastShort("数据异常，请返回重试");
                return -1;
            }
        }
        return areaId;
    }

    /**
     * Copies province, city and district into mCurrentSelectedAreaModel. At each level it takes
     * the user's pick when the index is valid and the passed-in model when the index is -1. An
     * index at or past the list size leaves that level as it was.
     */
    private void fillEntity() {
        if (mSelectedProvinceIndex == -1) {
            mCurrentSelectedAreaModel.setHosProvinceId(mAreaModel.getHosProvinceId());
            mCurrentSelectedAreaModel.setHosProvince(mAreaModel.getHosProvince());
        } else if (mSelectedProvinceIndex < mProvinceList.size()) {
            mCurrentSelectedAreaModel.setHosProvinceId(mProvinceList.get(mSelectedProvinceIndex).getId());
            mCurrentSelectedAreaModel.setHosProvince(mProvinceList.get(mSelectedProvinceIndex).getName());
        }
        if (mSelectedCityIndex == -1) {
            mCurrentSelectedAreaModel.setHosCityId(mAreaModel.getHosCityId());
            mCurrentSelectedAreaModel.setHosCity(mAreaModel.getHosCity());
        } else if (mSelectedCityIndex < mCityList.size()) {
            mCurrentSelectedAreaModel.setHosCityId(mCityList.get(mSelectedCityIndex).getId());
            mCurrentSelectedAreaModel.setHosCity(mCityList.get(mSelectedCityIndex).getName());
        }
        if (mSelectedAreaIndex == -1) {
            mCurrentSelectedAreaModel.setHosAreaId(mAreaModel.getHosAreaId());
            mCurrentSelectedAreaModel.setHosArea(mAreaModel.getHosArea());
        } else if (mSelectedAreaIndex < mAreaList.size()) {
            mCurrentSelectedAreaModel.setHosAreaId(mAreaList.get(mSelectedAreaIndex).getId());
            mCurrentSelectedAreaModel.setHosArea(mAreaList.get(mSelectedAreaIndex).getName());
        }
    }

    @Override
    public void onStop() {
        // Requests are cancelled only while the loading dialog is up. They are cancelled through a
        // new presenter instance.
        if (LoadingDialogUtil.isLoadingShown(getActivity())) {
            LoadingDialogUtil.hideLoading(getActivity());
            AreaPresenter areaPresenter = new AreaPresenter();
            areaPresenter.cancelProvinceRequest();
            areaPresenter.cancelCityRequest();
            areaPresenter.cancelAreaRequest();
            areaPresenter.cancelHospitalRequest();
        }
        super.onStop();
    }

    @Override
    protected String getPageKey() {
        return UMENG_KEY;
    }

    /************************************* Request Callback *************************************/

    private class ProvinceCallback implements AsyncResultCallback {
        /**
         * The four callbacks share one shape. onStart disables every level tag and shows the
         * loading dialog, and onSuccess and onFailed undo both before doing anything else.
         */
        @Override
        public void onStart() {
            mHelper.setAllLevelTagEnabled(false);
            LoadingDialogUtil.showLoading(getActivity());
        }

        @Override
        public void onSuccess(Object obj) {
            mHelper.setAllLevelTagEnabled(true);
            LoadingDialogUtil.hideLoading(getActivity());

            // A null result keeps the previous list and leaves the screen as it was.
            if (obj == null) return;

            // The field is replaced with the returned list, not filled in place, so the adapter is
            // given the new reference.
            mProvinceList = (List<NodeModel>) obj;
            synchronized (AreaSelectorFragment.this) {
                int selected = lv_data.getCheckedItemPosition();
                if (-1 != selected) {
                    lv_data.setItemChecked(selected, false);
                }

                iv_no_data.setVisibility(View.GONE);
                lv_data.removeFooterView(rl_footer);
                lv_data.setAdapter(mNodeAdapter);

                mNodeAdapter.setData(mProvinceList);
                mNodeAdapter.notifyDataSetChanged();

                // On the first load with an earlier selection, the province with the same id is
                // checked and scrolled to. If no id matches, mSelectedProvinceIndex keeps its
                // previous value.
                if (mAreaModel != null && mGetProvinceState == 0) {
                    for (int i = 0, size = mProvinceList.size(); i < size; i++) {
                        if (mAreaModel.getHosProvinceId() == mProvinceList.get(i).getId()) {
                            mSelectedProvinceIndex = i;
                            lv_data.setItemChecked(i, true);
                            lv_data.setSelection(i);
                            break;
                        }
                    }
                    mGetProvinceState = 1;
                } else {
                    // Any later reload drops the province pick.
                    mSelectedProvinceIndex = -1;
                }
                mHelper.changTagColor(LEVEL_PROVINCE);

                // Unlike the deeper levels, provinces do not create a new tag here. The highlight
                // and the slider move back to the province tag.
                mHelper.sliderMove(LEVEL_PROVINCE, 1);
                mCurrShowLevel = LEVEL_PROVINCE;
                mGetProvinceState = 2;
            }
        }

        @Override
        public void onFailed(int errorCode, String msg) {
            mHelper.setAllLevelTagEnabled(true);
            LoadingDialogUtil.hideLoading(getActivity());
            if (!TextUtils.isEmpty(msg)) {
                showToastShort(msg);
            }
        }
    }

    private class CityCallback implements AsyncResultCallback {
        @Override
        public void onStart() {
            mHelper.setAllLevelTagEnabled(false);
            LoadingDialogUtil.showLoading(getActivity());
        }

        @Override
        public void onSuccess(Object obj) {
            mHelper.setAllLevelTagEnabled(true);
            LoadingDialogUtil.hideLoading(getActivity());

            if (obj == null) return;

            mCityList = (List<NodeModel>) obj;
            synchronized (AreaSelectorFragment.this) {
                int selected = lv_data.getCheckedItemPosition();
                if (-1 != selected) {
                    lv_data.setItemChecked(selected, false);
                }

                iv_no_data.setVisibility(View.GONE);
                lv_data.removeFooterView(rl_footer);
                lv_data.setAdapter(mNodeAdapter);

                mNodeAdapter.setData(mCityList);
                mNodeAdapter.notifyDataSetChanged();

                // On the first load, when no user click set the state to 3, the city of mAreaModel
                // is preselected.
                if (mAreaModel != null && mGetCityState == 0) {
                    for (int i = 0, size = mCityList.size(); i < size; i++) {
                        if (mAreaModel.getHosCityId() == mCityList.get(i).getId()) {
                            mSelectedCityIndex = i;
                            lv_data.setItemChecked(i, true);
                            lv_data.setSelection(i);
                            break;
                        }
                    }
                    mGetCityState = 1;
                } else {
                    // After a user pick the city index is reset, and the province tag takes the
                    // chosen province's name.
                    mSelectedCityIndex = -1;
                    if (mSelectedProvinceIndex >= 0 && mSelectedProvinceIndex < mProvinceList.size()) {
                        mHelper.setLevelTag(LEVEL_PROVINCE, mProvinceList.get(mSelectedProvinceIndex).getName());
                    }
                }
                // The city tag is created with the current load state: 1 right after preselection,
                // or 3 or 2 otherwise.
                mHelper.createSelectedView(LEVEL_CITY, AreaSelectorFragment.this, mGetCityState);
                mHelper.changTagColor(LEVEL_CITY);

                mCurrShowLevel = LEVEL_CITY;
                mGetCityState = 2;
            }
        }

        @Override
        public void onFailed(int errorCode, String msg) {
            // Only a request started by a user click is undone. This lets the next successful city
            // load preselect from mAreaModel again.
            if (mGetCityState == 3) {
                mGetCityState = 0;
            }
            mHelper.setAllLevelTagEnabled(true);
            LoadingDialogUtil.hideLoading(getActivity());
            if (!TextUtils.isEmpty(msg)) {
                showToastShort(msg);
            }
        }
    }

    private class AreaCallback implements AsyncResultCallback {
        @Override
        public void onStart() {
            mHelper.setAllLevelTagEnabled(false);
            LoadingDialogUtil.showLoading(getActivity());
        }

        @Override
        public void onSuccess(Object obj) {
            mHelper.setAllLevelTagEnabled(true);
            LoadingDialogUtil.hideLoading(getActivity());

            if (obj == null) return;

            mAreaList = (List<NodeModel>) obj;
            synchronized (AreaSelectorFragment.this) {
                int selected = lv_data.getCheckedItemPosition();
                if (-1 != selected) {
                    lv_data.setItemChecked(selected, false);
                }

                iv_no_data.setVisibility(View.GONE);
                lv_data.removeFooterView(rl_footer);
                lv_data.setAdapter(mNodeAdapter);

                mNodeAdapter.setData(mAreaList);
                mNodeAdapter.notifyDataSetChanged();

                // Same preselection rule as CityCallback, matched on the district id.
                if (mAreaModel != null && mGetAreaState == 0) {
                    for (int i = 0, size = mAreaList.size(); i < size; i++) {
                        if (mAreaModel.getHosAreaId() == mAreaList.get(i).getId()) {
                            mSelectedAreaIndex = i;
                            lv_data.setItemChecked(i, true);
                            lv_data.setSelection(i);
                            break;
                        }
                    }
                    mGetAreaState = 1;
                } else {
                    mSelectedAreaIndex = -1;
                    // After a user pick, the city tag takes the chosen city's name.
                    if (mSelectedCityIndex >= 0 && mSelectedCityIndex < mCityList.size()) {
                        mHelper.setLevelTag(LEVEL_CITY, mCityList.get(mSelectedCityIndex).getName());
                    }
                }
                mHelper.createSelectedView(LEVEL_AREA, AreaSelectorFragment.this, mGetAreaState);
                mHelper.changTagColor(LEVEL_AREA);

                mCurrShowLevel = LEVEL_AREA;
                mGetAreaState = 2;
            }
        }

        @Override
        public void onFailed(int errorCode, String msg) {
            // Moves a click-started state back to 0, as CityCallback does.
            if (mGetAreaState == 3) {
                mGetAreaState = 0;
            }
            mHelper.setAllLevelTagEnabled(true);
            LoadingDialogUtil.hideLoading(getActivity());
            if (!TextUtils.isEmpty(msg)) {
                showToastShort(msg);
            }
        }
    }

    private class HospitalCallback implements AsyncResultCallback {
        @Override
        public void onStart() {
            mHelper.setAllLevelTagEnabled(false);
            LoadingDialogUtil.showLoading(getActivity());
        }

        @Override
        public void onSuccess(Object obj) {
            mHelper.setAllLevelTagEnabled(true);
            LoadingDialogUtil.hideLoading(getActivity());

            if (obj == null) return;

            mHospitalList = (List<HospitalItem>) obj;
            synchronized (AreaSelectorFragment.this) {
                int selected = lv_data.getCheckedItemPosition();
                if (-1 != selected) {
                    lv_data.setItemChecked(selected, false);
                }

                // An empty result shows the no-data image instead of the footer. Both of them open
                // the declaration page.
                if (mHospitalList.size() == 0) {
                    lv_data.removeFooterView(rl_footer);
                    iv_no_data.setVisibility(View.VISIBLE);
                } else {
                    iv_no_data.setVisibility(View.GONE);
                    lv_data.addFooterView(rl_footer);
                }
                lv_data.setAdapter(mHosAdapter);

                mHosAdapter.setData(mHospitalList);
                mHosAdapter.notifyDataSetChanged();

                // Hospitals are matched on the open id string instead of a numeric id, and
                // matching is skipped when mAreaModel has no open id.
                if (mAreaModel != null && mAreaModel.getHosOpenId() != null && mGetHosState == 0) {
                    for (int i = 0, size = mHospitalList.size(); i < size; i++) {
                        if (mAreaModel.getHosOpenId().equals(mHospitalList.get(i).getHosOpenId())) {
                            mSelectedHosIndex = i;
                            lv_data.setItemChecked(i, true);
                            lv_data.setSelection(i);
                            break;
                        }
                    }
                    mGetHosState = 1;
                } else {
                    mSelectedHosIndex = -1;
                    // After a user pick, the district tag takes the chosen district's name.
                    if (mSelectedAreaIndex >= 0 && mSelectedAreaIndex < mAreaList.size()) {
                        mHelper.setLevelTag(LEVEL_AREA, mAreaList.get(mSelectedAreaIndex).getName());
                    }
                }
                // The hospital tag is created with the current load state.
                mHelper.createSelectedView(LEVEL_HOSPITAL, AreaSelectorFragment.this, mGetHosState);
                mHelper.changTagColor(LEVEL_HOSPITAL);

                mCurrShowLevel = LEVEL_HOSPITAL;
                mGetHosState = 2;
            }
        }

        @Override
        public void onFailed(int errorCode, String msg) {
            // Moves a click-started state back to 0, as the other callbacks do.
            if (mGetHosState == 3) {
                mGetHosState = 0;
            }
            mHelper.setAllLevelTagEnabled(true);
            LoadingDialogUtil.hideLoading(getActivity());
            if (!TextUtils.isEmpty(msg)) {
                showToastShort(msg);
            }
        }
    }
}
