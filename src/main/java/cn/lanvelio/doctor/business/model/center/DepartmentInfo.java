/*
 * postId is a boxed Long, so it stays null when absent, and two ids should be compared with
 * equals, not ==.
 */
package cn.lanvelio.doctor.business.model.center;

/**
 * 职称选项；parentName 是它所在的职称分组，由列表页填入
 */
public class DepartmentInfo {
    private Long postId;
    private String postName;
    public String parentName;

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }
}
