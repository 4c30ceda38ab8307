/*
 * Shows the detail of a won physical prize as a list header with receiver, address, goods and
 * shipping state, followed by one row per logistics entry. initView reads recordId and recordNo
 * and connects the adapter to expressList. initData starts the load. onDetailLoaded stores the
 * detail, fills expressList and refreshes the adapter. headerCallback reads both detail and
 * expressList, so the header depends on that load having finished.
 */
package cn.lanvelio.doctor.business.center.store.record.lottery.detail.entity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.store.record.lottery.detail.RecordDetailCallback;
import cn.lanvelio.doctor.business.center.store.record.lottery.detail.RecordDetailRequest;
import cn.lanvelio.doctor.business.model.store.OrderDetailBean;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.CommentViewHolder;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.GroupedRecyclerAdapter;
import cn.lanvelio.doctor.framework.ui.listview.recyclerview.LYRecyclerView;
import cn.lanvelio.doctor.framework.util.statusbar.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 实体
 */
public class EntityDetailFragment extends BaseFragment implements RecordDetailCallback {

    /**
     * Null until onDetailLoaded runs; headerCallback binds nothing while it is null.
     */
    private OrderDetailBean detail;
    private LYRecyclerView recyclerView;
    /**
     * Passed to the adapter in initView and also read by the header for status 3 to tell whether
     * any logistics entries exist.
     */
    private List<OrderDetailBean.ExpressInfo> expressList = new ArrayList<>();
    private PrizeDetailAdapter adapter;

    public EntityDetailFragment() {
        super(R.layout.fragment_entity_detail);
    }

    /**
     * These stay 0 and null when the fragment has no arguments, and they are sent to the request
     * unchanged.
     */
    private long recordId;
    private String recordNo;

    @Override
    public void initView() {
        Bundle args = getArguments();
        if(args != null){
            recordId = args.getLong("recordId");
            recordNo = args.getString("recordNo");
        }
        recyclerView = (LYRecyclerView) findViewById(R.id.body);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

        adapter = new PrizeDetailAdapter(getContext(),expressList);
        // The header's views are filled by headerCallback, separately from the logistics rows.
        adapter.setListHeader(R.layout.head_entity_detail, headerCallback);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initData() {
        RecordDetailRequest.load(recordId, recordNo, this);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        return "EntityDetailFragment";
    }

    private GroupedRecyclerAdapter.HeaderBinder headerCallback = new GroupedRecyclerAdapter.HeaderBinder() {
        @Override
        public void onBindHeader(CommentViewHolder holder) {
            if (detail != null) {
                holder.setText(R.id.name, detail.receiver);
                holder.setText(R.id.phone, detail.receiverMobile);
                // The four address parts are joined with no separator, so a null part appears as
                // the text null.
                holder.setText(R.id.address, detail.province + detail.city + detail.area + detail.address);

                // Target image size in pixels, taken from two dimension resources.
                int w = getResources().getDimensionPixelSize(R.dimen.spaceX68);
                int h = getResources().getDimensionPixelSize(R.dimen.spaceX51);
                holder.loadImageResized(R.id.picture, detail.goodsPic, w, h, R.drawable.common_placeholder_error_4_3, R.drawable.common_placeholder_error_4_3);
                holder.setText(R.id.prize_name, detail.goodsName);
                holder.setText(R.id.description, detail.goodsDesc);
                holder.setText(R.id.commodity_price, detail.amountDesc);
                holder.setText(R.id.commodity_type, detail.goodsTypeName);

                // The tracking line is shown only when an express number exists. It reads the
                // label, then the company, then the number in parentheses.
                if (!TextUtils.isEmpty(detail.expressNumber)) {
                    holder.setText(R.id.tracking_number, getString(R.string.order_logistics_odd_numbers) +
                            detail.expressCompany + "(" + detail.expressNumber + ")");
                    holder.setVisibility(R.id.tracking_number, View.VISIBLE);
                }

                // This runs after the tracking block, so for status 2 the no-consignment text
                // replaces any tracking number set above. Statuses other than 2 and 3 leave these
                // views as they were.
                switch (detail.status) {
                    case 2:
                        holder.setVisibility(R.id.tracking_number, View.VISIBLE);
                        holder.setTextFromResource(R.id.tracking_number, R.string.my_order_is_no_consignment);
                        holder.setVisibility(R.id.tracking_info, View.GONE);
                        break;
                    case 3:
                        if (expressList.size() < 1) {
                            holder.setVisibility(R.id.tracking_info, View.VISIBLE);
                            holder.setTextFromResource(R.id.tracking_info, R.string.my_order_is_no_logistics);
                            // INVISIBLE hides the divider but keeps its space in the layout.
                            holder.setVisibility(R.id.divider_4, View.INVISIBLE);
                        } else {
                            holder.setVisibility(R.id.divider_4, View.VISIBLE);
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onDetailLoaded(OrderDetailBean orderDetail) {
        detail = orderDetail;

        expressList.addAll(orderDetail.expressInfos);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // With no logistics entries the list gets a fixed height, converted to pixels by
        // DensityUtil: 360dp for status 2 and 390dp otherwise. When entries exist, the current
        // height is kept.
        if (orderDetail.expressInfos.size() == 0) {
            if (detail.status == 2) {
                params.height = DensityUtil.dpToPx(getContext(),360.0F);
            } else {
                params.height = DensityUtil.dpToPx(getContext(),390.0F);
            }
            recyclerView.setLayoutParams(params);
        }
        // Tells the adapter its data changed so it binds again with the new entries and the stored
        // detail.
        adapter.notifyDataSetChanged();
    }

}
