/*
 * Keeps one shared MetrixBridgeInstance behind synchronized static methods. It is created on first
 * request, pointed at a new WebView on re-registration, and dropped on unregister so the next call
 * builds a fresh one.
 */
package ir.dorravo.analytics.webbridge;

import android.webkit.WebView;

public class MetrixAnalyticsBridge {

    private static MetrixBridgeInstance defaultInstance;

    private MetrixAnalyticsBridge() {
    }

    public static synchronized MetrixBridgeInstance getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new MetrixBridgeInstance();
        }
        return defaultInstance;
    }

    public static synchronized MetrixBridgeInstance registerAndGetInstance(WebView webView) {
        if (defaultInstance == null) {
            defaultInstance = new MetrixBridgeInstance(webView);
        } else {
            defaultInstance.setWebView(webView);
        }
        return defaultInstance;
    }


    public static void setWebView(WebView webView) {
        getDefaultInstance().setWebView(webView);
    }

    public static synchronized void unregister() {
        if (defaultInstance != null) {
            defaultInstance.unregister();
        }
        // Cleared even when already null, so after this call getDefaultInstance always creates a
        // new instance.
        defaultInstance = null;
    }
}
