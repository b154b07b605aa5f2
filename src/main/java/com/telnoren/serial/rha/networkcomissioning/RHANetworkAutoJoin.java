package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Has two UInt8 fields, scanCount then delay. RHANetworkResetAutoJoin has the same layout and
 * differs only in the second superclass byte (0x11 here).
 */
public class RHANetworkAutoJoin extends ARHAFrame {
    //Attributes
    private UInt8 scanCount;
    private UInt8 delay;

    //Constructor creating an empty message
    public RHANetworkAutoJoin() {
        super((byte) 0x01, (byte) 0x11);
        scanCount = new UInt8();
        delay = new UInt8();
    }

    //Constructor to be used when decoding a message, sets the sequence number and payload, then calls the parse Method
    public RHANetworkAutoJoin(final byte frameSequence, final byte[] payload) {
        super((byte) 0x01, (byte) 0x11);
        scanCount = new UInt8();
        delay = new UInt8();
        setFrameSequence(frameSequence);
        // Takes its own copy of the payload. A null array throws before parse() runs.
        _payload = payload.clone();
        parse();
    }

    //Constructor to be used when building a message
    public RHANetworkAutoJoin(final byte frameSequence, final String[] fields) {
        super((byte) 0x01, (byte) 0x11);
        scanCount = new UInt8();
        delay = new UInt8();
        setFrameSequence(frameSequence);
        build(fields);
    }

    //Constructor to be used when building a message
    public RHANetworkAutoJoin(final String[] fields) {
        super((byte) 0x01, (byte) 0x11);
        scanCount = new UInt8();
        delay = new UInt8();
        build(fields);
    }

    protected void updatePayloadObjects() {

        // scanCount is added before delay; swapping the adds swaps the two values as
        // setPayloadObjects sees them.
        final List<ASerialType> payloadObjs = new ArrayList<>(2);
        payloadObjs.add(scanCount);
        payloadObjs.add(delay);
        setPayloadObjects(payloadObjs);
    }


    public UInt8 getScanCount() {
        return scanCount;
    }
    /**
     * Stores the reference as given, null included, with no range check.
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
