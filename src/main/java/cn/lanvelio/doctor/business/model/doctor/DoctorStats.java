/*
 * Holds a doctor's activity page as a BaseResultEvent: fan, answer and article counts, whether the
 * doctor is followed, the doctor's info, a list of activity items and two paging values. Every
 * field is private and reached only through plain getters and setters that do no checking or
 * copying.
 */
package cn.lanvelio.doctor.business.model.doctor;

import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.util.List;

public class DoctorStats extends BaseResultEvent {

    /**
     * Kept as a String although its codes are numbers, so compare it with "1" or "2", not with
     * ints.
     */
    private String lastBehavior;//最后一次动作，1：关注医生，2：讲课

    private int pages;

    private int fansNum;//粉丝数量

    private int answerNum;//回答数量

    private int contentNum;//文章数量

    private boolean attention;//true：已关注，false：没关注

    private int pageNum;// 下一页页号

    /**
     * Not initialized here, so it stays null until setDocInfo is called.
     */
    private DoctorInfo docInfo;

    /**
     * Null until set; getList returns this same list, so changes a caller makes to it change this
     * object.
     */
    private List<DoctorStatsItem> list;//动态列表

    public String getLastBehavior() {
        return lastBehavior;
    }

    public void setLastBehavior(String lastBehavior) {
        this.lastBehavior = lastBehavior;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getFansNum() {
        return fansNum;
    }

    public void setFansNum(int fansNum) {
        this.fansNum = fansNum;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public int getContentNum() {
        return contentNum;
    }

    public void setContentNum(int contentNum) {
        this.contentNum = contentNum;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public DoctorInfo getDocInfo() {
        return docInfo;
    }

    public void setDocInfo(DoctorInfo docInfo) {
        this.docInfo = docInfo;
    }

    public List<DoctorStatsItem> getList() {
        return list;
    }

    public void setList(List<DoctorStatsItem> list) {
        this.list = list;
    }
}
