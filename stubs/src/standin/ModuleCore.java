// STAND-IN: the stand-in module's own commands; no module exists here.
package standin;

import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.networkcomissioning.RHAFormNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHAJoinNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHALeaveNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkAutoJoin;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkResetAutoJoin;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusRequest;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.networkcomissioning.RHAPermitJoin;
import com.telnoren.serial.rha.securityconfig.RHALinkKeyRequest;
import com.telnoren.serial.rha.securityconfig.RHALinkKeyResponse;
import com.telnoren.serial.rha.securityconfig.RHALinkKeyWrite;
import com.telnoren.serial.rha.utility.RHAApplicationVersionCountRequest;
import com.telnoren.serial.rha.utility.RHAApplicationVersionCountResponse;
import com.telnoren.serial.rha.utility.RHAApplicationVersionRequest;
import com.telnoren.serial.rha.utility.RHAApplicationVersionResponse;
import com.telnoren.serial.rha.utility.RHAHostStartupReady;
import com.telnoren.serial.rha.utility.RHAManufacturerIdRequest;
import com.telnoren.serial.rha.utility.RHAManufacturerIdResponse;
import com.telnoren.serial.rha.utility.RHAManufacturerIdWrite;
import com.telnoren.serial.rha.utility.RHAModuleInfoRequest;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;
import com.telnoren.serial.rha.utility.RHAReset;
import com.telnoren.serial.rha.utility.RHARestoreDefaults;
import com.telnoren.serial.rha.utility.RHASerialACKConfigRequest;
import com.telnoren.serial.rha.utility.RHASerialACKConfigResponse;
import com.telnoren.serial.rha.utility.RHASerialACKConfigWrite;
import com.telnoren.serial.rha.utility.RHAStartupSyncComplete;
import com.telnoren.serial.rha.utility.RHAStartupSyncRequest;
import com.telnoren.serial.rha.utility.RHAStatusResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAddAttributesToCluster;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAddEndpoint;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeReportPassthroughControl;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeWrite;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAClearEndpointConfig;
import com.telnoren.serial.rha.zigbeesupportconfig.RHADeviceTypeWrite;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointDescriptorRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointDescriptorResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHARegisterCommandsPassThru;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.ApplicationInformationEnum;
import com.telnoren.serial.types.AttributeDefinition;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.BootloaderTypeEnum;
import com.telnoren.serial.types.CharacterString;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ConfigurationStateEnum;
import com.telnoren.serial.types.DeviceTypeEnum;
import com.telnoren.serial.types.ExtendedPanId;
import com.telnoren.serial.types.HardwareTypeEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NetworkStateEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.PanId;
import com.telnoren.serial.types.RunningStateEnum;
import com.telnoren.serial.types.SerialAckConfigEnum;
import com.telnoren.serial.types.StatusEnum;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.VersionType;
import com.telnoren.serial.types.ZigBeeArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * STAND-IN: the module's own commands — utility, network commissioning, security keys and the
 * ZigBee support configuration (endpoints and attributes that the host adds) — answered from
 * ModuleState.
 */
public class ModuleCore implements StandInModule.Handler {

    static final int SUCCESS = 0x00;
    static final int INVALID_CALL = 0x01;
    static final int UNSUPPORTED = 0x03;
    static final int ENDPOINT_NOT_FOUND = 0x08;
    static final int CLUSTER_NOT_FOUND = 0x09;
    static final int NO_ENTRY_FOUND = 0x05;

    private static final int NETWORK_DOWN = 0x00, NETWORK_UP = 0x01, JOINING = 0x02, FORMING = 0x03;
    private static final int COORDINATOR = 0x00, ROUTER = 0x01;

    private final StandInModule module;
    private final ModuleState state;

    ModuleCore(StandInModule module) {
        this.module = module;
        this.state = module.state;
        module.every(1000, this::permitJoinTick);
    }

    @Override
    public boolean handle(IFrame frame) {
        if (frame instanceof RHAStatusResponse) {
            return true; // the host's serial acknowledgement
        } else if (frame instanceof RHAReset) {
            state.runningState = 0x00;
            module.after(300, this::sendStartupSyncRequest);
        } else if (frame instanceof RHAHostStartupReady) {
            state.runningState = 0x00; // in configuration mode until the sync completes
            sendStartupSyncRequest();
        } else if (frame instanceof RHAStartupSyncComplete) {
            state.runningState = 0x01;
            state.configurationState = state.endpoints.isEmpty() ? 0x01 : 0x02;
            status(SUCCESS);
        } else if (frame instanceof RHARestoreDefaults) {
            boolean wasUp = state.networkState == NETWORK_UP;
            state.restoreDefaults();
            status(SUCCESS);
            if (wasUp) {
                sendNetworkStatus();
            }
            state.runningState = 0x00;
            module.after(300, this::sendStartupSyncRequest);
        } else if (frame instanceof RHAModuleInfoRequest) {
            RHAModuleInfoResponse r = new RHAModuleInfoResponse();
            r.setMajorFirmwareVersion(u8(state.firmwareMajor));
            r.setMinorFirmwareVersion(u8(state.firmwareMinor));
            r.setBuildFirmwareVersion(u8(state.firmwareBuild));
            r.setApplicationInformation(new ApplicationInformationEnum((byte) state.applicationInformation));
            r.setEui64(new IEEEAddress(state.eui64.clone()));
            r.setHardwareType(new HardwareTypeEnum((byte) state.hardwareType));
            r.setBootloaderType(new BootloaderTypeEnum((byte) state.bootloaderType));
            module.send(r);
        } else if (frame instanceof RHAApplicationVersionCountRequest) {
            RHAApplicationVersionCountResponse r = new RHAApplicationVersionCountResponse();
            r.setApplicationVersionCount(u8(state.applicationVersions.size()));
            module.send(r);
        } else if (frame instanceof RHAApplicationVersionRequest) {
            int index = ((RHAApplicationVersionRequest) frame).getVersionIndex().getValue();
            if (index >= state.applicationVersions.size()) {
                status(INVALID_CALL);
                return true;
            }
            RHAApplicationVersionResponse r = new RHAApplicationVersionResponse();
            r.setVersionStringIndex(u8(index));
            r.setVersionType(new VersionType(new CharacterString(state.applicationVersions.get(index))));
            module.send(r);
        } else if (frame instanceof RHAManufacturerIdRequest) {
            RHAManufacturerIdResponse r = new RHAManufacturerIdResponse();
            r.setManufacturerId(new UInt16(state.manufacturerId));
            module.send(r);
        } else if (frame instanceof RHAManufacturerIdWrite) {
            state.manufacturerId = ((RHAManufacturerIdWrite) frame).getManufacturerId().getValue();
            status(SUCCESS);
        } else if (frame instanceof RHASerialACKConfigWrite) {
            state.serialAck = ((RHASerialACKConfigWrite) frame).getSerialConfig().getValue() == 0x01;
            status(SUCCESS);
        } else if (frame instanceof RHASerialACKConfigRequest) {
            RHASerialACKConfigResponse r = new RHASerialACKConfigResponse();
            r.setSerialConfig(new SerialAckConfigEnum((byte) (state.serialAck ? 0x01 : 0x00)));
            module.send(r);
        } else if (frame instanceof RHANetworkStatusRequest) {
            sendNetworkStatus();
        } else if (frame instanceof RHAFormNetwork) {
            form((RHAFormNetwork) frame);
        } else if (frame instanceof RHAJoinNetwork) {
            join(channelsOf(((RHAJoinNetwork) frame).getChannelMask().getValue()));
        } else if (frame instanceof RHANetworkAutoJoin || frame instanceof RHANetworkResetAutoJoin) {
            if (frame instanceof RHANetworkResetAutoJoin && state.networkState == NETWORK_UP) {
                leaveNetwork();
            }
            join(channelsOf(new byte[] { 0x00, (byte) 0xF8, (byte) 0xFF, 0x07 }));
        } else if (frame instanceof RHALeaveNetwork) {
            if (state.networkState != NETWORK_UP) {
                status(INVALID_CALL);
                return true;
            }
            status(SUCCESS);
            leaveNetwork();
            sendNetworkStatus();
        } else if (frame instanceof RHAPermitJoin) {
            if (state.networkState != NETWORK_UP) {
                status(INVALID_CALL);
                return true;
            }
            state.permitJoinSeconds = ((RHAPermitJoin) frame).getJoinDuration().getValue();
            status(SUCCESS);
        } else if (frame instanceof RHALinkKeyRequest) {
            RHALinkKeyResponse r = new RHALinkKeyResponse();
            r.getLinkKey().setValue(state.linkKey.clone());
            module.send(r);
        } else if (frame instanceof RHALinkKeyWrite) {
            state.linkKey = ((RHALinkKeyWrite) frame).getLinkKey().getValue().clone();
            status(SUCCESS);
        } else if (frame instanceof RHADeviceTypeWrite || frame instanceof RHAAttributeReportPassthroughControl) {
            status(SUCCESS);
        } else if (frame instanceof RHAClearEndpointConfig) {
            state.endpoints.clear();
            state.configurationState = 0x01;
            status(SUCCESS);
        } else if (frame instanceof RHAAddEndpoint) {
            addEndpoint((RHAAddEndpoint) frame);
        } else if (frame instanceof RHAAddAttributesToCluster) {
            addAttributes((RHAAddAttributesToCluster) frame);
        } else if (frame instanceof RHARegisterCommandsPassThru) {
            RHARegisterCommandsPassThru r = (RHARegisterCommandsPassThru) frame;
            ModuleState.Cluster c = cluster(r.getEndpointID().getValue(), r.getClusterID().getValue(),
                    r.getClusterServerClient().getValue());
            if (c != null) {
                List<UInt8> ids = r.getCommandIDsList().getValue();
                c.passthroughCommands.clear();
                if (ids != null) {
                    ids.forEach(id -> c.passthroughCommands.add((int) id.getValue()));
                }
                status(SUCCESS);
            }
        } else if (frame instanceof RHAEndpointListRequest) {
            List<UInt8> ids = new ArrayList<>();
            state.endpoints.keySet().forEach(id -> ids.add(u8(id)));
            RHAEndpointListResponse r = new RHAEndpointListResponse();
            r.setEndpointIDList(new ZigBeeArray<>(UInt8.class, 1, ids));
            module.send(r);
        } else if (frame instanceof RHAEndpointDescriptorRequest) {
            ModuleState.Endpoint e = state.endpoint(((RHAEndpointDescriptorRequest) frame).getEndpointID().getValue());
            if (e == null) {
                status(ENDPOINT_NOT_FOUND);
                return true;
            }
            RHAEndpointDescriptorResponse r = new RHAEndpointDescriptorResponse();
            r.setEndpointID(u8(e.id));
            r.setProfileID(new UInt16(e.profileId));
            r.setDeviceID(new UInt16(e.deviceId));
            r.setDeviceVersion(u8(e.deviceVersion));
            r.setServerClusterList(clusterList(e.serverClusters));
            r.setClientClusterList(clusterList(e.clientClusters));
            module.send(r);
        } else if (frame instanceof RHAAttributeRequest) {
            RHAAttributeRequest r = (RHAAttributeRequest) frame;
            int endpoint = r.getEndpointID().getValue(), side = r.getClusterServerClient().getValue();
            ModuleState.Attribute a = attribute(endpoint, r.getClusterID().getValue(), side, r.getAttributeID().getValue());
            if (a != null) {
                RHAAttributeResponse resp = new RHAAttributeResponse();
                resp.setEndpointID(u8(endpoint));
                resp.setClusterID(new ClusterID(r.getClusterID().getValue()));
                resp.setClusterServerClient(u8(side));
                resp.setAttributeID(r.getAttributeID());
                resp.setAttributePropertyBitmask(new Bitmap8(new byte[] { (byte) a.properties }));
                resp.setAttribute(typed(a));
                module.send(resp);
            }
        } else if (frame instanceof RHAAttributeWrite) {
            RHAAttributeWrite w = (RHAAttributeWrite) frame;
            ModuleState.Attribute a = attribute(w.getEndpointID().getValue(), w.getClusterID().getValue(),
                    w.getClusterServerClient().getValue(), w.getAttributeID().getValue());
            if (a != null) {
                byte[] typed = w.getAttribute().getBytes();
                if (typed.length == 0 || (typed[0] & 0xFF) != a.type) {
                    status(0x06); // invalid data type
                    return true;
                }
                a.value = Arrays.copyOfRange(typed, 1, typed.length);
                status(SUCCESS);
            }
        } else {
            return false;
        }
        return true;
    }

    /** Answers a frame that no part of the module handles. */
    static void unknownFrame(StandInModule module, IFrame frame) {
        RHAStatusResponse r = new RHAStatusResponse();
        r.setStatus(new StatusEnum((byte) UNSUPPORTED));
        module.send(r);
    }

    void status(int code) {
        RHAStatusResponse r = new RHAStatusResponse();
        r.setStatus(new StatusEnum((byte) code));
        module.send(r);
    }

    void sendStartupSyncRequest() {
        RHAStartupSyncRequest r = new RHAStartupSyncRequest();
        r.setRunningState(new RunningStateEnum((byte) state.runningState));
        r.setConfigurationState(new ConfigurationStateEnum((byte) state.configurationState));
        module.send(r);
    }

    void sendNetworkStatus() {
        RHANetworkStatusResponse r = new RHANetworkStatusResponse();
        r.setNetworkState(new NetworkStateEnum((byte) state.networkState));
        r.setZigBeeDeviceType(new DeviceTypeEnum((byte) state.role));
        r.setChannel(u8(state.channel));
        r.setNodeID(node(state.nodeId));
        r.setShortPANID(new PanId(new byte[] { (byte) state.panId, (byte) (state.panId >> 8) }));
        r.setExtendedPANID(new ExtendedPanId(state.extendedPanId.clone()));
        r.setPermitJoinTime(u8(state.permitJoinSeconds));
        module.send(r);
    }

    private void form(RHAFormNetwork f) {
        List<Integer> channels = channelsOf(f.getChannelMask().getValue());
        if (state.networkState == NETWORK_UP || channels.isEmpty()) {
            status(INVALID_CALL);
            return;
        }
        status(SUCCESS);
        int options = f.getAutoOptions().getValue()[0];
        state.networkState = FORMING;
        sendNetworkStatus();
        module.after(500, () -> {
            state.channel = channels.get(state.random.nextInt(channels.size()));
            state.role = COORDINATOR;
            state.nodeId = 0x0000;
            byte[] pan = f.getShortPANID().getValue();
            state.panId = (options & 0x01) != 0 ? state.random.nextInt(0xFFF0)
                    : (pan[0] & 0xFF) | (pan[1] & 0xFF) << 8;
            if ((options & 0x02) != 0) {
                state.random.nextBytes(state.extendedPanId);
            } else {
                state.extendedPanId = f.getExtendedPANID().getValue().clone();
            }
            state.networkState = NETWORK_UP;
            sendNetworkStatus();
        });
    }

    /** Joins the network that the stand-in holds, when it lies on one of the channels. */
    private void join(List<Integer> channels) {
        if (state.networkState == NETWORK_UP) {
            status(INVALID_CALL);
            return;
        }
        status(SUCCESS);
        state.networkState = JOINING;
        sendNetworkStatus();
        module.after(500, () -> {
            if (channels.contains(state.heldNetworkChannel)) {
                state.channel = state.heldNetworkChannel;
                state.role = ROUTER;
                state.nodeId = 0x0001 + state.random.nextInt(0xFFF0);
                state.panId = state.heldNetworkPanId;
                state.extendedPanId = state.heldNetworkExtendedPanId.clone();
                state.networkState = NETWORK_UP;
            } else {
                state.networkState = NETWORK_DOWN;
            }
            sendNetworkStatus();
        });
    }

    private void leaveNetwork() {
        state.networkState = NETWORK_DOWN;
        state.channel = 0xFF;
        state.nodeId = 0xFFFF;
        state.panId = 0xFFFF;
        state.extendedPanId = new byte[8];
        state.permitJoinSeconds = 0;
    }

    private void permitJoinTick() {
        if (state.permitJoinSeconds > 0 && state.permitJoinSeconds < 0xFF) {
            state.permitJoinSeconds--;
        }
    }

    private void addEndpoint(RHAAddEndpoint a) {
        int id = a.getEndpointID().getValue();
        if (id < 1 || id > 240 || state.endpoints.containsKey(id)) {
            status(INVALID_CALL);
            return;
        }
        ModuleState.Endpoint e = new ModuleState.Endpoint();
        e.id = id;
        e.profileId = a.getProfileID().getValue();
        e.deviceId = a.getDeviceID().getValue();
        e.deviceVersion = a.getDeviceVersion().getValue();
        addIds(a.getServerClusterList().getValue(), e.serverClusters);
        addIds(a.getClientClusterList().getValue(), e.clientClusters);
        state.endpoints.put(id, e);
        state.configurationState = 0x02;
        status(SUCCESS);
    }

    private void addAttributes(RHAAddAttributesToCluster a) {
        ModuleState.Cluster c = cluster(a.getEndpointID().getValue(), a.getClusterID().getValue(),
                a.getClusterServerClient().getValue());
        if (c == null) {
            return;
        }
        for (AttributeDefinition d : a.getAttributeDefinitionList().getValue()) {
            ModuleState.Attribute attr = new ModuleState.Attribute();
            attr.type = d.getAttributeType().getValue();
            attr.properties = d.getAttributePropertyBitmask().getValue()[0] & 0xFF;
            attr.value = new byte[typeLength(attr.type)];
            c.attributes.put(d.getAttributeId().getValue(), attr);
        }
        state.configurationState = 0x02;
        status(SUCCESS);
    }

    /** The cluster, or null after answering with the status that says why there is none. */
    ModuleState.Cluster cluster(int endpoint, int clusterId, int side) {
        ModuleState.Endpoint e = state.endpoint(endpoint);
        if (e == null) {
            status(ENDPOINT_NOT_FOUND);
            return null;
        }
        ModuleState.Cluster c = e.cluster(clusterId, side);
        if (c == null) {
            status(CLUSTER_NOT_FOUND);
        }
        return c;
    }

    /** The attribute, or null after answering with the status that says why there is none. */
    ModuleState.Attribute attribute(int endpoint, int clusterId, int side, int attributeId) {
        ModuleState.Cluster c = cluster(endpoint, clusterId, side);
        if (c == null) {
            return null;
        }
        ModuleState.Attribute a = c.attributes.get(attributeId);
        if (a == null) {
            status(NO_ENTRY_FOUND);
        }
        return a;
    }

    /** The attribute's value with its type id, as ZCL frames carry it. */
    static AnyType typed(ModuleState.Attribute a) {
        byte[] bytes = new byte[a.value.length + 1];
        bytes[0] = (byte) a.type;
        System.arraycopy(a.value, 0, bytes, 1, a.value.length);
        AnyType t = new AnyType();
        t.setBytes(bytes);
        return t;
    }

    /** Bytes of a zero value of the ZCL type; a string starts empty (its length bytes alone). */
    static int typeLength(int type) {
        byte[] bytes = new byte[17];
        bytes[0] = (byte) type;
        return new AnyType().getTypeLength(bytes, 0) - 1;
    }

    private static List<Integer> channelsOf(byte[] mask) {
        List<Integer> channels = new ArrayList<>();
        for (int ch = 11; ch <= 26; ch++) {
            if ((mask[ch / 8] & (1 << (ch % 8))) != 0) {
                channels.add(ch);
            }
        }
        return channels;
    }

    private static void addIds(List<ClusterID> from, List<Integer> to) {
        if (from != null) {
            from.forEach(c -> to.add(c.getValue()));
        }
    }

    private static ZigBeeArray<ClusterID> clusterList(List<Integer> ids) {
        List<ClusterID> list = new ArrayList<>();
        ids.forEach(id -> list.add(new ClusterID(id)));
        return new ZigBeeArray<>(ClusterID.class, 1, list);
    }

    // Field values for the frames that the stand-in's parts build

    static UInt8 u8(int v) {
        return new UInt8((short) (v & 0xFF));
    }

    static NodeId node(int id) {
        return new NodeId(new byte[] { (byte) id, (byte) (id >> 8) });
    }

    static OctetString octets(byte[] bytes) {
        OctetString o = new OctetString();
        o.setValue(bytes);
        return o;
    }
}
