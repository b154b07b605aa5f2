/*
 * Describes a frame type with four payload values: a NodeId, an IEEEAddress, a
 * DeviceUpdateEventEnum and a second NodeId for the parent. All four are created as fresh default
 * objects in each constructor. After that, the decoding constructor clones the payload and calls
 * the inherited parse(), while the building constructors pass strings to the inherited build().
 * updatePayloadObjects lists the four current objects for setPayloadObjects, parent node ID last.
 */
package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.DeviceUpdateEventEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;

import java.util.ArrayList;
import java.util.List;

public class RHATrustCenterDeviceUpdate extends ARHAFrame {
    //Attributes
    private NodeId nodeID;
    /**
     * Held as an IEEEAddress object, unlike the two NodeId fields around it.
     */
    private IEEEAddress eui64;
    private DeviceUpdateEventEnum deviceUpdateEvent;
    private NodeId parentNodeID;

    //Constructor creating an empty message
    public RHATrustCenterDeviceUpdate() {
        // All four constructors pass the same 0x01, 0x10 pair to ARHAFrame.
        super((byte) 0x01, (byte) 0x10);
        nodeID = new NodeId();
        eui64 = new IEEEAddress();
        deviceUpdateEvent = new DeviceUpdateEventEnum();
        parentNodeID = new NodeId();
    }

    //Constructor to be used when decoding a message, sets the sequence number and payload, then calls the parse Method
    public RHATrustCenterDeviceUpdate(final byte frameSequence, final byte[] payload) {
        super((byte) 0x01, (byte) 0x10);
        nodeID = new NodeId();
        eui64 = new IEEEAddress();
        deviceUpdateEvent = new DeviceUpdateEventEnum();
        parentNodeID = new NodeId();
        setFrameSequence(frameSequence);
        // The clone keeps the frame apart from the caller's array. A null argument throws
        // NullPointerException before parse() is called.
        _payload = payload.clone();
        parse();
    }

    //Constructor to be used when building a message
    public RHATrustCenterDeviceUpdate(final byte frameSequence, final String[] fields) {
        super((byte) 0x01, (byte) 0x10);
        nodeID = new NodeId();
        eui64 = new IEEEAddress();
        deviceUpdateEvent = new DeviceUpdateEventEnum();
        parentNodeID = new NodeId();
        setFrameSequence(frameSequence);
        build(fields);
    }

    //Constructor to be used when building a message
    public RHATrustCenterDeviceUpdate(final String[] fields) {
        super((byte) 0x01, (byte) 0x10);
        nodeID = new NodeId();
        eui64 = new IEEEAddress();
        deviceUpdateEvent = new DeviceUpdateEventEnum();
        parentNodeID = new NodeId();
        build(fields);
    }

    protected void updatePayloadObjects() {

        // Both NodeId fields appear in the list: nodeID first, parentNodeID fourth, with eui64 and
        // the event between them.
        final List<ASerialType> payloadObjs = new ArrayList<>(4);
        payloadObjs.add(nodeID);
        payloadObjs.add(eui64);
        payloadObjs.add(deviceUpdateEvent);
        payloadObjs.add(parentNodeID);
        setPayloadObjects(payloadObjs);
    }


    public NodeId getNodeID() {
        return nodeID;
    }
    public void setNodeID(final NodeId val) {
        nodeID = val;
    }

    public IEEEAddress getEui64() {
        return eui64;
    }
    public void setEui64(final IEEEAddress val) {
        eui64 = val;
    }

    public DeviceUpdateEventEnum getDeviceUpdateEvent() {
        return deviceUpdateEvent;
    }
    public void setDeviceUpdateEvent(final DeviceUpdateEventEnum val) {
        deviceUpdateEvent = val;
    }

    public NodeId getParentNodeID() {
        return parentNodeID;
    }
    /**
     * The parent ID is replaced without checks. The payload list holds the previous object until
     * updatePayloadObjects rebuilds it.
     */
    public void setParentNodeID(final NodeId val) {
        parentNodeID = val;
    }

}
