/*
 * Carries one mutable boolean flag, set at construction and readable or replaceable afterwards.
 */
package cn.lanvelio.doctor.business.course;

public class CourseRefreshEvent {
    private boolean refresh;

    public CourseRefreshEvent(boolean refresh){
        this.refresh = refresh;
    }

    public boolean getRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
