/*
 * Callback interface with a reload request, plus notices for when a HomePageModel is loaded or
 * updated.
 */
package cn.lanvelio.doctor.business.column.homepage.columnHomePage.callback;

/**
 * 栏目首页刷新的callback接口
 */
public interface HomePageRefreshListener {

    void reload();

    void onLoaded(HomePageModel homePageModel);

    void onUpdated(HomePageModel homePageModel);
}
