/*
 * Collects connection details for NetworkType. getWifiBssId gives the access point's BSSID.
 * getCellularNetworkType builds a NetworkType.Cellular from TelephonyManager's data network type,
 * operator code and GSM cell location, and turns the type constant into a name and a generation
 * through two parallel switches.
 */
package ir.dorravo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/** Reads Wi-Fi and cellular connection details. */
public class NetworkInfoHelper {
    public final Context context;

    public NetworkInfoHelper(Context context) {
        this.context = context;
    }

    /**
     * Looked up on each call and never cached.
     */
    public ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * A null wifiInfo means the caller has none, so the current connection info is read from the
     * WifiManager of the application context. The result is null when neither source gives one.
     */
    public String getWifiBssId(WifiInfo wifiInfo) {
        if (wifiInfo == null) {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wm == null ? null : wm.getConnectionInfo();
        }
        return wifiInfo == null ? null : wifiInfo.getBSSID();
    }

    @SuppressLint("MissingPermission")
    public NetworkType.Cellular getCellularNetworkType() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // This TelephonyManager.NETWORK_TYPE constant drives both typeName and generation below.
        int type = tm.getDataNetworkType();
        String operator = tm.getNetworkOperator();
        String mcc = null;
        String mnc = null;
        // The operator string is the three-digit MCC followed by the MNC, so 12345 splits into mcc
        // 123 and mnc 45. A string of three characters or fewer leaves both null.
        if (operator != null && operator.length() > 3) {
            mcc = operator.substring(0, 3);
            mnc = operator.substring(3);
        }
        Integer cid = null;
        Integer lac = null;
        // Cell id and area code are set only for a GSM cell location; any other kind of location,
        // or none, leaves them null.
        CellLocation location = tm.getCellLocation();
        if (location instanceof GsmCellLocation) {
            cid = ((GsmCellLocation) location).getCid();
            lac = ((GsmCellLocation) location).getLac();
        }
        // Note the argument order: mnc comes before mcc, which matches the Cellular constructor.
        return new NetworkType.Cellular(typeName(type), generation(type), mnc, mcc, cid, lac);
    }

    /**
     * Maps each known type constant to its name; any other value, including NETWORK_TYPE_UNKNOWN,
     * gives UNKNOWN.
     */
    private static String typeName(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS: return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE: return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS: return "UMTS";
            case TelephonyManager.NETWORK_TYPE_CDMA: return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0: return "EVDO_0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A: return "EVDO_A";
            case TelephonyManager.NETWORK_TYPE_1xRTT: return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSUPA: return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSPA: return "HSPA";
            case TelephonyManager.NETWORK_TYPE_IDEN: return "IDEN";
            case TelephonyManager.NETWORK_TYPE_EVDO_B: return "EVDO_B";
            case TelephonyManager.NETWORK_TYPE_LTE: return "LTE";
            case TelephonyManager.NETWORK_TYPE_EHRPD: return "EHRPD";
            case TelephonyManager.NETWORK_TYPE_HSPAP: return "HSPAP";
            case TelephonyManager.NETWORK_TYPE_GSM: return "GSM";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA: return "TD_SCDMA";
            case TelephonyManager.NETWORK_TYPE_IWLAN: return "IWLAN";
            case TelephonyManager.NETWORK_TYPE_NR: return "NR";
            default: return "UNKNOWN";
        }
    }

    /**
     * Groups the same constants as typeName by generation, with IWLAN counted as 4G. An unmapped
     * type gives null rather than a string, so networkGeneration may be null while networkType is
     * UNKNOWN.
     */
    private static String generation(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return null;
        }
    }
}
