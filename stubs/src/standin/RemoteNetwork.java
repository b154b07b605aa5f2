package standin;

import com.telnoren.serial.IFrame;

/**
 * STAND-IN: the remote devices that the stand-in simulates on the module's network.
 */
public class RemoteNetwork implements StandInModule.Handler {

    /** One remote device on the module's network. */
    public static class Device {
        public int nodeId;
        /** Wire order. */
        public byte[] eui64;
        public int endpoint;
        public boolean joined;
    }

    private final StandInModule module;

    RemoteNetwork(StandInModule module) {
        this.module = module;
    }

    @Override
    public boolean handle(IFrame frame) {
        return false;
    }

    /** Placeholder: one door-lock device with the OTA client, joined while the network is up. */
    public Device joinedDeviceWithClientCluster(int clusterId) {
        if (clusterId != 0x0019 || module.state.networkState != 0x01) {
            return null;
        }
        Device d = new Device();
        d.nodeId = 0x3A7C;
        d.eui64 = new byte[] { 0x11, 0x22, 0x33, 0x44, 0x00, 0x6F, 0x0D, 0x00 };
        d.endpoint = 1;
        d.joined = true;
        return d;
    }
}
