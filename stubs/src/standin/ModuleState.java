// STAND-IN: the stand-in module's state, in memory; no module exists here.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * STAND-IN: the state of the stand-in module, in memory. Values that a real module reads from its
 * flash are settings here (system properties named standin.*), with plain defaults.
 */
public class ModuleState {

    /** One attribute that the host added: its ZCL type id, property bits and value bytes. */
    public static class Attribute {
        public int type;
        public int properties;
        /** The value as its ZCL type encodes it, without the type id. */
        public byte[] value;

        public boolean writeable() {
            return (properties & 0x02) != 0;
        }
    }

    /** One side (server or client) of one cluster on an endpoint. */
    public static class Cluster {
        public final Map<Integer, Attribute> attributes = new TreeMap<>();
        /** Commands the host registered for passthrough. */
        public final Set<Integer> passthroughCommands = new TreeSet<>();
    }

    /** One endpoint that the host added. */
    public static class Endpoint {
        public int id;
        public int profileId;
        public int deviceId;
        public int deviceVersion;
        public final List<Integer> serverClusters = new ArrayList<>();
        public final List<Integer> clientClusters = new ArrayList<>();
        public final Map<Integer, Cluster> server = new TreeMap<>();
        public final Map<Integer, Cluster> client = new TreeMap<>();

        /** The cluster on the given side; side 1 is server, 0 client. Null if it isn't listed. */
        public Cluster cluster(int clusterId, int side) {
            List<Integer> listed = side == 1 ? serverClusters : clientClusters;
            if (!listed.contains(clusterId)) {
                return null;
            }
            return (side == 1 ? server : client).computeIfAbsent(clusterId, k -> new Cluster());
        }
    }

    public final Random random = new Random();

    // Identity and versions
    public final byte[] eui64 = hexSetting("standin.eui64", "000D6F0000A1B2C3");
    public int firmwareMajor = 1;
    public int firmwareMinor = 4;
    public int firmwareBuild = 2;
    public int hardwareType = 0x02;
    public int bootloaderType = 0x01;
    public int applicationInformation = 0x00;
    public final List<String> applicationVersions = new ArrayList<>(List.of(
            System.getProperty("standin.applicationVersion", "1.0.7")));
    public int manufacturerId = Integer.parseInt(System.getProperty("standin.manufacturerId", "1234"), 16);

    // Running and configuration
    public int runningState = 0x00;      // RunningStateEnum
    public int configurationState = 0x00; // ConfigurationStateEnum
    public boolean serialAck;
    public final Map<Integer, Endpoint> endpoints = new TreeMap<>();

    // Network
    public int networkState = 0x00; // NetworkStateEnum
    public int role = 0x00;         // DeviceTypeEnum
    public int channel = 0xFF;
    public int nodeId = 0xFFFF;
    public int panId = 0xFFFF;
    public byte[] extendedPanId = new byte[8];
    public int permitJoinSeconds;
    public byte[] linkKey = "ZigBeeAlliance09".getBytes();

    /** A network that already exists within reach, which join and auto-join find. */
    public final int heldNetworkChannel = Integer.parseInt(System.getProperty("standin.heldChannel", "15"));
    public final int heldNetworkPanId = Integer.parseInt(System.getProperty("standin.heldPanId", "1A62"), 16);
    public final byte[] heldNetworkExtendedPanId = hexSetting("standin.heldExtendedPanId", "00124B0001C0FFEE");

    public Endpoint endpoint(int id) {
        return endpoints.get(id);
    }

    /** What restore defaults brings back: no network, no endpoints, default key. */
    public void restoreDefaults() {
        networkState = 0x00;
        role = 0x00;
        channel = 0xFF;
        nodeId = 0xFFFF;
        panId = 0xFFFF;
        extendedPanId = new byte[8];
        permitJoinSeconds = 0;
        linkKey = "ZigBeeAlliance09".getBytes();
        endpoints.clear();
        configurationState = 0x00;
    }

    /** Wire order (least significant byte first) of a big-endian hex setting. */
    private static byte[] hexSetting(String name, String fallback) {
        String hex = System.getProperty(name, fallback);
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[bytes.length - 1 - i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
