/*
 * Immutable once built: the three values are set only in the constructor and exposed through
 * getters. icon and colorRes are resource ids, not the text or colour themselves.
 */
package cn.lanvelio.doctor.business.mine;

/**
 * One row of the "me" tab's menu: its title, its icon-font glyph (a string resource) and the
 * glyph's colour resource.
 */
public class MineMenuItem {

    private String title;
    private int icon;
    private int colorRes;

    public MineMenuItem(String title, int icon, int colorRes) {
        this.title = title;
        this.icon = icon;
        this.colorRes = colorRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getColorRes() {
        return colorRes;
    }
}
