/*
 * Runs JavaScript in a WebView by loading it as a javascript: URL, either from a given string or
 * from a file in the app's assets read by readAsset.
 */
package cn.lanvelio.doctor.assistant.web.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WebViewScripts {
    public static void loadJs(WebView webView, String jsContent) {
        webView.loadUrl("javascript:" + jsContent);
    }

    public static void loadAssetJs(WebView webView, String fileName) {
        String js = "javascript:" +  readAsset(webView.getContext(), fileName);
        webView.loadUrl(js);
    }

    // 读取 assets 中的脚本，跳过以 // 开头的注释行
    private static String readAsset(Context context, String fileName) {
        String content = null;
        InputStream is = null;

        try {
            is = context.getAssets().open(fileName);

            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line;
            // Lines whose first non-blank characters are // are dropped, while a trailing comment
            // after code is kept. Kept lines are joined with no separator, so the script becomes
            // one line.
            do {
                line = reader.readLine();
                if (line != null && !line.matches("^\\s*\\/\\/.*")) {
                    sb.append(line);
                }
            } while (line != null);
            reader.close();
            is.close();

            content = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        return content;
    }
}
