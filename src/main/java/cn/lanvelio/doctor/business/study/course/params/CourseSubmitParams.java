/*
 * Holds a name, a tag and two flags for a course submission, and checks only that a name is
 * present.
 */
package cn.lanvelio.doctor.business.study.course.params;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

public class CourseSubmitParams extends BaseViewData {

    private boolean hasMore;

    private String name;

    private String tag;

    private boolean finished;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public boolean checkParams() {
        // Fails when StringUtils.isEmpty reports the name empty; tag, hasMore and finished never
        // affect the result.
        if (StringUtils.isEmpty(name)) {
            return false;
        }
        return true;
    }
}
