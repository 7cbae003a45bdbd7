/*
 * Reads the IMEI through TelephonyManager and the MAC address of the wlan0 interface, returning
 * null where no value is found.
 */
package ir.dorravo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import java.net.NetworkInterface;
import java.util.Collections;

/** Reads device identifiers such as IMEI and MAC address. */
public class DeviceInfoHelper {
    public final Context context;
    public final ScreenInfoHelper screenInfoHelper;

    public DeviceInfoHelper(Context context, ScreenInfoHelper screenInfoHelper) {
        this.context = context;
        this.screenInfoHelper = screenInfoHelper;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getImei() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Null when the device has no telephony service.
        return tm == null ? null : tm.getImei();
    }

    public String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, in any letter case, is read, and the first such
                // match decides the result.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) return null;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // Masking with 0xff makes a negative byte print as two hex digits: the bytes
                    // 0x0a and (byte) 0xff become 0a:ff.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        // Reached when no wlan0 interface exists. Any exception, including one from a null
        // interface list, also ends here.
        return null;
    }
}
