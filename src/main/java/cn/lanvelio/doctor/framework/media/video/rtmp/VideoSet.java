/*
 * One named episode and its playable sources, standard before high when both exist.
 */
package cn.lanvelio.doctor.framework.media.video.rtmp;

import cn.lanvelio.doctor.framework.media.video.VideoSource;

import java.util.List;

public class VideoSet {

    // profile
    public String title;

    // videos
    public List<VideoSource> videoList;
}
