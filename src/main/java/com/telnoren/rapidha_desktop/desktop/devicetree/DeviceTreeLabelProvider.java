/*
 * Produces the display text for every node type in the device discovery tree. Devices are shown by
 * node ID and EUI, and device types, endpoints, the two cluster list headings, clusters and
 * attributes each get their own text. Endpoint text falls back to hex IDs when the profile or
 * device is not recognised. Any other element type gets an empty string.
 */
package com.telnoren.rapidha_desktop.desktop.devicetree;

import com.telnoren.rapidha_desktop.desktop.data.AttributeDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.ClientClusterList;
import com.telnoren.rapidha_desktop.desktop.data.ClusterDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.DeviceDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.EndpointDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.ServerClusterList;
import com.telnoren.rapidha_desktop.serial.RHASerialUtil;
import com.telnoren.rapidha_desktop.zigbee.ClusterIDEnum;
import com.telnoren.rapidha_desktop.zigbee.HAAttributeDefines;
import com.telnoren.rapidha_desktop.zigbee.HADeviceIDEnum;
import com.telnoren.rapidha_desktop.zigbee.ProfileIDEnum;
import com.telnoren.rapidha_desktop.zigbee.ZCLDataType;
import com.telnoren.serial.types.DeviceTypeEnum;

import org.eclipse.jface.viewers.LabelProvider;

public class DeviceTreeLabelProvider extends LabelProvider {

    @Override
    public String getText(Object element) {
        if (element instanceof DeviceDescriptor) {
            DeviceDescriptor node = (DeviceDescriptor) element;
            // Both the node ID and the IEEE address must be non-null here; each is shown in
            // uppercase after its prefix.
            return "Node 0x" + node.getNodeId().toString().toUpperCase() + ", EUI: " + node.ieeeAddress.toString().toUpperCase();
        }
        if (element instanceof DeviceTypeEnum) {
            DeviceTypeEnum deviceType = (DeviceTypeEnum) element;
            return "Type: " + deviceType.toString();
        } else if (element instanceof EndpointDescriptor) {
            EndpointDescriptor endpointDescriptor = (EndpointDescriptor) element;

            // deviceDesc stays null unless an HA profile resolves a device name, and a null value
            // triggers the hex fallback below.
            String profileDesc, deviceDesc = null;
            ProfileIDEnum profileEnum = ProfileIDEnum.getInstance(endpointDescriptor.profileId);
            // An unknown profile is shown as hex followed by a comma; a known one is shown as its
            // enum name followed by a space.
            if (profileEnum == null) {
                profileDesc = "Profile 0x" + RHASerialUtil.integerToHexString(endpointDescriptor.profileId, 2) + ", ";
            } else {
                profileDesc = profileEnum.toString() + " ";
                // Device IDs are looked up by name only under the HA profile; every other profile
                // uses the hex device form.
                if (profileEnum == ProfileIDEnum.HA) {
                    HADeviceIDEnum deviceIdEnum = HADeviceIDEnum.getInstance(endpointDescriptor.deviceId);
                    deviceDesc = deviceIdEnum.toString().replace('_', ' ');
                }
            }
            if (deviceDesc == null) {
                deviceDesc = "Device 0x" + RHASerialUtil.integerToHexString(endpointDescriptor.deviceId, 2);
            }

            // For example, endpoint 3 with an unrecognised profile yields "Endpoint 3: Profile
            // 0x…, Device 0x…" with both IDs in hex.
            return "Endpoint " + endpointDescriptor.endpointId + ": " + profileDesc + deviceDesc;
        } else if (element instanceof ServerClusterList) {
            return "Server Clusters";
        } else if (element instanceof ClientClusterList) {
            return "Client Clusters";
        } else if (element instanceof ClusterDescriptor) {
            ClusterDescriptor cluster = (ClusterDescriptor) element;
            ClusterIDEnum clusterEnum = ClusterIDEnum.getInstance((short) cluster.getClusterID().getValue());
            if (clusterEnum != null) {
                return clusterEnum.toString().replace('_', ' ') + " (0x" + cluster.getClusterID() + ")";
            } else {
                return "0x" + cluster.getClusterID();
            }
        } else if (element instanceof AttributeDescriptor) {
            AttributeDescriptor attribute = (AttributeDescriptor) element;
            String attributeName = HAAttributeDefines.getAttributeName(attribute.clusterId, attribute.attributeId);
            if (!attributeName.isEmpty()) {
                attributeName = "(" + attributeName + ") ";
            }
            // The data type is narrowed to byte before the ZCLDataType lookup and is printed in
            // lowercase.
            String attributeLabel = "Attribute 0x" + RHASerialUtil.integerToHexString(attribute.attributeId, 2) + " " + attributeName + ZCLDataType.getInstance((byte) attribute.dataType).toString().toLowerCase();
            // The access mode is appended only once permissions have been discovered; otherwise
            // the label ends at the data type.
            if (attribute.discoveredPermission) {
                if (attribute.writeable) {
                    attributeLabel += " Read/Write";
                } else {
                    attributeLabel += " Read Only";
                }
            }
            return attributeLabel;
        } else {
            return "";
        }
    }
}
