/*
 * Builds the core module's objects in a fixed order and exposes each one through a getter, so that
 * every module shares a single instance of each. One MetrixMoshi is shared by the registry, the
 * store and the dispatcher. The ParcelDispatcher joins the store, the stamps, the network courier,
 * the user ids, the lifecycle, the scheduler, the config and Moshi, and it is also handed out as
 * the MessageCourier. Construction reads the app's manifest meta-data and throws if the package
 * cannot be found.
 */
package ir.dorravo.di;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import ir.dorravo.Authentication;
import ir.dorravo.UserConfiguration;
import ir.dorravo.UserIdProvider;
import ir.dorravo.internal.CoreLifecycle;
import ir.dorravo.internal.EngineRegistry;
import ir.dorravo.internal.MetrixConfig;
import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.internal.messaging.message.MessageCourier;
import ir.dorravo.internal.messaging.message.MessageRegistry;
import ir.dorravo.internal.messaging.message.MessageStore;
import ir.dorravo.internal.messaging.stamp.StampRegistry;
import ir.dorravo.internal.task.TaskScheduler;
import ir.dorravo.messaging.dispatch.ParcelDispatcher;
import ir.dorravo.messaging.stamps.ConfigStamp;
import ir.dorravo.messaging.stamps.ConnectionStamp;
import ir.dorravo.messaging.stamps.DeviceStamp;
import ir.dorravo.network.NetworkCourier;
import ir.dorravo.utils.DeviceInfoHelper;
import ir.dorravo.utils.NetworkInfoHelper;
import ir.dorravo.utils.ScreenInfoHelper;
import ir.dorravo.utils.common.CommonDeviceInfoHelper;
import ir.dorravo.utils.common.DeviceIdHelper;

import java.util.Arrays;

/** The core module's parts, built and joined once at the start. */
public final class CoreComponent {
    /** The host app's manifest names the server under this meta-data key. */
    public static final String SERVER_URL_KEY = "ir.dorravo.server_url";

    private final Context context;
    private final MetrixConfig metrixConfig;
    private final MessageRegistry messageRegistry;
    private final MessageStore messageStore;
    private final UserIdProvider userIdProvider;
    /**
     * Made at field initialization, before the constructor body runs, so the dispatcher receives
     * this same lifecycle whose gates SdkInitializerProvider later opens.
     */
    private final CoreLifecycle coreLifecycle = new CoreLifecycle();
    private final EngineRegistry engineRegistry = new EngineRegistry();
    private final ParcelDispatcher parcelDispatcher;
    private final DeviceInfoHelper deviceInfoHelper;
    private final CommonDeviceInfoHelper commonDeviceInfoHelper = new CommonDeviceInfoHelper();
    private final DeviceIdHelper deviceIdHelper;
    private final UserConfiguration userConfiguration = new UserConfiguration();
    private final NetworkInfoHelper networkInfoHelper;

    /**
     * getApplicationInfo can throw NameNotFoundException; CoreInitializer lets it propagate, and
     * runInitializers wraps it in an IllegalStateException, leaving no core registered.
     */
    public CoreComponent(Context context) throws PackageManager.NameNotFoundException {
        this.context = context;
        metrixConfig = new MetrixConfig(context);
        MetrixMoshi moshi = new MetrixMoshi();
        // All the parts below share this one MetrixMoshi object, so adapters that any part adds
        // through enhance become visible to the others.
        messageRegistry = new MessageRegistry(moshi);
        messageRegistry.register();
        messageStore = new MessageStore(metrixConfig, moshi, context);
        // Every parcel carries these three stamps, which the registry holds in this order: config,
        // device, connection.
        StampRegistry stampRegistry = new StampRegistry(Arrays.asList(ConfigStamp.INSTANCE, DeviceStamp.INSTANCE, ConnectionStamp.INSTANCE));
        // metaData is null when the manifest declares none, and getString returns null for an
        // absent key; either way the courier gets a null server URL.
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        NetworkCourier networkCourier = new NetworkCourier(metaData == null ? null : metaData.getString(SERVER_URL_KEY));
        userIdProvider = new UserIdProvider(context);
        // The Authentication and TaskScheduler are made here and passed straight in; no getter
        // exposes them.
        parcelDispatcher = new ParcelDispatcher(messageStore, stampRegistry, networkCourier, userIdProvider,
                new Authentication(), coreLifecycle, new TaskScheduler(), metrixConfig, moshi);
        deviceInfoHelper = new DeviceInfoHelper(context, new ScreenInfoHelper(context));
        deviceIdHelper = new DeviceIdHelper(context);
        networkInfoHelper = new NetworkInfoHelper(context);
    }

    public Context context() {
        return context;
    }

    public MetrixConfig metrixConfig() {
        return metrixConfig;
    }

    public MessageRegistry messageRegistry() {
        return messageRegistry;
    }

    public MessageStore messageStore() {
        return messageStore;
    }

    public UserIdProvider userIdProvider() {
        return userIdProvider;
    }

    public CoreLifecycle coreLifecycle() {
        return coreLifecycle;
    }

    public EngineRegistry engineRegistry() {
        return engineRegistry;
    }

    public ParcelDispatcher parcelDispatcher() {
        return parcelDispatcher;
    }

    /**
     * Returns the same object as parcelDispatcher(), seen through its MessageCourier interface, so
     * analytics messages go straight into the dispatcher.
     */
    public MessageCourier messageCourier() {
        return parcelDispatcher;
    }

    public DeviceInfoHelper deviceInfoHelper() {
        return deviceInfoHelper;
    }

    public CommonDeviceInfoHelper commonDeviceInfoHelper() {
        return commonDeviceInfoHelper;
    }

    public DeviceIdHelper deviceIdHelper() {
        return deviceIdHelper;
    }

    public UserConfiguration userConfiguration() {
        return userConfiguration;
    }

    public NetworkInfoHelper networkInfoHelper() {
        return networkInfoHelper;
    }
}
