/*
 * Two-level department model: a group has an id, a name and a list of DepartmentItem entries, and
 * each item carries its own id, name and a checked flag. Because the flag lives on the item,
 * selection is tracked per department; nothing here counts or limits checked items or keeps group
 * and item state in sync.
 */
package cn.lanvelio.doctor.business.model.doctor.department;

import java.util.List;

/**
 * 科室分组（大科室）及其下的科室
 */
public class DepartmentGroup {
    private long id;
    private String name;
    private List<DepartmentItem> list;

    public static class DepartmentItem {
        private long id;
        private String name;
        private boolean checked;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DepartmentItem> getList() {
        return list;
    }

    public void setList(List<DepartmentItem> list) {
        this.list = list;
    }
}
