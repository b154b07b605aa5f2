package com.telnoren.rapidha_desktop.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telnoren.rapidha_desktop.desktop.data.ClusterDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.CurrentNetworkState;
import com.telnoren.rapidha_desktop.desktop.data.DeviceDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.EndpointDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.GeneralSerialHandler;
import com.telnoren.rapidha_desktop.desktop.data.LocalModuleInfo;
import com.telnoren.rapidha_desktop.desktop.devicetree.DeviceTreeContent;
import com.telnoren.rapidha_desktop.desktop.devicetree.DeviceTreeUpdater;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.serial.types.IEEEAddress;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.PtyModule;
import standin.RemoteNetwork;
import standin.TestNetwork;

public class DeviceDiscoveryTest {

    private static final RHASerial serial = RHASerial.getInstance();
    private static final DeviceTreeContent tree = DeviceTreeContent.getInstance();
    private static DeviceTreeUpdater updater;
    private static GeneralSerialHandler general;

    @BeforeClass
    public static void start() {
        Display.getDefault();
        updater = DeviceTreeUpdater.getInstance();
        general = new GeneralSerialHandler();
    }

    @AfterClass
    public static void stop() {
        updater.stopDiscoverTimer();
        serial.removeReceiveMessageListener(updater);
        serial.removeReceiveMessageListener(general);
        CurrentNetworkState.removeNetworkStateListener(updater);
        tree.clear();
        LocalModuleInfo.clearInfo();
    }

    @Test
    public void discoversBothDevicesOnAnnounceAndRediscoverAndDropsTheOneThatLeaves() throws Exception {
        Shell shell = new Shell();
        DevicePanel panel = new DevicePanel(shell);
        try (PtyModule pty = new PtyModule()) {
            serial.connect(pty.port());
            TestNetwork.up(pty, serial);
            RemoteNetwork.Device light = TestNetwork.device(pty, 0), lock = TestNetwork.device(pty, 1);
            assertTrue(Ui.pump(20000, () -> discovered(3)));
            checkDevices(light, lock);
            Control page = select(panel, light);
            assertTrue(page instanceof DeviceControlComposite);

            panel.clearDeviceTreeContent(); // Rediscover
            panel.startDeviceTreeDiscovery();
            assertTrue(Ui.pump(20000, () -> discovered(3)));
            checkDevices(light, lock);
            assertSame(page, select(panel, light));

            panel.sendLeaveRequest(node(light));
            assertTrue(Ui.pump(3000, () -> tree.getNodes().size() == 2));
            assertFalse(light.joined);
            serial.close();
        } finally {
            updater.removeListener(panel);
            shell.dispose();
        }
    }

    /** Selects the device in the panel's table; the page shown for it. */
    private static Control select(DevicePanel panel, RemoteNetwork.Device device) {
        panel.deviceTableViewer.setSelection(new StructuredSelection(node(device)), true);
        return panel.deviceDetailStackLayout.topControl;
    }

    private static boolean discovered(int nodes) {
        return tree.getNodes().size() == nodes && tree.getNodes().stream().allMatch(DeviceDescriptor::isFullyDiscovered);
    }

    private static void checkDevices(RemoteNetwork.Device light, RemoteNetwork.Device lock) {
        DeviceDescriptor l = node(light), d = node(lock);
        assertEquals(light.nodeId, Integer.parseInt(l.nodeId.toString(), 16));
        assertEquals("Dimmable Light", l.getMainDeviceId());
        assertEquals("Router", l.deviceType.getLabel());
        ClusterDescriptor onOff = cluster(l.getEndpoint((short) 1), 0x0006, true);
        assertEquals(0x10, onOff.getAttributeList().get(0).dataType);
        assertEquals("Door Lock", d.getMainDeviceId());
        assertEquals("Sleepy End Device", d.deviceType.getLabel());
        assertEquals(4, cluster(d.getEndpoint((short) 2), 0x0019, false).getAttributeList().size());
    }

    private static DeviceDescriptor node(RemoteNetwork.Device device) {
        return tree.getNodes().stream().filter(n -> n.ieeeAddress.equals(new IEEEAddress(device.eui64))).findFirst().get();
    }

    private static ClusterDescriptor cluster(EndpointDescriptor e, int id, boolean server) {
        for (int i = 0; i < (server ? e.serverClusterList : e.clientClusterList).getSize(); i++) {
            ClusterDescriptor c = (server ? e.serverClusterList : e.clientClusterList).get(i);
            if (c.getClusterID().getValue() == id) {
                return c;
            }
        }
        throw new AssertionError("no cluster " + id);
    }
}
