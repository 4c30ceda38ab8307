/*
 * Holds the album list request: album id, page number starting at 1 and page size 20, with setters
 * so callers can change the page between requests.
 */
package cn.lanvelio.doctor.business.study.album;

import cn.lanvelio.doctor.framework.ui.base.BaseViewData;

/**
 * Description:
 * 专辑 参数对象
 */
public class AlbumParams extends BaseViewData {

    /** 专辑ID **/
    private String albumId;
    
    /** 页码/每页数量*/
    private int pageNum = 1;
    private int pageSize = 20;
    
    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    
    @Override
    public boolean checkParams() {
        // No checks are made; any values, including a null album id, pass.
        return true;
    }
}
