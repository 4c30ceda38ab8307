/*
 * Result holder extending BaseResultEvent that carries a status code, a list of CourseCatelog
 * slices, a start time, sysTime and a pageIndex. Each field has a plain getter and setter with no
 * checks.
 */
package cn.lanvelio.doctor.business.model.live;

import cn.lanvelio.doctor.business.model.course.CourseCatelog;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

public class LiveRelatedVODSlicesModel extends BaseResultEvent {
    private int status;
    private List<CourseCatelog> slices;

    /**
     * liveStartTime is kept as text and sysTime as a long; nothing here converts between them.
     */
    private String liveStartTime;
    private long sysTime;
    private int pageIndex;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so callers share it with this model. It is null until
     * setSlices runs.
     */
    public List<CourseCatelog> getSlices() {
        return slices;
    }

    public void setSlices(List<CourseCatelog> slices) {
        this.slices = slices;
    }

    public String getLiveStartTime() {
        return liveStartTime;
    }

    public void setLiveStartTime(String liveStartTime) {
        this.liveStartTime = liveStartTime;
    }

    public long getSysTime() {
        return sysTime;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
