/*
 * Describes one store item in detail as plain fields with getters and setters and no logic. It
 * holds identifiers and text, an image list, a count, a display amount, a type and several status
 * flags. The amount is kept as a display string, so no arithmetic is done on it here. Nothing is
 * validated or derived, so callers decide which combination of flags allows a purchase.
 */
package cn.lanvelio.doctor.business.model.store;

import java.util.List;

/**
 * 商城商品详情
 */
public class CommodityInfo {
    private String gcode;
    private String name;
    private String description;
    /**
     * Null when the data has no images; no empty list is created.
     */
    private List<String> imgs;
    private String note;
    /**
     * Defaults to 0 when the data leaves it out.
     */
    private int num;
    private String showAmount;
    private String type;
    /**
     * This is an int rather than a boolean like the flags below, so callers compare it to a number
     * instead of testing it directly.
     */
    private int isAuthed;
    private boolean canBuy;
    private boolean certified;
    private boolean onlineStatus;

    public String getGcode() {
        return gcode;
    }

    public void setGcode(String gcode) {
        this.gcode = gcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getShowAmount() {
        return showAmount;
    }

    public void setShowAmount(String showAmount) {
        this.showAmount = showAmount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsAuthed() {
        return isAuthed;
    }

    public void setIsAuthed(int isAuthed) {
        this.isAuthed = isAuthed;
    }

    public boolean isCanBuy() {
        return canBuy;
    }

    public void setCanBuy(boolean canBuy) {
        this.canBuy = canBuy;
    }

    public boolean isCertified() {
        return certified;
    }

    public void setCertified(boolean certified) {
        this.certified = certified;
    }

    public boolean isOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }
}
