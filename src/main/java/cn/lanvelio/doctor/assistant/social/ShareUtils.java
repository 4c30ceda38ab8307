/*
 * Builds share-SDK actions for a web link or a bitmap and wraps the caller's listener in
 * StatListener. StatListener forwards every callback and, on success, posts a share record through
 * CommonSender when refType is non-empty. refOpenId and refType are static and never reset here,
 * so they describe every later share until setRefInfo is called again. The build methods only join
 * the page base with query parameters, appending the values as given with no encoding.
 */
package cn.lanvelio.doctor.assistant.social;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.lanvelio.doctor.business.common.CommonSender;
import cn.lanvelio.doctor.business.common.bean.PageBeanShare;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;

/**
 * Shares links and pictures to WeChat, WeChat Moments and QQ through the share SDK, and builds the
 * app's share links. setRefInfo names what the next share is about (its id and kind); a share
 * that succeeds is then reported to the server (doctor.sharehis.add).
 */
public class ShareUtils {

    /**
     * Base of the H5 share pages; the build methods append a path and query to it.
     */
    private static final String SHARE_PAGE_BASE = "http://wx.doctorapp.example/page/";

    /**
     * Read by StatListener when a share succeeds, not when it starts, so a share already under way
     * reports whatever setRefInfo set last.
     */
    private static String refOpenId;
    private static String refType;

    public static void setRefInfo(String refOpenId, String refType) {
        ShareUtils.refOpenId = refOpenId;
        ShareUtils.refType = refType;
    }

    public static void shareWeb(Activity activity, SHARE_MEDIA platform, String title, String summary,
                                String targetUrl, String imgUri, UMShareListener listener) {
        // Title and description go on the web media; a thumbnail is set only for a non-empty
        // imgUri.
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);
        web.setDescription(summary);
        if (!TextUtils.isEmpty(imgUri)) {
            web.setThumb(new UMImage(activity, imgUri));
        }
        // The StatListener gets the same title, summary and URL, so a reported share matches what
        // was sent.
        new ShareAction(activity).setPlatform(platform).withMedia(web)
                .setCallback(new StatListener(title, summary, targetUrl, listener)).share();
    }

    public static void shareLinkWithListener(Activity activity, SHARE_MEDIA platform, String title, String content,
                                             String url, String image, UMShareListener listener) {
        // Same arguments in the same order: content becomes the summary and image the thumbnail.
        shareWeb(activity, platform, title, content, url, image, listener);
    }

    public static void shareImage(Activity activity, SHARE_MEDIA platform, Bitmap bitmap, String title,
                                  UMShareListener listener) {
        UMImage image = new UMImage(activity, bitmap);
        // Image shares report a null content and URL; only the title is recorded.
        new ShareAction(activity).setPlatform(platform).withText(title).withMedia(image)
                .setCallback(new StatListener(title, null, null, listener)).share();
    }

    /** 问答分享链接 */
    public static String buildAskUrl(String questionId) {
        // For example, "42" gives the base followed by ask/detail.html?qId=42.
        return SHARE_PAGE_BASE + "ask/detail.html?qId=" + questionId;
    }

    /** 讨论分享链接: the discussion topicId on the content refOpenId of the kind refTypeName */
    public static String buildDiscussUrl(String refOpenId, long topicId, String refTypeName, int refActivityId) {
        // Parameters go in a fixed order: refOpenId "a1", topicId 7, refTypeName "news" and
        // refActivityId 0 give
        // discuss/detail.html?refOpenId=a1&topicId=7&refType=news&refActivityId=0 after the base.
        return SHARE_PAGE_BASE + "discuss/detail.html?refOpenId=" + refOpenId + "&topicId=" + topicId
                + "&refType=" + refTypeName + "&refActivityId=" + refActivityId;
    }

    /** The platform names the share report and the H5 pages use. */
    private static String targetName(SHARE_MEDIA platform) {
        // Any platform other than these three reports an empty target.
        return platform == SHARE_MEDIA.WEIXIN ? "weixin"
                : (platform == SHARE_MEDIA.WEIXIN_CIRCLE ? "weixinfriends" : (platform == SHARE_MEDIA.QQ ? "qqfriends" : ""));
    }

    /**
     * Passes every callback on to the caller's listener, and reports a successful share of the
     * content named by setRefInfo.
     */
    private static class StatListener implements UMShareListener {
        private final String title;
        private final String content;
        private final String url;
        private final UMShareListener listener;

        StatListener(String title, String content, String url, UMShareListener listener) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (listener != null) {
                listener.onStart(platform);
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // With refType null or empty nothing is reported, and the success is only forwarded.
            if (!TextUtils.isEmpty(refType)) {
                PageBeanShare share = new PageBeanShare();
                share.setRefOpenId(refOpenId);
                share.setRefType(refType);
                share.setTarget(targetName(platform));
                share.setTitle(title);
                share.setContent(content);
                share.setUrl(url);
                // The stat callback ignores every outcome, so a failed report never reaches the
                // caller's listener.
                CommonSender.getInstance().shareStat(share, new ServiceCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                    }

                    @Override
                    public void onFailed(int status, String msg) {
                    }
                });
            }
            // Forwarded after shareStat is called, whether or not a report was sent.
            if (listener != null) {
                listener.onResult(platform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            // Errors and cancels are never reported, only forwarded.
            if (listener != null) {
                listener.onError(platform, throwable);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (listener != null) {
                listener.onCancel(platform);
            }
        }
    }
}
