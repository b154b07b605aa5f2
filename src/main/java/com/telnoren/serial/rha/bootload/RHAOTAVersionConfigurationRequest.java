/*
 * Declares no payload fields of its own and always passes the byte codes 0x0b and 0x24 to
 * ARHAFrame, so instances of this class differ only in state kept by the superclass.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries the current version configuration.
 */
public class RHAOTAVersionConfigurationRequest extends ARHAFrame {

    public RHAOTAVersionConfigurationRequest() {
        super((byte) 0x0b, (byte) 0x24);
    }

    public RHAOTAVersionConfigurationRequest(byte frameSequence, byte[] payload) {
        super((byte) 0x0b, (byte) 0x24);
        setFrameSequence(frameSequence);
        // The raw-bytes path still copies and parses the array despite there being no fields, so a
        // null payload throws NullPointerException here.
        _payload = payload.clone();
        parse();
    }

    public RHAOTAVersionConfigurationRequest(byte frameSequence, String[] fields) {
        super((byte) 0x0b, (byte) 0x24);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAOTAVersionConfigurationRequest(String[] fields) {
        super((byte) 0x0b, (byte) 0x24);
        build(fields);
    }

    protected void updatePayloadObjects() {
        // Passes an empty list rather than null, so setPayloadObjects receives a list even for
        // this field-less frame.
        List<ASerialType> payloadObjs = new ArrayList<>(0);
        setPayloadObjects(payloadObjs);
    }

}
