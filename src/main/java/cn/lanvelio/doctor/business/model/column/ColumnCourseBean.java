/*
 * Models a column's course catalogue in two shapes: grouped, where directoryList holds
 * ColumnCourseGroup entries each with its own CourseItemBean list, or flat, where coursePage holds
 * a paged list of the same items. getCategoryList turns the grouped shape into one mixed row list,
 * interleaving String[] header rows with course items, so whoever reads the rows must check each
 * row's type. Nothing here ties categoryNum or totalNum to the lists; they hold whatever was set.
 */
package cn.lanvelio.doctor.business.model.column;

import cn.lanvelio.doctor.business.model.column.homepage.ColumnDetailsBean;
import cn.lanvelio.doctor.business.model.page.PageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 专栏的课程目录：分栏模式下按分栏（directoryList）列出，否则是分页的课程列表（coursePage）
 */
public class ColumnCourseBean {
    private int categoryNum;
    private int totalNum;
    private List<ColumnCourseGroup> directoryList;
    /**
     * The flat shape; getCategoryList never reads it, so for a flat catalogue with a null
     * directoryList that method returns an empty list.
     */
    private PageResult<ColumnCourseGroup.CourseItemBean> coursePage;

    /**
     * One catalogue group; courseNum is what getCategoryList shows in the header and uses to skip
     * the group, independent of how many items list actually holds.
     */
    public static class ColumnCourseGroup {
        private int id;
        private String name;
        private int courseNum;
        private List<CourseItemBean> list;

        /**
         * A course row: title, intro, online time, view count and course type come from
         * ColumnDetailsBean.CourseItem, and this subclass adds openId plus the browsed, vip,
         * needLogin and needVerify flags.
         */
        public static class CourseItemBean extends ColumnDetailsBean.CourseItem {
            private String openId;
            private boolean browsed;
            private boolean vip;
            private boolean needLogin;
            private boolean needVerify;

            public String getOpenId() {
                return openId;
            }

            public void setOpenId(String openId) {
                this.openId = openId;
            }

            public boolean isBrowsed() {
                return browsed;
            }

            public void setBrowsed(boolean browsed) {
                this.browsed = browsed;
            }

            public boolean isVip() {
                return vip;
            }

            public void setVip(boolean vip) {
                this.vip = vip;
            }

            public boolean isNeedLogin() {
                return needLogin;
            }

            public void setNeedLogin(boolean needLogin) {
                this.needLogin = needLogin;
            }

            public boolean isNeedVerify() {
                return needVerify;
            }

            public void setNeedVerify(boolean needVerify) {
                this.needVerify = needVerify;
            }
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCourseNum() {
            return courseNum;
        }

        public void setCourseNum(int courseNum) {
            this.courseNum = courseNum;
        }

        public List<CourseItemBean> getList() {
            return list;
        }

        public void setList(List<CourseItemBean> list) {
            this.list = list;
        }
    }

    public int getCategoryNum() {
        return categoryNum;
    }

    public void setCategoryNum(int categoryNum) {
        this.categoryNum = categoryNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<ColumnCourseGroup> getDirectoryList() {
        return directoryList;
    }

    public void setDirectoryList(List<ColumnCourseGroup> directoryList) {
        this.directoryList = directoryList;
    }

    public PageResult<ColumnCourseGroup.CourseItemBean> getCoursePage() {
        return coursePage;
    }

    public void setCoursePage(PageResult<ColumnCourseGroup.CourseItemBean> coursePage) {
        this.coursePage = coursePage;
    }

    /**
     * Rows of one category for the course list: a String[] {name, count} group row followed by that
     * group's courses. Id 0 gives every group in order. The first group's count reads "已更新", the
     * others "共", as in the directory popup. Groups with no courses are left out.
     */
    public List<Object> getCategoryList(int categoryId) {
        List<Object> rows = new ArrayList<>();
        // A null directory yields an empty, mutable list rather than null, so callers can iterate
        // or add to it without a null check.
        if (directoryList == null) {
            return rows;
        }
        for (int i = 0; i < directoryList.size(); i++) {
            ColumnCourseGroup group = directoryList.get(i);
            // Skip rule example: with categoryId 7, groups with ids 3 and 9 are skipped and group
            // 7 is kept only if its courseNum is above 0; with categoryId 0 the id test is
            // bypassed and only empty groups are dropped.
            if (group.getCourseNum() <= 0 || (categoryId != 0 && group.getId() != categoryId)) {
                continue;
            }
            // The label depends on the position in directoryList, not in the output: the group at
            // index 0 with courseNum 5 reads （已更新5篇）, while filtering to the group at index 2 with
            // courseNum 3 gives （共3篇） even though it is the first row returned.
            String count = i == 0 ? "（已更新" + group.getCourseNum() + "篇）" : "（共" + group.getCourseNum() + "篇）";
            rows.add(new String[]{group.getName(), count});
            // A group whose courseNum is positive but whose list is null still produces its header
            // row, with no course rows under it.
            if (group.getList() != null) {
                rows.addAll(group.getList());
            }
        }
        return rows;
    }
}
