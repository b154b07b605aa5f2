/*
 * Carries five values for an ARHAFrame whose constructors all pass the values 18 and 0x22 to
 * ARHAFrame: endpoint, stepMode, stepSize, transitionTime and withOnOff. Constructors either copy
 * received bytes and call the inherited parse(), or pass text fields to the inherited build().
 * updatePayloadObjects is the one place that hands these five field objects to the base class,
 * always in the same order with endpoint first and withOnOff last.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * FUNCTION: Adjusts current level up or down by specified amount over time
 */
public class RHALevelServerStep extends ARHAFrame {
    /**
     * Each field starts as a fresh object for each frame, so two frames share a field object only
     * if a setter is given the same one.
     */
    private UInt8 endpoint = new UInt8();
    private UInt8 stepMode = new UInt8();
    private UInt8 stepSize = new UInt8();
    private UInt16 transitionTime = new UInt16();
    private com.telnoren.serial.types.Boolean withOnOff = new com.telnoren.serial.types.Boolean();

    public RHALevelServerStep() {
        super((byte) 18, (byte) 0x22);
    }

    public RHALevelServerStep(byte frameSequence, byte[] payload) {
        super((byte) 18, (byte) 0x22);
        setFrameSequence(frameSequence);
        // Without the clone, _payload and the caller's array would be one array, and a change to
        // either would show in the other.
        _payload = payload.clone();
        parse();
    }

    public RHALevelServerStep(byte frameSequence, String[] fields) {
        super((byte) 18, (byte) 0x22);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHALevelServerStep(String[] fields) {
        super((byte) 18, (byte) 0x22);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Capacity 5 equals the five add calls that follow.
        List<ASerialType> payloadObjs = new ArrayList<>(5);
        payloadObjs.add(endpoint);
        payloadObjs.add(stepMode);
        payloadObjs.add(stepSize);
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

    public UInt8 getStepMode() {
        return stepMode;
    }

    public void setStepMode(UInt8 val) {
        stepMode = val;
    }

    public UInt8 getStepSize() {
        return stepSize;
    }

    public void setStepSize(UInt8 val) {
        stepSize = val;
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
