/*
 * Holds everything one column details response carries, extending BaseResultEvent so it can travel
 * as a result event. Besides the column's own text and subscription state it bundles three nested
 * shapes: ColumnDoctorInfo for the listed doctors, CourseItem as the base of the course rows
 * (courses uses its subclass from ColumnCourseBean), and ColumnGoods for the purchasable options.
 * Most fields use getter and setter pairs, but the owner, hospital, QR code and discount fields
 * are public and have no accessors, so they are read and written directly.
 */
package cn.lanvelio.doctor.business.model.column.homepage;

import cn.lanvelio.doctor.business.common.bean.HeaderBean;
import cn.lanvelio.doctor.business.model.column.ColumnCourseBean;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;

import java.io.Serializable;
import java.util.List;

/**
 * 专栏详情：介绍、编委、最近课程、续订商品和分享信息
 */
public class ColumnDetailsBean extends BaseResultEvent {
    private long id;
    private String name;
    private String cover;
    private String columnCover;
    private String motto;
    private String introduce;
    private int subscribeNum;
    private boolean subscribed;
    /**
     * A plain count held as given; the bean does not derive it from subscribed or from any date.
     */
    private int expireDays;
    private String subscribeNote;
    private List<ColumnDoctorInfo> doctors;
    /**
     * Uses the richer CourseItemBean from ColumnCourseBean, so these course rows carry the same
     * openId, browsed and access flags as catalogue rows.
     */
    private List<ColumnCourseBean.ColumnCourseGroup.CourseItemBean> courses;
    private List<ColumnGoods> goodslist;
    private String shareTitle;
    private String shareImg;
    private String shareContent;
    private String shareUrl;
    /**
     * From here on the fields are public with no getters or setters; code that fills or reads this
     * bean must use the field names directly.
     */
    public String ownerOid;
    public String ownerHead;
    public String ownerName;
    public String hospital;
    public String qrCodeUrl;
    /**
     * A list of plain strings with no structure imposed here; it stays null until assigned.
     */
    public List<String> discount;

    /**
     * Declares no members: it reuses DoctorInfo's fields and only adds the HeaderBean type, so any
     * methods HeaderBean requires must already come from DoctorInfo.
     */
    public static class ColumnDoctorInfo extends DoctorInfo implements HeaderBean {
    }

    /**
     * Base course row with display fields only; ColumnCourseBean.ColumnCourseGroup.CourseItemBean
     * extends it with per-user flags.
     */
    public static class CourseItem {
        private String title;
        private String familyIntro;
        /**
         * Stored as a raw long; this class does no conversion or formatting of the time.
         */
        private long onlineTime;
        private int browseNum;
        private int courseType;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFamilyIntro() {
            return familyIntro;
        }

        public void setFamilyIntro(String familyIntro) {
            this.familyIntro = familyIntro;
        }

        public long getOnlineTime() {
            return onlineTime;
        }

        public void setOnlineTime(long onlineTime) {
            this.onlineTime = onlineTime;
        }

        public int getBrowseNum() {
            return browseNum;
        }

        public void setBrowseNum(int browseNum) {
            this.browseNum = browseNum;
        }

        public int getCourseType() {
            return courseType;
        }

        public void setCourseType(int courseType) {
            this.courseType = courseType;
        }
    }

    /**
     * Implements Serializable, unlike the outer bean, so a single goods entry can be placed in an
     * Intent or Bundle on its own.
     */
    public static class ColumnGoods implements Serializable {
        private String gcode;
        private int amount;
        private String expireDayStr;
        /**
         * Only a flag; nothing here keeps a single entry selected across goodslist, so any
         * one-selection rule must be enforced by the code that toggles it.
         */
        private boolean selected;

        public String getGcode() {
            return gcode;
        }

        public void setGcode(String gcode) {
            this.gcode = gcode;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public String getExpireDayStr() {
            return expireDayStr;
        }

        public void setExpireDayStr(String expireDayStr) {
            this.expireDayStr = expireDayStr;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getColumnCover() {
        return columnCover;
    }

    public void setColumnCover(String columnCover) {
        this.columnCover = columnCover;
    }

    public String getMotto() {
        return motto;
    }

    public void setMotto(String motto) {
        this.motto = motto;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public int getExpireDays() {
        return expireDays;
    }

    public void setExpireDays(int expireDays) {
        this.expireDays = expireDays;
    }

    public String getSubscribeNote() {
        return subscribeNote;
    }

    public void setSubscribeNote(String subscribeNote) {
        this.subscribeNote = subscribeNote;
    }

    public List<ColumnDoctorInfo> getDoctors() {
        return doctors;
    }

    public void setDoctors(List<ColumnDoctorInfo> doctors) {
        this.doctors = doctors;
    }

    public List<ColumnCourseBean.ColumnCourseGroup.CourseItemBean> getCourses() {
        return courses;
    }

    public void setCourses(List<ColumnCourseBean.ColumnCourseGroup.CourseItemBean> courses) {
        this.courses = courses;
    }

    public List<ColumnGoods> getGoodslist() {
        return goodslist;
    }

    public void setGoodslist(List<ColumnGoods> goodslist) {
        this.goodslist = goodslist;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
