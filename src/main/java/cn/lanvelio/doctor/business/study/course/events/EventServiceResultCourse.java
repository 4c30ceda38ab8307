/*
 * Holds the outcome of a course service call: a success flag and a code fixed by the constructor,
 * plus a course id, content and remark that may be set afterwards.
 */
package cn.lanvelio.doctor.business.study.course.events;

public class EventServiceResultCourse{

    public String title;
    public String message;
    public int count;

    private boolean success;
    private int code;
    private String content;
    private long courseId;//课程id

    public EventServiceResultCourse(boolean success, int code) {
        this.code = code;
        this.success = success;
        // Without a course id argument the id is left at -1.
        courseId=-1;
    }

    public EventServiceResultCourse(boolean success, int code,long courseId) {
        this.code = code;
        this.success = success;
        this.courseId=courseId;
    }

    private String remark;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the same code as getCode.
     */
    public int getCodeValue() {
        return code;
    }

    /**
     * success has no setter, so it keeps the constructor's value.
     */
    public boolean isSuccess() {
        return success;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
