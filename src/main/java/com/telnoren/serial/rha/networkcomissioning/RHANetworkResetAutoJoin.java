package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Has the same scanCount/delay pair as RHANetworkAutoJoin. Only the second superclass byte, 0x12,
 * tells the two apart, so keep it distinct.
 */
public class RHANetworkResetAutoJoin extends ARHAFrame {
    //Attributes
    private UInt8 scanCount;
    private UInt8 delay;

    //Constructor creating an empty message
    public RHANetworkResetAutoJoin() {
        super((byte) 0x01, (byte) 0x12);
        scanCount = new UInt8();
        delay = new UInt8();
    }

    //Constructor to be used when decoding a message, sets the sequence number and payload, then calls the parse Method
    public RHANetworkResetAutoJoin(final byte frameSequence, final byte[] payload) {
        super((byte) 0x01, (byte) 0x12);
        scanCount = new UInt8();
        delay = new UInt8();
        setFrameSequence(frameSequence);
        // The payload is copied so the caller can reuse its buffer. A null payload throws
        // NullPointerException.
        _payload = payload.clone();
        parse();
    }

    //Constructor to be used when building a message
    public RHANetworkResetAutoJoin(final byte frameSequence, final String[] fields) {
        super((byte) 0x01, (byte) 0x12);
        scanCount = new UInt8();
        delay = new UInt8();
        setFrameSequence(frameSequence);
        build(fields);
    }

    //Constructor to be used when building a message
    public RHANetworkResetAutoJoin(final String[] fields) {
        super((byte) 0x01, (byte) 0x12);
        scanCount = new UInt8();
        delay = new UInt8();
        build(fields);
    }

    protected void updatePayloadObjects() {

        // The capacity of 2 matches the field count; scanCount must stay ahead of delay.
        final List<ASerialType> payloadObjs = new ArrayList<>(2);
        payloadObjs.add(scanCount);
        payloadObjs.add(delay);
        setPayloadObjects(payloadObjs);
    }


    public UInt8 getScanCount() {
        return scanCount;
    }
    /**
     * Swaps the field only. A list from an earlier updatePayloadObjects call keeps the old object.
     */
    public void setScanCount(final UInt8 val) {
        scanCount = val;
    }

    public UInt8 getDelay() {
        return delay;
    }
    public void setDelay(final UInt8 val) {
        delay = val;
    }

}
