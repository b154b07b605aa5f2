/*
 * Models a frame with header bytes 85 and 37 that carries one UInt8, activeAntenna. The field
 * matches the one in the 36 frame, and so does the way it is registered. Each constructor sets the
 * field first, then optionally the frame sequence, and then parses or builds.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAAntennaeConfigurationWrite extends ARHAFrame {

    private UInt8 activeAntenna;

    public RHAAntennaeConfigurationWrite() {
        super((byte) 85, (byte) 37);
        activeAntenna = new UInt8();
    }

    public RHAAntennaeConfigurationWrite(byte frameSequence, byte[] payload) {
        super((byte) 85, (byte) 37);
        // The field is assigned before parse(), so that updatePayloadObjects, whenever it runs
        // during parsing, lists this object and not null.
        activeAntenna = new UInt8();
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAAntennaeConfigurationWrite(byte frameSequence, String[] fields) {
        super((byte) 85, (byte) 37);
        activeAntenna = new UInt8();
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAAntennaeConfigurationWrite(String[] fields) {
        super((byte) 85, (byte) 37);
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
        // This replaces the reference only. The object already registered through
        // updatePayloadObjects stays in that list until the list is rebuilt.
        this.activeAntenna = val;
    }

}
