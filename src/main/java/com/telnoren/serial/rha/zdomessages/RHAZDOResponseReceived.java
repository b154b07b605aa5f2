/*
 * Represents a frame holding a sender node ID, a 16-bit command ID, a transaction sequence number
 * and an octet string, under the bytes 0x04 and 0x05. A frame comes either from raw bytes, which
 * are cloned into _payload and parsed, or from string fields passed to build. updatePayloadObjects
 * exposes the four field objects to ARHAFrame in that order.
 */
package com.telnoren.serial.rha.zdomessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * ZDO messages for receiving ZDO responses.
 */
public class RHAZDOResponseReceived extends ARHAFrame {

    /**
     * Each field gets a default instance at construction, so the getters return objects even
     * before parse or build.
     */
    private NodeId senderNodeID = new NodeId();
    private UInt16 zDOCommandID = new UInt16();
    private UInt8 transactionSequenceNumber = new UInt8();
    private OctetString payload = new OctetString();

    public RHAZDOResponseReceived() {
        super((byte)0x04, (byte)0x05);
    }

    public RHAZDOResponseReceived(byte frameSequence, byte[] payload) {
        super((byte)0x04, (byte)0x05);
        setFrameSequence(frameSequence);
        // The byte[] parameter named payload hides the OctetString field here. Only the parameter
        // is cloned into _payload.
        _payload = payload.clone();
        parse();
    }

    public RHAZDOResponseReceived(byte frameSequence, String[] fields) {
        super((byte)0x04, (byte)0x05);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAZDOResponseReceived(String[] fields) {
        super((byte)0x04, (byte)0x05);
        // This path leaves the frame sequence unset by this class.
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The octet string is registered last, after the three fields that come before it.
        List<ASerialType> payloadObjs = new ArrayList<>(4); //4 entries
        payloadObjs.add(senderNodeID);
        payloadObjs.add(zDOCommandID);
        payloadObjs.add(transactionSequenceNumber);
        payloadObjs.add(payload);
        setPayloadObjects(payloadObjs);
    }

    public NodeId getSenderNodeID() {
        return senderNodeID;
    }

    public void setSenderNodeID(NodeId val) {
        this.senderNodeID = val;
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

    public OctetString getPayload() {
        return payload;
    }

    /**
     * setPayload changes only the OctetString field; the raw _payload bytes inherited from
     * ARHAFrame are left as they are.
     */
    public void setPayload(OctetString val) {
        this.payload = val;
    }
}
