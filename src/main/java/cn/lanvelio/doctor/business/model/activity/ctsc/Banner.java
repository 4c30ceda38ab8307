/*
 * Plain data holder for one carousel entry, filled field by field through setters with no checks
 * or derived values. When a reply leaves fields out, longs and ints stay 0, booleans false and
 * strings null, so callers must handle a null img or target.
 */
package cn.lanvelio.doctor.business.model.activity.ctsc;

/**
 * 轮播图（横幅）：图片与跳转目标（targetType 决定打开的页面），打开前的登录/认证要求和分享信息
 */
public class Banner {
    /**
     * id and bid are kept as two separate longs; neither is derived from the other.
     */
    private long id;
    private long bid;
    private String img;
    private String title;
    /**
     * target is stored as a plain string whatever targetType says, so any parsing of it happens
     * outside this class.
     */
    private String target;
    private int targetType;
    private boolean needLogin;
    private boolean needVertify;
    /**
     * shared and the four share strings are set independently; nothing here stops shared being
     * true while the share fields are null.
     */
    private boolean shared;
    private String shareTitle;
    private String shareImg;
    private String shareContent;
    private String shareUrl;
    /**
     * liveStatus is a raw int with 0 as the default when absent.
     */
    private int liveStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBid() {
        return bid;
    }

    public void setBid(long bid) {
        this.bid = bid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isNeedVertify() {
        return needVertify;
    }

    public void setNeedVertify(boolean needVertify) {
        this.needVertify = needVertify;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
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

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }
}
