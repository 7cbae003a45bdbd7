/*
 * A closed set of connection kinds, each with a fixed name string. The four kinds without details
 * are singletons with private constructors, so they can be compared by identity. Wifi and Cellular
 * are built for each reading and carry their details.
 */
package ir.dorravo.utils;

/** Kinds of network connection the device may have. */
public abstract class NetworkType {
    /**
     * The label shared by every instance of a subclass, such as wifi or cellular.
     */
    public final String name;

    protected NetworkType(String name) {
        this.name = name;
    }

    public static final class Unknown extends NetworkType {
        public static final Unknown INSTANCE = new Unknown();

        private Unknown() {
            super("unknown");
        }
    }

    public static final class Disconnected extends NetworkType {
        public static final Disconnected INSTANCE = new Disconnected();

        private Disconnected() {
            super("disconnected");
        }
    }

    public static final class Vpn extends NetworkType {
        public static final Vpn INSTANCE = new Vpn();

        private Vpn() {
            super("vpn");
        }
    }

    public static final class Ethernet extends NetworkType {
        public static final Ethernet INSTANCE = new Ethernet();

        private Ethernet() {
            super("ethernet");
        }
    }

    /**
     * The BSSID may be null when none could be read.
     */
    public static final class Wifi extends NetworkType {
        public final String bssId;

        public Wifi(String bssId) {
            super("wifi");
            this.bssId = bssId;
        }
    }

    /**
     * Each field is null when it is unknown; gsmCid and gsmLac are boxed so that null can mark
     * them as unknown.
     */
    public static final class Cellular extends NetworkType {
        public final String networkType;
        public final String networkGeneration;
        public final String mnc;
        public final String mcc;
        public final Integer gsmCid;
        public final Integer gsmLac;

        public Cellular(String networkType, String networkGeneration, String mnc, String mcc, Integer gsmCid, Integer gsmLac) {
            super("cellular");
            this.networkType = networkType;
            this.networkGeneration = networkGeneration;
            this.mnc = mnc;
            this.mcc = mcc;
            this.gsmCid = gsmCid;
            this.gsmLac = gsmLac;
        }
    }
}
