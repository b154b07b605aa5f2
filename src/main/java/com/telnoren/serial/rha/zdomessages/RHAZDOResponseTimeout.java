/*
 * Represents a frame carrying a destination node ID, a 16-bit command ID and a transaction
 * sequence number, passed to ARHAFrame with the bytes 0x04 and 0x06. Raw bytes are cloned into
 * _payload and then parsed, and string fields are handed to build. updatePayloadObjects lists the
 * three field objects for the base class.
 */
package com.telnoren.serial.rha.zdomessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * ZDO messages for indicating response time out.
 */
public class RHAZDOResponseTimeout extends ARHAFrame {

    /**
     * Fields start as default instances, so getters return usable objects before any parse or
     * build.
     */
    private NodeId destinationNodeID = new NodeId();
    private UInt16 zDOCommandID = new UInt16();
    private UInt8 transactionSequenceNumber = new UInt8();

    public RHAZDOResponseTimeout() {
        super((byte)0x04, (byte)0x06);
    }

    public RHAZDOResponseTimeout(byte frameSequence, byte[] payload) {
        super((byte)0x04, (byte)0x06);
        setFrameSequence(frameSequence);
        // Cloning keeps the frame's copy separate from the caller's array; a null array throws
        // NullPointerException here.
        _payload = payload.clone();
        parse();
    }

    public RHAZDOResponseTimeout(byte frameSequence, String[] fields) {
        super((byte)0x04, (byte)0x06);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAZDOResponseTimeout(String[] fields) {
        super((byte)0x04, (byte)0x06);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // There are three entries and no octet string entry, unlike the received-response frame.
        List<ASerialType> payloadObjs = new ArrayList<>(3); //3 entries
        payloadObjs.add(destinationNodeID);
        payloadObjs.add(zDOCommandID);
        payloadObjs.add(transactionSequenceNumber);
        setPayloadObjects(payloadObjs);
    }

    public NodeId getDestinationNodeID() {
        return destinationNodeID;
    }

    /**
     * Assigning a new object does not update a list already handed to setPayloadObjects.
     */
    public void setDestinationNodeID(NodeId val) {
        this.destinationNodeID = val;
    }

    public UInt16 getZDOCommandID() {
        return zDOCommandID;
    }

    public void setZDOCommandID(UInt16 val) {
        this.zDOCommandID = val;
    }

    public UInt8 getTransactionSequenceNumber() {
        return transactionSequenceNumber;
    }

    public void setTransactionSequenceNumber(UInt8 val) {
        this.transactionSequenceNumber = val;
    }
}
