/*
 * Holds one parent category with its child items; each item repeats its parentId and keeps a
 * mutable selected flag.
 */
package cn.lanvelio.doctor.business.model.doctor;

import java.util.List;

public class DoctorCategory {

    public int parentId; // 父分类id
    public String parentName; // 父分类名称
    public List<DoctorCategoryItem> list; // 分类条目列表

    public static class DoctorCategoryItem {
        public int id; // 分类id
        public String name; // 分类名称
        public int parentId; // 父类id
        public boolean selected; // 当前选中状态

    }
}
