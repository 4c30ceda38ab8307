/*
 * Holds a selected id, title, count, code and enabled flag for a course query; checkParams returns
 * false regardless of the values.
 */
package cn.lanvelio.doctor.business.study.course.params;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

public class CourseQueryParams extends BaseViewData {

    /**
     * Starts at -1 and is public, so it can be written without the setter.
     */
    public int selectedId = -1;
    private String title = "";
    /**
     * Defaults to 10, while code starts null and enabled starts false.
     */
    private int count = 10;
    private String code;
    private boolean enabled;

    @Override
    public boolean checkParams() {
        return false;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
