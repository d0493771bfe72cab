// Stand-in for the jsbridge library (not served here): a WebView that gives each page it loads a
// window.WebViewJavascriptBridge. The page's callHandler(name, data, callback) reaches the Java
// handler registered under that name, and the handler's answer reaches the page's callback.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    /**
     * The page side here offers only callHandler and a no-op init, unlike the jsbridge library's
     * script, which also has send and registerHandler for messages to the default handler and for
     * calls from Java into the page.
     */
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var callbacks={},nextId=0;"
            + "window.WebViewJavascriptBridge={"
            + "init:function(){},"
            + "callHandler:function(name,data,callback){var id=++nextId;if(callback)callbacks[id]=callback;"
            + "_jsbridge.send(name,data==null?null:(typeof data==='string'?data:JSON.stringify(data)),id);},"
            + "_reply:function(id,data){var callback=callbacks[id];delete callbacks[id];if(callback)callback(data);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsBridge(), "_jsbridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadUrl("javascript:" + BRIDGE_JS);
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    /**
     * What the page's script calls, on the WebView's JS thread; the handler runs on the UI thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void send(final String name, final String data, final int id) {
            post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = mHandlers.get(name);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            loadUrl("javascript:WebViewJavascriptBridge._reply(" + id + ","
                                    + JSONObject.quote(answer) + ");");
                        }
                    });
                }
            });
        }
    }
}
