/*
 * Holds the single shared list of discovered devices that the device tree viewers display.
 * getInstance creates the one instance lazily, and callers read the live list through getNodes or
 * look a device up by nodeId. addOrUpdateDevice inserts devices, keeping one entry per IEEE
 * address and nodeId pair and dropping entries whose IEEE address now appears under a different
 * nodeId. genTestData builds two sample devices with endpoints, clusters and attributes.
 */
package com.telnoren.rapidha_desktop.desktop.devicetree;

import com.telnoren.rapidha_desktop.desktop.data.AttributeDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.ClusterDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.DeviceDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.EndpointDescriptor;
import com.telnoren.rapidha_desktop.zigbee.ClusterIDEnum;
import com.telnoren.rapidha_desktop.zigbee.HADeviceIDEnum;
import com.telnoren.rapidha_desktop.zigbee.ZCLDataType;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.DeviceTypeEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;

import java.util.ArrayList;
import java.util.List;

public class DeviceTreeContent {

    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    private static DeviceTreeContent instance = null;

    private DeviceTreeContent() {
    }

    public static DeviceTreeContent getInstance() {
        if (instance == null) {
            instance = new DeviceTreeContent();
        }
        return instance;
    }

    private List<DeviceDescriptor> nodes = new ArrayList<DeviceDescriptor>();

    public List<DeviceDescriptor> getNodes() {
        // Returns the backing list itself, so any change a caller makes goes straight into the
        // tree content.
        return nodes;
    }

    /**
     * A linear scan that returns the first device whose nodeId equals the argument, or null when
     * none matches; a null argument throws NullPointerException from equals.
     */
    public DeviceDescriptor getDeviceByNodeId(NodeId nodeId) {
        for (int i = 0; i < nodes.size(); i++) {
            if (nodeId.equals(nodes.get(i).nodeId)) {
                return nodes.get(i);
            }
        }
        return null;
    }

    /**
     * Adds the device unless an entry with the same IEEE address and nodeId
     * already exists. Existing entries with the same IEEE address but a
     * different nodeId are removed.
     *
     * @param device - a DeviceDescriptor representing the node.
     */
    public void addOrUpdateDevice(DeviceDescriptor device) {
        // Each existing entry is checked in list order. For example, adding IEEE address A with
        // nodeId N1 returns without change when A is already stored under N1, but when A is stored
        // under N2 that entry is removed and the new one is appended. A device with a null IEEE
        // address never matches anything, so it is always appended, and device.getNodeId() must be
        // non-null.
        for (int i = 0; i < nodes.size(); i++) {
            if (device.ieeeAddress != null &&
                nodes.get(i).ieeeAddress != null &&
                device.ieeeAddress.equals(nodes.get(i).ieeeAddress) &&
                device.getNodeId().equals(nodes.get(i).getNodeId())) {

                // The existing entry is kept so that descriptors already linked to it stay valid
                return;
            } else if (!device.getNodeId().equals(nodes.get(i).getNodeId()) && device.ieeeAddress != null && device.ieeeAddress.equals(nodes.get(i).ieeeAddress)) {
                removeDevice(nodes.get(i));
            }
        }
        // Reached only when no entry has both the same IEEE address and the same nodeId; the new
        // device goes to the end of the list.
        nodes.add(device);
    }

    public void removeDevice(DeviceDescriptor device) {
        // Removes the first entry equal to the argument, as List.remove(Object) does, and does
        // nothing if no such entry exists.
        nodes.remove(device);
    }

    public void clear() {
        nodes.clear();
    }

    /*
     * For testing purposes
     */
    private void genTestData() {
        DeviceDescriptor node;
        byte[] nodeIdBytes;

        node = new DeviceDescriptor();
        nodeIdBytes = new byte[] {(byte)0x34, (byte)0x12};
        node.setNodeId(new NodeId(nodeIdBytes));
        node.ieeeAddress = new IEEEAddress(new byte[] {(byte)0x00, (byte)0x24, (byte)0x46, (byte)0x00, (byte)0x00, (byte)0x12, (byte)0x34, (byte)0x56});
        node.setZigBeeDeviceType(new DeviceTypeEnum(DeviceTypeEnum.ConcreteDeviceTypeEnum.ROUTER.getCode()));

        EndpointDescriptor d1ep1 = new EndpointDescriptor();
        d1ep1.endpointId = 1;
        d1ep1.deviceId = 3;
        d1ep1.profileId = 0x0104;
        d1ep1.deviceVersion = 1;

        // Add a basic cluster as an example
        d1ep1.serverClusterList.add(new ClusterDescriptor(new ClusterID(0)));
        d1ep1.serverClusterList.add(new ClusterDescriptor(new ClusterID(3)));
        d1ep1.serverClusterList.add(new ClusterDescriptor(new ClusterID(4)));
        d1ep1.serverClusterList.add(new ClusterDescriptor(new ClusterID(5)));
        d1ep1.serverClusterList.add(new ClusterDescriptor(new ClusterID(6)));
        d1ep1.serverClusterList.add(new ClusterDescriptor(new ClusterID(8)));
        d1ep1.clientClusterList.add(new ClusterDescriptor(new ClusterID(0)));

        node.endpointList.add(d1ep1);

        EndpointDescriptor d1ep2 = new EndpointDescriptor();
        d1ep2.endpointId = 2;
        d1ep2.deviceId = 0x0101;
        d1ep2.profileId = 0x0104;
        d1ep2.deviceVersion = 1;

        // Add a basic cluster as an example
        d1ep2.serverClusterList.add(new ClusterDescriptor(new ClusterID(0)));
        d1ep2.serverClusterList.add(new ClusterDescriptor(new ClusterID(3)));
        d1ep2.serverClusterList.add(new ClusterDescriptor(new ClusterID(0x0501)));
        //cluster with attributes
        ClusterDescriptor cluster = new ClusterDescriptor(new ClusterID(8));
        AttributeDescriptor attribute = new AttributeDescriptor();
        attribute.attributeId = 0x0000;
        // The data type is stored as a short taken from the ZCLDataType value, and the label
        // providers narrow it back to byte for their lookup.
        attribute.dataType = (short) ZCLDataType.UINT8.getValue();
        cluster.addAttribute(attribute);
        attribute = new AttributeDescriptor();
        attribute.attributeId = 0x0001;
        attribute.dataType = (short) ZCLDataType.BITMAP24.getValue();
        cluster.addAttribute(attribute);
        attribute = new AttributeDescriptor();
        attribute.attributeId = 0x0002;
        attribute.dataType = (short) ZCLDataType.UINT16.getValue();
        // Only the third attribute is marked writeable, and the labels show this only when
        // discoveredPermission is also set.
        attribute.writeable = true;
        cluster.addAttribute(attribute);
        d1ep2.serverClusterList.add(cluster);

        node.endpointList.add(d1ep2);

        this.nodes.add(node);

        node = new DeviceDescriptor();
        nodeIdBytes = new byte[] {(byte)0x56, (byte)0x78};
        node.setNodeId(new NodeId(nodeIdBytes));
        node.ieeeAddress = new IEEEAddress(new byte[] {(byte)0x00, (byte)0x24, (byte)0x46, (byte)0x00, (byte)0x00, (byte)0xAB, (byte)0xCD, (byte)0xEF});
        node.setZigBeeDeviceType(new DeviceTypeEnum(DeviceTypeEnum.ConcreteDeviceTypeEnum.SLEEPY_END_DEVICE.getCode()));

        EndpointDescriptor d2ep1 = new EndpointDescriptor();
        d2ep1.endpointId = 1;
        d2ep1.deviceId = HADeviceIDEnum.Door_Lock.getValue();
        d2ep1.profileId = 0x0104;
        d2ep1.deviceVersion = 1;

        d2ep1.serverClusterList.add(new ClusterDescriptor(new ClusterID(0)));
        d2ep1.serverClusterList.add(new ClusterDescriptor(ClusterIDEnum.Door_Lock.getClusterID()));
        d2ep1.serverClusterList.add(new ClusterDescriptor(ClusterIDEnum.Poll_Control.getClusterID()));
        d2ep1.clientClusterList.add(new ClusterDescriptor(new ClusterID(0)));
        d2ep1.clientClusterList.add(new ClusterDescriptor(new ClusterID(3)));
        d2ep1.clientClusterList.add(new ClusterDescriptor(new ClusterID(4)));
        d2ep1.clientClusterList.add(new ClusterDescriptor(new ClusterID(5)));

        node.endpointList.add(d2ep1);

        EndpointDescriptor d2ep2 = new EndpointDescriptor();
        d2ep2.endpointId = 2;
        d2ep2.deviceId = 0x0000;
        d2ep2.profileId = 0x0F01;
        d2ep2.deviceVersion = 2;

        d2ep2.serverClusterList.add(new ClusterDescriptor(ClusterIDEnum.Thermostat.getClusterID()));
        d2ep2.clientClusterList.add(new ClusterDescriptor(new ClusterID(6)));
        d2ep2.clientClusterList.add(new ClusterDescriptor(new ClusterID(8)));
        d2ep2.clientClusterList.add(new ClusterDescriptor(new ClusterID(0xfc01)));

        node.endpointList.add(d2ep2);
        this.nodes.add(node);
    }
}
