/*
 * Models a frame with header bytes 85 and 35 that has no payload fields. Each constructor fixes
 * both headers, may set the frame sequence, and then either parses a copied byte payload or builds
 * from string fields.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHAAntennaeConfigurationRequest extends ARHAFrame {

    public RHAAntennaeConfigurationRequest() {
        super((byte) 85, (byte) 35);
    }

    public RHAAntennaeConfigurationRequest(byte frameSequence, byte[] payload) {
        super((byte) 85, (byte) 35);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAAntennaeConfigurationRequest(byte frameSequence, String[] fields) {
        super((byte) 85, (byte) 35);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAAntennaeConfigurationRequest(String[] fields) {
        super((byte) 85, (byte) 35);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // A new empty list is made on every call, so this frame registers no payload fields, and a
        // list handed over earlier is not shared with a later one.
        setPayloadObjects(new ArrayList<>());
    }

}
