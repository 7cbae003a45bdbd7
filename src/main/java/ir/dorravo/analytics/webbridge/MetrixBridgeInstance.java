/*
 * Exposes the analytics API to JavaScript in a WebView under the name MetrixAnalyticsBridge.
 * setWebView registers this object and marks it initialized. Every exposed method first checks
 * isInitialized and returns silently when it fails. Otherwise it forwards its arguments to
 * MetrixAnalytics or MetrixAnalytics.User, turning strings into enums or parsing JSON text into
 * maps where needed. The page can call teardown to stop forwarding without detaching, while
 * unregister removes the interface and drops the WebView. A user id listener sends ids back into
 * the page through a named JavaScript callback.
 */
package ir.dorravo.analytics.webbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import ir.dorravo.analytics.MetrixAnalytics;
import ir.dorravo.analytics.messaging.MessageChannel;
import ir.dorravo.analytics.messaging.RevenueCurrency;
import ir.dorravo.analytics.messaging.UserGender;
import ir.dorravo.analytics.webview.WebBridgeUtils;

import java.io.IOException;
import java.util.Map;

public final class MetrixBridgeInstance {

    private static final String JAVASCRIPT_INTERFACE_NAME = "MetrixAnalyticsBridge";
    public static final Companion Companion = new Companion();
    private WebView webView;
    /**
     * Set only by setWebView, and cleared by teardown or unregister.
     */
    private boolean isInitialized;

    public MetrixBridgeInstance(WebView webView) {
        // The no-argument constructor does nothing, so this path differs only by attaching the
        // WebView.
        this();
        setWebView(webView);
    }

    public MetrixBridgeInstance() {

    }

    // The bridge is usable only while a WebView is attached and the page has not torn it down
    private final boolean isInitialized() {
        return isInitialized && webView != null;
    }

    /**
     * The WebView must be non-null, since addJavascriptInterface is called on it directly. Calling
     * this again after teardown sets the flag back on.
     */
    public final void setWebView(WebView webView) {
        this.webView = webView;
        isInitialized = true;
        webView.addJavascriptInterface(this, JAVASCRIPT_INTERFACE_NAME);
    }

    public final void unregister() {
        // Does nothing when no WebView is attached or after teardown has already cleared the flag.
        if (!isInitialized()) return;
        webView.removeJavascriptInterface(JAVASCRIPT_INTERFACE_NAME);
        this.webView = null;
        isInitialized = false;
    }

    @JavascriptInterface
    public final void teardown() {
        // Only the flag changes; the WebView reference and the JavaScript registration stay in
        // place.
        isInitialized = false;
    }

    @JavascriptInterface
    public final void newEvent(String slug) {
        if (!isInitialized()) return;
        MetrixAnalytics.newEvent(slug);
    }

    @JavascriptInterface
    public final void newEventByName(String eventName) {
        if (!isInitialized()) return;
        MetrixAnalytics.newEventByName(eventName);
    }

    @JavascriptInterface
    public final void newEvent(String slug, String attributesJson) throws IOException {
        if (!isInitialized()) return;
        Map<String, Object> attributes = WebBridgeUtils.INSTANCE.parseJsonMap(attributesJson);
        MetrixAnalytics.newEvent(slug, attributes);
    }

    @JavascriptInterface
    public final void newEventByName(String eventName, String attributesJson) throws IOException {
        if (!isInitialized()) return;
        Map<String, Object> attributes = WebBridgeUtils.INSTANCE.parseJsonMap(attributesJson);
        MetrixAnalytics.newEventByName(eventName, attributes);
    }

    @JavascriptInterface
    public final void newRevenueSimple(String priceCode, double amount) {
        if (!isInitialized()) return;
        MetrixAnalytics.newRevenue(priceCode, amount);
    }

    @JavascriptInterface
    public final void newRevenueByNameSimple(String eventName, double price) {
        if (!isInitialized()) return;
        MetrixAnalytics.newRevenueByName(eventName, price);
    }

    @JavascriptInterface
    public final void newRevenueCurrency(String priceCode, double amount, String revenueCurrency) {
        if (!isInitialized()) return;
        // Enum valueOf needs an exact, case-sensitive constant name. It throws
        // IllegalArgumentException for unknown names and NullPointerException for null.
        MetrixAnalytics.newRevenue(priceCode, amount, RevenueCurrency.valueOf(revenueCurrency));
    }

    @JavascriptInterface
    public final void newRevenueByNameCurrency(String eventName, double price, String revenueCurrency) {
        if (!isInitialized()) return;
        MetrixAnalytics.newRevenueByName(eventName, price, RevenueCurrency.valueOf(revenueCurrency));
    }

    @JavascriptInterface
    public final void userChannelEnabled(String channel) {
        if (!isInitialized()) return;
        MetrixAnalytics.User.channelEnabled(MessageChannel.valueOf(channel));
    }

    @JavascriptInterface
    public final void userChannelDisabled(String channel) {
        if (!isInitialized()) return;
        MetrixAnalytics.User.channelDisabled(MessageChannel.valueOf(channel));
    }

    @JavascriptInterface
    public final void setUserFirstName(String firstName) {
        if (!isInitialized()) return;
        MetrixAnalytics.User.setFirstName(firstName);
    }

    @JavascriptInterface
    public final void setUserLastName(String lastName) {
        if (!isInitialized()) return;
        MetrixAnalytics.User.setLastName(lastName);
    }

    @JavascriptInterface
    public final void setUserEmail(String email) {
        if (!isInitialized()) return;
        MetrixAnalytics.User.setEmail(email);
    }

    @JavascriptInterface
    public final void setUserHashedEmail(String email) {
        if (!isInitialized()) return;
        MetrixAnalytics.User.setHashedEmail(email);
    }

    @JavascriptInterface
    public final void setUserHashedPhoneNumber(String phoneNumber) {
        if (!isInitialized()) return;
        MetrixAnalytics.User.setHashedPhoneNumber(phoneNumber);
    }

    @JavascriptInterface
    public final void setUserPhoneNumber(String phoneNumber) {
        if (!isInitialized()) return;
        MetrixAnalytics.User.setPhoneNumber(phoneNumber);
    }

    @JavascriptInterface
    public final void setUserFcmToken(String fcmToken) {
        if (!isInitialized()) return;
        MetrixAnalytics.User.setFcmToken(fcmToken);
    }

    @JavascriptInterface
    public final void setUserGender(String gender) {
        if (!isInitialized()) return;
        MetrixAnalytics.User.setGender(UserGender.valueOf(gender));
    }

    @JavascriptInterface
    public final void setUserBirthday(double epochTimeMillisDouble) {
        if (!isInitialized()) return;
        // The cast truncates toward zero, so 1234.9 becomes 1234. NaN becomes 0, and values beyond
        // the long range clamp to its limits.
        MetrixAnalytics.User.setBirthday((long) epochTimeMillisDouble);
    }

    @JavascriptInterface
    public final void setUserCustomId(String customId) {
        if (!isInitialized()) return;
        MetrixAnalytics.User.setUserCustomId(customId);
    }

    @JavascriptInterface
    public final void deleteUserCustomId() {
        if (!isInitialized()) return;
        MetrixAnalytics.User.deleteUserCustomId();
    }

    @JavascriptInterface
    public final void setUserCountry(String country) {
        if (!isInitialized()) return;
        MetrixAnalytics.User.setCountry(country);
    }

    @JavascriptInterface
    public final void setUserRegion(String region) {
        if (!isInitialized()) return;
        MetrixAnalytics.User.setRegion(region);
    }

    @JavascriptInterface
    public final void setUserCity(String city) {
        if (!isInitialized()) return;
        MetrixAnalytics.User.setCity(city);
    }

    @JavascriptInterface
    public final void setUserLocality(String locality) {
        if (!isInitialized()) return;
        MetrixAnalytics.User.setLocality(locality);
    }

    @JavascriptInterface
    public final void setUserAttributes(String userAttributesJson) throws IOException {
        if (!isInitialized()) return;
        Map<String, Object> userAttributesMap = WebBridgeUtils.INSTANCE.parseJsonMap(userAttributesJson);
        // A null map is skipped. Otherwise each entry is set as its own custom attribute, in the
        // map's iteration order.
        if (userAttributesMap != null) {
            for (Map.Entry<String, Object> entry : userAttributesMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                MetrixAnalytics.User.setCustomAttribute(key, value);
            }
        }
    }

    @JavascriptInterface
    public final void setUserIdListener(String userIdCallbackName) {
        if (!isInitialized()) return;
        // The lambda captures this bridge and the callback name, so each id goes to whatever
        // WebView the bridge holds when the listener fires.
        MetrixAnalytics.setUserIdListener(userId -> sendUserIdToWebView(this, userIdCallbackName, userId));
    }

    // Passes the user id to the named JavaScript callback in the attached WebView
    private static final void sendUserIdToWebView(MetrixBridgeInstance bridge, String userIdCallbackName, String userId) {
        // Reads bridge.webView at call time, not at listener registration, so it reflects any
        // later setWebView or unregister.
        WebBridgeUtils.INSTANCE.invokeCallback(bridge.webView, userIdCallbackName, userId);
    }

    /**
     * Holds no members; the static Companion field exists only as an instance of it.
     */
    public static final class Companion {
    }
}
