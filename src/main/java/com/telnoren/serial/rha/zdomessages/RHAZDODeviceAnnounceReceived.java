/*
 * Describes a frame carrying a node ID, an IEEE address and a capability bitmap, passed to
 * ARHAFrame with the bytes 0x04 and 0x1E. The byte-array constructor sets the frame sequence,
 * copies the raw bytes and then calls parse. The string-array constructors call build, and
 * updatePayloadObjects registers the three fields in declaration order.
 */
package com.telnoren.serial.rha.zdomessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;

import java.util.ArrayList;
import java.util.List;

/**
 * ZDO messages for receiving Device_annce msg.
 */
public class RHAZDODeviceAnnounceReceived extends ARHAFrame {

    /**
     * The fields are created up front, so updatePayloadObjects has non-null objects to register
     * unless a setter stores null.
     */
    private NodeId nodeID = new NodeId();
    private IEEEAddress eui64 = new IEEEAddress();
    private Bitmap8 capability = new Bitmap8();

    public RHAZDODeviceAnnounceReceived() {
        super((byte)0x04, (byte)0x1E);
    }

    public RHAZDODeviceAnnounceReceived(byte frameSequence, byte[] payload) {
        super((byte)0x04, (byte)0x1E);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        // parse runs only after the frame sequence and the copied bytes are both in place.
        parse();
    }

    public RHAZDODeviceAnnounceReceived(byte frameSequence, String[] fields) {
        super((byte)0x04, (byte)0x1E);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAZDODeviceAnnounceReceived(String[] fields) {
        super((byte)0x04, (byte)0x1E);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The order is node ID, IEEE address, then capability bitmap, the same as the field
        // declarations.
        List<ASerialType> payloadObjs = new ArrayList<>(3); //3 entries
        payloadObjs.add(nodeID);
        payloadObjs.add(eui64);
        payloadObjs.add(capability);
        setPayloadObjects(payloadObjs);
    }

    public NodeId getNodeID() {
        return nodeID;
    }

    public void setNodeID(NodeId val) {
        this.nodeID = val;
    }

    public IEEEAddress getEui64() {
        return eui64;
    }

    /**
     * The new object reaches the payload list only when updatePayloadObjects is called again.
     */
    public void setEui64(IEEEAddress val) {
        this.eui64 = val;
    }

    public Bitmap8 getCapability() {
        return capability;
    }

    public void setCapability(Bitmap8 val) {
        this.capability = val;
    }
}
