package com.telnoren.serial.rha.generalclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * Request with no fields; the reply is read into the frame using 0x41.
 */
public class RHATimeClientGetTime extends ARHAFrame {

    /**
    * Empty Constructor
    */
    public RHATimeClientGetTime() {
        super((byte) 0x11, (byte) 0x40);
    }

    /**
    * Construct using initialization Params
    */
    public RHATimeClientGetTime(byte frameSequence, byte[] payload) {
        super((byte) 0x11, (byte) 0x40);
        setFrameSequence(frameSequence);
        // Copied so later writes to the caller's array cannot change this frame, and set before
        // parse() runs. A null payload throws here.
        _payload = payload.clone();
        parse();
    }

    /**
    * A method to build this object from a list of Strings
    */
    public RHATimeClientGetTime(byte frameSequence, String[] fields) {
        super((byte) 0x11, (byte) 0x40);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
    * A method to build this object from a list of Strings
    */
    public RHATimeClientGetTime(String[] fields) {
        super((byte) 0x11, (byte) 0x40);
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
