/*
 * Plain holder for a video's title, URL and stream or container format.
 */
package cn.lanvelio.doctor.framework.media.video;

public class VideoSource {
    public String title;
    public String url;
    public VideoFormat format;

    public enum VideoFormat {
        HLS,
        MP4,
        MP3,
        AAC,
        FMP4,
        WEBM,
        MKV,
        TS
    }
}
