package com.telnoren.rapidha_desktop.desktop.localcluster;

import static com.telnoren.rapidha_desktop.Ui.all;
import static com.telnoren.rapidha_desktop.Ui.button;
import static com.telnoren.rapidha_desktop.Ui.click;
import static com.telnoren.rapidha_desktop.Ui.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnoren.rapidha_desktop.desktop.data.CurrentNetworkState;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialSendMessageListener;
import com.telnoren.rapidha_desktop.desktop.data.OtaFileEntry;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.otabootload.RHAOTAImageBlockRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAImageBlockResponse;
import com.telnoren.serial.rha.otabootload.RHAOTAQueryNextImageRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAQueryNextImageResponse;
import com.telnoren.serial.rha.otabootload.RHAOTAUpgradeEndRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAUpgradeEndResponse;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeRequest;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.AttributeWriteRecord;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.Int16;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import standin.ModuleState;
import standin.PtyModule;

/** The module's own cluster views, fed by the stand-in module's frames. */
public class LocalClustersTest {
    /**
     * Holds the OTA image files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The module's node id; node() turns it into the little-endian bytes the frames carry.
     */
    private static final int NODE = 0x2F31;
    private final RHASerial serial = RHASerial.getInstance();
    /**
     * Every view made here, so tearDown can unregister each one from the serial singleton.
     */
    private final List<LocalClusterComposite> views = new ArrayList<>();
    /**
     * The default zone when the test instance is built; tearDown puts it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Display display;
    private Shell shell;
    private PtyModule pty;
    private ModuleState.Endpoint endpoint;

    @Before
    public void setUp() throws Exception {
        display = Display.getDefault();
        shell = new Shell(display);
        pty = new PtyModule();
        ModuleState state = pty.state();
        state.networkState = 0x01;
        state.role = 0x01;
        state.nodeId = NODE;
        endpoint = new ModuleState.Endpoint();
        endpoint.id = 1;
        state.endpoints.put(1, endpoint);
        RHANetworkStatusResponse up = new RHANetworkStatusResponse();
        up.setNodeID(node());
        CurrentNetworkState.updateNetworkState(up);
        serial.connect(pty.port());
    }

    @After
    public void tearDown() throws Exception {
        // The serial connection outlives the test, so each view is removed as a receive listener,
        // and also as a send listener if it listens to sends.
        for (LocalClusterComposite v : views) {
            serial.removeReceiveMessageListener(v);
            if (v instanceof RHASerialSendMessageListener) {
                serial.removeSendMessageListener((RHASerialSendMessageListener) v);
            }
        }
        serial.close();
        pty.close();
        // Dispatches until the queue is empty, before the shell and its widgets are disposed.
        while (display.readAndDispatch()) {
            // runs what the views queued
        }
        shell.dispose();
        TimeZone.setDefault(zone);
    }

    @Test
    public void identifyOnOffAndLevelFollowWhatTheModuleIsSent() throws Exception {
        server(0x0003);
        attribute(server(0x0006), 0x0000, 0x10, 0x03, 0);
        attribute(server(0x0008), 0x0000, 0x20, 0x03, 0);
        LocalIdentifyComposite identify = (LocalIdentifyComposite) view(0x0003);
        LocalOnOffComposite onOff = (LocalOnOffComposite) view(0x0006);
        LocalLevelControlComposite level = (LocalLevelControlComposite) view(0x0008);

        send(0x0003, 0x00, 1, 0); // identify for one second
        // The label must first show ON, then fall back to OFF once the one-second identify ends.
        waitUntil(() -> identify.lblIdentify.getText().equals("ON"));
        waitUntil(() -> identify.lblIdentify.getText().equals("OFF"));
        send(0x0006, 0x01); // on
        waitUntil(() -> onOff.lblOnOffState.getText().equals("ON"));
        send(0x0008, 0x00, 40, 0, 0); // move to level 40 at once
        waitUntil(() -> level.txtLevel.getText().equals("40"));
        waitUntil(() -> pty.state().endpoint(1).server.get(0x0008).attributes.get(0x0000).value[0] == 40);
    }

    @Test
    public void passthroughAndReceivedWritesReachTheDoorLockAndThermostat() throws Exception {
        ModuleState.Cluster lock = server(0x0101);
        lock.passthroughCommands.add(0xFF); // all, as the device configuration registers them
        attribute(lock, 0x0000, 0x30, 0x03, 0); // lockState, writeable in this configuration
        ModuleState.Cluster thermostat = server(0x0201);
        thermostat.passthroughCommands.add(0x00);
        // Each of the three attributes starts as two zero bytes, the width that int16 reads back.
        for (int id : new int[] { 0x0000, 0x0011, 0x0012 }) {
            attribute(thermostat, id, 0x29, 0x03, 0, 0);
        }
        attribute(thermostat, 0x001C, 0x30, 0x03, 0);
        LocalDoorLockComposite doorLock = (LocalDoorLockComposite) view(0x0101);
        LocalThermostatComposite view = (LocalThermostatComposite) view(0x0201);
        waitUntil(() -> view.spnHeatingSetpoint.getSelection() == 2000); // the defaults it wrote, read back

        send(0x0101, 0x00); // lock
        waitUntil(() -> doorLock.btnLock.getText().equals("LOCKED"));
        waitUntil(() -> lock.attributes.get(0x0000).value[0] == 0x01);
        send(0x0201, 0x00, 0x00, 10); // raise the heating setpoint by 1.0 °C
        // Starting from the 2000 written at creation, a 1.0 °C raise gives 2100 in the stored
        // attribute.
        waitUntil(() -> int16(thermostat, 0x0012) == 2100);

        // A write sent to the module's own endpoint must also reach the open views, as these two
        // waits check.
        write(0x0201, 0x0011, new AnyType(new Int16(2650)));
        waitUntil(() -> view.spnCoolingSetpoint.getSelection() == 2650);
        write(0x0101, 0x0000, new AnyType(new Enum8((byte) 0x02))); // unlocked
        waitUntil(() -> doorLock.btnLock.getText().equals("UNLOCKED"));
    }

    @Test
    public void timeViewsReadTheModulesTime() throws Exception {
        ModuleState.Cluster time = server(0x000A);
        // All three attributes start as four zero bytes. 0x0000 is later checked for the written
        // UTC time, and 0x0003 is given the DST start.
        attribute(time, 0x0000, 0xE2, 0x03, 0, 0, 0, 0);
        attribute(time, 0x0002, 0x2B, 0x03, 0, 0, 0, 0);
        attribute(time, 0x0003, 0x23, 0x03, 0, 0, 0, 0);
        LocalTimeComposite server = new LocalTimeComposite(shell, (short) 1);
        views.add(server);
        long start = 765_158_400L; // 2024-03-31 00:00:00 UTC in seconds since 2000
        // The seconds count is stored in little-endian byte order, lowest byte first.
        time.attributes.get(0x0003).value = new byte[] { (byte) start, (byte) (start >> 8), (byte) (start >> 16),
                (byte) (start >> 24) };
        Combo zones = all(shell, Combo.class).get(0);
        // Selects the UTC+2 entry, writes the zone and reads it back, then asks for attribute 3 so
        // the DST start appears in the third picker.
        zones.select(zones.indexOf("(UTC+2:00)"));
        click(button(shell, "Write Time Zone/Daylight Saving"));
        click(button(shell, "Read Time Zone/Daylight Saving"));
        server.requestAttribute(3);
        List<DateTime> pickers = all(shell, DateTime.class);
        DateTime dstStart = pickers.get(2);
        waitUntil(() -> dstStart.getYear() == 2024 && dstStart.getMonth() == Calendar.MARCH && dstStart.getDay() == 31);
        // a UTC time written after the DST read is stored as typed, not moved by the module's zone
        pickers.get(0).setDate(2024, Calendar.MAY, 1);
        pickers.get(1).setTime(16, 50, 7);
        click(button(shell, "Write UTC Time"));
        long typed = 767_836_800L + 16 * 3600 + 50 * 60 + 7; // 2024-05-01 16:50:07 UTC in seconds since 2000
        // The stored bytes, read as a little-endian int, must equal the typed time exactly, with
        // no zone offset added.
        waitUntil(() -> ByteBuffer.wrap(time.attributes.get(0x0000).value).order(ByteOrder.LITTLE_ENDIAN).getInt() == typed);

        LocalTimeClientComposite client = new LocalTimeClientComposite(shell, node());
        views.add(client);
        // The client view passes once any of its labels contains the current year in UTC.
        String year = String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.YEAR));
        waitUntil(() -> all(client.composite, Label.class).stream().anyMatch(l -> l.getText().contains(year)));
    }

    @Test
    public void theOtaServerServesAnAddedFileBlockByBlock() throws Exception {
        // A 56-byte header plus 100 payload bytes makes a 156-byte image, the size the offer must
        // report.
        byte[] file = ota(2, 100);
        LocalOtaServerComposite server = otaServer(file);
        RHAOTAQueryNextImageResponse offer = (RHAOTAQueryNextImageResponse) ask(query(1));
        assertEquals(0, offer.getStatus().getValue());
        assertEquals(2, offer.getFileVersion().getValue());
        assertEquals(156, offer.getImageSize().getValue());
        waitUntil(() -> all(server.composite, ProgressBar.class).stream().anyMatch(b -> b.getBounds().width > 0)); // in its cell at once
        RHAOTAImageBlockResponse first = served(0);
        // The program answers 50 bytes per block even though the request allows 64, so offset 150
        // gets only the last 6 bytes.
        assertArrayEquals(Arrays.copyOfRange(file, 0, 50), first.getData().getValue());
        RHAOTAImageBlockResponse end = served(150);
        assertArrayEquals(Arrays.copyOfRange(file, 150, 156), end.getData().getValue());
        RHAOTAUpgradeEndRequest done = new RHAOTAUpgradeEndRequest();
        done.setNodeId(CLIENT);
        done.setStatus(new UInt8((short) 0));
        done.setFileVersion(new UInt32(2));
        assertTrue(ask(done) instanceof RHAOTAUpgradeEndResponse);
        // After the end request, the entry for the download shows full progress and Success.
        waitUntil(() -> server.oseList.get(0).getProgress() == 100.0 && "Success".equals(server.oseList.get(0).getStatus()));
    }

    @Test
    public void theOtaPolicyDecidesWhichVersionIsServedAndAnAbortEndsTheDownload() throws Exception {
        LocalOtaServerComposite server = otaServer(ota(2, 100));
        try {
            // The file is version 2, and offered passes the client's current version; 0x98 is the
            // refusal the test expects by default.
            assertEquals((byte) 0x98, offered(2)); // same version
            assertEquals((byte) 0x98, offered(3)); // a downgrade
            // The policy flags are static fields, and flipping one changes the answer to the very
            // next query.
            OtaSettingsPanel.allowUpgradeToSameVersion = true;
            assertEquals(0, offered(2));
            OtaSettingsPanel.allowDowngrade = true;
            assertEquals(0, offered(3));
            OtaSettingsPanel.allowUpgrade = false;
            assertEquals((byte) 0x98, offered(1));
        } finally {
            // The static flags are shared by all tests, so they are reset to these values even
            // when an assertion fails.
            OtaSettingsPanel.allowUpgrade = true;
            OtaSettingsPanel.allowDowngrade = false;
            OtaSettingsPanel.allowUpgradeToSameVersion = false;
        }
        waitUntil(() -> all(server.composite, Button.class).stream().anyMatch(b -> b.getText().equals("Abort")));
        // Fires the first Abort button's selection listeners directly, as a click would.
        all(server.composite, Button.class).stream().filter(b -> b.getText().equals("Abort")).findFirst().get()
                .notifyListeners(SWT.Selection, new Event());
        // After the abort, a block request gets status 0x95 instead of data.
        assertEquals((byte) 0x95, served(0).getStatus().getValue());
        RHAOTAUpgradeEndRequest aborted = new RHAOTAUpgradeEndRequest();
        aborted.setNodeId(CLIENT);
        aborted.setStatus(new UInt8((short) 0x95));
        // The client's end request with the same 0x95 status closes the download, after which
        // offset 0 starts a new one.
        ask(aborted);
        waitUntil(() -> "Abort".equals(server.oseList.get(0).getStatus()));
        assertEquals(0, served(0).getStatus().getValue()); // a new download
    }

    /**
     * The remote client's node id bytes, used in every OTA request the test sends.
     */
    private static final NodeId CLIENT = new NodeId(new byte[] { 0x7C, 0x3A });
    /**
     * The last frame the program sent while ask was waiting; null when it sent none.
     */
    private IFrame last;

    /**
     * Writes the image to a temporary file, makes the OTA server view for cluster 0x0019 and adds
     * the file to its list.
     */
    private LocalOtaServerComposite otaServer(byte[] file) throws Exception {
        File f = tmp.newFile("image.ota");
        Files.write(f.toPath(), file);
        LocalOtaServerComposite server = (LocalOtaServerComposite) view(0x0019);
        server.otaFilesList.add(new OtaFileEntry(f.getPath()));
        return server;
    }

    /** An OTA file: its header (manufacturer 0x1234, image type 1), then payload bytes. */
    private static byte[] ota(int version, int payload) {
        // Fields are written in little-endian order. The header length 56 is written into the
        // header, and the total size 56 + payload fills its last four bytes: 156 for a payload of
        // 100.
        ByteBuffer b = ByteBuffer.allocate(56 + payload).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0x0BEEF11E).putShort((short) 0x0100).putShort((short) 56).putShort((short) 0);
        b.putShort((short) 0x1234).putShort((short) 1).putInt(version).putShort((short) 2).put(new byte[32]);
        b.putInt(56 + payload);
        // Payload bytes follow the header as i * 7 cut to a byte; for example, index 56 gives 392,
        // stored as 0x88.
        for (int i = 56; i < b.capacity(); i++) {
            b.put(i, (byte) (i * 7));
        }
        return b.array();
    }

    /**
     * A next-image query from CLIENT for the file's manufacturer and image type, stating the
     * version the client already runs.
     */
    private static RHAOTAQueryNextImageRequest query(int version) {
        RHAOTAQueryNextImageRequest q = new RHAOTAQueryNextImageRequest();
        q.setNodeId(CLIENT);
        q.setFieldControl(new UInt8((short) 0));
        q.setManufacturerCode(new UInt16(0x1234));
        q.setImageType(new UInt16(1));
        q.setFileVersion(new UInt32(version));
        return q;
    }

    /**
     * Asks for up to 64 bytes of version 2 at the given offset.
     */
    private static RHAOTAImageBlockRequest block(int offset) {
        RHAOTAImageBlockRequest r = new RHAOTAImageBlockRequest();
        r.setNodeId(CLIENT);
        r.setManufacturerCode(new UInt16(0x1234));
        r.setImageType(new UInt16(1));
        r.setFileVersion(new UInt32(2));
        r.setFileOffset(new UInt32(offset));
        r.setMaximumDataSize(new UInt8((short) 64));
        return r;
    }

    /** Hands the module's frame to the program as its serial port does; the program's answer. */
    private IFrame ask(IFrame request) {
        // The answer counts only if it is sent during receiveMessage; the listener is removed
        // straight after, so a later reply leaves null.
        last = null;
        RHASerialSendMessageListener answer = f -> last = f;
        serial.addSendMessageListener(answer);
        serial.receiveMessage(request);
        serial.removeSendMessageListener(answer);
        return last;
    }

    private byte offered(int version) {
        return ((RHAOTAQueryNextImageResponse) ask(query(version))).getStatus().getValue();
    }

    private RHAOTAImageBlockResponse served(int offset) {
        return (RHAOTAImageBlockResponse) ask(block(offset));
    }

    private NodeId node() {
        // Little-endian: 0x2F31 becomes the bytes 0x31, 0x2F.
        return new NodeId(new byte[] { (byte) NODE, (byte) (NODE >> 8) });
    }

    private ModuleState.Cluster server(int clusterId) {
        endpoint.serverClusters.add(clusterId);
        return endpoint.cluster(clusterId, 1);
    }

    /**
     * Stores an attribute in the given cluster with raw bytes, each int cut to its low byte. A
     * second attribute with the same id replaces the first.
     */
    private static void attribute(ModuleState.Cluster c, int id, int type, int properties, int... value) {
        ModuleState.Attribute a = new ModuleState.Attribute();
        a.type = type;
        a.properties = properties;
        a.value = new byte[value.length];
        for (int i = 0; i < value.length; i++) {
            a.value[i] = (byte) value[i];
        }
        c.attributes.put(id, a);
    }

    /**
     * Reads two stored bytes as a signed little-endian 16-bit value: bytes 0x34, 0x08 give 0x0834,
     * which is 2100.
     */
    private static int int16(ModuleState.Cluster c, int id) {
        byte[] v = c.attributes.get(id).value;
        return (short) ((v[0] & 0xFF) | v[1] << 8);
    }

    /**
     * Builds the view the factory picks for the cluster id on endpoint 1 of the module's own node,
     * and records it for tearDown.
     */
    private LocalClusterComposite view(int clusterId) {
        LocalClusterComposite v = LocalClusterCompositeFactory.createClusterComposite(new ClusterID(clusterId), true,
                shell, (short) 1, node());
        views.add(v);
        return v;
    }

    /** A write of one attribute of the module's own endpoint, as a remote device sends it. */
    private void write(int clusterId, int id, AnyType value) {
        RHAZCLWriteAttributeRequest write = new RHAZCLWriteAttributeRequest();
        AttributeWriteRecord record = new AttributeWriteRecord();
        record.setAttributeId(new AttributeID(id));
        record.setAttribute(value);
        write.setDestinationNodeID(node());
        write.setDestinationEndpoint(new UInt8((short) 1));
        write.setClusterID(new ClusterID(clusterId));
        write.setClusterServerClient(new UInt8((short) 1));
        write.setAttributeWriteRecordList(new SerialList<>(AttributeWriteRecord.class, 1, List.of(record)));
        serial.sendMessage(write);
    }

    /** A cluster-specific ZCL command to the module's own node, as the ZCL tab sends it. */
    private void send(int clusterId, int command, int... payload) {
        // Each payload int is cut to one byte, so values above 255 wrap.
        byte[] p = new byte[payload.length];
        for (int i = 0; i < p.length; i++) {
            p[i] = (byte) payload[i];
        }
        RHASendZCLUnicast u = new RHASendZCLUnicast();
        u.setDestinationNodeID(node());
        u.setDestinationEndpoint(new UInt8((short) 1));
        u.setLocalEndpoint(new UInt8((short) 1));
        u.setClusterID(new ClusterID(clusterId));
        u.setOptions(new Bitmap8(new byte[1]));
        u.setEncryptionLevel(new UInt8((short) 0));
        u.setFrameControl(new Bitmap8(new byte[] { 0x01 }));
        u.setManufacturerCode(new UInt16(0));
        u.setTransactionSequenceNumber(new UInt8((short) 0));
        u.setCommandID(new UInt8((short) command));
        OctetString o = new OctetString();
        o.setValue(p);
        u.setPayload(o);
        serial.sendMessage(u);
    }
}
