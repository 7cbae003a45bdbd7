/*
 * Helpers for a WebView JavaScript bridge that share one plain Moshi instance, for reading ordered
 * JSON maps and calling back into the page.
 */
package ir.dorravo.analytics.webview

import android.webkit.WebView
import com.squareup.moshi.Moshi
import ir.dorravo.internal.LinkedHashMapJsonAdapter

/** Helpers of the JavaScript bridge. */
object WebBridgeUtils {
    private val moshi = Moshi.Builder().build()

    /** Reads a JSON object into a map that keeps its order; null stays null. */
    fun parseJsonMap(json: String?): LinkedHashMap<String, Any?>? =
        json?.let { LinkedHashMapJsonAdapter(moshi).fromJson(it) }

    /** Calls the page's JavaScript function with the value, as name("value"), on the WebView's thread. */
    fun invokeCallback(webView: WebView?, name: String, value: String?) {
        // The value is JSON-encoded as a string literal, so its quotes are escaped; for example,
        // name cb with value a"b gives cb("a\"b").
        val script = "$name(${moshi.adapter(String::class.java).toJson(value)})"
        // If webView is null, nothing runs; post queues the script on the view's UI thread.
        webView?.post { webView.evaluateJavascript(script, null) }
    }
}
