package com.telnoren.serial.rha.generalclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Same single endpoint field as the start frame; only the second code, 0x11 against 0x10, tells
 * them apart.
 */
public class RHAIdentifyStop extends ARHAFrame {

    private UInt8 endpoint = new UInt8();

    /**
    * Empty Constructor
    */
    public RHAIdentifyStop() {
        super((byte) 0x11, (byte) 0x11);
    }

    /**
    * Construct using initialization Params
    */
    public RHAIdentifyStop(byte frameSequence, byte[] payload) {
        super((byte) 0x11, (byte) 0x11);
        setFrameSequence(frameSequence);
        // Copied so later writes to the caller's array cannot change this frame, and set before
        // parse() runs. A null payload throws here.
        _payload = payload.clone();
        parse();
    }

    /**
    * A method to build this object from a list of Strings
    */
    public RHAIdentifyStop(byte frameSequence, String[] fields) {
        super((byte) 0x11, (byte) 0x11);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
    * A method to build this object from a list of Strings
    */
    public RHAIdentifyStop(String[] fields) {
        super((byte) 0x11, (byte) 0x11);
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
