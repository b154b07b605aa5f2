package standin;

import static com.telnoren.rapidha_desktop.Ui.waitUntil;

import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.serial.rha.networkcomissioning.RHAFormNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHAPermitJoin;
import com.telnoren.serial.rha.utility.RHAModuleInfoRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAddEndpoint;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListRequest;

/**
 * Test helper: brings the stand-in's network up as a user does (module info, one endpoint of the
 * module, a formed network, permit join) until both remote devices have joined.
 */
public final class TestNetwork {

    private TestNetwork() {
    }

    public static void up(PtyModule pty, RHASerial serial) {
        serial.sendMessage(new RHAModuleInfoRequest());
        serial.sendMessage(new RHAAddEndpoint(new String[] { "01", "0104", "0005", "00", "00", "00" }));
        serial.sendMessage(new RHAEndpointListRequest());
        serial.sendMessage(new RHAFormNetwork(new String[] { "00000800", "03", "", "" }));
        waitUntil(() -> pty.state().networkState == 1);
        serial.sendMessage(new RHAPermitJoin(new String[] { "3C" }));
        waitUntil(() -> pty.module.part(RemoteNetwork.class).devices.stream().allMatch(d -> d.joined));
        serial.sendMessage(new RHAPermitJoin(new String[] { "00" }));
    }

    /** The light (0) or the door lock with thermostat (1). */
    public static RemoteNetwork.Device device(PtyModule pty, int index) {
        return pty.module.part(RemoteNetwork.class).devices.get(index);
    }

    /** The value of a server attribute of the device. */
    public static long attribute(RemoteNetwork.Device d, int cluster, int id) {
        return RemoteClusters.get(d, cluster, id);
    }
}
