/*
 * Reads fixed facts from android.os.Build and checks a few filesystem paths. It holds no state, so
 * one instance can serve every caller.
 */
package ir.dorravo.utils.common;

import android.os.Build;
import java.io.File;

/** Reads general device and OS information from Build. */
public class CommonDeviceInfoHelper {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su"};

    public String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getOSVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * SUPPORTED_ABIS is listed in order of preference, so the first entry is the device's primary
     * ABI; an empty array gives null.
     */
    public String getCpuAbiFromSupportedAbis() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : null;
    }

    /**
     * Returns true at the first hit: a Build.TAGS value containing test-keys, or any listed su
     * path that exists.
     */
    public boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
