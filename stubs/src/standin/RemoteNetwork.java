// STAND-IN: the simulated remote devices on the stand-in module's network; no such devices exist here.
package standin;

import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.rha.networkcomissioning.RHALeaveNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHATrustCenterDeviceUpdate;
import com.telnoren.serial.rha.zclmessages.RHASendZCLBroadcast;
import com.telnoren.serial.rha.zclmessages.RHASendZCLMulticast;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLAPSAcknowledgement;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeRequest;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeResponse;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseTimeout;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeRequest;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeResponse;
import com.telnoren.serial.rha.zdomessages.RHASendZDOBroadcast;
import com.telnoren.serial.rha.zdomessages.RHASendZDOUnicast;
import com.telnoren.serial.rha.zdomessages.RHAZDOAPSAcknowledgement;
import com.telnoren.serial.rha.zdomessages.RHAZDODeviceAnnounceReceived;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseReceived;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseTimeout;
import com.telnoren.serial.rha.zdomessages.RHAZDOSendStatus;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.AttributeResponseRecord;
import com.telnoren.serial.types.AttributeWriteFailedRecord;
import com.telnoren.serial.types.AttributeWriteRecord;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.DeviceUpdateEventEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static standin.ModuleCore.node;
import static standin.ModuleCore.octets;
import static standin.ModuleCore.u8;

/**
 * STAND-IN: the remote devices on the module's network. Each joins while the network is up and
 * permit join is open, announces itself, and answers the ZDO requests (LQI table, active
 * endpoints, simple descriptor, bind, unbind, binding table, management leave) and the ZCL
 * commands sent to it; RemoteClusters acts the commands out on the device's own attributes and
 * tables. ZDO requests to the module itself are answered here from ModuleState; ZCL to the module
 * is left to LocalClusters. Every send gets its send status at once and the rest after a short
 * radio latency; a unicast to a node that is not on the network gets the time-out frame.
 */
public class RemoteNetwork implements StandInModule.Handler {

    /** One simulated device: one application endpoint on the HA profile, and its state. */
    public static class Device {
        public int nodeId = 0xFFFF;
        /** Wire order (least significant byte first). */
        public final byte[] eui64;
        public final int endpoint;
        public boolean joined;
        final int deviceId;
        /** The capability bits of its device announce: a router, or a sleepy end device. */
        final int capability;
        final List<Integer> servers = new ArrayList<>(), clients = new ArrayList<>();
        /** Attribute tables by side and cluster: key side << 16 | cluster, side 1 server, 0 client. */
        final Map<Integer, TreeMap<Integer, ModuleState.Attribute>> attributes = new TreeMap<>();
        final Map<Integer, String> groups = new TreeMap<>();
        /** Scenes by group << 8 | scene id. */
        final Map<Integer, RemoteClusters.Scene> scenes = new TreeMap<>();
        /** Alarm table entries: alarm code, cluster id, time stamp. */
        final List<long[]> alarms = new ArrayList<>();
        /** Binding table entries as the bind request carries them. */
        final List<byte[]> bindings = new ArrayList<>();
        int panId;
        /** Level motion: the level it moves to (-1 when still), its rate per second, with on/off. */
        int levelTarget = -1;
        double level, levelRate;
        boolean levelWithOnOff;
        long relockAt;

        Device(String eui64Setting, String eui64, int endpoint, int deviceId, int capability) {
            this.eui64 = eui(System.getProperty(eui64Setting, eui64));
            this.endpoint = endpoint;
            this.deviceId = deviceId;
            this.capability = capability;
        }

        boolean router() {
            return (capability & 0x02) != 0;
        }

        ModuleState.Attribute attribute(int side, int cluster, int id) {
            Map<Integer, ModuleState.Attribute> table = attributes.get(side << 16 | cluster);
            return table == null ? null : table.get(id);
        }
    }

    static final int LATENCY = 40, TIMEOUT = 2000;
    private static final int NOT_SUPPORTED = 0x84, SEND_FAILURE = 0x0D;

    private final StandInModule module;
    private final ModuleState state;
    public final List<Device> devices = List.of(RemoteClusters.dimmableLight(), RemoteClusters.doorLockThermostat());
    private final List<byte[]> moduleBindings = new ArrayList<>();
    private int transactionSequence;
    private int ticks;

    RemoteNetwork(StandInModule module) {
        this.module = module;
        this.state = module.state;
        module.every(100, this::tick);
    }

    /** The joined device that has the given client cluster, or null. */
    public Device joinedDeviceWithClientCluster(int clusterId) {
        for (Device d : devices) {
            if (d.joined && d.clients.contains(clusterId)) {
                return d;
            }
        }
        return null;
    }

    @Override
    public boolean handle(IFrame frame) {
        if (frame instanceof RHASendZDOUnicast) {
            RHASendZDOUnicast u = (RHASendZDOUnicast) frame;
            zdo(u, id(u.getDestinationNodeID()), u.getZDOCommandID().getValue(), u.getOptions().getValue()[0],
                    u.getTransactionSequenceNumber().getValue(), u.getPayload().getValue(), false);
        } else if (frame instanceof RHASendZDOBroadcast) {
            RHASendZDOBroadcast b = (RHASendZDOBroadcast) frame;
            zdo(b, id(b.getBroadcastAddress()), b.getZDOCommandID().getValue(), b.getOptions().getValue()[0],
                    b.getTransactionSequenceNumber().getValue(), b.getPayload().getValue(), true);
        } else if (frame instanceof RHASendZCLUnicast) {
            RHASendZCLUnicast u = (RHASendZCLUnicast) frame;
            int node = id(u.getDestinationNodeID());
            if (node == state.nodeId) {
                return false;
            }
            Device d = joined(node, u.getDestinationEndpoint().getValue());
            zcl(u, d == null ? List.of() : List.of(d), false, u.getDestinationNodeID(), u.getLocalEndpoint().getValue(),
                    u.getClusterID().getValue(), u.getOptions().getValue()[0], u.getFrameControl().getValue()[0],
                    u.getTransactionSequenceNumber().getValue(), u.getCommandID().getValue(), u.getPayload().getValue());
        } else if (frame instanceof RHASendZCLMulticast) {
            RHASendZCLMulticast m = (RHASendZCLMulticast) frame;
            List<Device> members = new ArrayList<>();
            for (Device d : devices) {
                if (d.joined && d.groups.containsKey(m.getGroupID().getValue())) {
                    members.add(d);
                }
            }
            zcl(m, members, true, new NodeId(m.getGroupID().getBytes()), m.getLocalEndpoint().getValue(),
                    m.getClusterID().getValue(), m.getOptions().getValue()[0], m.getFrameControl().getValue()[0],
                    m.getTransactionSequenceNumber().getValue(), m.getCommandID().getValue(), m.getPayload().getValue());
        } else if (frame instanceof RHASendZCLBroadcast) {
            RHASendZCLBroadcast b = (RHASendZCLBroadcast) frame;
            List<Device> all = new ArrayList<>();
            for (Device d : devices) {
                if (d.joined && (b.getDestinationEndpoint().getValue() == 0xFF
                        || b.getDestinationEndpoint().getValue() == d.endpoint)) {
                    all.add(d);
                }
            }
            zcl(b, all, true, b.getBroadcastAddress(), b.getLocalEndpoint().getValue(), b.getClusterID().getValue(),
                    b.getOptions().getValue()[0], b.getFrameControl().getValue()[0],
                    b.getTransactionSequenceNumber().getValue(), b.getCommandID().getValue(), b.getPayload().getValue());
        } else if (frame instanceof RHAZCLReadAttributeRequest) {
            RHAZCLReadAttributeRequest r = (RHAZCLReadAttributeRequest) frame;
            if (id(r.getDestinationNodeID()) == state.nodeId) {
                return false;
            }
            attributeAccess(r, r.getDestinationNodeID(), r.getDestinationEndpoint().getValue(), r.getClusterID().getValue(),
                    r.getClusterServerClient().getValue(), r, null);
        } else if (frame instanceof RHAZCLWriteAttributeRequest) {
            RHAZCLWriteAttributeRequest w = (RHAZCLWriteAttributeRequest) frame;
            if (id(w.getDestinationNodeID()) == state.nodeId) {
                return false;
            }
            attributeAccess(w, w.getDestinationNodeID(), w.getDestinationEndpoint().getValue(), w.getClusterID().getValue(),
                    w.getClusterServerClient().getValue(), null, w);
        } else {
            return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- joining, leaving, time

    private void tick() {
        ticks++;
        boolean up = state.networkState == 1;
        for (Device d : devices) {
            if (d.joined && (!up || d.panId != state.panId)) {
                d.joined = false; // the network it was on is gone
            }
            RemoteClusters.tick(d, ticks % 10 == 0);
        }
        if (up && state.permitJoinSeconds > 0 && ticks % 5 == 0) {
            for (Device d : devices) {
                if (!d.joined) {
                    join(d);
                    break; // one join at a time
                }
            }
        }
    }

    private void join(Device d) {
        do {
            d.nodeId = 1 + state.random.nextInt(0xFFF6);
        } while (d.nodeId == state.nodeId || joined(d.nodeId, -1) != null);
        d.panId = state.panId;
        d.joined = true;
        trustCenterUpdate(d, 0x00); // MAC association
        RHAZDODeviceAnnounceReceived a = new RHAZDODeviceAnnounceReceived();
        a.setNodeID(node(d.nodeId));
        a.setEui64(new IEEEAddress(d.eui64.clone()));
        a.setCapability(new Bitmap8(new byte[] { (byte) d.capability }));
        module.send(a);
    }

    private void leave(Device d) {
        d.joined = false;
        trustCenterUpdate(d, 0x03); // network leave
    }

    private void trustCenterUpdate(Device d, int event) {
        RHATrustCenterDeviceUpdate u = new RHATrustCenterDeviceUpdate();
        u.setNodeID(node(d.nodeId));
        u.setEui64(new IEEEAddress(d.eui64.clone()));
        u.setDeviceUpdateEvent(new DeviceUpdateEventEnum((byte) event));
        u.setParentNodeID(node(state.nodeId));
        module.send(u);
    }

    // ---------------------------------------------------------------- ZDO

    private void zdo(ARHAFrame request, int dest, int command, int options, int tsn, byte[] payload, boolean broadcast) {
        int t = tsn != 0 ? tsn : nextTransactionSequence();
        boolean up = state.networkState == 1;
        RHAZDOSendStatus s = new RHAZDOSendStatus();
        s.setSendStatus(u8(up ? 0 : SEND_FAILURE));
        s.setTransactionSequenceNumber(u8(t));
        reply(s, request);
        if (!up) {
            return;
        }
        module.after(LATENCY, () -> {
            List<Integer> nodes = new ArrayList<>();
            if (broadcast) {
                devices.stream().filter(d -> d.joined).forEach(d -> nodes.add(d.nodeId));
            } else if (dest == state.nodeId || joined(dest, -1) != null) {
                nodes.add(dest);
            }
            if (!broadcast && (options & 0x02) != 0) {
                RHAZDOAPSAcknowledgement a = new RHAZDOAPSAcknowledgement();
                a.setStatus(u8(nodes.isEmpty() ? 1 : 0));
                a.setTransactionSequenceNumber(u8(t));
                module.send(a);
            }
            for (int node : nodes) {
                byte[] answer = zdoAnswer(node, command, payload);
                if (answer != null) {
                    RHAZDOResponseReceived r = new RHAZDOResponseReceived();
                    r.setSenderNodeID(node(node));
                    r.setZDOCommandID(new UInt16(command | 0x8000));
                    r.setTransactionSequenceNumber(u8(t));
                    r.setPayload(octets(answer));
                    module.send(r);
                }
            }
            if ((broadcast || nodes.isEmpty()) && (options & 0x04) != 0) {
                module.after(TIMEOUT, () -> {
                    RHAZDOResponseTimeout r = new RHAZDOResponseTimeout();
                    r.setDestinationNodeID(node(dest));
                    r.setZDOCommandID(new UInt16(command));
                    r.setTransactionSequenceNumber(u8(t));
                    module.send(r);
                });
            }
        });
    }

    /** The ZDO response payload of the node (a device, or the module itself) to one request. */
    private byte[] zdoAnswer(int node, int command, byte[] p) {
        Device d = joined(node, -1);
        RemoteClusters.Out out = new RemoteClusters.Out();
        switch (command) {
            case 0x0031: // LQI table
                if (d != null && !d.router()) {
                    return new byte[] { (byte) NOT_SUPPORTED };
                }
                List<byte[]> neighbors = new ArrayList<>();
                if (d != null) {
                    neighbors.add(neighbor(state.eui64, state.nodeId, state.role, true, 0, 0));
                }
                for (Device n : devices) {
                    if (n.joined && n != d) {
                        neighbors.add(neighbor(n.eui64, n.nodeId, n.router() ? 1 : 2, n.router(), d == null ? 1 : 3, 1));
                    }
                }
                return page(out, neighbors, p.length > 0 ? p[0] & 0xFF : 0);
            case 0x0005: // active endpoints
                List<Integer> endpoints = endpoints(d);
                out.u8(0).u16(node).u8(endpoints.size());
                endpoints.forEach(out::u8);
                return out.toByteArray();
            case 0x0004: // simple descriptor
                int ep = p.length > 2 ? p[2] & 0xFF : 0;
                if (!endpoints(d).contains(ep)) {
                    return out.u8(0x83).u16(node).u8(0).toByteArray(); // not active
                }
                ModuleState.Endpoint e = d == null ? state.endpoint(ep) : null;
                List<Integer> in = d == null ? e.serverClusters : d.servers, outs = d == null ? e.clientClusters : d.clients;
                RemoteClusters.Out desc = new RemoteClusters.Out().u8(ep).u16(d == null ? e.profileId : 0x0104)
                        .u16(d == null ? e.deviceId : d.deviceId).u8(d == null ? e.deviceVersion : 0).u8(in.size());
                in.forEach(desc::u16);
                desc.u8(outs.size());
                outs.forEach(desc::u16);
                return out.u8(0).u16(node).u8(desc.size()).bytes(desc.toByteArray()).toByteArray();
            case 0x0021: // bind
            case 0x0022: // unbind
                return new byte[] { (byte) bind(d, command == 0x0021, p) };
            case 0x0033: // binding table
                return page(out, d == null ? moduleBindings : d.bindings, p.length > 0 ? p[0] & 0xFF : 0);
            case 0x0034: // management leave
                // Only the eight address bytes of the management leave request are checked here.
                // The flags byte that follows them, which in ZigBee asks the node to rejoin or to
                // remove its children, is ignored. A device that leaves therefore stays off until
                // the next permit join window lets the tick join it again.
                if (!Arrays.equals(Arrays.copyOf(p, 8), d == null ? state.eui64 : d.eui64)
                        && !Arrays.equals(Arrays.copyOf(p, 8), new byte[8])) {
                    return new byte[] { (byte) NOT_SUPPORTED };
                }
                module.after(LATENCY, () -> {
                    if (d == null) {
                        module.part(ModuleCore.class).handle(new RHALeaveNetwork());
                    } else {
                        leave(d);
                    }
                });
                return new byte[] { 0 };
            default:
                return (command & 0x8000) != 0 ? null : new byte[] { (byte) NOT_SUPPORTED };
        }
    }

    /** A neighbor table entry: extended PAN ID, EUI64, node id, type, permit join, depth, LQI. */
    private byte[] neighbor(byte[] eui64, int nodeId, int type, boolean rxOnWhenIdle, int relationship, int depth) {
        // Every neighbor entry here gets the same fixed link quality byte and a fixed permit-join
        // byte. A real ZigBee neighbor table reports the link quality that each router measures
        // for each neighbor.
        return new RemoteClusters.Out().bytes(state.extendedPanId).bytes(eui64).u16(nodeId)
                .u8(type | (rxOnWhenIdle ? 1 : 0) << 2 | relationship << 4).u8(0x02).u8(depth).u8(0xC8).toByteArray();
    }

    /** A table response from the start index: status, total, start index, count, at most 3 entries. */
    private static byte[] page(RemoteClusters.Out out, List<byte[]> entries, int start) {
        int count = Math.max(0, Math.min(3, entries.size() - start));
        out.u8(0).u8(entries.size()).u8(start).u8(count);
        for (int i = start; i < start + count; i++) {
            out.bytes(entries.get(i));
        }
        return out.toByteArray();
    }

    private List<Integer> endpoints(Device d) {
        return d == null ? new ArrayList<>(state.endpoints.keySet()) : List.of(d.endpoint);
    }

    /** Binds or unbinds an entry of the node's binding table; the ZDO status. */
    private int bind(Device d, boolean bind, byte[] p) {
        if (p.length < 12 || !Arrays.equals(Arrays.copyOf(p, 8), d == null ? state.eui64 : d.eui64)) {
            return NOT_SUPPORTED;
        }
        if (!endpoints(d).contains(p[8] & 0xFF)) {
            return 0x82; // invalid endpoint
        }
        byte[] entry = Arrays.copyOf(p, p[11] == 0x03 ? 21 : 14);
        List<byte[]> table = d == null ? moduleBindings : d.bindings;
        byte[] found = table.stream().filter(b -> Arrays.equals(b, entry)).findFirst().orElse(null);
        if (!bind) {
            return found == null || !table.remove(found) ? 0x88 : 0; // no entry
        }
        if (found == null && table.size() >= 16) {
            return 0x8C; // table full
        }
        if (found == null) {
            table.add(entry);
        }
        return 0;
    }

    // ---------------------------------------------------------------- ZCL

    private void zcl(ARHAFrame request, List<Device> targets, boolean groupOrBroadcast, NodeId dest, int localEndpoint,
            int cluster, int options, int frameControl, int tsn, int command, byte[] payload) {
        int t = sendStatus(request, tsn);
        if (t < 0) {
            return;
        }
        module.after(LATENCY, () -> {
            if (!groupOrBroadcast && (options & 0x02) != 0) {
                RHAZCLAPSAcknowledgement a = new RHAZCLAPSAcknowledgement();
                a.setStatus(u8(targets.isEmpty() ? 1 : 0));
                a.setTransactionSequenceNumber(u8(t));
                module.send(a);
            }
            boolean answered = false;
            for (Device d : targets) {
                RemoteClusters.Reply r = RemoteClusters.answer(d, cluster, frameControl, command, payload, groupOrBroadcast);
                if (r != null) {
                    answered = true;
                    RHAZCLResponseReceived z = new RHAZCLResponseReceived();
                    z.setSourceNodeID(node(d.nodeId));
                    z.setSourceEndpoint(u8(d.endpoint));
                    z.setLocalEndpoint(u8(localEndpoint));
                    z.setClusterID(new ClusterID(cluster));
                    z.setEncryptionLevel(u8(0));
                    z.setFrameControl(new Bitmap8(new byte[] { (byte) r.frameControl }));
                    z.setManufacturerCode(new UInt16(0));
                    z.setTransactionSequenceNumber(u8(t));
                    z.setCommandID(u8(r.command));
                    z.setPayload(octets(r.payload));
                    module.send(z);
                }
            }
            if ((groupOrBroadcast || !answered) && (options & 0x04) != 0) {
                module.after(TIMEOUT, () -> zclTimeout(dest, localEndpoint, cluster, t));
            }
        });
    }

    /** The read or write attribute request of the program, answered record by record. */
    private void attributeAccess(ARHAFrame request, NodeId dest, int endpoint, int cluster, int side,
            RHAZCLReadAttributeRequest read, RHAZCLWriteAttributeRequest write) {
        int t = sendStatus(request, 0);
        Device d = joined(id(dest), endpoint);
        if (t < 0) {
            return;
        }
        module.after(LATENCY, () -> {
            if (d == null) {
                module.after(TIMEOUT, () -> zclTimeout(dest, 0, cluster, t));
            } else if (read != null) {
                for (AttributeID id : read.getAttributeIDList().getValue()) {
                    ModuleState.Attribute a = d.attribute(side, cluster, id.getValue());
                    AttributeResponseRecord record = new AttributeResponseRecord();
                    record.setAttributeId(new AttributeID(id.getValue()));
                    record.setZclstatus(new ZCLStatusEnum((byte) RemoteClusters.readStatus(d, side, cluster, a)));
                    if (a != null) {
                        record.setAttribute(ModuleCore.typed(a));
                    }
                    RHAZCLReadAttributeResponse r = new RHAZCLReadAttributeResponse();
                    r.setNodeID(dest);
                    r.setEndpoint(u8(endpoint));
                    r.setClusterID(new ClusterID(cluster));
                    r.setClusterServerClient(u8(side));
                    r.setAttributeResponseRecord(record);
                    module.send(r);
                }
            } else {
                List<AttributeWriteFailedRecord> failed = new ArrayList<>();
                for (AttributeWriteRecord w : write.getAttributeWriteRecordList().getValue()) {
                    int status = RemoteClusters.write(d, side, cluster, w.getAttributeId().getValue(), w.getAttribute().getBytes());
                    if (status != 0) {
                        AttributeWriteFailedRecord f = new AttributeWriteFailedRecord();
                        f.setZCLStatus(new ZCLStatusEnum((byte) status));
                        f.setAttributeId(new AttributeID(w.getAttributeId().getValue()));
                        failed.add(f);
                    }
                }
                RHAZCLWriteAttributeResponse r = new RHAZCLWriteAttributeResponse();
                r.setNodeID(dest);
                r.setEndpoint(u8(endpoint));
                r.setClusterID(new ClusterID(cluster));
                r.setClusterServerClient(u8(side));
                r.setOverallStatus(u8(failed.isEmpty() ? 0 : failed.get(0).getZCLStatus().getValue()));
                r.setAttributeWriteFailedRecordList(new SerialList<>(AttributeWriteFailedRecord.class, 1, failed));
                module.send(r);
            }
        });
    }

    /** Sends the ZCL send status; the transaction sequence number, or -1 when the send failed. */
    private int sendStatus(ARHAFrame request, int tsn) {
        int t = tsn != 0 ? tsn : nextTransactionSequence();
        boolean up = state.networkState == 1;
        RHAZCLSendStatus s = new RHAZCLSendStatus();
        s.setStatus(u8(up ? 0 : SEND_FAILURE));
        s.setTransactionSequenceNumber(u8(t));
        reply(s, request);
        return up ? t : -1;
    }

    private void zclTimeout(NodeId dest, int localEndpoint, int cluster, int tsn) {
        RHAZCLResponseTimeout r = new RHAZCLResponseTimeout();
        r.setSourceNodeID(dest);
        r.setLocalEndpoint(u8(localEndpoint));
        r.setClusterID(new ClusterID(cluster));
        r.setTransactionSequenceNumber(u8(tsn));
        module.send(r);
    }

    // ---------------------------------------------------------------- helpers

    /** The joined device with that node id (and endpoint, unless -1), or null. */
    private Device joined(int nodeId, int endpoint) {
        for (Device d : devices) {
            if (d.joined && d.nodeId == nodeId && (endpoint < 0 || endpoint == d.endpoint)) {
                return d;
            }
        }
        return null;
    }

    private int nextTransactionSequence() {
        transactionSequence = transactionSequence % 255 + 1;
        return transactionSequence;
    }

    /** A status frame carries the frame sequence of the frame it answers. */
    private void reply(ARHAFrame status, ARHAFrame request) {
        status.setFrameSequence(request.getFrameSequence());
        module.send(status);
    }

    private static int id(NodeId n) {
        return (n.getValue()[0] & 0xFF) | (n.getValue()[1] & 0xFF) << 8;
    }

    /** Wire order of a big-endian hex EUI64. */
    private static byte[] eui(String hex) {
        byte[] b = HexFormat.of().parseHex(hex);
        for (int i = 0; i < b.length / 2; i++) {
            byte x = b[i];
            b[i] = b[b.length - 1 - i];
            b[b.length - 1 - i] = x;
        }
        return b;
    }
}
