/*
 * Callbacks through which StoreRequest pushes parsed store data to the screen: rule texts, banners
 * or their empty state, the balance, category tabs and a sign-in result.
 */
package cn.lanvelio.doctor.business.center.store;

import cn.lanvelio.doctor.business.model.store.SignResultBean;
import cn.lanvelio.doctor.business.model.store.StoreHomeBean;
import cn.lanvelio.doctor.framework.RequestListener;

import java.util.List;

interface StoreView extends RequestListener {

  void setScoreRules(String scoreRule, String useScoreRule);

  void showBanners(List<StoreHomeBean.BannerBean> banners);
  void showEmpty();
  void showLvDou(int score);
  void showCategories(List<StoreHomeBean.CategoryBean> categories);
  void showSignInResult(SignResultBean signResult);
}
