/*
 * Plain bean pairing a long columnId with a String courseId and a boolean flag. The flag's
 * accessors are isNew and setNew, so bean-style serializers see a property named new, not isNew.
 */
package cn.lanvelio.doctor.business.model.column.homepage;

/**
 * 专栏“新”标记的缓存项：专栏最新课程的 id，以及是否还没看过
 */
public class ColumnNewTag {
    private long columnId;
    private String courseId;

    public long getColumnId() {
        return columnId;
    }

    public void setColumnId(long columnId) {
        this.columnId = columnId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    private boolean isNew;

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
