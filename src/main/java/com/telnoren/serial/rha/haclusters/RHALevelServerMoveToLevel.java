/*
 * Carries endpoint, newLevel, transitionTime and withOnOff for an ARHAFrame whose constructors all
 * pass the values 18 and 0x20 to ARHAFrame. Two constructors set the frame sequence first. Every
 * constructor but the no-argument one fills the fields, either by copying received bytes and
 * calling the inherited parse() or by passing text fields to the inherited build().
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * FUNCTION: Move the Level Control attribute of the Current Level of the DUT to the specified level, using the specified transition time
 */
public class RHALevelServerMoveToLevel extends ARHAFrame {
    private UInt8 endpoint = new UInt8();
    private UInt8 newLevel = new UInt8();
    /**
     * transitionTime is the one UInt16 among these fields; the others are UInt8 or Boolean
     * objects.
     */
    private UInt16 transitionTime = new UInt16();
    /**
     * Written fully qualified because a bare Boolean here resolves to java.lang.Boolean.
     */
    private com.telnoren.serial.types.Boolean withOnOff = new com.telnoren.serial.types.Boolean();

    public RHALevelServerMoveToLevel() {
        super((byte) 18, (byte) 0x20);
    }

    public RHALevelServerMoveToLevel(byte frameSequence, byte[] payload) {
        super((byte) 18, (byte) 0x20);
        // The String[] constructor without a sequence skips this step and keeps whatever sequence
        // ARHAFrame's constructor left.
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHALevelServerMoveToLevel(byte frameSequence, String[] fields) {
        super((byte) 18, (byte) 0x20);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHALevelServerMoveToLevel(String[] fields) {
        super((byte) 18, (byte) 0x20);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<>(4);
        payloadObjs.add(endpoint);
        payloadObjs.add(newLevel);
        payloadObjs.add(transitionTime);
        payloadObjs.add(withOnOff);
        setPayloadObjects(payloadObjs);
    }

    public UInt8 getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(UInt8 val) {
        endpoint = val;
    }

    public UInt8 getNewLevel() {
        return newLevel;
    }

    public void setNewLevel(UInt8 val) {
        newLevel = val;
    }

    public UInt16 getTransitionTime() {
        return transitionTime;
    }

    public void setTransitionTime(UInt16 val) {
        transitionTime = val;
    }

    public com.telnoren.serial.types.Boolean getWithOnOff() {
        return withOnOff;
    }

    public void setWithOnOff(com.telnoren.serial.types.Boolean val) {
        withOnOff = val;
    }
}
