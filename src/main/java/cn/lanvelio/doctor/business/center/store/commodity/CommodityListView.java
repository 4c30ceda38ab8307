/*
 * Receiver for goods-list replies: one method replaces the shown list, the other appends a further
 * page.
 */
package cn.lanvelio.doctor.business.center.store.commodity;

import cn.lanvelio.doctor.business.model.store.GoodsPageBean;
import cn.lanvelio.doctor.framework.RequestListener;

interface CommodityListView extends RequestListener {
    void showFirstPage(GoodsPageBean first);

    void appendPage(GoodsPageBean lvDouBean);
}
