package com.telnoren.serial.rha.generalclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame carrying one endpoint byte. 0x11 is the first code every frame here passes to the base,
 * and 0x10 sets this one apart from the stop frame (0x11).
 */
public class RHAIdentifyStart extends ARHAFrame {

    private UInt8 endpoint = new UInt8();

    /**
    * Empty Constructor
    */
    public RHAIdentifyStart() {
        super((byte) 0x11, (byte) 0x10);
    }

    /**
    * Construct using initialization Params
    */
    public RHAIdentifyStart(byte frameSequence, byte[] payload) {
        super((byte) 0x11, (byte) 0x10);
        setFrameSequence(frameSequence);
        // Copied so later writes to the caller's array cannot change this frame, and set before
        // parse() runs. A null payload throws here.
        _payload = payload.clone();
        parse();
    }

    /**
    * A method to build this object from a list of Strings
    */
    public RHAIdentifyStart(byte frameSequence, String[] fields) {
        super((byte) 0x11, (byte) 0x10);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
    * A method to build this object from a list of Strings
    */
    public RHAIdentifyStart(String[] fields) {
        super((byte) 0x11, (byte) 0x10);
        build(fields);
    }

    /**
    * A method to pack a list of serialTypes and update the _payload
    */
    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        payloadObjs.add(endpoint);
        setPayloadObjects(payloadObjs);
    }

    public UInt8 getEndpoint() { return endpoint; }

    /**
     * Stores the object as given; nothing rejects null.
     */
    public void setEndpoint(UInt8 val) { endpoint = val; }

}
