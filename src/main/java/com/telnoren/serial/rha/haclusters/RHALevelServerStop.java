/*
 * Carries a single endpoint value for an ARHAFrame whose constructors all pass the values 18 and
 * 0x23 to ARHAFrame. The endpoint is filled either from copied bytes through parse() or from text
 * fields through build().
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * FUNCTION:  Stops any Move to Level, Move or Step command
 */
public class RHALevelServerStop extends ARHAFrame {
    private UInt8 endpoint = new UInt8();

    public RHALevelServerStop() {
        super((byte) 18, (byte) 0x23);
    }

    public RHALevelServerStop(byte frameSequence, byte[] payload) {
        super((byte) 18, (byte) 0x23);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHALevelServerStop(byte frameSequence, String[] fields) {
        super((byte) 18, (byte) 0x23);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHALevelServerStop(String[] fields) {
        super((byte) 18, (byte) 0x23);
        // Without a sequence argument, the frame keeps the sequence ARHAFrame's constructor set.
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The payload list has exactly one entry: the endpoint object current at the time of the
        // call.
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        payloadObjs.add(endpoint);
        setPayloadObjects(payloadObjs);
    }

    public UInt8 getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(UInt8 val) {
        endpoint = val;
    }
}
