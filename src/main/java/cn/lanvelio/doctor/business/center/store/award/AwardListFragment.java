/*
 * Shows a paged list of prize records for one activity and sends a tap on a record to a claim form
 * or a detail page. initView binds a PrizeAdapter to the shared items list, then initData starts
 * the first request through AwardRequest. Each response comes back through one of the
 * AwardListView callbacks, which replace or extend items and then refresh the adapter. Pull-down
 * refresh and retry reload page 1, while scrolling to the end asks for pageNum + 1 until
 * totalPages is reached. onClick reads the record from the tapped view's tag and picks a screen
 * from its fetched flag, its certification need and its prizeType.
 */
package cn.lanvelio.doctor.business.center.store.award;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.auth.AuthFirstActivity;
import cn.lanvelio.doctor.business.center.store.record.lottery.detail.entity.EntityDetailFragment;
import cn.lanvelio.doctor.business.center.store.record.lottery.detail.virtual.goods.CouponDetailFragment;
import cn.lanvelio.doctor.business.center.store.record.lottery.detail.virtual.goods.EbookDetailFragment;
import cn.lanvelio.doctor.business.center.store.record.lottery.detail.virtual.goods.MobileWelfareDetailFragment;
import cn.lanvelio.doctor.business.center.store.gift.prize.info.form.entity.EntityInfoFragment;
import cn.lanvelio.doctor.business.center.store.gift.prize.info.form.virtual.fragment.NonEntityInfoFragment;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.store.PrizeRecordPageBean;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshLayout;
import cn.lanvelio.doctor.framework.ui.pulldown_refresh.PullDownRefreshListener;
import cn.lanvelio.doctor.framework.util.PopupHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own request listener, load-more listener and row click listener, so all of these
 * paths read and write the same fields.
 */
public class AwardListFragment extends BaseFragment implements View.OnClickListener, AwardListView, LYRecyclerView.OnLoadMoreListener {

    private long gameId;    // 活动ID
    private int totalPages; // 总页数
    /**
     * Page number the server last returned; load-more compares it with totalPages to decide
     * whether to send another request.
     */
    private int pageNum; // 当前页
    /**
     * Handed to the adapter by reference, so it is changed in place and each change is followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<PrizeRecordPageBean.PrizeRecordItem> items = new ArrayList<>();
    private PrizeAdapter adapter;
    private LYRecyclerView listView;   // 奖品列表

    public AwardListFragment() {
        super(R.layout.fragment_award_list);
    }

    @Override
    public void initView() {
        // Bundle.getLong returns 0 when the key is absent, so without arguments gameId stays 0 and
        // is still sent with every request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.gameId = bundle.getLong("gameId");
        }

        listView = ((LYRecyclerView)findViewById(R.id.body));
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PrizeAdapter(getContext(),items,R.layout.item_prize,this);
        listView.setAdapterAppointPrompt(adapter);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnLoadMoreListener(this);
    }

    @Override
    public void initData() {
        // Requests page 1 under the init tag; the result arrives in onInitData.
        AwardRequest.requestInit(gameId,this);
    }

    @Override
    public void initListener() {}

    @Override
    protected String getPageKey() {
        return AwardListFragment.class.getSimpleName();
    }

    // 请求监听 begin===================================
    @Override
    public void onInitData(PrizeRecordPageBean data) {
        // The first load uses the same replace-all handling as refresh.
        onRefreshData(data);
    }

    @Override
    public void onRefreshData(PrizeRecordPageBean data) {
        // Replaces the whole list, so a refresh drops every page loaded so far and resets paging
        // to what the server reports.
        totalPages = data.pages;
        pageNum = data.pageNum;
        items.clear();
        items.addAll(data.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreData(PrizeRecordPageBean data) {
        totalPages = data.pages;
        pageNum = data.pageNum;
        // Keeps the earlier rows and adds the new page at the end; pageNum advances only when a
        // page actually arrives.
        items.addAll(data.list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onReloadData(PrizeRecordPageBean data) {
        onRefreshData(data);
    }

    //====================================== End

    // 上拉加载
    @Override
    public void onLoadMore(int itemsCount, int maxLastVisiblePosition, int screenItemCount) {
        // Example: with pages 3 and pageNum 2, page 3 is requested; once pageNum reaches 3, no
        // request is sent and the footer is hidden.
        if(totalPages>pageNum){
            AwardRequest.requestLoadMore(gameId,pageNum+1,this);
        }else{
            // Clears both the loading footer and any refresh indicator when nothing more can load.
            listView.hideLoading();
            listView.onRefreshComplete();
        }
    }

    // 下拉刷新监听
    private PullDownRefreshListener refreshListener = new PullDownRefreshListener() {
        @Override
        public void onRefresh(PullDownRefreshLayout view) {
            AwardRequest.requestRefresh(gameId,AwardListFragment.this);
        }

        @Override
        public boolean canRefresh(PullDownRefreshLayout mPullToRefreshView, View mContentView, View mTargetView) {
            // Pull-down starts only while the list is scrolled to its top.
            return listView.isAtTop();
        }
    };

    @Override
    public void onClick(View v) {
        int item_type = -1; //条目的类型
        // PrizeAdapter sets the PrizeRecordItem as the tag on both the row and its button, so this
        // cast holds for either view.
        final PrizeRecordPageBean.PrizeRecordItem data = (PrizeRecordPageBean.PrizeRecordItem)v.getTag();
        // Unclaimed records open a claim form; claimed records open a detail page, but only when
        // needDetail is set.
        if (!data.fetched) {
            // 未领奖

            User user = BaseApplication.getInstance().getUserCache();

            // Certification blocks the claim only when the record needs it. isAuthed 1 passes; 0
            // or 3 shows a dialog with a go-to-verify button; 2 shows a notice only; any other
            // value does nothing.
            if (data.needCertified && user.getIsAuthed() != 1) {
                // 去认证/认证中/认证失败
                if (user.getIsAuthed() == 3 || user.getIsAuthed() == 0) {
                    // 未认证 去认证
                    PopupHelper.getInstance().showTwoButtonDialogSimple(getActivity(),
                            0,
                            getString(R.string.lvdou_auth_state_desc),
                            null,
                            getString(R.string.cancel),
                            getString(R.string.go_to_verify),
                            authListener);
                } else if (user.getIsAuthed() == 2) {
                    // 认证中
                    PopupHelper.getInstance().showTwoButtonDialogSimple(getActivity(),
                            0,
                            getString(R.string.lvdou_auth_state_desc),
                            null,
                            null,
                            getString(R.string.know),
                            null);
                }
            } else {
                // Claim forms receive only recordId.
                Bundle bundle = new Bundle();
                bundle.putLong("recordId", data.recordId);
                // A null prizeType makes this string switch throw NullPointerException. Types not
                // listed leave item_type at -1, so the tap does nothing.
                switch (data.prizeType) {
                    case "entity":     // 实物
                        item_type = 0;
                        break;
                    case "bill":        // 话费
                        item_type = 1;
                        break;
                    case "dataflow":     // 流量
                        item_type = 2;
                        break;
                    default:    // 优惠卷/单本电子书/其他
                        break;
                }
                switch (item_type) {
                    case 0:  // 实物
                        EntityInfoFragment fragment = new EntityInfoFragment(this);
                        fragment.setArguments(bundle);
                        FragmentNavigator.addFragmentDefault(getFragmentManager(), fragment, "EntityInfoFragment");
                        break;
                    case 1:
                    case 2:
                        // Phone-bill and data-flow prizes share one form.
                        NonEntityInfoFragment fragment2 = new NonEntityInfoFragment(this);
                        fragment2.setArguments(bundle);
                        FragmentNavigator.addFragmentDefault(getFragmentManager(), fragment2, "NonEntityInfoFragment");
                        break;
                    default:
                        break;
                }
            }
        } else {
            // 已领奖
            if (data.needDetail) {
                // 需要跳转 ：所有的已领取type
                final Bundle bundle = new Bundle();
                // Detail pages receive both recordId and recordNo.
                bundle.putLong("recordId", data.recordId);
                bundle.putString("recordNo", data.recordNo);
                // This mapping adds ebook and cardpw, which have only detail pages; a tap on any
                // other type is ignored.
                switch (data.prizeType) {
                    case "entity":
                        item_type = 0;
                        break;
                    case "bill":
                        item_type = 1;
                        break;
                    case "dataflow":
                        item_type = 2;
                        break;
                    case "ebook":
                        item_type = 3;
                        break;
                    case "cardpw":
                        item_type = 4;
                        break;
                    default:
                        break;
                }
                switch (item_type) {
                    case 0:
                        // 实物
                        EntityDetailFragment fragment = new EntityDetailFragment();
                        fragment.setArguments(bundle);
                        FragmentNavigator.addFragmentDefault(getFragmentManager(), fragment, "EntityDetailFragment");
                        break;
                    case 1:
                    case 2:
                        // 话费、流量
                        MobileWelfareDetailFragment fragment2 = new MobileWelfareDetailFragment();
                        fragment2.setArguments(bundle);
                        FragmentNavigator.addFragmentDefault(getFragmentManager(), fragment2, "MobileWelfareFragment");
                        break;
                    case 3:
                        // 单本电子书
                        EbookDetailFragment fragment3 = new EbookDetailFragment();
                        fragment3.setArguments(bundle);
                        FragmentNavigator.addFragmentDefault(getFragmentManager(), fragment3, "EbookFragment");
                        break;
                    case 4:
                        // 优惠券
                        CouponDetailFragment fragment4 = new CouponDetailFragment();
                        fragment4.setArguments(bundle);
                        FragmentNavigator.addFragmentDefault(getFragmentManager(), fragment4, "CouponFragment");
                        break;
                    default:
                        break;
                }
            }

        }
    }

    // 去认证
    private PopupHelper.ConfirmCallback authListener = new PopupHelper.ConfirmCallback() {
        @Override
        public void onConfirm() {
            // Runs when the go-to-verify dialog is confirmed and opens AuthFirstActivity.
            goNextActivity(AuthFirstActivity.class);//跳转至认证界面
        }
    };

    /**
     * Retry reloads page 1 under the reload tag, and the result lands in onReloadData.
     */
    @Override
    public void retry() {
        // 重试 加载
        AwardRequest.requestReload(gameId,this);
    }

}
