/*
 * Gathers the criteria for a course search: a type code, keyword, department name, tag list, sort
 * order, source, status and offset, each starting with a default value. checkParams returns false
 * in every state.
 */
package cn.lanvelio.doctor.business.study.course.params;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

import java.util.ArrayList;

public class CourseSearchParams extends BaseViewData {

    // 查询类型
    public int typeCode = 4363;
    //关键字
    private String keyword = "";

    /**
     * Department name and source start as empty strings rather than null.
     */
    private String departmentName = "";

    /**
     * getTags returns this list itself, so tags added by a caller change these params; setTags
     * swaps in another list.
     */
    private ArrayList<String> tags = new ArrayList<String>();

    /**
     * Sort order and status both default to 1.
     */
    private int sortOrder = 1;
    private String source = "";
    private int status = 1;
    /**
     * Has no initializer, so the offset starts at 0.
     */
    private int offset;

    @Override
    public boolean checkParams() {
        return false;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
