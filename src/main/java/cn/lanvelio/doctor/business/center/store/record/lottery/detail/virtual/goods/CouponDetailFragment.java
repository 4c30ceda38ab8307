/*
 * Shows a won coupon. initView reads the record id and number from the arguments, and initData
 * requests the detail. onDetailLoaded then fills the picture, name, description, price and type in
 * the fragment_coupon_detail layout. It also sets the usage text from the target field and passes
 * that text view to ContentLinkifier when the text is non-empty.
 */
package cn.lanvelio.doctor.business.center.store.record.lottery.detail.virtual.goods;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.center.store.record.lottery.detail.RecordDetailCallback;
import cn.lanvelio.doctor.business.center.store.record.lottery.detail.RecordDetailRequest;
import cn.lanvelio.doctor.business.model.store.OrderDetailBean;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.util.link.ContentLinkifier;

/**
 * 优惠券
 */
public class CouponDetailFragment extends BaseFragment implements RecordDetailCallback {

    public CouponDetailFragment() {
        super(R.layout.fragment_coupon_detail);
    }

    /**
     * These default to 0 and null when no arguments were supplied, and they are sent to the
     * request unchanged.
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
        // Uses the values that initView read; until initView runs they hold 0 and null.
        RecordDetailRequest.load(recordId, recordNo, this);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected String getPageKey() {
        return "CouponFragment";
    }

    /**
     * Called from RecordDetailRequest.onSuccess with the bean parsed from the data field of the
     * reply.
     */
    @Override
    public void onDetailLoaded(OrderDetailBean detail) {
        // The pixel size for the image comes from two dimension resources. The same drawable is
        // passed for both placeholder arguments.
        int w = getResources().getDimensionPixelSize(R.dimen.spaceX68);
        int h = getResources().getDimensionPixelSize(R.dimen.spaceX51);
        ImageUtils.displayWithPlaceholder(activity, (ImageView) viewHelper.findItemView(R.id.picture), detail.goodsPic, w, h, R.drawable.common_placeholder_error_4_3, R.drawable.common_placeholder_error_4_3);
        // Each text field is copied straight from the bean into its view, with nothing combined or
        // formatted.
        viewHelper.setText(R.id.prize_name, detail.goodsName);
        viewHelper.setText(R.id.description, detail.goodsDesc);
        viewHelper.setText(R.id.commodity_price, detail.amountDesc);
        viewHelper.setText(R.id.commodity_type, detail.goodsTypeName);

        // 使用说明
        viewHelper.setText(R.id.info, detail.target);
        // The usage text is always set, but links are only applied when it is non-empty. Linkify
        // must run after setText so it works on the final text.
        if (!TextUtils.isEmpty(detail.target)) {
            // A new linkifier is built from the fragment's context on each load.
            ContentLinkifier linkifier = new ContentLinkifier(getContext());
            linkifier.linkify((TextView) viewHelper.findItemView(R.id.info));
        }
    }

}
