/*
 * Builds the "connection" stamp, a map describing the device's current network. It looks up the
 * core component and uses its NetworkInfoHelper to sort the active network into Disconnected,
 * Wi-Fi, cellular, VPN, Ethernet or Unknown. From API 23 it reads the active network's
 * NetworkCapabilities, and below that it reads the legacy NetworkInfo type. An exception during
 * this sorting is logged and leaves the type Unknown. Cellular and Wi-Fi results then add their
 * own keys to the map.
 */
package ir.dorravo.messaging.stamps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.TransportInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;

import ir.dorravo.di.CoreComponent;
import ir.dorravo.internal.MetrixException;
import ir.dorravo.internal.MetrixInternals;
import ir.dorravo.internal.log.Mlog;
import ir.dorravo.internal.messaging.stamp.MapStamp;
import ir.dorravo.utils.NetworkInfoHelper;
import ir.dorravo.utils.NetworkType;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectionStamp extends MapStamp.OneTime {
    /**
     * Shared singleton; getName returns NAME, "connection", as the stamp's key.
     */
    public static final ConnectionStamp INSTANCE;
    public static final String NAME;

    static {
        INSTANCE = new ConnectionStamp();
        NAME = "connection";
    }

    @Override
    public Map<String, Object> collectStampData() {
        CoreComponent coreComponent = MetrixInternals.INSTANCE.getComponent(CoreComponent.class);
        // Without the core component no data can be gathered, so the exception is thrown unchecked
        // out of collectStampData instead of returning a partial map.
        if(coreComponent == null) {
            throw sneakyThrow(new MetrixException("Error trying to retrieve core component in stamp data provider"));
        }

        NetworkInfoHelper networkInfoHelper = coreComponent.networkInfoHelper();
        // getClass() acts only as a null check: a null helper throws NullPointerException here,
        // outside the try block, so the catch below does not handle it.
        networkInfoHelper.getClass();
        // The start value stays Unknown when the permission is missing, when no listed transport
        // or legacy type matches, or when an exception is caught.
        NetworkType networkType = NetworkType.Unknown.INSTANCE;
        try {
            Context context = networkInfoHelper.context;
            Intrinsics.checkNotNullParameter(context, "context");
            // Without ACCESS_NETWORK_STATE the ConnectivityManager queries are skipped entirely,
            // and the result stays Unknown rather than becoming Disconnected.
            if(context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                WifiInfo wifiInfo = null;
                // getActiveNetwork, used below, exists from API 23 (M); older devices take the
                // NetworkInfo branch instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ConnectivityManager connectivityManager = networkInfoHelper.getConnectivityManager();
                    // A missing ConnectivityManager is treated as having no network.
                    if(connectivityManager == null) {
                        networkType = NetworkType.Disconnected.INSTANCE;
                    }
                    else {
                        // A second fetch of the manager supplies the active network, whose
                        // capabilities are read next; a null result is handled below.
                        ConnectivityManager activeConnectivityManager = networkInfoHelper.getConnectivityManager();
                        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities((activeConnectivityManager == null ? null : activeConnectivityManager.getActiveNetwork()));
                        // No capabilities means no active network. Transports are then checked in
                        // the order Wi-Fi, cellular, VPN, Ethernet. The first
                        // match wins, so a network with both Wi-Fi and VPN transports reports
                        // Wi-Fi.
                        if(networkCapabilities == null) {
                            networkType = NetworkType.Disconnected.INSTANCE;
                        }
                        else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            // getTransportInfo exists from API 29 (Q); on older versions wifiInfo
                            // stays null and getWifiBssId receives null.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                TransportInfo transportInfo = networkCapabilities.getTransportInfo();
                                // Only a WifiInfo transport info is used; any other kind leaves
                                // wifiInfo null.
                                if(transportInfo instanceof WifiInfo) {
                                    wifiInfo = (WifiInfo)transportInfo;
                                }

                            }
                            networkType = new NetworkType.Wifi(networkInfoHelper.getWifiBssId(wifiInfo));
                        }
                        else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            // The helper supplies the cellular detail that is copied into the map
                            // further down.
                            networkType = networkInfoHelper.getCellularNetworkType();
                        }
                        else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            networkType = NetworkType.Vpn.INSTANCE;
                        }
                        else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            networkType = NetworkType.Ethernet.INSTANCE;
                        }
                    }
                }
                else {
                    ConnectivityManager connectivityManager = networkInfoHelper.getConnectivityManager();
                    if(connectivityManager == null) {
                        networkType = NetworkType.Disconnected.INSTANCE;
                    }
                    else {
                        // A null NetworkInfo and one that is not connected both count as
                        // Disconnected.
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        if(networkInfo == null || !networkInfo.isConnected()) {
                            networkType = NetworkType.Disconnected.INSTANCE;
                        }
                        else {
                            // Of the legacy types, mobile, Wi-Fi, Ethernet and VPN are told apart. Any
                            // other type stays Unknown.
                            int type = networkInfo.getType();
                            switch(type) {
                                case ConnectivityManager.TYPE_MOBILE: {
                                    networkType = networkInfoHelper.getCellularNetworkType();
                                    break;
                                }
                                case ConnectivityManager.TYPE_WIFI: {
                                    // The legacy path has no WifiInfo to pass, so getWifiBssId
                                    // receives null.
                                    networkType = new NetworkType.Wifi(networkInfoHelper.getWifiBssId(null));
                                    break;
                                }
                                default: {
                                    // Ethernet and VPN are matched by equality inside default,
                                    // since the switch has cases only for mobile and Wi-Fi.
                                    if(type != ConnectivityManager.TYPE_ETHERNET) {
                                        if(type == ConnectivityManager.TYPE_VPN) {
                                            networkType = NetworkType.Vpn.INSTANCE;
                                        }
                                    }
                                    else {
                                        networkType = NetworkType.Ethernet.INSTANCE;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(Exception exception) {
            // Each branch assigns networkType as its last step, so an exception part way through
            // leaves it Unknown; this log entry is the only trace.
            Mlog.INSTANCE.error("Utils", "Failed to get network type in NetworkInfoHelper", exception);
        }

        // connectionType is always the first key, and the LinkedHashMap keeps insertion order, so
        // any later keys follow it.
        Pair[] pairs = {new Pair("connectionType", networkType.name)};
        // mapCapacity(1) sizes the map for this one entry; the cellular keys added later make it
        // grow.
        int capacity = MapsKt.mapCapacity(1);
        LinkedHashMap<String, Object> stampData = new LinkedHashMap<>(capacity);
        MapsKt.putAll(stampData, pairs);
        // The cellular case adds seven keys, with dataAvailability always true, and returns early.
        if(networkType instanceof NetworkType.Cellular) {
            stampData.put("networkType", ((NetworkType.Cellular)networkType).networkType);
            stampData.put("dataAvailability", Boolean.TRUE);
            stampData.put("networkGeneration", ((NetworkType.Cellular)networkType).networkGeneration);
            stampData.put("mnc", ((NetworkType.Cellular)networkType).mnc);
            stampData.put("mcc", ((NetworkType.Cellular)networkType).mcc);
            stampData.put("gsmCid", ((NetworkType.Cellular)networkType).gsmCid);
            stampData.put("gsmLac", ((NetworkType.Cellular)networkType).gsmLac);
            return stampData;
        }
        if(networkType instanceof NetworkType.Wifi) {
            // The Wi-Fi case adds only the router BSSID; every other type returns the single
            // connectionType entry.
            stampData.put("wifiRouterBSSId", ((NetworkType.Wifi)networkType).bssId);
        }
        return stampData;
    }

    @Override
    public String getName() {
        return ConnectionStamp.NAME;
    }

    // Rethrows a checked exception without declaring it, as Kotlin code does
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // This never returns normally. The RuntimeException return type only lets callers write
        // "throw sneakyThrow(...)". Because the cast to T is erased, the original exception leaves
        // unchanged.
        throw (T) thrown;
    }
}
