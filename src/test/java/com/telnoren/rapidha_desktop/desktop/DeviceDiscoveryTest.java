/*
 * Tests device discovery over RHASerial against a PtyModule whose network TestNetwork brings up,
 * using its first two devices, a light and a lock. start connects once for the whole class, begins
 * closing any dialogs the program opens, and waits until the tree holds three fully discovered
 * nodes. stop undoes that shared state. One test checks both devices, discovers again after
 * clearing the tree, and sends the lock a leave request. Another feeds a discover attributes
 * response in by hand to check paging, and the third puts an unanswered node ahead of the light to
 * check the time-out.
 */
package com.telnoren.rapidha_desktop.desktop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.telnoren.rapidha_desktop.Ui;
import com.telnoren.rapidha_desktop.desktop.data.AttributeDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.ClusterDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.CurrentNetworkState;
import com.telnoren.rapidha_desktop.desktop.data.DeviceDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.EndpointDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.GeneralSerialHandler;
import com.telnoren.rapidha_desktop.desktop.data.LocalModuleInfo;
import com.telnoren.rapidha_desktop.desktop.devicetree.DeviceTreeContent;
import com.telnoren.rapidha_desktop.desktop.devicetree.DeviceTreeUpdater;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialSendMessageListener;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zdomessages.RHASendZDOUnicast;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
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

/** Device discovery and the rules it rests on: attribute paging and the time-out. */
public class DeviceDiscoveryTest {

    private static final RHASerial serial = RHASerial.getInstance();
    private static final DeviceTreeContent tree = DeviceTreeContent.getInstance();
    /**
     * The RHASerial listeners present before start, which stop puts back.
     */
    private static List<Object> listeners;
    private static DeviceTreeUpdater updater;
    private static PtyModule pty;
    /**
     * The first two devices of the test network, found in the tree by their EUI64 through node.
     */
    private static RemoteNetwork.Device light, lock;

    @BeforeClass
    public static void start() throws Exception {
        // Creates the SWT display before any widget or dialog timer uses it.
        Display.getDefault();
        // From here on, any dialog the program opens is closed, and its label text is kept in
        // Ui.dialogs, which the time-out test reads.
        Ui.closeDialogs();
        // Copied, because the live list grows as the program adds listeners.
        listeners = new ArrayList<>(Ui.listeners());
        updater = DeviceTreeUpdater.getInstance();
        // Constructed only for the listeners it adds; the list saved above lets stop drop them.
        new GeneralSerialHandler();
        pty = new PtyModule();
        serial.connect(pty.port());
        TestNetwork.up(pty, serial);
        light = TestNetwork.device(pty, 0);
        lock = TestNetwork.device(pty, 1);
        // Waits until there are exactly three nodes and every one of them reports full discovery.
        Ui.waitUntil(() -> discovered(3));
    }

    @AfterClass
    public static void stop() throws Exception {
        // Stops the updater's timer and network state listener before the port closes.
        updater.stopDiscoverTimer();
        CurrentNetworkState.removeNetworkStateListener(updater);
        Ui.restoreListeners(listeners);
        serial.close();
        pty.close();
        tree.clear();
        LocalModuleInfo.clearInfo();
    }

    @Test
    public void discoversBothDevicesOnAnnounceAndRediscoverAndDropsTheOneThatLeaves() throws Exception {
        // Saved so that the finally block can drop the listeners that the panel and its pages add.
        List<Object> before = new ArrayList<>(Ui.listeners());
        Shell shell = new Shell();
        DevicePanel panel = new DevicePanel(shell);
        try {
            checkDevices();
            serial.sendMessage(zdo(node(light).nodeId, 0x0005, node(light).nodeId.getValue())); // asked again
            Ui.pump(500);
            // After 500 ms of events following the repeated ZDO 0x0005 request, the light must
            // still be fully discovered.
            assertTrue(node(light).isFullyDiscovered());
            Control page = select(panel, light);
            // Selecting a device shows a DeviceControlComposite page for it.
            assertTrue(page instanceof DeviceControlComposite);

            // Clearing and discovering again gives the devices new descriptors, so the page
            // selected next is a different object.
            panel.clearDeviceTreeContent(); // Rediscover
            panel.startDeviceTreeDiscovery();
            Ui.waitUntil(() -> discovered(3));
            checkDevices();
            assertNotSame(page, select(panel, light)); // a page for the new descriptor

            panel.sendLeaveRequest(node(lock));
            // Once the lock leaves, the tree drops to two nodes and the lock's joined flag is
            // false.
            Ui.waitUntil(() -> tree.getNodes().size() == 2);
            assertFalse(lock.joined);
        } finally {
            updater.removeListener(panel);
            Ui.restoreListeners(before);
            // Pumps 300 ms before the dispose, so queued work for the page runs while its shell
            // still exists.
            Ui.pump(300); // what the page still has queued
            shell.dispose();
        }
    }

    @Test
    public void continuesAttributeDiscoveryAfterTheLastAttributeOfAnIncompletePage() throws Exception {
        // Resets cluster 0x0000 of the light's endpoint 1 to undiscovered and empty, so discovery
        // resumes from the hand-made page below.
        ClusterDescriptor basic = cluster(node(light).getEndpoint((short) 1), 0x0000, true);
        basic.discovered = false;
        basic.getAttributeList().clear();
        List<byte[]> sent = new ArrayList<>();
        // Records the ZCL payload of each unicast sent, so the test can see the next discover
        // request.
        RHASerialSendMessageListener listener = f -> {
            if (f instanceof RHASendZCLUnicast) {
                sent.add(((RHASendZCLUnicast) f).getPayload().getValue());
            }
        };
        serial.addSendMessageListener(listener);
        try {
            RHAZCLResponseReceived page = new RHAZCLResponseReceived();
            page.setSourceNodeID(node(light).nodeId);
            page.setSourceEndpoint(new UInt8((short) 1));
            page.setClusterID(new ClusterID(0x0000));
            // 0x18 sets the ZCL frame control's server-to-client direction bit and its
            // disable-default-response bit.
            page.setFrameControl(new Bitmap8(new byte[] { 0x18 }));
            page.setCommandID(new UInt8((short) 0x0D));
            // Holds a 0x00 complete flag, then two records, each an id sent low byte first and a
            // type: 0x0000 with type 0x20, and 0x0001 with type 0x20.
            page.setPayload(octets(new byte[] { 0x00, 0x00, 0x00, 0x20, 0x01, 0x00, 0x20 }));
            serial.receiveMessage(page); // discovery not complete: attributes 0x0000 and 0x0001
            Ui.waitUntil(() -> basic.discovered);
            // The next request starts after the last id received: 0x0001 + 1 = 0x0002, sent low
            // byte first as 02 00, then 0xFF as the maximum count.
            assertArrayEquals(new byte[] { 0x02, 0x00, (byte) 0xFF }, sent.get(0));
            // Lists the two attributes from the hand-made page, then those the light reports in
            // answer to the next request, in id order.
            assertEquals(List.of(0x0000, 0x0001, 0x0003, 0x0004, 0x0005, 0x0007),
                    basic.getAttributeList().stream().map(a -> a.attributeId).collect(Collectors.toList()));
        } finally {
            serial.removeSendMessageListener(listener);
        }
    }

    @Test
    public void movesOnToTheNextClusterWhenADeviceDoesNotAnswer() throws Exception {
        // Builds a node with id 0x7777 whose queries go unanswered. It is marked as done with its
        // LQI table and endpoint queries, and its one cluster, 0x0006, is undiscovered.
        DeviceDescriptor absent = new DeviceDescriptor();
        absent.nodeId = new NodeId(new byte[] { 0x77, 0x77 });
        absent.ieeeAddress = new IEEEAddress(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
        absent.queriedLqiTable = absent.queriedActiveEndpointDescriptor = true;
        EndpointDescriptor e = new EndpointDescriptor();
        e.endpointId = 1;
        e.discovered = true;
        ClusterDescriptor silent = new ClusterDescriptor(new ClusterID(0x0006));
        e.serverClusterList.add(silent);
        absent.endpointList.add(e);
        // Inserted at index 0, so discovery reaches this node before the light.
        tree.getNodes().add(0, absent);
        ClusterDescriptor onOff = cluster(node(light).getEndpoint((short) 1), 0x0006, true);
        onOff.discovered = false;
        onOff.getAttributeList().clear();
        Ui.dialogs.clear();
        try {
            updater.startDeviceDiscovery();
            // Reaching the light's cluster shows that discovery moved past the silent one, which
            // the time-out marks as discovered.
            Ui.waitUntil(() -> onOff.discovered);
            assertTrue(silent.discovered);
            assertEquals(1, onOff.getAttributeList().size());
            // Ui.closeDialogs recorded this label text when it closed the time-out dialog.
            assertTrue(Ui.dialogs.contains("Discovery timed out waiting for a response."));
        } finally {
            // Removes the node again, since the tree is shared by the other tests.
            tree.removeDevice(absent);
        }
    }

    private static boolean discovered(int nodes) {
        return tree.getNodes().size() == nodes && tree.getNodes().stream().allMatch(DeviceDescriptor::isFullyDiscovered);
    }

    private static void checkDevices() {
        DeviceDescriptor l = node(light), d = node(lock);
        // The node id prints as hex text; parsing it with radix 16 allows comparing it with the
        // device's integer id.
        assertEquals(light.nodeId, Integer.parseInt(l.nodeId.toString(), 16));
        assertEquals("Dimmable Light", l.getMainDeviceId());
        assertEquals("Router", l.deviceType.getLabel());
        AttributeDescriptor onOff = cluster(l.getEndpoint((short) 1), 0x0006, true).getAttributeList().get(0);
        // 0x10 is the ZCL boolean type id.
        assertEquals(0x10, onOff.dataType);
        assertEquals("Door Lock", d.getMainDeviceId());
        assertEquals("Sleepy End Device", d.deviceType.getLabel());
        assertEquals(4, cluster(d.getEndpoint((short) 2), 0x0019, false).getAttributeList().size());
    }

    /** Selects the device in the panel's table; the page shown for it. */
    private static Control select(DevicePanel panel, RemoteNetwork.Device device) {
        panel.deviceTableViewer.setSelection(new StructuredSelection(node(device)), true);
        // The top control of the detail stack is the page now shown.
        return panel.deviceDetailStackLayout.topControl;
    }

    private static DeviceDescriptor node(RemoteNetwork.Device device) {
        // Matches on the IEEE address built from the device's EUI64; get throws if the device is
        // not in the tree.
        return tree.getNodes().stream().filter(n -> n.ieeeAddress.equals(new IEEEAddress(device.eui64))).findFirst().get();
    }

    private static ClusterDescriptor cluster(EndpointDescriptor e, int id, boolean server) {
        // Searches the server or client list for the id and throws AssertionError when no cluster
        // matches.
        for (int i = 0; i < (server ? e.serverClusterList : e.clientClusterList).getSize(); i++) {
            ClusterDescriptor c = (server ? e.serverClusterList : e.clientClusterList).get(i);
            if (c.getClusterID().getValue() == id) {
                return c;
            }
        }
        throw new AssertionError("no cluster " + id);
    }

    private static RHASendZDOUnicast zdo(NodeId dest, int command, byte[] payload) {
        RHASendZDOUnicast u = new RHASendZDOUnicast();
        u.setDestinationNodeID(dest);
        u.setZDOCommandID(new UInt16(command));
        u.getOptions().setBit(2);
        u.setPayload(octets(payload));
        return u;
    }

    private static OctetString octets(byte[] bytes) {
        OctetString o = new OctetString();
        o.setValue(bytes);
        return o;
    }
}
