/*
 * Holds one selectable hospital: its openId, full and short names, a short pinyin string, an apply
 * id and a selection flag. All are plain accessors with no logic.
 */
package cn.lanvelio.doctor.business.model.center;

/**
 * 可选医院对象
 * 
 */
public class HospitalItem {

    /**
     * A boxed Long, so it can be null when no apply id exists, unlike the primitive ids in other
     * models.
     */
    private Long hosApplyId;
    /**
     * 选择医院是否为选中
     */
    private boolean isSelected;
    /**
     * 选择医院的openId
     */
    private String hosOpenId;
    /**
     * 选择医院全称
     */
    private String fullName;
    /**
     * 选择医院简称
     */
    private String shortName;
    /**
     * 选择医院简称的首字母
     */
    private String shortPinyin;

    public Long getHosApplyId() {
        return hosApplyId;
    }

    public void setHosApplyId(Long hosApplyId) {
        this.hosApplyId = hosApplyId;
    }

    /**
     * The selection state lives on the item object itself. A change made through setSelected is
     * seen by every holder of the same instance.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getHosOpenId() {
        return hosOpenId;
    }

    public void setHosOpenId(String hosOpenId) {
        this.hosOpenId = hosOpenId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getShortPinyin() {
        return shortPinyin;
    }

    public void setShortPinyin(String shortPinyin) {
        this.shortPinyin = shortPinyin;
    }

}
