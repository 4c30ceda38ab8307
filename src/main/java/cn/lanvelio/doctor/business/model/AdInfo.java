/*
 * Carries a launch ad filled through its setters, and defines value equality so two replies
 * describing the same ad compare equal. equals checks all seven fields, comparing strings with a
 * null-safe helper. hashCode mixes only img, type, subType and refOpenId; that still keeps equal
 * ads hashing alike, since equals requires those fields to match.
 */
package cn.lanvelio.doctor.business.model;

/**
 * 启动广告：图片、跳转类型与目标，以及打开前的登录/认证要求
 */
public class AdInfo {
    private String img;
    private int type;
    private int subType;
    private String refOpenId;
    private String url;
    private boolean needLogin;
    private boolean needCertified;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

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

    public String getRefOpenId() {
        return refOpenId;
    }

    public void setRefOpenId(String refOpenId) {
        this.refOpenId = refOpenId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean isNeedCertified() {
        return needCertified;
    }

    public void setNeedCertified(boolean needCertified) {
        this.needCertified = needCertified;
    }

    /**
     * Two ads are the same when every field is equal, so a cached ad whose image is already
     * downloaded is recognised in a new reply.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AdInfo)) {
            return false;
        }
        AdInfo other = (AdInfo) o;
        return type == other.type && subType == other.subType && needLogin == other.needLogin
                && needCertified == other.needCertified && same(img, other.img)
                && same(refOpenId, other.refOpenId) && same(url, other.url);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier mix: with img and refOpenId null, type 1 and subType 2, it runs
        // 0, 1, 33 and returns 1023.
        int result = img != null ? img.hashCode() : 0;
        result = 31 * result + type;
        result = 31 * result + subType;
        return 31 * result + (refOpenId != null ? refOpenId.hashCode() : 0);
    }

    /**
     * Two nulls count as equal; a null against a non-null string does not, and no
     * NullPointerException can occur.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
