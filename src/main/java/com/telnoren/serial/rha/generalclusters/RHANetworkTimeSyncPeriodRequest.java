package com.telnoren.serial.rha.generalclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request with no fields, so only the two codes passed to the base identify it.
 */
public class RHANetworkTimeSyncPeriodRequest extends ARHAFrame {

    /**
    * Empty Constructor
    */
    public RHANetworkTimeSyncPeriodRequest() {
        super((byte) 0x11, (byte) 0x44);
    }

    /**
    * Construct using initialization Params
    */
    public RHANetworkTimeSyncPeriodRequest(byte frameSequence, byte[] payload) {
        super((byte) 0x11, (byte) 0x44);
        setFrameSequence(frameSequence);
        // Copied so later writes to the caller's array cannot change this frame, and set before
        // parse() runs. A null payload throws here.
        _payload = payload.clone();
        parse();
    }

    /**
    * A method to build this object from a list of Strings
    */
    public RHANetworkTimeSyncPeriodRequest(byte frameSequence, String[] fields) {
        super((byte) 0x11, (byte) 0x44);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
    * A method to build this object from a list of Strings
    */
    public RHANetworkTimeSyncPeriodRequest(String[] fields) {
        super((byte) 0x11, (byte) 0x44);
        build(fields);
    }

    /**
    * A method to pack a list of serialTypes and update the _payload
    */
    @Override
    protected void updatePayloadObjects() {
        // No fields, so an empty list is passed rather than null.
        List<ASerialType> payloadObjs = new ArrayList<>(0);
        setPayloadObjects(payloadObjs);
    }

}
