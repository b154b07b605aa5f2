/*
 * Models a frame with header bytes 85 and 36 whose payload is a single UInt8, activeAntenna. Every
 * constructor creates that field before any setFrameSequence, parse() or build() call.
 * updatePayloadObjects then hands the base class a one-element list that holds the field.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAAntennaeConfigurationResponse extends ARHAFrame {

    private UInt8 activeAntenna;

    public RHAAntennaeConfigurationResponse() {
        super((byte) 85, (byte) 36);
        activeAntenna = new UInt8();
    }

    public RHAAntennaeConfigurationResponse(byte frameSequence, byte[] payload) {
        super((byte) 85, (byte) 36);
        activeAntenna = new UInt8();
        setFrameSequence(frameSequence);
        // clone() keeps later writes to the caller's array out of this frame, and a null payload
        // throws NullPointerException here. _payload must be set before parse() runs, so that
        // parse() has the bytes to work on.
        _payload = payload.clone();
        parse();
    }

    public RHAAntennaeConfigurationResponse(byte frameSequence, String[] fields) {
        super((byte) 85, (byte) 36);
        activeAntenna = new UInt8();
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAAntennaeConfigurationResponse(String[] fields) {
        super((byte) 85, (byte) 36);
        activeAntenna = new UInt8();
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        payloadObjs.add(activeAntenna);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the activeAntenna
     */
    public UInt8 getActiveAntenna() {
        return activeAntenna;
    }

    /**
     * @param val the activeAntenna to set (see #activeAntenna).
     */
    public void setActiveAntenna(UInt8 val) {
        // Only the field reference changes. A list handed over earlier by updatePayloadObjects
        // still holds the old object until that method runs again.
        this.activeAntenna = val;
    }

}
