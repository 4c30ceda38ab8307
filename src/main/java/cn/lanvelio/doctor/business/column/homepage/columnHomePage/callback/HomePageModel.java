/*
 * Model interface that accepts one HomePageListener and reports how many columns it holds.
 */
package cn.lanvelio.doctor.business.column.homepage.columnHomePage.callback;

/**
 * 栏目首页数据model
 */
public interface HomePageModel {

    void setListener(HomePageListener listener);

    int getColumnCount();
}
