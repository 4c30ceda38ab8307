/*
 * Callback interface that receives a HomePageModel when it is loaded, updated or removed.
 */
package cn.lanvelio.doctor.business.column.homepage.columnHomePage.callback;

/**
 * 栏目首页的callback接口
 */
public interface HomePageListener {

    void onLoaded(HomePageModel homePageModel);

    void onUpdated(HomePageModel homePageModel);

    void onRemoved(HomePageModel homePageModel);
}
