/*
 * Models one frame type whose payload is, in order, a destination node ID, a 16-bit command ID, an
 * options bitmap, a transaction sequence number and an octet string. Raw bytes enter through the
 * byte-array constructor, which copies them into _payload and calls parse. Text fields go through
 * build, and updatePayloadObjects supplies the five field objects to ARHAFrame.
 */
package com.telnoren.serial.rha.zdomessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * ZDO messages for sending unicast ZDO command.
 */
public class RHASendZDOUnicast extends ARHAFrame {

    private NodeId destinationNodeID = new NodeId();
    private UInt16 zDOCommandID = new UInt16();
    private Bitmap8 options = new Bitmap8();
    private UInt8 transactionSequenceNumber = new UInt8();
    private OctetString payload = new OctetString();

    public RHASendZDOUnicast() {
        // Every constructor here passes the same pair to ARHAFrame. Only the second byte, 0x01,
        // differs from the broadcast frame's 0x02.
        super((byte)0x04, (byte)0x01);
    }

    public RHASendZDOUnicast(byte frameSequence, byte[] payload) {
        super((byte)0x04, (byte)0x01);
        setFrameSequence(frameSequence);
        // payload names the byte[] argument, not the OctetString field. The clone keeps _payload
        // apart from the caller's array.
        _payload = payload.clone();
        parse();
    }

    public RHASendZDOUnicast(byte frameSequence, String[] fields) {
        super((byte)0x04, (byte)0x01);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHASendZDOUnicast(String[] fields) {
        super((byte)0x04, (byte)0x01);
        // No frame sequence is set on this path.
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // There is no radius entry, so the command ID directly follows the node ID.
        List<ASerialType> payloadObjs = new ArrayList<>(5); //5 entries
        payloadObjs.add(destinationNodeID);
        payloadObjs.add(zDOCommandID);
        payloadObjs.add(options);
        payloadObjs.add(transactionSequenceNumber);
        payloadObjs.add(payload);
        setPayloadObjects(payloadObjs);
    }

    public NodeId getDestinationNodeID() {
        return destinationNodeID;
    }

    public void setDestinationNodeID(NodeId val) {
        this.destinationNodeID = val;
    }

    public UInt16 getZDOCommandID() {
        return zDOCommandID;
    }

    public void setZDOCommandID(UInt16 val) {
        this.zDOCommandID = val;
    }

    public Bitmap8 getOptions() {
        return options;
    }

    public void setOptions(Bitmap8 val) {
        this.options = val;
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
     * A setter only swaps the reference; the payload list sees the new object after
     * updatePayloadObjects is called again.
     */
    public void setPayload(OctetString val) {
        this.payload = val;
    }
}
