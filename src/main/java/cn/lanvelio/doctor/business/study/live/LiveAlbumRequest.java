/*
 * Paging request for the related-album list: a course open id added to BasePageBean's page number
 * and size, all three read by LiveRequestService.requestAlbumList.
 */
package cn.lanvelio.doctor.business.study.live;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;

public class LiveAlbumRequest extends BasePageBean {

    private String courseOpenId;

    public String getCourseOpenId() {
        return courseOpenId;
    }

    public void setCourseOpenId(String courseOpenId) {
        this.courseOpenId = courseOpenId;
    }
}
