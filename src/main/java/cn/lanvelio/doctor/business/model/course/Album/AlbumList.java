/*
 * Extends the paged album course result with four share fields (title, image, content, link) that
 * belong to the album as a whole rather than to any single Album entry. Paging comes from
 * PageResult; this class only adds plain accessor pairs with no checks, so each share field is
 * null until set.
 */
package cn.lanvelio.doctor.business.model.course.Album;

import cn.lanvelio.doctor.business.model.page.PageResult;

/**
 * 专辑课程的一页，以及专辑的分享信息
 */
public class AlbumList extends PageResult<Album> {
    private String shareTitle;
    private String shareImg;
    private String shareContent;
    private String shareUrl;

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
