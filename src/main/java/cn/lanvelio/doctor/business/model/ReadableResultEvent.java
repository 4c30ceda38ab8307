package cn.lanvelio.doctor.business.model;

import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

/**
 * 表示是否具备阅读条件eventbean
 */
public class ReadableResultEvent extends BaseResultEvent {
    /**
     * Adds one public flag to the base event; it is false until set.
     */
    public boolean readable;
}
