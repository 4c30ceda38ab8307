/*
 * Mutable query state for the category list. The fragment keeps one instance, changes nextId
 * between loads, and passes it to CategoryLoader; StudyService leaves out nextId, tagId and
 * sicknessId while they are 0. nextId 0 means the first page, and the fragment stops paging once a
 * response sets it to -1.
 */
package cn.lanvelio.doctor.business.study.category;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

/**
 * 分类参数对象，在数据更新时，直接改变其属性然后调用载入方法
 */
public class CategoryParams extends BaseViewData {

    /**
     * 翻页参数
     */
    private long nextId = 0;
    /**
     * 默认每页20条
     */
    private int pageSize = 20;

    /**
     * 标签ID
     */
    private long tagId = 0;
    /**
     * 疾病id
     */
    private long sicknessId = 0;


    @Override
    public boolean checkParams() {
        // No combination of values is rejected; zero filters just mean an unfiltered request.
        return true;
    }

    public long getNextId() {
        return nextId;
    }

    public void setNextId(long nextId) {
        this.nextId = nextId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getTagId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public long getSicknessId() {
        return sicknessId;
    }

    public void setSicknessId(long sicknessId) {
        this.sicknessId = sicknessId;
    }
}
