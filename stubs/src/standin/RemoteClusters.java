// STAND-IN: the clusters of the stand-in's simulated remote devices; no such devices exist here.
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * STAND-IN: what the remote devices of RemoteNetwork are and how their clusters answer ZCL
 * commands: the general commands (read, write and discover attributes) and each cluster's own
 * commands, acting on the device's attributes and its group, scene and alarm tables. A command
 * with no specific response gets a default response, unless it disabled that on success or came
 * to a group or as a broadcast.
 */
class RemoteClusters {

    static final int BOOL = 0x10, BITMAP8 = 0x18, UINT8 = 0x20, UINT16 = 0x21, UINT32 = 0x23, INT16 = 0x29,
            ENUM8 = 0x30, STRING = 0x42, EUI64 = 0xF0;
    static final int BASIC = 0x0000, IDENTIFY = 0x0003, GROUPS = 0x0004, SCENES = 0x0005, ON_OFF = 0x0006,
            LEVEL = 0x0008, ALARMS = 0x0009, OTA = 0x0019, DOOR_LOCK = 0x0101, THERMOSTAT = 0x0201,
            THERMOSTAT_UI = 0x0204;
    private static final int SUCCESS = 0x00, MALFORMED = 0x80, UNSUPPORTED_COMMAND = 0x81, UNSUPPORTED_GENERAL = 0x82,
            INVALID_FIELD = 0x85, UNSUPPORTED_ATTRIBUTE = 0x86, INVALID_VALUE = 0x87, READ_ONLY = 0x88,
            INSUFFICIENT_SPACE = 0x89, DUPLICATE_EXISTS = 0x8A, NOT_FOUND = 0x8B, INVALID_DATA_TYPE = 0x8D,
            UNSUPPORTED_CLUSTER = 0xC3;

    /** One scene of the scene table. */
    static class Scene {
        int transitionTime;
        String name = "";
        byte[] extensionFields = new byte[0];
    }

    /** One ZCL frame that a device sends back. */
    static class Reply {
        int frameControl;
        final int command;
        final byte[] payload;

        Reply(int command, Out payload) {
            this.command = command;
            this.payload = payload.toByteArray();
        }
    }

    /** A command that fails with the status of its default response. */
    private static class Failure extends RuntimeException {
        final int status;

        Failure(int status) {
            super(null, null, false, false);
            this.status = status;
        }
    }

    /** Little-endian payload bytes. */
    static class Out extends ByteArrayOutputStream {
        Out u8(int v) {
            write(v);
            return this;
        }

        Out u16(int v) {
            return u8(v).u8(v >> 8);
        }

        Out u32(long v) {
            return u16((int) v).u16((int) (v >> 16));
        }

        Out bytes(byte[] b) {
            write(b, 0, b.length);
            return this;
        }

        Out string(String s) {
            byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
            return u8(b.length).bytes(b);
        }
    }

    // ---------------------------------------------------------------- the devices

    static RemoteNetwork.Device dimmableLight() {
        RemoteNetwork.Device d = new RemoteNetwork.Device("standin.lightEui64", "000D6F00000B1A01", 0x01, 0x0101, 0x8E);
        server(d, BASIC, 0x0000, UINT8, false, 0x02, 0x0001, UINT8, false, 0x01, 0x0003, UINT8, false, 0x01,
                0x0007, ENUM8, false, 0x01);
        string(d, BASIC, 0x0004, "Stand-in devices");
        string(d, BASIC, 0x0005, "Dimmable light");
        server(d, IDENTIFY, 0x0000, UINT16, true, 0);
        server(d, GROUPS, 0x0000, BITMAP8, false, 0x80);
        server(d, SCENES, 0x0000, UINT8, false, 0, 0x0001, UINT8, false, 0, 0x0002, UINT16, false, 0,
                0x0003, BOOL, false, 0, 0x0004, BITMAP8, false, 0x80);
        server(d, ON_OFF, 0x0000, BOOL, false, 0);
        server(d, LEVEL, 0x0000, UINT8, false, 0, 0x0010, UINT16, true, 0);
        server(d, ALARMS, 0x0000, UINT16, false, 0);
        d.alarms.add(new long[] { 0x00, BASIC, utcNow() }); // a hardware fault it noticed at power-up
        alarmsChanged(d);
        return d;
    }

    static RemoteNetwork.Device doorLockThermostat() {
        RemoteNetwork.Device d = new RemoteNetwork.Device("standin.lockEui64", "000D6F00000C2B02", 0x02, 0x000A, 0x80);
        server(d, DOOR_LOCK, 0x0000, ENUM8, false, 1, 0x0001, ENUM8, false, 0x00, 0x0002, BOOL, false, 1);
        server(d, THERMOSTAT, 0x0000, INT16, false, 2150, 0x0011, INT16, true, 2600, 0x0012, INT16, true, 2000,
                0x001B, ENUM8, true, 0x04, 0x001C, ENUM8, true, 0x01);
        server(d, THERMOSTAT_UI, 0x0000, ENUM8, true, 0, 0x0001, ENUM8, true, 0, 0x0002, ENUM8, true, 0);
        d.clients.add(OTA);
        TreeMap<Integer, ModuleState.Attribute> ota = new TreeMap<>();
        d.attributes.put(OTA, ota);
        ota.put(0x0000, attribute(EUI64, false, -1));
        ota.put(0x0001, attribute(UINT32, false, 0));
        ota.put(0x0002, attribute(UINT32, false, 0x01000000));
        ota.put(0x0006, attribute(ENUM8, false, 0));
        return d;
    }

    /** Adds the server cluster with attributes given as id, type, writable, value. */
    private static void server(RemoteNetwork.Device d, int cluster, Object... attributes) {
        if (!d.servers.contains(cluster)) {
            d.servers.add(cluster);
        }
        Map<Integer, ModuleState.Attribute> table = d.attributes.computeIfAbsent(1 << 16 | cluster, k -> new TreeMap<>());
        for (int i = 0; i < attributes.length; i += 4) {
            table.put((Integer) attributes[i], attribute((Integer) attributes[i + 1], (Boolean) attributes[i + 2],
                    ((Number) attributes[i + 3]).longValue()));
        }
    }

    private static void string(RemoteNetwork.Device d, int cluster, int id, String value) {
        ModuleState.Attribute a = attribute(STRING, false, 0);
        a.value = new Out().string(value).toByteArray();
        d.attributes.get(1 << 16 | cluster).put(id, a);
    }

    private static ModuleState.Attribute attribute(int type, boolean writable, long value) {
        ModuleState.Attribute a = new ModuleState.Attribute();
        a.type = type;
        a.properties = writable ? 0x03 : 0x01;
        a.value = new byte[ModuleCore.typeLength(type)];
        set(a, value);
        return a;
    }

    // ---------------------------------------------------------------- attribute values

    static long get(RemoteNetwork.Device d, int cluster, int id) {
        ModuleState.Attribute a = d.attribute(1, cluster, id);
        long v = 0;
        for (int i = a.value.length - 1; i >= 0; i--) {
            v = v << 8 | (a.value[i] & 0xFF);
        }
        return a.type == INT16 ? (short) v : v;
    }

    static void set(RemoteNetwork.Device d, int cluster, int id, long value) {
        set(d.attribute(1, cluster, id), value);
    }

    private static void set(ModuleState.Attribute a, long value) {
        for (int i = 0; i < a.value.length; i++) {
            a.value[i] = (byte) (value >> 8 * i);
        }
    }

    /** The status of reading the attribute (null when the device has no such attribute). */
    static int readStatus(RemoteNetwork.Device d, int side, int cluster, ModuleState.Attribute a) {
        return a != null ? SUCCESS : d.attributes.containsKey(side << 16 | cluster) ? UNSUPPORTED_ATTRIBUTE : UNSUPPORTED_CLUSTER;
    }

    /** Writes one attribute from its type id and value bytes; the ZCL status. */
    static int write(RemoteNetwork.Device d, int side, int cluster, int id, byte[] typed) {
        ModuleState.Attribute a = d.attribute(side, cluster, id);
        if (a == null) {
            return readStatus(d, side, cluster, null);
        } else if (!a.writeable()) {
            return READ_ONLY;
        } else if (typed.length < 2 || (typed[0] & 0xFF) != a.type
                || (a.type != STRING && typed.length - 1 != a.value.length)) {
            return INVALID_DATA_TYPE;
        }
        // The new value bytes are stored as sent, after only the type and length checks above,
        // with no range check. An out-of-range enum or setpoint is therefore kept here, where a
        // real device can refuse it with INVALID_VALUE (0x87).
        a.value = Arrays.copyOfRange(typed, 1, typed.length);
        return SUCCESS;
    }

    // ---------------------------------------------------------------- commands

    /**
     * The device's answer to one ZCL command, or null when it sends none. Frame control bit 0 marks
     * a cluster command, bit 3 the direction server to client, bit 4 no default response.
     */
    static Reply answer(RemoteNetwork.Device d, int cluster, int frameControl, int command, byte[] payload,
            boolean groupOrBroadcast) {
        boolean specific = (frameControl & 0x01) != 0;
        int side = (frameControl & 0x08) != 0 ? 0 : 1;
        if (!specific && command == 0x0B) {
            return null; // a default response is not answered
        }
        Reply r;
        int status = SUCCESS;
        try {
            if (!d.attributes.containsKey(side << 16 | cluster)) {
                throw new Failure(UNSUPPORTED_CLUSTER);
            }
            ByteBuffer in = ByteBuffer.wrap(payload).order(ByteOrder.LITTLE_ENDIAN);
            r = specific ? clusterCommand(d, cluster, command, in) : generalCommand(d, side, cluster, command, in);
        } catch (Failure f) {
            r = null;
            status = f.status;
        } catch (BufferUnderflowException e) {
            r = null;
            status = MALFORMED;
        }
        if (r == null) {
            if (groupOrBroadcast || (status == SUCCESS && (frameControl & 0x10) != 0)) {
                return null;
            }
            r = new Reply(0x0B, new Out().u8(command).u8(status));
            specific = false;
        }
        r.frameControl = (specific ? 0x01 : 0x00) | (side == 1 ? 0x08 : 0x00) | 0x10;
        return r;
    }

    private static Reply generalCommand(RemoteNetwork.Device d, int side, int cluster, int command, ByteBuffer in) {
        TreeMap<Integer, ModuleState.Attribute> table = d.attributes.get(side << 16 | cluster);
        Out out = new Out();
        switch (command) {
            case 0x00: // read attributes
                while (in.hasRemaining()) {
                    int id = u16(in);
                    ModuleState.Attribute a = table.get(id);
                    out.u16(id).u8(a == null ? UNSUPPORTED_ATTRIBUTE : SUCCESS);
                    if (a != null) {
                        out.u8(a.type).bytes(a.value);
                    }
                }
                return new Reply(0x01, out);
            case 0x02: // write attributes
                while (in.hasRemaining()) {
                    int id = u16(in), type = u8(in);
                    ModuleState.Attribute a = table.get(id);
                    int length = type == STRING ? 1 + (in.get(in.position()) & 0xFF) : ModuleCore.typeLength(type);
                    byte[] typed = new byte[1 + length];
                    typed[0] = (byte) type;
                    in.get(typed, 1, length);
                    int status = a == null ? UNSUPPORTED_ATTRIBUTE : write(d, side, cluster, id, typed);
                    if (status != SUCCESS) {
                        out.u8(status).u16(id);
                    }
                }
                return new Reply(0x04, out.size() == 0 ? out.u8(SUCCESS) : out);
            case 0x0C: // discover attributes
                int start = u16(in), max = u8(in);
                boolean complete = true;
                for (Map.Entry<Integer, ModuleState.Attribute> e : table.tailMap(start).entrySet()) {
                    if (max-- == 0) {
                        complete = false;
                        break;
                    }
                    out.u16(e.getKey()).u8(e.getValue().type);
                }
                return new Reply(0x0D, new Out().u8(complete ? 1 : 0).bytes(out.toByteArray()));
            default:
                throw new Failure(UNSUPPORTED_GENERAL);
        }
    }

    private static Reply clusterCommand(RemoteNetwork.Device d, int cluster, int command, ByteBuffer in) {
        switch (cluster << 8 | command) {
            // On/Off: off, on, toggle
            case ON_OFF << 8 | 0x00:
            case ON_OFF << 8 | 0x01:
                set(d, ON_OFF, 0, command);
                return null;
            case ON_OFF << 8 | 0x02:
                set(d, ON_OFF, 0, 1 - get(d, ON_OFF, 0));
                return null;
            // Level control: move to level, move, step, stop; 0x04..0x07 the same with on/off
            case LEVEL << 8 | 0x00:
            case LEVEL << 8 | 0x04:
                moveLevel(d, u8(in), u16(in), command == 0x04);
                return null;
            case LEVEL << 8 | 0x01:
            case LEVEL << 8 | 0x05:
                int mode = u8(in), rate = u8(in);
                d.levelWithOnOff = command == 0x05;
                d.levelTarget = rate == 0 ? -1 : mode == 0 ? 0xFE : 0;
                d.levelRate = rate == 0xFF ? 0xFE * 10 : rate;
                if (d.levelWithOnOff && mode == 0 && rate != 0) {
                    set(d, ON_OFF, 0, 1);
                }
                return null;
            case LEVEL << 8 | 0x02:
            case LEVEL << 8 | 0x06:
                int stepMode = u8(in), step = u8(in);
                long level = get(d, LEVEL, 0) + (stepMode == 0 ? step : -step);
                moveLevel(d, (int) Math.max(0, Math.min(0xFE, level)), u16(in), command == 0x06);
                return null;
            case LEVEL << 8 | 0x03:
            case LEVEL << 8 | 0x07:
                d.levelTarget = -1;
                return null;
            // Identify: identify, identify query
            case IDENTIFY << 8 | 0x00:
                set(d, IDENTIFY, 0, u16(in));
                return null;
            case IDENTIFY << 8 | 0x01:
                long remaining = get(d, IDENTIFY, 0);
                return remaining == 0 ? null : new Reply(0x00, new Out().u16((int) remaining));
            // Groups: add, view, remove, remove all, add if identifying
            case GROUPS << 8 | 0x00:
            case GROUPS << 8 | 0x05:
                int group = u16(in);
                String name = string(in);
                if (command == 0x05) {
                    if (get(d, IDENTIFY, 0) > 0 && addGroup(d, group, name) == DUPLICATE_EXISTS) {
                        throw new Failure(DUPLICATE_EXISTS);
                    }
                    return null;
                }
                return new Reply(0x00, new Out().u8(addGroup(d, group, name)).u16(group));
            case GROUPS << 8 | 0x01:
                group = u16(in);
                name = d.groups.get(group);
                return new Reply(0x01, new Out().u8(name == null ? NOT_FOUND : SUCCESS).u16(group).string(name == null ? "" : name));
            case GROUPS << 8 | 0x03:
                group = u16(in);
                boolean member = d.groups.remove(group) != null;
                d.scenes.keySet().removeIf(k -> k >> 8 == group);
                scenesChanged(d);
                return new Reply(0x03, new Out().u8(member ? SUCCESS : NOT_FOUND).u16(group));
            case GROUPS << 8 | 0x04:
                d.groups.clear();
                d.scenes.keySet().removeIf(k -> k >> 8 != 0);
                scenesChanged(d);
                return null;
            // Scenes: add, view, remove, remove all, store, recall
            case SCENES << 8 | 0x00:
                group = u16(in);
                int scene = u8(in);
                Scene s = new Scene();
                s.transitionTime = u16(in);
                s.name = string(in);
                s.extensionFields = new byte[in.remaining()];
                in.get(s.extensionFields);
                int status = sceneGroupStatus(d, group);
                if (status == SUCCESS && !d.scenes.containsKey(group << 8 | scene) && d.scenes.size() >= 16) {
                    status = INSUFFICIENT_SPACE;
                }
                if (status == SUCCESS) {
                    d.scenes.put(group << 8 | scene, s);
                    scenesChanged(d);
                }
                return new Reply(0x00, new Out().u8(status).u16(group).u8(scene));
            case SCENES << 8 | 0x01:
                group = u16(in);
                scene = u8(in);
                s = d.scenes.get(group << 8 | scene);
                status = sceneGroupStatus(d, group) != SUCCESS ? INVALID_FIELD : s == null ? NOT_FOUND : SUCCESS;
                Out view = new Out().u8(status).u16(group).u8(scene);
                if (status == SUCCESS) {
                    view.u16(s.transitionTime).string(s.name).bytes(s.extensionFields);
                }
                return new Reply(0x01, view);
            case SCENES << 8 | 0x02:
                group = u16(in);
                scene = u8(in);
                status = sceneGroupStatus(d, group) != SUCCESS ? INVALID_FIELD
                        : d.scenes.remove(group << 8 | scene) == null ? NOT_FOUND : SUCCESS;
                scenesChanged(d);
                return new Reply(0x02, new Out().u8(status).u16(group).u8(scene));
            case SCENES << 8 | 0x03:
                int allGroup = u16(in);
                status = sceneGroupStatus(d, allGroup);
                if (status == SUCCESS) {
                    d.scenes.keySet().removeIf(k -> k >> 8 == allGroup);
                    scenesChanged(d);
                }
                return new Reply(0x03, new Out().u8(status).u16(allGroup));
            case SCENES << 8 | 0x04:
                group = u16(in);
                scene = u8(in);
                status = sceneGroupStatus(d, group);
                if (status == SUCCESS && !d.scenes.containsKey(group << 8 | scene) && d.scenes.size() >= 16) {
                    status = INSUFFICIENT_SPACE;
                }
                if (status == SUCCESS) {
                    s = d.scenes.computeIfAbsent(group << 8 | scene, k -> new Scene());
                    s.extensionFields = new Out().u16(ON_OFF).u8(1).u8((int) get(d, ON_OFF, 0))
                            .u16(LEVEL).u8(1).u8((int) get(d, LEVEL, 0)).toByteArray();
                    currentScene(d, group, scene);
                }
                return new Reply(0x04, new Out().u8(status).u16(group).u8(scene));
            case SCENES << 8 | 0x05:
                group = u16(in);
                scene = u8(in);
                s = d.scenes.get(group << 8 | scene);
                if (s == null) {
                    throw new Failure(NOT_FOUND);
                }
                ByteBuffer fields = ByteBuffer.wrap(s.extensionFields).order(ByteOrder.LITTLE_ENDIAN);
                while (fields.remaining() >= 4) {
                    int fieldCluster = u16(fields), length = u8(fields);
                    if (length == 0 || length > fields.remaining()) {
                        break;
                    }
                    int value = fields.get(fields.position()) & 0xFF;
                    fields.position(fields.position() + length);
                    if (fieldCluster == ON_OFF) {
                        set(d, ON_OFF, 0, value == 0 ? 0 : 1);
                    } else if (fieldCluster == LEVEL) {
                        moveLevel(d, value, s.transitionTime * 10, false);
                    }
                }
                currentScene(d, group, scene);
                return null;
            // Alarms: reset alarm, reset all alarms, get alarm, reset alarm log
            case ALARMS << 8 | 0x00:
                int code = u8(in), alarmCluster = u16(in);
                d.alarms.removeIf(a -> a[0] == code && a[1] == alarmCluster);
                alarmsChanged(d);
                return null;
            case ALARMS << 8 | 0x01:
            case ALARMS << 8 | 0x03:
                d.alarms.clear();
                alarmsChanged(d);
                return null;
            case ALARMS << 8 | 0x02:
                if (d.alarms.isEmpty()) {
                    return new Reply(0x01, new Out().u8(NOT_FOUND));
                }
                long[] alarm = d.alarms.remove(0);
                alarmsChanged(d);
                return new Reply(0x01, new Out().u8(SUCCESS).u8((int) alarm[0]).u16((int) alarm[1]).u32(alarm[2]));
            // Door lock: lock, unlock, toggle, unlock with timeout; each answers with its status
            case DOOR_LOCK << 8 | 0x00:
            case DOOR_LOCK << 8 | 0x01:
            case DOOR_LOCK << 8 | 0x02:
            case DOOR_LOCK << 8 | 0x03:
                // The lock, unlock and toggle commands can carry a PIN or RFID code after their
                // header, but only the unlock-with-timeout field is read here, so any code or none
                // is accepted and the reply is always SUCCESS; a real ZCL door lock can check the
                // code and refuse the command.
                int timeout = command == 0x03 ? u16(in) : 0;
                boolean lock = command == 0x00 || command == 0x02 && get(d, DOOR_LOCK, 0) != 1;
                set(d, DOOR_LOCK, 0, lock ? 1 : 2);
                d.relockAt = timeout > 0 ? System.currentTimeMillis() + timeout * 1000L : 0;
                return new Reply(command, new Out().u8(SUCCESS));
            // Thermostat: setpoint raise/lower by tenths of a degree
            case THERMOSTAT << 8 | 0x00:
                int raiseMode = u8(in), amount = in.get() * 10;
                if (raiseMode > 2) {
                    throw new Failure(INVALID_FIELD);
                }
                if (raiseMode != 1) {
                    set(d, THERMOSTAT, 0x0012, Math.max(700, Math.min(3000, get(d, THERMOSTAT, 0x0012) + amount)));
                }
                if (raiseMode != 0) {
                    set(d, THERMOSTAT, 0x0011, Math.max(1600, Math.min(3200, get(d, THERMOSTAT, 0x0011) + amount)));
                }
                return null;
            default:
                throw new Failure(UNSUPPORTED_COMMAND);
        }
    }

    private static int addGroup(RemoteNetwork.Device d, int group, String name) {
        if (group == 0 || group > 0xFFF7) {
            return INVALID_VALUE;
        } else if (d.groups.containsKey(group)) {
            return DUPLICATE_EXISTS;
        } else if (d.groups.size() >= 8) {
            return INSUFFICIENT_SPACE;
        }
        d.groups.put(group, name);
        return SUCCESS;
    }

    /** Scenes of group 0, or of a group that the device is in. */
    private static int sceneGroupStatus(RemoteNetwork.Device d, int group) {
        return group == 0 || d.groups.containsKey(group) ? SUCCESS : INVALID_FIELD;
    }

    private static void scenesChanged(RemoteNetwork.Device d) {
        set(d, SCENES, 0x0000, d.scenes.size());
        if (!d.scenes.containsKey((int) get(d, SCENES, 0x0002) << 8 | (int) get(d, SCENES, 0x0001))) {
            set(d, SCENES, 0x0003, 0);
        }
    }

    private static void currentScene(RemoteNetwork.Device d, int group, int scene) {
        set(d, SCENES, 0x0001, scene);
        set(d, SCENES, 0x0002, group);
        set(d, SCENES, 0x0003, 1);
        scenesChanged(d);
    }

    private static void alarmsChanged(RemoteNetwork.Device d) {
        set(d, ALARMS, 0x0000, d.alarms.size());
    }

    /** Moves to the level over the transition time in tenths of a second (0xFFFF: the on/off time). */
    private static void moveLevel(RemoteNetwork.Device d, int level, int transitionTime, boolean withOnOff) {
        if (level > 0xFE) {
            throw new Failure(INVALID_VALUE);
        }
        if (transitionTime == 0xFFFF) {
            transitionTime = (int) get(d, LEVEL, 0x0010);
        }
        d.levelWithOnOff = withOnOff;
        d.levelTarget = level;
        d.levelRate = transitionTime == 0 ? 0xFE * 10 : Math.abs(level - d.level) * 10.0 / transitionTime;
        if (withOnOff && level > 0) {
            set(d, ON_OFF, 0, 1);
        }
    }

    /** Time passing, every 100 ms: the level moves, identify counts down each second, a lock relocks. */
    static void tick(RemoteNetwork.Device d, boolean second) {
        if (d.levelTarget >= 0) {
            double step = d.levelRate / 10;
            d.level = Math.abs(d.levelTarget - d.level) <= step ? d.levelTarget
                    : d.level + Math.signum(d.levelTarget - d.level) * step;
            set(d, LEVEL, 0, Math.round(d.level));
            if (d.level == d.levelTarget) {
                if (d.levelWithOnOff && d.levelTarget == 0) {
                    set(d, ON_OFF, 0, 0);
                }
                d.levelTarget = -1;
            }
        }
        if (second && d.servers.contains(IDENTIFY) && get(d, IDENTIFY, 0) > 0) {
            set(d, IDENTIFY, 0, get(d, IDENTIFY, 0) - 1);
        }
        if (d.relockAt > 0 && System.currentTimeMillis() >= d.relockAt) {
            d.relockAt = 0;
            set(d, DOOR_LOCK, 0, 1);
        }
    }

    private static int u8(ByteBuffer in) {
        return in.get() & 0xFF;
    }

    private static int u16(ByteBuffer in) {
        return in.getShort() & 0xFFFF;
    }

    private static String string(ByteBuffer in) {
        byte[] b = new byte[u8(in)];
        in.get(b);
        return new String(b, StandardCharsets.ISO_8859_1);
    }

    /** Seconds since 2000-01-01, as ZCL time stamps count. */
    private static long utcNow() {
        return System.currentTimeMillis() / 1000 - 946684800L;
    }
}
