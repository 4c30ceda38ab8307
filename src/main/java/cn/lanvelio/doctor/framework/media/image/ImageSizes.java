package cn.lanvelio.doctor.framework.media.image;

/**
 * 描述：图片大小相关的常量.
 */
public class ImageSizes {

    /**
     * 默认的另存为的jpg图片质量. 0-100
     */
    public static final int JPEG_QUALITY = 95;

    /**
     * 缩略图尺寸.
     */
    public static final int THUMB_SIZE_S = 300;
    /**
     * 缩略图尺寸.
     */
    public static final int THUMB_SIZE_M = 285;
    /**
     * 缩略图尺寸.
     */
    public static final int THUMB_SIZE_L = 210;

    /**
     * 画廊预览图尺寸.
     */
    public static final int PREVIEW_SIZE_S = 150;
    /**
     * 画廊预览图尺寸.
     */
    public static final int PREVIEW_SIZE_M = 360;
    /**
     * 画廊预览图尺寸.
     */
    public static final int PREVIEW_SIZE_L = 200;

    /**
     * 图像最大宽度.
     */
    public static final int MAX_WIDTH = 800;

    /**
     * 图像最大高度.
     */
    public static final int MAX_HEIGHT = 600;

    /**
     * 默认预览图宽度.
     */
    public static final int PREVIEW_WIDTH = 400;

    /**
     * 默认预览图高度.
     */
    public static final int PREVIEW_HEIGHT = 300;

    /**
     * 解码时屏幕高度.
     */
    public static final int SCREEN_HEIGHT = 768;

    /**
     * 解码时屏幕宽度.
     */
    public static final int SCREEN_WIDTH = 1024;
}
