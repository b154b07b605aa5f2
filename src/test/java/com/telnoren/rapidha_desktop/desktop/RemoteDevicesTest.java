/*
 * Exercises the desktop panels against a PtyModule whose network holds two remote devices, light
 * and lock, taken from TestNetwork. The class setup connects once and saves the UI listener lists
 * twice: before anything is set up, and again once the network is up. Each test gets a fresh
 * Shell. Afterwards, the post-startup listeners are restored and events are pumped so that queued
 * replies land before the shell is disposed. Panels are built straight from hand-made
 * DeviceDescriptors, clicked through, and checked either on their widgets or on attribute values
 * held in the module's state. countWrites puts its listener in one shared field, which the
 * counting tests remove in finally.
 */
package com.telnoren.rapidha_desktop.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnoren.rapidha_desktop.Ui;
import com.telnoren.rapidha_desktop.desktop.data.AttributeDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.ClusterDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.DeviceDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.EndpointDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.GeneralSerialHandler;
import com.telnoren.rapidha_desktop.desktop.data.LocalModuleInfo;
import com.telnoren.rapidha_desktop.desktop.devicetree.DeviceTreeContent;
import com.telnoren.rapidha_desktop.desktop.endpoint.BindingControlsComposite;
import com.telnoren.rapidha_desktop.desktop.endpoint.cluster.ClusterComposite;
import com.telnoren.rapidha_desktop.desktop.endpoint.cluster.ClusterCompositeFactory;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialSendMessageListener;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeRequest;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.DeviceTypeEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.ModuleState;
import standin.PtyModule;
import standin.RemoteNetwork;
import standin.TestNetwork;

/**
 * Attributes, cluster controls, binding, custom ZCL and ZDO messages and the schedule against the
 * stand-in's remote devices, through the program's panels, and the binding-table matching that
 * Bind / Unbind rest on.
 */
public class RemoteDevicesTest {

    /**
     * The one serial connection that all tests share; it is opened in start and closed in stop.
     */
    private static final RHASerial serial = RHASerial.getInstance();
    /**
     * Snapshots of Ui.listeners(): the first is taken before any setup and restored when the class
     * ends, the second once the network is up and restored after each test.
     */
    private static List<Object> listenersBefore, listenersUp;
    private static PtyModule pty;
    /**
     * Devices 0 and 1 of the test network; the tests use the first for on/off, level and groups,
     * and the second for door lock, thermostat and its UI cluster.
     */
    private static RemoteNetwork.Device light, lock;
    /**
     * A new shell for each test, disposed in closeShell together with every panel built on it.
     */
    private Shell shell;

    @BeforeClass
    public static void start() throws Exception {
        // Creates the default Display on this thread before any widget, timer or event pump needs
        // it.
        Display.getDefault();
        Ui.closeDialogs();
        listenersBefore = new ArrayList<>(Ui.listeners());
        new GeneralSerialHandler(); // gives the program the module's endpoint
        pty = new PtyModule();
        serial.connect(pty.port());
        TestNetwork.up(pty, serial);
        light = TestNetwork.device(pty, 0);
        lock = TestNetwork.device(pty, 1);
        listenersUp = new ArrayList<>(Ui.listeners());
    }

    @AfterClass
    public static void stop() throws Exception {
        Ui.restoreListeners(listenersBefore);
        serial.close();
        pty.close();
        // LocalModuleInfo is static, so the module details gathered here are cleared when the
        // class ends.
        LocalModuleInfo.clearInfo();
    }

    @Before
    public void openShell() {
        shell = new Shell();
        // Dialog titles that Ui records; cleared so that each test's dialog checks see only its
        // own dialogs.
        Ui.dialogs.clear();
    }

    @After
    public void closeShell() throws Exception {
        // Drops the listeners that panels added during the test while keeping those from startup.
        Ui.restoreListeners(listenersUp);
        Ui.pump(300); // what the panels still have queued
        shell.dispose();
    }

    @Test
    public void readsAndWritesAnAttributeAndReportsAFailedWrite() {
        // A light endpoint on cluster 0x0008 with attribute 0x0000 of type 0x20 and attribute
        // 0x0010 of type 0x21, given as id/type pairs.
        DeviceEndpointComposite panel = new DeviceEndpointComposite(shell,
                descriptor(light, 0x0008, true, 0x0000, 0x20, 0x0010, 0x21), 0, false);
        // Selecting attribute 0x0010 reads it from the device, where it starts at 0.
        Tree tree = readAttribute(panel.clusterTreeViewer, "Attribute 0x0010", panel.txtAttributeValue, "0");
        panel.txtAttributeValue.setText("5");
        Ui.click(panel.btnWriteAttribute);
        // Selecting the attribute again reads it back from the device after the write.
        Ui.select(tree, Ui.item(tree.getItems(), "Attribute 0x0010"));
        Ui.waitUntil(() -> panel.txtAttributeValue.getText().equals("5"));

        // Counting starts only here, so the earlier write of 5 is not counted.
        AtomicInteger writes = countWrites();
        try {
            panel.txtAttributeValue.setText("70000"); // more than the type's two bytes
            Ui.click(panel.btnWriteAttribute);
            Ui.waitUntil(() -> Ui.dialogs.contains("Bad Value"));
            // The value is refused before any frame goes out, so the count stays at zero.
            assertEquals(0, writes.get());
        } finally {
            // Runs even when the wait fails, so the counting listener never stays registered for
            // the tests that follow.
            serial.removeSendMessageListener(listener);
        }

        // This device refuses writes to attribute 0x0000, which the program reports in a READ ONLY
        // dialog.
        Ui.select(tree, Ui.item(tree.getItems(), "Attribute 0x0000"));
        panel.txtAttributeValue.setText("7");
        Ui.click(panel.btnWriteAttribute);
        Ui.waitUntil(() -> Ui.dialogs.contains("READ ONLY"));

        // The same panel on the module's own endpoint; the write is checked in the module's state
        // instead of on a remote device.
        DeviceEndpointComposite own = new DeviceEndpointComposite(shell, moduleLockType(), 0, true);
        readAttribute(own.clusterTreeViewer, "Attribute 0x0001", own.txtAttributeValue, "00");
        own.txtAttributeValue.setText("0A"); // an enum, typed as it is shown
        Ui.click(own.btnWriteAttribute);
        // The enum typed as hex 0A must arrive as the single byte 0x0A.
        Ui.waitUntil(() -> lockType().value[0] == 0x0A);
    }

    @Test
    public void controlsActOnTheDevices() {
        Composite groups = control(light, 0x0004);
        Ui.all(groups, Spinner.class).get(0).setSelection(5);
        Ui.all(groups, Text.class).get(0).setText("Kitchen");
        Ui.click(Ui.button(groups, "Send"));
        Ui.waitUntil(() -> Ui.find(groups, Label.class, l -> l.getText().equals("SUCCESS")) != null);

        Composite onOff = control(light, 0x0006);
        // Sends to group 5, which the Groups step above gave to the light, so the light turning on
        // shows that the group was kept.
        Ui.click(Ui.button(onOff, "Group:"));
        Ui.all(onOff, Spinner.class).get(0).setSelection(5);
        Ui.click(Ui.button(onOff, "On"));
        Ui.waitUntil(() -> TestNetwork.attribute(light, 0x0006, 0x0000) == 1);

        Scale slider = Ui.find(control(light, 0x0008), Scale.class, s -> true);
        slider.setSelection(128);
        // setSelection fires no event in SWT, so the Selection listener is notified by hand.
        slider.notifyListeners(SWT.Selection, new Event());
        Ui.waitUntil(() -> TestNetwork.attribute(light, 0x0008, 0x0000) == 128);

        // The second combo of the thermostat UI cluster 0x0204; choosing index 2 must write the
        // value 2 to attribute 0x0001.
        Combo keypadLockout = Ui.all(control(lock, 0x0204), Combo.class).get(1);
        keypadLockout.select(2);
        keypadLockout.notifyListeners(SWT.Selection, new Event());
        Ui.waitUntil(() -> TestNetwork.attribute(lock, 0x0204, 0x0001) == 2);
        // its write response must leave the serial link working for the door lock below

        Composite doorLock = control(lock, 0x0101);
        Ui.click(Ui.button(doorLock, "Unlock"));
        // Gives the unlock command time to be answered before the lock state is asked for.
        Ui.pump(200);
        Ui.click(Ui.button(doorLock, "Get Lock State:"));
        Ui.waitUntil(() -> Ui.all(doorLock, Text.class).get(0).getText().equals("Unlocked"));

        Composite thermostat = control(lock, 0x0201);
        List<Spinner> spinners = Ui.all(thermostat, Spinner.class);
        Ui.all(thermostat, Combo.class).get(1).select(1); // raise: cool
        spinners.get(3).setSelection(15); // by 1.5 degrees
        Ui.click(Ui.button(thermostat, "Setpoint Raise/Lower"));
        Ui.pump(200);
        Ui.click(Ui.button(thermostat, "Update"));
        // The spinner shows hundredths of a degree, so 2750 stands for 27.50 degrees.
        Ui.waitUntil(() -> spinners.get(1).getSelection() == 2750);
    }

    @Test
    public void bindsAndUnbindsWithTheBindingTableWhileOtherPagesListen() {
        // The module itself as a tree device, with node id 0x0000 and device type byte 0; it is
        // added for the length of the test and removed in finally.
        DeviceDescriptor module = new DeviceDescriptor();
        module.nodeId = new NodeId(new byte[2]);
        module.ieeeAddress = LocalModuleInfo.getEui64();
        module.deviceType = new DeviceTypeEnum((byte) 0x00);
        DeviceTreeContent.getInstance().addOrUpdateDevice(module);
        try {
            DeviceDescriptor l = descriptor(light, 0x0006, true);
            EndpointDescriptor lightEndpoint = l.endpointList.get(0);
            Composite otherParent = new Composite(shell, SWT.NONE);
            // A second binding page, alive at the same time, that is used below to check that one
            // page's answers are not taken by the other.
            BindingControlsComposite other = new BindingControlsComposite(otherParent, l, lightEndpoint); // another page
            DeviceDescriptor d = descriptor(lock, 0x0101, true);
            EndpointDescriptor endpoint = d.endpointList.get(0);
            Composite parent = new Composite(shell, SWT.NONE);
            BindingControlsComposite binding = new BindingControlsComposite(parent, d, endpoint);
            binding.setSelectedClusterId(new ClusterID(0x0101));
            Ui.all(parent, Text.class).get(0).setText("01");
            Ui.click(Ui.button(parent, " Bind "));
            Ui.waitUntil(() -> endpoint.bindingEntryList.size() == 1);
            // The new entry names the lock's EUI64 as its source.
            assertEquals(new IEEEAddress(lock.eui64), endpoint.bindingEntryList.get(0).srcAddr);
            Ui.click(Ui.button(parent, " Bind ")); // the same binding again
            // There is no wait condition here: unbindFirst then requires the table to hold exactly
            // one row.
            Ui.pump(300);
            unbindFirst(parent);
            Ui.waitUntil(() -> endpoint.bindingEntryList.isEmpty());
            Ui.click(Ui.button(parent, " Unbind ")); // the binding that is gone
            Ui.pump(300);

            // the other page's answers find nothing left pending on this page
            other.setSelectedClusterId(new ClusterID(0x0006));
            Ui.all(otherParent, Text.class).get(0).setText("01");
            Ui.click(Ui.button(otherParent, " Bind "));
            Ui.waitUntil(() -> lightEndpoint.bindingEntryList.size() == 1);
            unbindFirst(otherParent);
            Ui.waitUntil(() -> lightEndpoint.bindingEntryList.isEmpty());

            Ui.click(Ui.button(parent, " Bind "));
            parent.dispose(); // the page closes before the answer comes
            Ui.pump(300);
            // No error dialog may appear for an answer that arrives for a disposed page.
            assertEquals(List.of(), Ui.dialogs);
        } finally {
            DeviceTreeContent.getInstance().removeDevice(module);
        }
    }

    /** Selects the first row of the page's binding table and sends Unbind for it. */
    private static void unbindFirst(Composite page) {
        // The second table on the page is the binding table.
        Table bindings = Ui.all(page, Table.class).get(1);
        Ui.waitUntil(() -> bindings.getItemCount() == 1);
        bindings.setSelection(0);
        Event e = new Event();
        // Table listeners read the row from the event's item, so it is set here; setSelection
        // alone fires nothing.
        e.item = bindings.getItem(0);
        bindings.notifyListeners(SWT.Selection, e);
        Ui.click(Ui.button(page, " Unbind "));
    }

    @Test
    public void zclTabShowsTheResponseOfAUnicast() {
        new ZclCustomMessageComposite(shell);
        List<Text> texts = Ui.all(shell, Text.class);
        // Texts inside CCombos are dropped, so the indexes below count only the panel's own
        // fields.
        texts.removeIf(t -> t.getParent() instanceof CCombo);
        texts.get(0).setText(String.format("%04X", light.nodeId)); // destination
        texts.get(3).setText("0006"); // cluster
        texts.get(5).setText("0000"); // read attribute 0x0000
        Ui.click(Ui.button(shell, "Receive ZCL Response"));
        Ui.click(Ui.button(shell, "Send"));
        // In this read-attributes response, 0000 is the attribute id, 00 the success status and 10
        // the boolean type.
        Ui.waitUntil(() -> texts.get(6).getText().contains("Command ID=01, Payload={00000010"));

        // 0G is not valid hex, so the panel refuses to send.
        texts.get(5).setText("0G");
        Ui.click(Ui.button(shell, "Send"));
        Ui.waitUntil(() -> Ui.dialogs.contains("The values entered were in an invalid format."));
    }

    @Test
    public void zdoTabShowsTheResponseOfAUnicastAndATimeOut() {
        new ZdoCustomMessageComposite(shell, new Composite(shell, SWT.NONE));
        List<Text> texts = Ui.all(shell, Text.class);
        texts.get(0).setText(String.format("%04X", lock.nodeId));
        texts.get(1).setText("0005"); // active endpoints
        // The address of interest goes into the payload low byte first; for example, node 0x1234
        // becomes "3412".
        texts.get(2).setText(String.format("%02X%02X", lock.nodeId & 0xFF, lock.nodeId >> 8));
        Ui.click(Ui.button(shell, "Receive ZDO Response"));
        Ui.click(Ui.button(shell, "Send"));
        String nwk = texts.get(2).getText();
        // Active endpoints response 0x8005: status 00, the echoed address, then count 01 and
        // endpoint 02.
        Ui.waitUntil(() -> texts.get(3).getText().contains("Command ID=8005, Payload={00" + nwk + "0102}"));

        texts.get(2).setText("0G");
        Ui.click(Ui.button(shell, "Send"));
        Ui.waitUntil(() -> Ui.dialogs.stream().anyMatch(d -> d.startsWith("The Hexadecimal values entered are invalid.")));
        texts.get(2).setText(nwk);

        texts.get(0).setText("7777"); // no such node
        Ui.click(Ui.button(shell, "Send"));
        Ui.waitUntil(() -> texts.get(3).getText().contains("ZDO Response Timeout"));
    }

    @Test
    public void schedulesAWriteAndRunsItTwice() {
        // Attribute 0x0012 of the thermostat cluster has type 0x29, a signed 16-bit integer, so
        // 70000 must be refused below.
        MessageScheduleComposite panel = new MessageScheduleComposite(shell,
                descriptor(lock, 0x0201, true, 0x0012, 0x29), 0, false);
        readAttribute(panel.clusterTreeViewer, "Attribute 0x0012", panel.txtAttributeValue, "2000");

        Tree steps = panel.messageTreeViewer.getTree();
        // The write is added at the first step of the schedule tree.
        Ui.select(steps, steps.getItem(0));
        panel.txtAttributeValue.setText("70000"); // more than the type's two bytes
        Ui.click(panel.btnMsgWriteAttribute);
        Ui.waitUntil(() -> Ui.dialogs.contains("Bad Value"));
        panel.txtAttributeValue.setText("2300");
        Ui.click(panel.btnMsgWriteAttribute);
        // Two iterations, so the one scheduled write goes out twice.
        panel.txtScheduleIterationsValue.setText("2");
        AtomicInteger writes = countWrites();
        try {
            Ui.click(panel.btnMsgStartExcuteSchedule);
            Ui.waitUntil(() -> writes.get() == 2);
            Ui.waitUntil(() -> TestNetwork.attribute(lock, 0x0201, 0x0012) == 2300);

            panel.txtDelayValue.setText(""); // no delay: the step is refused
            Ui.click(panel.btnMsgWriteAttribute);
            Ui.waitUntil(() -> Ui.dialogs.contains("Enter a whole number of milliseconds as the delay."));

            Ui.click(panel.btnMsgStopExcuteSchedule); // Start is enabled again by Stop
            panel.txtScheduleIterationsValue.setText("1000"); // Stop ends it after the current pass
            Ui.click(panel.btnMsgStartExcuteSchedule);
            // At least two more writes show that the long run has started.
            Ui.waitUntil(() -> writes.get() >= 4);
            Ui.click(panel.btnMsgStopExcuteSchedule);
            int stopped = writes.get();
            Ui.pump(600);
            // Stop may still let one write of the running pass go out, but no more than that.
            assertTrue(writes.get() <= stopped + 1);
        } finally {
            serial.removeSendMessageListener(listener);
        }

        // The schedule panel on the module's own endpoint, checked in the module's state.
        MessageScheduleComposite own = new MessageScheduleComposite(shell, moduleLockType(), 0, true);
        readAttribute(own.clusterTreeViewer, "Attribute 0x0001", own.txtAttributeValue, "00");
        Tree ownSteps = own.messageTreeViewer.getTree();
        Ui.select(ownSteps, ownSteps.getItem(0));
        own.txtAttributeValue.setText("0B"); // an enum, typed as it is shown
        Ui.click(own.btnMsgWriteAttribute);
        own.txtScheduleIterationsValue.setText("1");
        Ui.click(own.btnMsgStartExcuteSchedule);
        Ui.waitUntil(() -> lockType().value[0] == 0x0B);
    }

    /**
     * Set by countWrites and removed in the finally blocks of the tests that count, so only one
     * counter is registered at a time.
     */
    private RHASerialSendMessageListener listener;

    /** Counts the ZCL attribute writes sent from here on, until the listener is removed. */
    private AtomicInteger countWrites() {
        AtomicInteger writes = new AtomicInteger();
        // Counts only write requests; reads and any other frames sent in the meantime are ignored.
        listener = f -> {
            if (f instanceof RHAZCLWriteAttributeRequest) {
                writes.incrementAndGet();
            }
        };
        serial.addSendMessageListener(listener);
        return writes;
    }

    /** Selects the attribute in the panel's expanded cluster tree and waits for its value to show. */
    private static Tree readAttribute(TreeViewer clusters, String attribute, Text value, String shown) {
        Tree tree = clusters.getTree();
        // Attributes sit below their cluster node, so the tree must be expanded before they can be
        // found.
        clusters.expandAll();
        Ui.select(tree, Ui.item(tree.getItems(), attribute));
        Ui.waitUntil(() -> value.getText().equals(shown));
        return tree;
    }

    /** The module's own lock type (an 8-bit enum of the door lock on its endpoint 1), set to 0. */
    private static DeviceDescriptor moduleLockType() {
        // Endpoint 1 of the module gets door lock cluster 0x0101 with attribute 0x0001 of type
        // 0x30 on the first call only; later calls reuse that attribute.
        ModuleState.Endpoint own = pty.state().endpoint(1);
        if (!own.serverClusters.contains(0x0101)) {
            own.serverClusters.add(0x0101);
            ModuleState.Attribute a = new ModuleState.Attribute();
            a.type = 0x30;
            own.cluster(0x0101, 1).attributes.put(0x0001, a);
        }
        // Reset to 0 on each call, so the read shows 00 whatever an earlier test wrote.
        lockType().value = new byte[1];
        // The light supplies only the descriptor's shape; its node id and endpoint are replaced by
        // the module's own.
        DeviceDescriptor d = descriptor(light, 0x0101, true, 0x0001, 0x30);
        // Low byte first; for example, node 0x1234 gives the bytes 0x34 and 0x12.
        d.nodeId = new NodeId(new byte[] { (byte) pty.state().nodeId, (byte) (pty.state().nodeId >> 8) });
        d.endpointList.get(0).endpointId = 1;
        return d;
    }

    private static ModuleState.Attribute lockType() {
        return pty.state().endpoint(1).server.get(0x0101).attributes.get(0x0001);
    }

    /** The control panel of the device's server cluster, as a device page builds it. */
    private Composite control(RemoteNetwork.Device d, int cluster) {
        // The server-side panel, addressed to the device's node id (low byte first) and to its
        // endpoint.
        ClusterComposite c = ClusterCompositeFactory.createClusterComposite(new ClusterID(cluster), true, shell,
                new NodeId(new byte[] { (byte) d.nodeId, (byte) (d.nodeId >> 8) }), (short) d.endpoint);
        return c.getComposite();
    }

    /** The device as discovery describes it, with one cluster and the given attribute ids and types. */
    private static DeviceDescriptor descriptor(RemoteNetwork.Device d, int cluster, boolean server, int... attributes) {
        DeviceDescriptor device = new DeviceDescriptor();
        device.nodeId = new NodeId(new byte[] { (byte) d.nodeId, (byte) (d.nodeId >> 8) });
        // Cloned so that the descriptor does not share the device's array.
        device.ieeeAddress = new IEEEAddress(d.eui64.clone());
        EndpointDescriptor e = new EndpointDescriptor();
        e.endpointId = (short) d.endpoint;
        ClusterDescriptor c = new ClusterDescriptor(new ClusterID(cluster));
        // attributes holds id/type pairs; for example, 0x0012, 0x29 adds one attribute 0x0012 of
        // type 0x29.
        for (int i = 0; i < attributes.length; i += 2) {
            AttributeDescriptor a = new AttributeDescriptor();
            a.attributeId = attributes[i];
            a.dataType = (short) attributes[i + 1];
            c.addAttribute(a);
        }
        (server ? e.serverClusterList : e.clientClusterList).add(c);
        device.endpointList.add(e);
        return device;
    }
}
