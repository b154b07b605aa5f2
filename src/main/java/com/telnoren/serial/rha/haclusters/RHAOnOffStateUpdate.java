/*
 * Carries endpointID, newOnOffState and localRemoteSource for an ARHAFrame whose constructors all
 * pass the values 18 and 0x00 to ARHAFrame. Received bytes are copied and read by the inherited
 * parse(), and text fields go to the inherited build(). updatePayloadObjects gives the base class
 * the three objects in that order.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * FUNCTION: Update the on off state.
 */
public class RHAOnOffStateUpdate extends ARHAFrame {
    private UInt8 endpointID = new UInt8();
    /**
     * Fully qualified because a plain Boolean in this file would resolve to java.lang.Boolean.
     */
    private com.telnoren.serial.types.Boolean newOnOffState = new com.telnoren.serial.types.Boolean();
    private UInt8 localRemoteSource = new UInt8();

    public RHAOnOffStateUpdate() {
        super((byte) 18, (byte) 0x00);
    }

    public RHAOnOffStateUpdate(byte frameSequence, byte[] payload) {
        super((byte) 18, (byte) 0x00);
        setFrameSequence(frameSequence);
        // A null payload makes clone() throw NullPointerException, so no frame is created from it.
        _payload = payload.clone();
        parse();
    }

    public RHAOnOffStateUpdate(byte frameSequence, String[] fields) {
        super((byte) 18, (byte) 0x00);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAOnOffStateUpdate(String[] fields) {
        // This constructor leaves the frame sequence as ARHAFrame's constructor set it.
        super((byte) 18, (byte) 0x00);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Capacity 3 matches the three entries added below.
        List<ASerialType> payloadObjs = new ArrayList<>(3);
        payloadObjs.add(endpointID);
        payloadObjs.add(newOnOffState);
        payloadObjs.add(localRemoteSource);
        setPayloadObjects(payloadObjs);
    }

    public UInt8 getEndpointID() {
        return endpointID;
    }

    public void setEndpointID(UInt8 val) {
        endpointID = val;
    }

    public com.telnoren.serial.types.Boolean getNewOnOffState() {
        return newOnOffState;
    }

    public void setNewOnOffState(com.telnoren.serial.types.Boolean val) {
        newOnOffState = val;
    }

    public UInt8 getLocalRemoteSource() {
        return localRemoteSource;
    }

    public void setLocalRemoteSource(UInt8 val) {
        localRemoteSource = val;
    }
}
