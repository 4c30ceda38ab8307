/*
 * Public-field holder for a post entry: numeric postId, string code and parentId, a name, and a
 * nested DepartmentInfo list.
 */
package cn.lanvelio.doctor.business.model.center;

import java.util.List;

/**
 * Description : 医生职称对象
 *
 */
public class PostCategory {
    public int postId;
    public String code;
    public String parentId;
    public String postName;
    public List<DepartmentInfo> list;
}
