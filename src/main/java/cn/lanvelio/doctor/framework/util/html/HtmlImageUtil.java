/*
 * Pulls img src urls out of HTML text with a regex. It also runs two JavaScript snippets in a
 * loaded WebView. One caps each image at the page width, and the other sets a tap handler that
 * passes the image's src to window.bandroid.openImage. The snippets act only on the img elements
 * present when they run, so they belong after the page has loaded. The alias methods only forward
 * to the three main ones.
 */
package cn.lanvelio.doctor.framework.util.html;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Images of an HTML text shown in a WebView: their urls, fitting them to the page width, and
 * opening one through the page's "bandroid" interface (JavascriptInterface.openImage) on a tap.
 */
public class HtmlImageUtil {

    /**
     * Matches a src attribute inside an img tag, in any letter case, with either quote mark;
     * unquoted src values are not found.
     */
    private static final Pattern IMG_SRC = Pattern.compile(
            "<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private static final String FIT_IMAGES_JS = "javascript:(function(){"
            + "var imgs=document.getElementsByTagName('img');"
            + "for(var i=0;i<imgs.length;i++){imgs[i].style.maxWidth='100%';imgs[i].style.height='auto';}"
            + "})()";

    /**
     * The handler calls window.bandroid, so that JavaScript interface must be registered on the
     * WebView for a tap to reach the app.
     */
    private static final String IMAGE_CLICK_JS = "javascript:(function(){"
            + "var imgs=document.getElementsByTagName('img');"
            + "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){window.bandroid.openImage(this.src);};}"
            + "})()";

    /** The src of each img tag, in page order. */
    public static ArrayList<String> getImageUrls(String html) {
        ArrayList<String> urls = new ArrayList<String>();
        if (html != null) {
            Matcher matcher = IMG_SRC.matcher(html);
            // For <img class="a" SRC='x.png'> this adds x.png.
            while (matcher.find()) {
                urls.add(matcher.group(1));
            }
        }
        return urls;
    }

    public static ArrayList<String> extractImageUrls(String html) {
        return getImageUrls(html);
    }

    public static ArrayList<String> extractImages(String html) {
        return getImageUrls(html);
    }

    public static ArrayList<String> parseImageUrls(String html) {
        return getImageUrls(html);
    }

    /** Fits every image of the loaded page to the page width. */
    public static void setupImages(WebView webView) {
        webView.loadUrl(FIT_IMAGES_JS);
    }

    public static void initImages(WebView webView) {
        setupImages(webView);
    }

    public static void loadImages(WebView webView) {
        setupImages(webView);
    }

    public static void fixImageLoading(WebView webView) {
        setupImages(webView);
    }

    /** Makes a tap on an image of the loaded page open it in the image browser. */
    public static void bindImageClicks(WebView webView) {
        webView.loadUrl(IMAGE_CLICK_JS);
    }

    public static void injectImageClick(WebView webView) {
        bindImageClicks(webView);
    }

    public static void setupImageClick(WebView webView) {
        bindImageClicks(webView);
    }

    public static void injectImageClickScript(WebView webView) {
        bindImageClicks(webView);
    }

    /**
     * Base of the screens' clients: once the page is loaded its network images are let through.
     */
    public static class ImageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Clears any block on network images set before loading, so images load only once the
            // page is finished.
            view.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);
        }
    }
}
