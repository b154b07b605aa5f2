package com.telnoren.serial.rha.generalclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries one UInt16 sync period. It has the same field as the write frame and differs only in the
 * second code, 0x45 against 0x43.
 */
public class RHANetworkTimeSyncPeriodResponse extends ARHAFrame {

    private UInt16 syncPeriod = new UInt16();

    /**
    * Empty Constructor
    */
    public RHANetworkTimeSyncPeriodResponse() {
        super((byte) 0x11, (byte) 0x45);
    }

    /**
    * Construct using initialization Params
    */
    public RHANetworkTimeSyncPeriodResponse(byte frameSequence, byte[] payload) {
        super((byte) 0x11, (byte) 0x45);
        setFrameSequence(frameSequence);
        // Copied so later writes to the caller's array cannot change this frame, and set before
        // parse() runs. A null payload throws here.
        _payload = payload.clone();
        parse();
    }

    /**
    * A method to build this object from a list of Strings
    */
    public RHANetworkTimeSyncPeriodResponse(byte frameSequence, String[] fields) {
        super((byte) 0x11, (byte) 0x45);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
    * A method to build this object from a list of Strings
    */
    public RHANetworkTimeSyncPeriodResponse(String[] fields) {
        super((byte) 0x11, (byte) 0x45);
        build(fields);
    }

    /**
    * A method to pack a list of serialTypes and update the _payload
    */
    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        payloadObjs.add(syncPeriod);
        setPayloadObjects(payloadObjs);
    }

    public UInt16 getSyncPeriod() { return syncPeriod; }

    /**
     * Keeps the reference as given, so later changes made through val show in this frame; nothing
     * rejects null.
     */
    public void setSyncPeriod(UInt16 val) { syncPeriod = val; }

}
