/*
 * Callback contract through which the open-class request delivers each parsed page to the screen.
 */
package cn.lanvelio.doctor.business.home.openClass;

import cn.lanvelio.doctor.business.model.home.PageResult;
import cn.lanvelio.doctor.framework.RequestListener;

/**
 * 首页-公开课
 */
interface OpenClassView extends RequestListener {

    void showOpenClasses(PageResult pageResult);
}
