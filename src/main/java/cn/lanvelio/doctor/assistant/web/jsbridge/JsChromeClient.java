/*
 * Routes each prompt() call raised by the page through a JsCallDispatcher built when this client
 * is created.
 */
package cn.lanvelio.doctor.assistant.web.jsbridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 完成 js 与 java 交互的监听类
 *
 * <p/>
 * 该监听类不能单独使用，需要依赖 JsCallDispatcher , JsCallback
 */
public class JsChromeClient extends WebChromeClient {
    /**
     * js 与 java 交互的分发器
     */
    private JsCallDispatcher dispatcher;

    public JsChromeClient() {
        dispatcher = new JsCallDispatcher();
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // message is the bridge call string, and its result is handed back as the prompt's return
        // value. Returning true keeps the default dialog from showing.
        String callResult = dispatcher.dispatch(view, message);
        result.confirm(callResult);
        result.cancel();

        return true;
    }
}
