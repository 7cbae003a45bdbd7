/*
 * Builds the "device" stamp: one map of OS, language, hardware, device identifier and screen
 * details, read from helpers held by the core component. IMEI, Android ID and MAC address are
 * passed to userConfiguration.tryGet as lambdas, so whether those getters run, and what value
 * results, is up to tryGet. Screen details sit in a nested "screen" map. Every value is gathered
 * on each call, and all of them are stored even when null.
 */
package ir.dorravo.messaging.stamps;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;

import ir.dorravo.UserConfiguration;
import ir.dorravo.di.CoreComponent;
import ir.dorravo.internal.MetrixException;
import ir.dorravo.internal.MetrixInternals;
import ir.dorravo.internal.messaging.stamp.MapStamp;
import ir.dorravo.utils.DeviceInfoHelper;
import ir.dorravo.utils.common.AdvertisingInfo;
import ir.dorravo.utils.common.CommonDeviceInfoHelper;
import ir.dorravo.utils.common.DeviceIdHelper;
import ir.dorravo.utils.common.UtilsKt;

import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class DeviceStamp extends MapStamp.OneTime {
    public static final DeviceStamp INSTANCE;
    public static final String NAME;

    static {
        INSTANCE = new DeviceStamp();
        NAME = "device";
    }

    @Override
    public Map<String, Object> collectStampData() {
        CoreComponent coreComponent = MetrixInternals.INSTANCE.getComponent(CoreComponent.class);
        if(coreComponent == null) {
            // A missing core component ends collection with this exception, thrown unchecked; no
            // partial map is returned.
            throw sneakyThrow(new MetrixException("Error trying to retrieve core component in stamp data provider"));
        }

        DeviceInfoHelper deviceInfoHelper = coreComponent.deviceInfoHelper();
        CommonDeviceInfoHelper commonDeviceInfoHelper = coreComponent.commonDeviceInfoHelper();
        DeviceIdHelper deviceIdHelper = coreComponent.deviceIdHelper();
        UserConfiguration userConfiguration = coreComponent.userConfiguration();
        // Both this line and the next call the same getter. This result supplies androidAdId and
        // the next supplies limitAdEnabled; if a result is null, its key's value is null.
        AdvertisingInfo googleAdvertisingInfo = deviceIdHelper.getGoogleAdvertisingInfo();
        AdvertisingInfo limitAdvertisingInfo = deviceIdHelper.getGoogleAdvertisingInfo();
        // The width and height entries are this Point's x and y.
        Point screenSize = deviceInfoHelper.screenInfoHelper.getScreenSize();
        // Screen size class: small, normal, large or xlarge; anything else is left out
        int screenLayoutSize = deviceInfoHelper.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // For example, large (3) and xlarge (4) are kept as is, while undefined (0) becomes null.
        Integer layoutSize = screenLayoutSize >= Configuration.SCREENLAYOUT_SIZE_SMALL && screenLayoutSize <= Configuration.SCREENLAYOUT_SIZE_XLARGE ? Integer.valueOf(screenLayoutSize) : null;
        // Long-screen bits: not long maps to "normal", long to "long", and anything else to null.
        int screenLayoutLong = deviceInfoHelper.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        // For example, an undefined long-screen value (0) gives a null screenFormat.
        String screenFormat = screenLayoutLong == Configuration.SCREENLAYOUT_LONG_NO ? "normal" : screenLayoutLong == Configuration.SCREENLAYOUT_LONG_YES ? "long" : null;
        // Kotlin's mapOf keeps the keys in the listed order. "os" is always "android", and
        // deviceLang is the default locale's language name shown in that same locale, then
        // lowercased. The Build fields board, product, designName, displayName and
        // bootloaderVersion are lowercased too. Other values come straight from the helpers and
        // may be null. The nested screen map holds layoutSize, width, height, density, orientation
        // and screenFormat.
        Map stampData = MapsKt.mapOf(new Pair[]{new Pair("os", "android"), new Pair("osVersionName", commonDeviceInfoHelper.getOSVersion()), new Pair("osVersion", commonDeviceInfoHelper.getOSVersionCode()), new Pair("deviceLang", UtilsKt.toLowerCase(Locale.getDefault().getDisplayLanguage())), new Pair("imei", userConfiguration.tryGet(() -> deviceInfoHelper.getImei())), new Pair("androidId", userConfiguration.tryGet(() -> deviceIdHelper.getAndroidId())), new Pair("androidAdId", (googleAdvertisingInfo == null ? null : googleAdvertisingInfo.getAdvertisingId())), new Pair("limitAdEnabled", (limitAdvertisingInfo == null ? null : limitAdvertisingInfo.isLimitAdTrackingEnabled())), new Pair("oaid", deviceIdHelper.getOaidInfo().getOaid()), new Pair("limitedOaid", deviceIdHelper.getOaidInfo().isLimitedOaidTracking()), new Pair("facebookAttributionId", deviceIdHelper.getFacebookAttributionId()), new Pair("amazonAdvertisingId", deviceIdHelper.getAmazonFireAdvertisingId()), new Pair("amazonLimit", deviceIdHelper.getAmazonFireLimitAdTracking()), new Pair("model", commonDeviceInfoHelper.getDeviceModel()), new Pair("brand", commonDeviceInfoHelper.getDeviceBrand()), new Pair("manufacturer", commonDeviceInfoHelper.getDeviceManufacturer()), new Pair("board", UtilsKt.toLowerCase(Build.BOARD)), new Pair("product", UtilsKt.toLowerCase(Build.PRODUCT)), new Pair("designName", UtilsKt.toLowerCase(Build.DEVICE)), new Pair("displayName", UtilsKt.toLowerCase(Build.DISPLAY)), new Pair("bootloaderVersion", UtilsKt.toLowerCase(Build.BOOTLOADER)), new Pair("cpuAbi", commonDeviceInfoHelper.getCpuAbiFromSupportedAbis()), new Pair("macAddress", userConfiguration.tryGet(() -> deviceInfoHelper.getMacAddress())), new Pair("rooted", commonDeviceInfoHelper.isRooted()), new Pair("screen", MapsKt.mapOf(new Pair[]{new Pair("layoutSize", layoutSize), new Pair("width", screenSize.x), new Pair("height", screenSize.y), new Pair("density", deviceInfoHelper.screenInfoHelper.getScreenDensity()), new Pair("orientation", deviceInfoHelper.screenInfoHelper.getScreenOrientation()), new Pair("screenFormat", screenFormat)}))});
        return stampData;
    }

    @Override
    public String getName() {
        return DeviceStamp.NAME;
    }

    // Rethrows a checked exception without declaring it, as Kotlin code does
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // This never returns normally; the return type only lets callers write "throw
        // sneakyThrow(...)", and the erased cast lets the checked exception pass through
        // unchanged.
        throw (T) thrown;
    }
}
