/*
 * Models one frame type whose payload is, in order, a broadcast node address, a radius, a 16-bit
 * command ID, an options bitmap, a transaction sequence number and an octet string. The byte-array
 * constructor copies the raw bytes into the inherited _payload and calls parse, while the
 * string-array constructors call build. updatePayloadObjects gives the six field objects to
 * ARHAFrame through setPayloadObjects.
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
 * ZDO messages for sending broadcast ZDO command.
 */
public class RHASendZDOBroadcast extends ARHAFrame {

    /**
     * Every field starts as a fresh default instance, so a getter returns a non-null object unless
     * a setter stores null.
     */
    private NodeId broadcastAddress = new NodeId();
    private UInt8 radius = new UInt8();
    private UInt16 zDOCommandID = new UInt16();
    private Bitmap8 options = new Bitmap8();
    private UInt8 transactionSequenceNumber = new UInt8();
    private OctetString payload = new OctetString();

    public RHASendZDOBroadcast() {
        super((byte)0x04, (byte)0x02);
    }

    public RHASendZDOBroadcast(byte frameSequence, byte[] payload) {
        super((byte)0x04, (byte)0x02);
        setFrameSequence(frameSequence);
        // Here payload is the byte[] parameter, which hides the OctetString field of the same
        // name. The clone keeps later edits to the caller's array out of _payload, and a null
        // array throws NullPointerException before parse runs.
        _payload = payload.clone();
        parse();
    }

    public RHASendZDOBroadcast(byte frameSequence, String[] fields) {
        super((byte)0x04, (byte)0x02);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Unlike the constructor above, this one never calls setFrameSequence.
     */
    public RHASendZDOBroadcast(String[] fields) {
        super((byte)0x04, (byte)0x02);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The list holds the same instances the getters return, in declaration order, with the
        // octet string last.
        List<ASerialType> payloadObjs = new ArrayList<>(6); //6 entries
        payloadObjs.add(broadcastAddress);
        payloadObjs.add(radius);
        payloadObjs.add(zDOCommandID);
        payloadObjs.add(options);
        payloadObjs.add(transactionSequenceNumber);
        payloadObjs.add(payload);
        setPayloadObjects(payloadObjs);
    }

    public NodeId getBroadcastAddress() {
        return broadcastAddress;
    }

    /**
     * Replacing a field does not change a list already passed to setPayloadObjects. The new object
     * is picked up only when updatePayloadObjects runs again.
     */
    public void setBroadcastAddress(NodeId val) {
        this.broadcastAddress = val;
    }

    public UInt8 getRadius() {
        return radius;
    }

    public void setRadius(UInt8 val) {
        this.radius = val;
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

    public void setPayload(OctetString val) {
        this.payload = val;
    }
}
