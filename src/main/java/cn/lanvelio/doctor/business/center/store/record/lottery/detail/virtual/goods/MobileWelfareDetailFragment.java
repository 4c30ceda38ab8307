/*
 * Shows a won mobile benefit. The record id and number from the arguments drive the detail
 * request. When the detail arrives, onDetailLoaded fills the picture, name, description, price and
 * type, plus a line with the recharge phone number.
 */
package cn.lanvelio.doctor.business.center.store.record.lottery.detail.virtual.goods;

import android.os.Bundle;
import android.widget.ImageView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.store.record.lottery.detail.RecordDetailCallback;
import cn.lanvelio.doctor.business.center.store.record.lottery.detail.RecordDetailRequest;
import cn.lanvelio.doctor.business.model.store.OrderDetailBean;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;

/**
 * 手机福利
 */
public class MobileWelfareDetailFragment extends BaseFragment implements RecordDetailCallback {

    public MobileWelfareDetailFragment() {
        super(R.layout.fragment_mobile_welfare_detail);
    }

    /**
     * Left at 0 and null when no arguments are present, and passed to the request as they are.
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
    }

    @Override
    public void initData() {
        // Uses the id and number read in initView.
        RecordDetailRequest.load(recordId, recordNo, this);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        return "MobileWelfareFragment";
    }

    @Override
    public void onDetailLoaded(OrderDetailBean detail) {
        // Target size in pixels from two dimension resources; one drawable is given for both
        // placeholder arguments.
        int w = getResources().getDimensionPixelSize(R.dimen.spaceX68);
        int h = getResources().getDimensionPixelSize(R.dimen.spaceX51);
        ImageUtils.displayWithPlaceholder(activity, (ImageView) viewHelper.findItemView(R.id.picture), detail.goodsPic, w, h, R.drawable.common_placeholder_error_4_3, R.drawable.common_placeholder_error_4_3);
        viewHelper.setText(R.id.prize_name, detail.goodsName);
        viewHelper.setText(R.id.description, detail.goodsDesc);
        viewHelper.setText(R.id.commodity_price, detail.amountDesc);
        viewHelper.setText(R.id.commodity_type, detail.goodsTypeName);

        // The fixed label is joined with relateMobile, so a null number shows as the text null
        // after the label.
        viewHelper.setText(R.id.recharge_mobile, "充值手机: " + detail.relateMobile);
    }

}
