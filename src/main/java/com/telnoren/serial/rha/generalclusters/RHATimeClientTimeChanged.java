package com.telnoren.serial.rha.generalclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UTCTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries two UTCTime values, UTC first and then local. It has the same fields as the get-time
 * response and differs only in the second code, 0x42 against 0x41.
 */
public class RHATimeClientTimeChanged extends ARHAFrame {

    private UTCTime currentUTCTime = new UTCTime();
    private UTCTime currentLocalTime = new UTCTime();

    /**
    * Empty Constructor
    */
    public RHATimeClientTimeChanged() {
        super((byte) 0x11, (byte) 0x42);
    }

    /**
    * Construct using initialization Params
    */
    public RHATimeClientTimeChanged(byte frameSequence, byte[] payload) {
        super((byte) 0x11, (byte) 0x42);
        setFrameSequence(frameSequence);
        // Copied so later writes to the caller's array cannot change this frame, and set before
        // parse() runs. A null payload throws here.
        _payload = payload.clone();
        parse();
    }

    /**
    * A method to build this object from a list of Strings
    */
    public RHATimeClientTimeChanged(byte frameSequence, String[] fields) {
        super((byte) 0x11, (byte) 0x42);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
    * A method to build this object from a list of Strings
    */
    public RHATimeClientTimeChanged(String[] fields) {
        super((byte) 0x11, (byte) 0x42);
        build(fields);
    }

    /**
    * A method to pack a list of serialTypes and update the _payload
    */
    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<>(2);
        // Both fields share one type, so swapping these adds would still compile. This order alone
        // keeps UTC and local time apart.
        payloadObjs.add(currentUTCTime);
        payloadObjs.add(currentLocalTime);
        setPayloadObjects(payloadObjs);
    }

    public UTCTime getCurrentUTCTime() { return currentUTCTime; }

    public void setCurrentUTCTime(UTCTime val) { currentUTCTime = val; }

    public UTCTime getCurrentLocalTime() { return currentLocalTime; }

    /**
     * Stores the object as given; nothing rejects null.
     */
    public void setCurrentLocalTime(UTCTime val) { currentLocalTime = val; }

}
