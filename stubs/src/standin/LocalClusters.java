// STAND-IN: the stand-in module's own clusters and the remote OTA client; no module exists here.
package standin;

import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.generalclusters.RHAIdentifyStart;
import com.telnoren.serial.rha.generalclusters.RHAIdentifyStop;
import com.telnoren.serial.rha.generalclusters.RHATimeClientGetTime;
import com.telnoren.serial.rha.generalclusters.RHATimeClientGetTimeResponse;
import com.telnoren.serial.rha.haclusters.RHALevelServerMove;
import com.telnoren.serial.rha.haclusters.RHALevelServerMoveToLevel;
import com.telnoren.serial.rha.haclusters.RHALevelServerStep;
import com.telnoren.serial.rha.haclusters.RHALevelServerStop;
import com.telnoren.serial.rha.haclusters.RHAOnOffStateUpdate;
import com.telnoren.serial.rha.otabootload.RHAOTAImageBlockRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAImageBlockResponse;
import com.telnoren.serial.rha.otabootload.RHAOTAQueryNextImageRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAQueryNextImageResponse;
import com.telnoren.serial.rha.otabootload.RHAOTAUpgradeEndRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAUpgradeEndResponse;
import com.telnoren.serial.rha.zclmessages.RHAReceivedWriteAttribute;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLAPSAcknowledgement;
import com.telnoren.serial.rha.zclmessages.RHAZCLPassthroughMessage;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeRequest;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeResponse;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseTimeout;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeRequest;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeResponse;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.AttributeResponseRecord;
import com.telnoren.serial.types.AttributeWriteFailedRecord;
import com.telnoren.serial.types.AttributeWriteRecord;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.Boolean;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UTCTime;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static standin.ModuleCore.node;
import static standin.ModuleCore.octets;
import static standin.ModuleCore.u8;

/**
 * STAND-IN: the module's own clusters. A ZCL message that the host sends to one of the module's
 * endpoints, at the module's own node id, acts on the clusters and attributes that the host added
 * and reaches the host in the frames a module sends for it: identify start/stop, on/off state
 * update, level server commands, received write attribute, passthrough of the registered commands.
 * Also the module's time server clock, the time client (the joined network's time server is the
 * stand-in's clock), and the remote OTA client (the device RemoteNetwork names) that asks the
 * module's OTA server, the host, for a next image at a steady interval and fetches it block by
 * block.
 */
public class LocalClusters implements StandInModule.Handler {

    /** One ZCL frame: frame control, manufacturer code, sequence number, command and payload. */
    private record Zcl(int frameControl, int manufacturerCode, int sequence, int command, byte[] payload) {
    }

    static final int IDENTIFY = 0x0003, ON_OFF = 0x0006, LEVEL = 0x0008, TIME = 0x000A, OTA = 0x0019;
    private static final int MALFORMED = 0x80, UNSUP_CLUSTER_COMMAND = 0x81, UNSUP_GENERAL_COMMAND = 0x82,
            UNSUPPORTED_ATTRIBUTE = 0x86, READ_ONLY = 0x88, INVALID_DATA_TYPE = 0x8D, INVALID_IMAGE = 0x96,
            UNSUPPORTED_CLUSTER = 0xC3;
    /** Registered for passthrough, it passes every command of the cluster through. */
    private static final int ALL_COMMANDS = 0xFF;

    private final StandInModule module;
    private final ModuleState state;
    private int sequence;
    private final Map<Integer, Long> identifyUntil = new HashMap<>();

    // The remote OTA client: what it runs now, and the image it fetches (offer null when none).
    private final int otaManufacturer = Integer.parseInt(System.getProperty("standin.otaManufacturer", "1234"), 16);
    private final int otaImageType = Integer.parseInt(System.getProperty("standin.otaImageType", "0001"), 16);
    private long otaFileVersion = Long.parseLong(System.getProperty("standin.otaFileVersion", "00000001"), 16);
    private final int otaBlockSize = Integer.parseInt(System.getProperty("standin.otaBlockSize", "64"));
    private RHAOTAQueryNextImageResponse offer;
    private ByteArrayOutputStream image;
    private boolean blockAnswered;

    LocalClusters(StandInModule module) {
        this.module = module;
        this.state = module.state;
        module.every(1000, this::timeTick);
        module.every(Long.parseLong(System.getProperty("standin.otaQueryMillis", "5000")), this::otaTick);
    }

    @Override
    public boolean handle(IFrame frame) {
        if (frame instanceof RHASendZCLUnicast u && u.getDestinationNodeID().equals(node(state.nodeId))) {
            unicast(u);
        } else if (frame instanceof RHAZCLReadAttributeRequest r && r.getDestinationNodeID().equals(node(state.nodeId))) {
            readAttributes(r);
        } else if (frame instanceof RHAZCLWriteAttributeRequest w && w.getDestinationNodeID().equals(node(state.nodeId))) {
            writeAttributes(w);
        } else if (frame instanceof RHATimeClientGetTime) {
            getTime();
        } else if (frame instanceof RHAOTAQueryNextImageResponse r) {
            startDownload(r);
        } else if (frame instanceof RHAOTAImageBlockResponse r) {
            block(r);
        } else if (frame instanceof RHAOTAUpgradeEndResponse r) {
            if (offer != null && r.getNodeId().equals(offer.getNodeId())) {
                otaFileVersion = offer.getFileVersion().getValue(); // the device now runs the new image
                offer = null;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * A ZCL command from node source, endpoint sourceEndpoint, that reaches the module's endpoint:
     * acts on the module's cluster and returns the ZCL answer, or null when none is due.
     */
    private Zcl toModule(int source, int sourceEndpoint, int endpoint, int clusterId, Zcl in) {
        ModuleState.Endpoint e = state.endpoint(endpoint);
        if (e == null) {
            return null;
        }
        int side = (in.frameControl() & 0x08) == 0 ? 1 : 0; // a command to a server reaches the server side
        ModuleState.Cluster c = e.cluster(clusterId, side);
        int status;
        if (c == null) {
            status = UNSUPPORTED_CLUSTER;
        } else if ((in.frameControl() & 0x03) == 0) { // profile-wide
            switch (in.command()) {
                case 0x00:
                    ByteArrayOutputStream records = new ByteArrayOutputStream();
                    for (int i = 0; i + 1 < in.payload().length; i += 2) {
                        records.writeBytes(record(c, u16(in.payload(), i)).getBytes());
                    }
                    return answer(in, 0x01, records.toByteArray());
                case 0x02:
                    return answer(in, 0x04, writeAnswer(write(source, sourceEndpoint, endpoint, clusterId, side, c,
                            writeRecords(in.payload()))));
                case 0x0C:
                    return answer(in, 0x0D, discover(c, in.payload()));
                default:
                    status = UNSUP_GENERAL_COMMAND;
            }
        } else if (c.passthroughCommands.contains(in.command()) || c.passthroughCommands.contains(ALL_COMMANDS)) {
            RHAZCLPassthroughMessage p = new RHAZCLPassthroughMessage();
            p.setSourceNodeID(node(source));
            p.setSourceEndpoint(u8(sourceEndpoint));
            p.setLocalEndpoint(u8(endpoint));
            p.setClusterID(new ClusterID(clusterId));
            p.setEncryptionLevel(u8(0));
            p.setFrameControl(new Bitmap8(new byte[] { (byte) in.frameControl() }));
            p.setManufacturerCode(new UInt16(in.manufacturerCode()));
            p.setTransactionSequenceNumber(u8(in.sequence()));
            p.setCommandID(u8(in.command()));
            p.setPayload(octets(in.payload()));
            module.send(p);
            return null; // the host answers it
        } else {
            status = command(endpoint, clusterId, c, in);
        }
        if (status == 0 && (in.frameControl() & 0x10) != 0) {
            return null; // default response disabled
        }
        return answer(in, 0x0B, new byte[] { (byte) in.command(), (byte) status });
    }

    /** A profile-wide answer, in the other direction, that wants no default response. */
    private static Zcl answer(Zcl in, int command, byte[] payload) {
        return new Zcl(((in.frameControl() & 0x0C) ^ 0x08) | 0x10, in.manufacturerCode(), in.sequence(), command, payload);
    }

    /** The cluster-specific commands that the module itself carries out; the status they end with. */
    private int command(int endpoint, int clusterId, ModuleState.Cluster c, Zcl in) {
        byte[] p = in.payload();
        int cmd = in.command();
        if (clusterId == IDENTIFY && cmd == 0x00) {
            if (p.length < 2) {
                return MALFORMED;
            }
            identify(endpoint, u16(p, 0));
        } else if (clusterId == ON_OFF && cmd <= 0x02) {
            ModuleState.Attribute a = c.attributes.get(0x0000);
            boolean on = cmd == 0x02 ? a == null || a.value[0] == 0 : cmd == 0x01;
            if (a != null) {
                a.value = new byte[] { (byte) (on ? 1 : 0) };
            }
            RHAOnOffStateUpdate u = new RHAOnOffStateUpdate();
            u.setEndpointID(u8(endpoint));
            u.setNewOnOffState(bool(on));
            u.setLocalRemoteSource(u8(1));
            module.send(u);
        } else if (clusterId == LEVEL && cmd <= 0x07) {
            if (p.length < new int[] { 3, 2, 4, 0 }[cmd & 0x03]) {
                return MALFORMED;
            }
            level(endpoint, cmd, p);
        } else {
            return UNSUP_CLUSTER_COMMAND;
        }
        return 0;
    }

    private void identify(int endpoint, int seconds) {
        long until = System.currentTimeMillis() + seconds * 1000L;
        identifyUntil.put(endpoint, until);
        if (seconds == 0) {
            RHAIdentifyStop stop = new RHAIdentifyStop();
            stop.setEndpoint(u8(endpoint));
            module.send(stop);
            return;
        }
        RHAIdentifyStart start = new RHAIdentifyStart();
        start.setEndpoint(u8(endpoint));
        module.send(start);
        module.after(seconds * 1000L, () -> {
            if (identifyUntil.get(endpoint) == until) {
                identify(endpoint, 0);
            }
        });
    }

    /** Level control: the host carries out the level change, the module hands the command on. */
    private void level(int endpoint, int cmd, byte[] p) {
        Boolean withOnOff = bool(cmd >= 0x04);
        switch (cmd & 0x03) {
            case 0:
                RHALevelServerMoveToLevel m = new RHALevelServerMoveToLevel();
                m.setEndpoint(u8(endpoint));
                m.setNewLevel(u8(p[0]));
                m.setTransitionTime(new UInt16(u16(p, 1)));
                m.setWithOnOff(withOnOff);
                module.send(m);
                break;
            case 1:
                RHALevelServerMove move = new RHALevelServerMove();
                move.setEndpoint(u8(endpoint));
                move.setDirection(u8(p[0]));
                move.setRate(u8(p[1]));
                move.setWithOnOff(withOnOff);
                module.send(move);
                break;
            case 2:
                RHALevelServerStep s = new RHALevelServerStep();
                s.setEndpoint(u8(endpoint));
                s.setStepMode(u8(p[0]));
                s.setStepSize(u8(p[1]));
                s.setTransitionTime(new UInt16(u16(p, 2)));
                s.setWithOnOff(withOnOff);
                module.send(s);
                break;
            default:
                RHALevelServerStop stop = new RHALevelServerStop();
                stop.setEndpoint(u8(endpoint));
                module.send(stop);
        }
    }

    /** A ZCL unicast that the host sends to the module's own node id. */
    private void unicast(RHASendZCLUnicast u) {
        int seq = ++sequence & 0xFF;
        RHAZCLSendStatus sent = new RHAZCLSendStatus();
        sent.setStatus(u8(0));
        sent.setTransactionSequenceNumber(u8(seq));
        module.send(sent);
        if (u.getOptions().isBitSet(1)) {
            RHAZCLAPSAcknowledgement ack = new RHAZCLAPSAcknowledgement();
            ack.setStatus(u8(0));
            ack.setTransactionSequenceNumber(u8(seq));
            module.send(ack);
        }
        int local = u.getLocalEndpoint().getValue(), endpoint = u.getDestinationEndpoint().getValue();
        int cluster = u.getClusterID().getValue();
        Zcl out = toModule(state.nodeId, local, endpoint, cluster, new Zcl(u.getFrameControl().getValue()[0] & 0xFF,
                u.getManufacturerCode().getValue(), seq, u.getCommandID().getValue(), u.getPayload().getValue()));
        if (out != null) {
            RHAZCLResponseReceived r = new RHAZCLResponseReceived();
            r.setSourceNodeID(node(state.nodeId));
            r.setSourceEndpoint(u8(endpoint));
            r.setLocalEndpoint(u8(local));
            r.setClusterID(new ClusterID(cluster));
            r.setEncryptionLevel(u8(0));
            r.setFrameControl(new Bitmap8(new byte[] { (byte) out.frameControl() }));
            r.setManufacturerCode(new UInt16(out.manufacturerCode()));
            r.setTransactionSequenceNumber(u8(seq));
            r.setCommandID(u8(out.command()));
            r.setPayload(octets(out.payload()));
            module.send(r);
        } else if (u.getOptions().isBitSet(2)) {
            RHAZCLResponseTimeout t = new RHAZCLResponseTimeout();
            t.setSourceNodeID(node(state.nodeId));
            t.setSourceEndpoint(u8(endpoint));
            t.setLocalEndpoint(u8(local));
            t.setClusterID(new ClusterID(cluster));
            t.setTransactionSequenceNumber(u8(seq));
            module.after(2000, () -> module.send(t));
        }
    }

    /** The host reads attributes of the module's own node: one response per attribute. */
    private void readAttributes(RHAZCLReadAttributeRequest r) {
        ModuleState.Endpoint e = state.endpoint(r.getDestinationEndpoint().getValue());
        ModuleState.Cluster c = e == null ? null
                : e.cluster(r.getClusterID().getValue(), r.getClusterServerClient().getValue());
        for (AttributeID id : r.getAttributeIDList().getValue()) {
            RHAZCLReadAttributeResponse resp = new RHAZCLReadAttributeResponse();
            resp.setNodeID(node(state.nodeId));
            resp.setEndpoint(r.getDestinationEndpoint());
            resp.setClusterID(r.getClusterID());
            resp.setClusterServerClient(r.getClusterServerClient());
            resp.setAttributeResponseRecord(record(c, id.getValue()));
            module.send(resp);
        }
    }

    /** The host writes attributes of the module's own node. */
    private void writeAttributes(RHAZCLWriteAttributeRequest w) {
        int endpoint = w.getDestinationEndpoint().getValue(), clusterId = w.getClusterID().getValue();
        int side = w.getClusterServerClient().getValue();
        ModuleState.Endpoint e = state.endpoint(endpoint);
        ModuleState.Cluster c = e == null ? null : e.cluster(clusterId, side);
        List<AttributeWriteFailedRecord> failed = new ArrayList<>();
        if (c == null) {
            for (AttributeWriteRecord record : w.getAttributeWriteRecordList().getValue()) {
                failed.add(failure(UNSUPPORTED_CLUSTER, record.getAttributeId().getValue()));
            }
        } else {
            failed = write(state.nodeId, endpoint, endpoint, clusterId, side, c, w.getAttributeWriteRecordList().getValue());
        }
        RHAZCLWriteAttributeResponse resp = new RHAZCLWriteAttributeResponse();
        resp.setNodeID(node(state.nodeId));
        resp.setEndpoint(u8(endpoint));
        resp.setClusterID(w.getClusterID());
        resp.setClusterServerClient(u8(side));
        resp.setOverallStatus(u8(failed.isEmpty() ? 0 : failed.get(0).getZCLStatus().getValue() & 0xFF));
        resp.setAttributeWriteFailedRecordList(new SerialList<>(AttributeWriteFailedRecord.class, 1, failed));
        module.send(resp);
    }

    /** The attribute's read record: its value, or the status that says why there is none. */
    private static AttributeResponseRecord record(ModuleState.Cluster c, int id) {
        AttributeResponseRecord record = new AttributeResponseRecord();
        record.setAttributeId(new AttributeID(id));
        ModuleState.Attribute a = c == null ? null : c.attributes.get(id);
        record.setZclstatus(new ZCLStatusEnum((byte) (c == null ? UNSUPPORTED_CLUSTER : a == null ? UNSUPPORTED_ATTRIBUTE : 0)));
        if (a != null) {
            record.setAttribute(ModuleCore.typed(a));
        }
        return record;
    }

    /** Writes each attribute it may and tells the host of each write; returns the failed ones. */
    private List<AttributeWriteFailedRecord> write(int source, int sourceEndpoint, int endpoint, int clusterId,
            int side, ModuleState.Cluster c, List<AttributeWriteRecord> records) {
        List<AttributeWriteFailedRecord> failed = new ArrayList<>();
        for (AttributeWriteRecord record : records) {
            int id = record.getAttributeId().getValue();
            byte[] typed = record.getAttribute().getBytes();
            ModuleState.Attribute a = c.attributes.get(id);
            int status = a == null ? UNSUPPORTED_ATTRIBUTE : !a.writeable() ? READ_ONLY
                    : typed.length == 0 || (typed[0] & 0xFF) != a.type ? INVALID_DATA_TYPE : 0;
            if (status != 0) {
                failed.add(failure(status, id));
                continue;
            }
            a.value = Arrays.copyOfRange(typed, 1, typed.length);
            RHAReceivedWriteAttribute told = new RHAReceivedWriteAttribute();
            told.setSourceNodeID(node(source));
            told.setSourceEndpoint(u8(sourceEndpoint));
            told.setLocalEndpoint(u8(endpoint));
            told.setClusterID(new ClusterID(clusterId));
            told.setClusterServerClient(u8(side));
            told.setAttributeID(new AttributeID(id));
            told.setAttribute(ModuleCore.typed(a));
            module.send(told);
        }
        return failed;
    }

    private static AttributeWriteFailedRecord failure(int status, int id) {
        AttributeWriteFailedRecord f = new AttributeWriteFailedRecord();
        f.setZCLStatus(new ZCLStatusEnum((byte) status));
        f.setAttributeId(new AttributeID(id));
        return f;
    }

    /** The records of a ZCL write attributes payload: attribute id, type id and value. */
    private static List<AttributeWriteRecord> writeRecords(byte[] p) {
        List<AttributeWriteRecord> records = new ArrayList<>();
        for (int i = 0; i + 2 < p.length;) {
            AttributeWriteRecord r = new AttributeWriteRecord();
            r.setAttributeId(new AttributeID(u16(p, i)));
            int length = new AnyType().getTypeLength(p, i + 2);
            AnyType value = new AnyType();
            value.setBytes(Arrays.copyOfRange(p, i + 2, i + 2 + length));
            r.setAttribute(value);
            records.add(r);
            i += 2 + length;
        }
        return records;
    }

    /** The ZCL write attributes response payload: success alone, or each failure. */
    private static byte[] writeAnswer(List<AttributeWriteFailedRecord> failed) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (failed.isEmpty()) {
            out.write(0);
        }
        failed.forEach(f -> out.writeBytes(f.getBytes()));
        return out.toByteArray();
    }

    /** The ZCL discover attributes response payload: complete flag, then id and type of each. */
    private static byte[] discover(ModuleState.Cluster c, byte[] p) {
        // In this stub, a discover attributes payload shorter than three bytes falls back to start
        // id 0 and at most 255 ids, while the ZCL rules answer a malformed command with the
        // MALFORMED_COMMAND status.
        int start = p.length >= 2 ? u16(p, 0) : 0, max = p.length >= 3 ? p[2] & 0xFF : 0xFF;
        List<Integer> ids = c.attributes.keySet().stream().filter(id -> id >= start).toList();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ids.size() <= max ? 1 : 0);
        for (int id : ids.subList(0, Math.min(max, ids.size()))) {
            out.writeBytes(new byte[] { (byte) id, (byte) (id >> 8), (byte) c.attributes.get(id).type });
        }
        return out.toByteArray();
    }

    /** Time client: the network's time server (the stand-in's clock) tells the time to a router. */
    private void getTime() {
        if (state.networkState != 0x01 || state.nodeId == 0x0000) {
            module.part(ModuleCore.class).status(ModuleCore.INVALID_CALL);
            return;
        }
        long now = System.currentTimeMillis();
        RHATimeClientGetTimeResponse r = new RHATimeClientGetTimeResponse();
        r.setCurrentUTCTime(new UTCTime(new Date(now)));
        r.setCurrentLocalTime(new UTCTime(new Date(now + TimeZone.getDefault().getOffset(now))));
        module.send(r);
    }

    /**
     * The module's time server keeps its time running and works out standard time (time plus
     * time zone) and local time (standard time plus the DST shift between DST start and end).
     */
    private void timeTick() {
        for (ModuleState.Endpoint e : state.endpoints.values()) {
            ModuleState.Cluster c = e.serverClusters.contains(TIME) ? e.cluster(TIME, 1) : null;
            if (c == null || !c.attributes.containsKey(0x0000)) {
                continue;
            }
            long time = number(c, 0x0000) + 1;
            set(c, 0x0000, time);
            long standard = time + number(c, 0x0002);
            set(c, 0x0006, standard);
            boolean dst = number(c, 0x0003) <= time && time < number(c, 0x0004);
            set(c, 0x0007, standard + (dst ? number(c, 0x0005) : 0));
        }
    }

    /** The attribute's value as a number (a 32-bit signed one for int32), 0 when it is absent. */
    private static long number(ModuleState.Cluster c, int id) {
        ModuleState.Attribute a = c.attributes.get(id);
        long v = 0;
        for (int i = a == null ? -1 : a.value.length - 1; i >= 0; i--) {
            v = v << 8 | a.value[i] & 0xFF;
        }
        return a != null && a.type == 0x2B ? (int) v : v;
    }

    private static void set(ModuleState.Cluster c, int id, long v) {
        ModuleState.Attribute a = c.attributes.get(id);
        if (a != null && a.value.length == 4) {
            a.value = new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
        }
    }

    /** The remote OTA client asks the module's OTA server for a next image, unless it is fetching one. */
    private void otaTick() {
        if (offer != null) {
            if (!blockAnswered) {
                offer = null; // the server stopped answering: the download is given up
            }
            blockAnswered = false;
            return;
        }
        RemoteNetwork.Device d = otaClient();
        if (d == null) {
            return;
        }
        RHAOTAQueryNextImageRequest q = new RHAOTAQueryNextImageRequest();
        q.setNodeId(node(d.nodeId));
        q.setEui64(new IEEEAddress(d.eui64.clone()));
        q.setEndpoint(u8(d.endpoint));
        q.setFieldControl(u8(0));
        q.setManufacturerCode(new UInt16(otaManufacturer));
        q.setImageType(new UInt16(otaImageType));
        q.setFileVersion(new UInt32(otaFileVersion));
        q.setHardwareVersion(new UInt16(0));
        module.send(q);
    }

    /** The joined device with the OTA client, while the module's network is up and it serves OTA. */
    private RemoteNetwork.Device otaClient() {
        boolean serves = state.endpoints.values().stream().anyMatch(e -> e.serverClusters.contains(OTA));
        return state.networkState == 0x01 && serves
                ? module.part(RemoteNetwork.class).joinedDeviceWithClientCluster(OTA) : null;
    }

    private void startDownload(RHAOTAQueryNextImageResponse r) {
        RemoteNetwork.Device d = otaClient();
        if (offer == null && d != null && r.getStatus().getValue() == 0 && r.getNodeId().equals(node(d.nodeId))) {
            offer = r;
            image = new ByteArrayOutputStream();
            blockAnswered = true;
            requestBlock();
        }
    }

    private void requestBlock() {
        RHAOTAImageBlockRequest b = new RHAOTAImageBlockRequest();
        b.setNodeId(offer.getNodeId());
        b.setEui64(offer.getEui64());
        b.setEndpoint(offer.getEndpoint());
        b.setFieldControl(new Bitmap8(new byte[1]));
        b.setManufacturerCode(offer.getManufacturerCode());
        b.setImageType(offer.getImageType());
        b.setFileVersion(offer.getFileVersion());
        b.setFileOffset(new UInt32(image.size()));
        b.setMaximumDataSize(u8(otaBlockSize));
        module.send(b);
    }

    private void block(RHAOTAImageBlockResponse r) {
        if (offer == null || !r.getNodeId().equals(offer.getNodeId()) || r.getFileOffset().getValue() != image.size()) {
            return;
        }
        blockAnswered = true;
        if (r.getStatus().getValue() != 0) {
            endUpgrade(r.getStatus().getValue() & 0xFF); // e.g. aborted by the server
            return;
        }
        byte[] data = r.getData().getValue();
        image.writeBytes(data);
        if (image.size() < offer.getImageSize().getValue() && data.length > 0) {
            requestBlock();
        } else {
            endUpgrade(validImage() ? 0x00 : INVALID_IMAGE);
        }
    }

    /** An OTA file as offered: its identifier, total size and file version in its header. */
    private boolean validImage() {
        byte[] b = image.toByteArray();
        return b.length == offer.getImageSize().getValue() && b.length >= 56 && u32(b, 0) == 0x0BEEF11EL
                && u32(b, 14) == offer.getFileVersion().getValue() && u32(b, 52) == b.length;
    }

    private void endUpgrade(int status) {
        RHAOTAUpgradeEndRequest e = new RHAOTAUpgradeEndRequest();
        e.setNodeId(offer.getNodeId());
        e.setEui64(offer.getEui64());
        e.setEndpoint(offer.getEndpoint());
        e.setStatus(u8(status));
        e.setManufacturerCode(offer.getManufacturerCode());
        e.setImageType(offer.getImageType());
        e.setFileVersion(offer.getFileVersion());
        module.send(e);
        if (status != 0) {
            offer = null;
        }
    }

    static int u16(byte[] b, int i) {
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8;
    }

    static long u32(byte[] b, int i) {
        return (u16(b, i) | (long) u16(b, i + 2) << 16);
    }

    private static Boolean bool(boolean v) {
        Boolean b = new Boolean();
        b.setValue(v);
        return b;
    }
}
