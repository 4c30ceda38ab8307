/*
 * Carries a list of banners on a BaseResultEvent; the setter stores the given list reference as it
 * is, and the getter returns it.
 */
package cn.lanvelio.doctor.business.common.banner;

import cn.lanvelio.doctor.business.model.activity.ctsc.Banner;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

/**
 * banner
 */

public class BannerResultEvent extends BaseResultEvent {

    private List<Banner> list;

    public List<Banner> getList() {
        return list;
    }

    public void setList(List<Banner> list) {
        this.list = list;
    }
}
