/*
 * Describes the frame type that reports a node's network status as seven payload values: network
 * state, device type, channel, node ID, short and extended PANID, and permit-join time. All seven
 * fields are created as fresh defaults in every constructor before anything else. Depending on the
 * constructor, the frame then stays empty, takes a copy of a received byte payload and runs the
 * inherited parse(), or is filled by the inherited build() from strings. updatePayloadObjects
 * gives setPayloadObjects the seven current field objects in declaration order. The getters and
 * setters read and replace these objects directly.
 */
package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.DeviceTypeEnum;
import com.telnoren.serial.types.ExtendedPanId;
import com.telnoren.serial.types.NetworkStateEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.PanId;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHANetworkStatusResponse extends ARHAFrame {
    //Attributes
    private NetworkStateEnum networkState;
    /**
     * Device type and network state are enum-typed serial values; the channel and permitJoinTime
     * fields are plain UInt8 values.
     */
    private DeviceTypeEnum zigBeeDeviceType;
    private UInt8 channel;
    private NodeId nodeID;
    private PanId shortPANID;
    private ExtendedPanId extendedPANID;
    private UInt8 permitJoinTime;

    //Constructor creating an empty message
    public RHANetworkStatusResponse() {
        // The 0x01, 0x09 pair is passed unchanged by all four constructors, so each instance of
        // this class carries the same two bytes in ARHAFrame.
        super((byte) 0x01, (byte) 0x09);
        networkState = new NetworkStateEnum();
        zigBeeDeviceType = new DeviceTypeEnum();
        channel = new UInt8();
        nodeID = new NodeId();
        shortPANID = new PanId();
        extendedPANID = new ExtendedPanId();
        permitJoinTime = new UInt8();
    }

    //Constructor to be used when decoding a message, sets the sequence number and payload, then calls the parse Method
    public RHANetworkStatusResponse(final byte frameSequence, final byte[] payload) {
        super((byte) 0x01, (byte) 0x09);
        networkState = new NetworkStateEnum();
        zigBeeDeviceType = new DeviceTypeEnum();
        channel = new UInt8();
        nodeID = new NodeId();
        shortPANID = new PanId();
        extendedPANID = new ExtendedPanId();
        permitJoinTime = new UInt8();
        setFrameSequence(frameSequence);
        // The cloned array, not the caller's, becomes _payload. A null payload throws
        // NullPointerException at this clone, before parse().
        _payload = payload.clone();
        parse();
    }

    //Constructor to be used when building a message
    public RHANetworkStatusResponse(final byte frameSequence, final String[] fields) {
        super((byte) 0x01, (byte) 0x09);
        networkState = new NetworkStateEnum();
        zigBeeDeviceType = new DeviceTypeEnum();
        channel = new UInt8();
        nodeID = new NodeId();
        shortPANID = new PanId();
        extendedPANID = new ExtendedPanId();
        permitJoinTime = new UInt8();
        setFrameSequence(frameSequence);
        // Setting the sequence before build() keeps the caller's value in place while the fields
        // are filled from strings.
        build(fields);
    }

    //Constructor to be used when building a message
    public RHANetworkStatusResponse(final String[] fields) {
        super((byte) 0x01, (byte) 0x09);
        networkState = new NetworkStateEnum();
        zigBeeDeviceType = new DeviceTypeEnum();
        channel = new UInt8();
        nodeID = new NodeId();
        shortPANID = new PanId();
        extendedPANID = new ExtendedPanId();
        permitJoinTime = new UInt8();
        // This variant sets no frame sequence, so ARHAFrame's initial value stays.
        build(fields);
    }

    protected void updatePayloadObjects() {

        // The seven entries go in declaration order: networkState first, permitJoinTime last. The
        // list captures the field references as they are at this call.
        final List<ASerialType> payloadObjs = new ArrayList<>(7);
        payloadObjs.add(networkState);
        payloadObjs.add(zigBeeDeviceType);
        payloadObjs.add(channel);
        payloadObjs.add(nodeID);
        payloadObjs.add(shortPANID);
        payloadObjs.add(extendedPANID);
        payloadObjs.add(permitJoinTime);
        setPayloadObjects(payloadObjs);
    }


    public NetworkStateEnum getNetworkState() {
        return networkState;
    }
    /**
     * No null check. A replaced field reaches the payload list only after updatePayloadObjects is
     * called again.
     */
    public void setNetworkState(final NetworkStateEnum val) {
        networkState = val;
    }

    public DeviceTypeEnum getZigBeeDeviceType() {
        return zigBeeDeviceType;
    }
    public void setZigBeeDeviceType(final DeviceTypeEnum val) {
        zigBeeDeviceType = val;
    }

    public UInt8 getChannel() {
        return channel;
    }
    public void setChannel(final UInt8 val) {
        channel = val;
    }

    public NodeId getNodeID() {
        return nodeID;
    }
    public void setNodeID(final NodeId val) {
        nodeID = val;
    }

    public PanId getShortPANID() {
        return shortPANID;
    }
    public void setShortPANID(final PanId val) {
        shortPANID = val;
    }

    public ExtendedPanId getExtendedPANID() {
        return extendedPANID;
    }
    public void setExtendedPANID(final ExtendedPanId val) {
        extendedPANID = val;
    }

    /**
     * Returns the stored UInt8 itself, so changes made to it alter this frame's value.
     */
    public UInt8 getPermitJoinTime() {
        return permitJoinTime;
    }
    public void setPermitJoinTime(final UInt8 val) {
        permitJoinTime = val;
    }

}
