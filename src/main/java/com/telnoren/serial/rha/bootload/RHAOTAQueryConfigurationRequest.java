/*
 * Defines a frame with no typed payload fields, identified by the byte codes 0x0b and 0x20, built
 * through the same four constructor patterns as the other frames here.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAQueryConfigurationRequest extends ARHAFrame {

    public RHAOTAQueryConfigurationRequest() {
        super((byte) 0x0b, (byte) 0x20);
    }

    public RHAOTAQueryConfigurationRequest(byte frameSequence, byte[] payload) {
        super((byte) 0x0b, (byte) 0x20);
        setFrameSequence(frameSequence);
        // Even with no fields to fill, this constructor still copies and parses the given array,
        // so a null payload throws NullPointerException at clone.
        _payload = payload.clone();
        parse();
    }

    public RHAOTAQueryConfigurationRequest(byte frameSequence, String[] fields) {
        super((byte) 0x0b, (byte) 0x20);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAOTAQueryConfigurationRequest(String[] fields) {
        super((byte) 0x0b, (byte) 0x20);
        build(fields);
    }

    protected void updatePayloadObjects() {
        // An empty list, not null, is handed to setPayloadObjects, so the superclass receives a
        // list in every case.
        List<ASerialType> payloadObjs = new ArrayList<>(0);
        setPayloadObjects(payloadObjs);
    }

}
