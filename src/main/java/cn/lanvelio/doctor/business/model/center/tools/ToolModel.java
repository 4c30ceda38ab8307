/*
 * Plain bean for one tool entry: the type and subType ints pick the tool, while title, icon and
 * iconColor are display values. Every field is set and read through a getter and setter with no
 * checks, so the strings stay null until set.
 */
package cn.lanvelio.doctor.business.model.center.tools;

/**
 * 工具入口：tools.json 的一项（type/subType 决定打开的工具）
 */
public class ToolModel {
    private int type;
    private int subType;
    private String title;
    private String icon;
    /**
     * Kept as raw text; this class never parses or validates the colour.
     */
    private String iconColor;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }
}
