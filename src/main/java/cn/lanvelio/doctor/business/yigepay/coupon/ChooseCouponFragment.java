/*
 * Lets the user pick a coupon for an order from two tabs, usable and disabled, both filled by
 * PayResponseHandler.queryCoupons with the goods codes in gCodes. Each query carries a page flag,
 * 9478 for usable or 9479 for disabled, which comes back on CouponResultEvent so the handler knows
 * which tab's list to build a fresh CouponAdapter from. On confirm, the selected coupon, a
 * zero-decrease coupon or null goes to the fragment tagged "PayOrderFragment" through applyCoupon,
 * and then the fragment pops. A successful CouponCheckResultEvent with canUse set offers a dialog
 * to apply that coupon directly. Events arrive only between onStart and onStop, and onStop also
 * posts a BaseResultEvent carrying PAGE_FLAG_COUPON.
 */
package cn.lanvelio.doctor.business.yigepay.coupon;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.model.pay.CouponCheckResultEvent;
import cn.lanvelio.doctor.business.model.pay.CouponInfo;
import cn.lanvelio.doctor.business.model.pay.CouponResultEvent;
import cn.lanvelio.doctor.business.yigepay.PayResponseHandler;
import cn.lanvelio.doctor.business.yigepay.order.PayOrderFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChooseCouponFragment extends BaseFragment implements View.OnClickListener {
    /**
     * This flag is put on the BaseResultEvent posted in onStop, so receivers can tell that this
     * page has stopped.
     */
    public static final int PAGE_FLAG_COUPON = 10011;
    private TabLayout tabLayout;
    private TabLayout.Tab disabledTab;
    private TabLayout.Tab usableTab;
    private LYRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private AppCompatButton confirmButton;
    private TabPagerAdapter pagerAdapter;

    private EditText  searchInput;
    private CouponAdapter adapter;
    /**
     * Holds the tag of the selected tab: 0 for usable, 1 for disabled.
     */
    private int tabPosition;

    /**
     * The goods codes from the "gCodes" argument are passed unchanged to every coupon query.
     */
    private ArrayList<String> gCodes;


    public ChooseCouponFragment() {
        super(R.layout.fragment_choose_coupon);
    }

    public static ChooseCouponFragment newInstance(Bundle bundle) {
        ChooseCouponFragment fragment = new ChooseCouponFragment();
        Bundle args = new Bundle();
        args.putAll(bundle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        // getArguments() must be non-null here; newInstance always sets it, and it needs a
        // non-null bundle for putAll.
        gCodes = getArguments().getStringArrayList("gCodes");
        tabLayout = viewHelper.findView(R.id.mTabs);
        refreshLayout = viewHelper.findView(R.id.mSwipeRefresh);
        refreshLayout.setColorSchemeResources(R.color.green);
        recyclerView = viewHelper.findView(R.id.mRecycle);
        recyclerView.setmEmptyDataPromptDrawable(getResources().getDrawable(R.drawable.empty_common));
        recyclerView.setEmptyDataPromptString("卡券包空空如也");
        confirmButton = viewHelper.findView(R.id.btn_ok);
        // Pull-to-refresh is disabled, so the refresh indicator moves only when events with ret 4
        // or 5 arrive.
        refreshLayout.setEnabled(false);
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager());
        }

        usableTab = tabLayout.newTab();
        // The starting counts come from the arguments, and each is replaced by the real list size
        // when its query returns. With "canUseCouponNum" 3 the label is the resource text followed
        // by "3)".
        usableTab.setText(getString(R.string.coupon_usable_coupon_parenthese)+getArguments().getInt("canUseCouponNum")+")");
        // The tags are read back in onTabSelected as the tab position.
        usableTab.setTag(0);
        disabledTab = tabLayout.newTab();
        disabledTab.setText(getString(R.string.coupon_disabled_coupon_parenthese)+getArguments().getInt("unUseableCouponNum")+")");
        disabledTab.setTag(1);


        // The usable tab's list is first loaded by initData, not through the tab listener.
        tabLayout.addTab(usableTab);
        tabLayout.addTab(disabledTab);

    }

    @Override
    public void onStart() {
        super.onStart();
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Posted on every onStop, before this fragment unregisters.
        BaseResultEvent baseResultEvent = new BaseResultEvent();
        baseResultEvent.setPageFlag(PAGE_FLAG_COUPON);
        EventBus.getDefault().post(baseResultEvent);
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    public void initData() {
        // This first load matches the usable tab: flag 9478 with status argument 0.
        new PayResponseHandler(9478).queryCoupons(gCodes,0);
        setProgressBarVisibility(true);
    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.btn_ok, this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // getTag returns an Object, and the cast unboxes the Integer set in initView.
                tabPosition = (int) tab.getTag();

                if (tabPosition == 0) {
                    confirmButton.setVisibility(View.VISIBLE);
                    new PayResponseHandler(9478).queryCoupons(gCodes,0);
                    setProgressBarVisibility(true);
                }else {
                    // Confirm is hidden on the disabled tab, so only the usable list can be
                    // confirmed from.
                    confirmButton.setVisibility(View.GONE);
                    new PayResponseHandler(9479).queryCoupons(gCodes,1);
                    setProgressBarVisibility(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * A ret of -1, 2 or 3 shows the event message, 0 means data arrived, and 4 and 5 start and
     * stop the refresh indicator.
     */
    public void onEventMainThread(CouponResultEvent event) {
        switch (event.getRet()) {
            case -1:
            case 2:
            case 3:
                refreshLayout.setRefreshing(false);
                setProgressBarVisibility(false);
                showToastShort(event.getMsg());
                break;
            case 0:
                refreshLayout.setRefreshing(false);
                setProgressBarVisibility(false);
                switch (event.getPageFlag()){
                    case 9478:
                        // A null list leaves the previous adapter on screen and only refreshes it.
                        List<CouponInfo> items = event.couponList;
                        if (items != null) {
                            usableTab.setText(getString(R.string.coupon_usable_coupon_parenthese)+items.size()+")");
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            adapter = new CouponAdapter(getActivity(), items, R.layout.item_useable_coupon_list);
                            recyclerView.setAdapterAppointPrompt(adapter);
                            // The coupon passed in as "couponNo" is preselected: the first item
                            // with an equal couponNo is marked selected and checked, and becomes
                            // the selected position. For "C1" at index 2, position 2 is selected.
                            String couponNo = getArguments().getString("couponNo");
                            if(couponNo!=null){
                                for(int i=0;i<adapter.getItemCount();i++){
                                    if(couponNo.equals(adapter.getItem(i).couponNo)){
                                        adapter.getItem(i).isUnChecked=false;
                                        adapter.getItem(i).isSelected=true;
                                        adapter.setSelectedPosition(i);
                                        adapter.notifyItemChanged(i);
                                        break;
                                    }
                                }
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // The return skips the final notify at the end of the method, which this
                        // case has already done.
                        return;
                    case 9479:
                        List<CouponInfo> items2 = event.couponList;
                        if (items2 != null) {
                            disabledTab.setText(getString(R.string.coupon_disabled_coupon_parenthese)+items2.size()+")");
                            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                            // The disabled list uses the same row layout. The adapter field is
                            // replaced, so confirm and later refreshes act on whichever list
                            // loaded last.
                            adapter = new CouponAdapter(getActivity(), items2, R.layout.item_useable_coupon_list);
                            recyclerView.setAdapterAppointPrompt(adapter);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        return;

                }
                // Reached only for a page flag other than 9478 or 9479.
                adapter.notifyDataSetChanged();
                return;
            case 4:
                refreshLayout.setRefreshing(true);
                break;
            case 5:
                refreshLayout.setRefreshing(false);
                break;
            default:

                break;
        }
        // Runs after the error, refresh-state and default cases; the success case has already
        // returned.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getPageKey() {
        return "ChooseCouponFragment";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                PayOrderFragment payOrderFragment = (PayOrderFragment) getActivity().getSupportFragmentManager()
                        .findFragmentByTag("PayOrderFragment");

                // With no adapter or an empty list, a coupon with decrease 0 is applied rather
                // than null.
                if (adapter == null || adapter.getItems().size() <= 0) {
                    CouponInfo couponInfo = new CouponInfo();
                    couponInfo.decrease=0;
                    payOrderFragment.applyCoupon(couponInfo);
                    onBackPressed();
                    break;
                }
                List<CouponInfo> couponInfoList = adapter.getItems();
                boolean select=false;
                // The first selected item wins; if none is selected, null is applied.
                for (CouponInfo couponInfo : couponInfoList) {
                    if (couponInfo.isSelected) {
                        payOrderFragment.applyCoupon(couponInfo);
                        onBackPressed();
                        select=true;
                        break;
                    }
                }
                if(!select){
                    payOrderFragment.applyCoupon(null);
                    onBackPressed();
                }
                break;
        }
    }

    /**
     * Handles the result of checking a single coupon, with the same ret codes as the list handler.
     */
    public void onEventMainThread(CouponCheckResultEvent event) {
        switch (event.getRet()) {
            case -1:
            case 2:
            case 3:
                refreshLayout.setRefreshing(false);
                showToastShort(event.getMsg());
                break;
            case 0:
                refreshLayout.setRefreshing(false);
                if(event.canUse){
                    final PayOrderFragment payOrderFragment = (PayOrderFragment) getActivity().getSupportFragmentManager().findFragmentByTag("PayOrderFragment");
                    final CouponInfo couponInfo = new CouponInfo();
                    // The event amount becomes the decrease. The dialog shows amount/100 as a
                    // float, so 500 appears as "5.0".
                    couponInfo.decrease = event.amount;
                    couponInfo.couponNo = event.couponNo;
                    couponInfo.name = event.message;
                    new DialogHelper.DialogBuilder(getActivity(),DialogHelper.DialogType.TWO_BUTON)
                            .setTitle(getString(R.string.coupon_successful_tip))
                            .setConfirmText(getString(R.string.coupon_coupon_amount)+event.amount/100.f+getString(R.string.coupon_confirm_immediate_use))
                            .setLeftText(getString(R.string.ok))
                            .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                                @Override
                                public void onLeftClick(BaseDialogFragment baseDialogFragment) {
                                    // The left button applies the checked coupon and pops the
                                    // fragment.
                                    baseDialogFragment.dismiss();
                                    payOrderFragment.applyCoupon(couponInfo);
                                    onBackPressed();
                                }
                            })
                            .setRightText(getString(R.string.cancel))
                            .setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                                @Override
                                public void onRightClick(BaseDialogFragment baseDialogFragment) {
                                    baseDialogFragment.dismiss();
                                    // Cancel reloads the usable list with flag 9478, without
                                    // showing the progress bar.
                                    new PayResponseHandler(9478).queryCoupons(gCodes,0);
                                }
                            }).build().showDialog();
                }else {
                    // When canUse is false, the server's message is shown and nothing is applied.
                    showToastShort(event.message);
                }
                break;
            case 4:
                refreshLayout.setRefreshing(true);
                break;
            case 5:
                refreshLayout.setRefreshing(false);
                break;
            default:

                break;
        }
    }
}
