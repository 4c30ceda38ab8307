package cn.lanvelio.doctor.business.center.store.award;

import cn.lanvelio.doctor.business.model.store.PrizeRecordPageBean;
import cn.lanvelio.doctor.framework.RequestListener;

/**
 * One callback per request tag, in order: init, refresh, loadMore and reload.
 */
public interface AwardListView extends RequestListener {

        void onInitData(PrizeRecordPageBean data);  // 点击进入

        void onRefreshData(PrizeRecordPageBean data);  // 下拉刷新

        void onLoadMoreData(PrizeRecordPageBean data); // 上拉加载更多

        void onReloadData(PrizeRecordPageBean data);   // 重载

        void retry();  // 重试
}
