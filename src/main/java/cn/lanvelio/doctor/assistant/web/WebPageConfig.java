package cn.lanvelio.doctor.assistant.web;

/**
 * H5 页面的配置信息
 */
public class WebPageConfig {

    public String title;
    public String url;
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    public String shareImage;
    /** what the page shares: its kind (such as Share_Activity) and id, reported with the share */
    public String refType;
    public String refOpenId;

    /**
     * The title bar and all four buttons default to shown; needRefresh defaults to false.
     */
    public boolean showTitleBar = true;
    public boolean showShareButton = true;
    public boolean showBackButton = true;
    public boolean showCloseButton = true;

    public boolean needRefresh;

}
