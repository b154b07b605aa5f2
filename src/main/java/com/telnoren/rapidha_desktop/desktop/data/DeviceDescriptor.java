/*
 * Describes one ZigBee node: its node ID, device type, IEEE address and endpoints, plus two flags
 * recording which discovery queries have been done. isFullyDiscovered combines those flags with
 * the discovered markers on each endpoint and cluster. Until that check passes, getMainDeviceId
 * shows a placeholder; after it passes, getMainDeviceId names the device from its first endpoint.
 */
package com.telnoren.rapidha_desktop.desktop.data;

import com.telnoren.rapidha_desktop.serial.RHASerialUtil;
import com.telnoren.rapidha_desktop.zigbee.HADeviceIDEnum;
import com.telnoren.rapidha_desktop.zigbee.ProfileIDEnum;
import com.telnoren.serial.types.DeviceTypeEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;

import java.util.ArrayList;
import java.util.List;

public class DeviceDescriptor {

    public NodeId nodeId;
    public DeviceTypeEnum deviceType;
    public String customDeviceName;
    public IEEEAddress ieeeAddress;
    public List<EndpointDescriptor> endpointList = new ArrayList<EndpointDescriptor>();
    public boolean queriedLqiTable = false;
    public boolean queriedActiveEndpointDescriptor = false;

    /**
     * Placeholder that getMainDeviceId returns while discovery is incomplete.
     */
    private static final String DISCOVERING = ".. Discovering ...";

    public DeviceDescriptor() {
    }

    public void setNodeId(NodeId nodeId) {
        this.nodeId = nodeId;
    }

    public NodeId getNodeId() {
        return this.nodeId;
    }

    public void setZigBeeDeviceType(DeviceTypeEnum deviceType) {
        this.deviceType = deviceType;
    }

    public DeviceTypeEnum getZigBeeDeviceType() {
        return this.deviceType;
    }

    public String getMainDeviceId() {
        if (!this.isFullyDiscovered()) {
            return DISCOVERING;
        }

        // Safe to index because isFullyDiscovered requires a non-empty endpoint list; the first
        // endpoint stands for the whole device.
        EndpointDescriptor endpoint = endpointList.get(0);
        HADeviceIDEnum deviceIdEnum = HADeviceIDEnum.getInstance(endpoint.deviceId);

        //First try to find a matching HA device ID
        if (ProfileIDEnum.getInstance(endpoint.profileId) == ProfileIDEnum.HA && deviceIdEnum != null) {
            return deviceIdEnum.toString();
        }

        // Non-HA profiles and unknown HA device IDs fall back to "0x" plus RHASerialUtil's hex
        // form of the device ID.
        return "0x" + RHASerialUtil.integerToHexString(endpoint.deviceId, 2);
    }

    /**
     * Linear scan that returns the first endpoint with this ID, or null if none matches.
     */
    public EndpointDescriptor getEndpoint(short endpoint) {
        for (int i = 0; i < endpointList.size(); i++) {
            if (endpointList.get(i).endpointId == endpoint) {
                return endpointList.get(i);
            }
        }

        return null;
    }

    /**
     * True only when both query flags are set, at least one endpoint exists, and each endpoint and
     * every server and client cluster on it is marked discovered. The first unmarked item returns
     * false. An endpoint with no clusters needs only its own flag.
     */
    public boolean isFullyDiscovered() {
        if (queriedLqiTable && queriedActiveEndpointDescriptor && !endpointList.isEmpty()) {
            for (int i = 0; i < endpointList.size(); i++) {
                EndpointDescriptor endpoint = endpointList.get(i);

                if (!endpoint.discovered) {
                    return false;
                }

                for (int j = 0; j < endpoint.serverClusterList.getSize(); j++) {
                    ClusterDescriptor cluster = endpoint.serverClusterList.get(j);

                    if (!cluster.discovered) {
                        return false;
                    }
                }

                for (int j = 0; j < endpoint.clientClusterList.getSize(); j++) {
                    ClusterDescriptor cluster = endpoint.clientClusterList.get(j);

                    if (!cluster.discovered) {
                        return false;
                    }
                }
            }

            return true;
        } else {
            return false;
        }
    }
}
