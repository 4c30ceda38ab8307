/*
 * The contract the detail callback uses to hand parsed goods details to the screen;
 * CommodityDetailFragment implements it.
 */
package cn.lanvelio.doctor.business.center.store.commodity.detail;

import cn.lanvelio.doctor.business.model.store.CommodityInfo;
import cn.lanvelio.doctor.framework.RequestListener;

/**
 * 商品详情
 */
public interface CommodityDetailView extends RequestListener {

	void showCommodity(CommodityInfo commodityInfo);
}
