/*
 * Carries one boolean; HomeActivity shows its tab bar when the value is true and hides it when
 * false.
 */
package cn.lanvelio.doctor.business.home;

public class EventServiceResultHome {
    private boolean visible;

    public EventServiceResultHome(boolean visible){
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
