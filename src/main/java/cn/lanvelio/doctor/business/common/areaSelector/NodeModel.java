/*
 * Holds a region's id and name together with a flag that the client sets. The flag starts false,
 * so a freshly loaded row is unselected until the picker marks it.
 */
package cn.lanvelio.doctor.business.common.areaSelector;

/**
 * One region (province, city or area) of the region lists, as the server sends it, plus the row's
 * selected state in the picker.
 */
public class NodeModel {
    private long id;
    private String name;
    private boolean selected;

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

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
