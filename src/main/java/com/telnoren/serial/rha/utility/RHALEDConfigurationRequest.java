/*
 * Models a frame with header bytes 85 and 38 that has no payload fields. Each constructor fixes
 * the headers, may set the frame sequence, and then parses or builds.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHALEDConfigurationRequest extends ARHAFrame {

    public RHALEDConfigurationRequest() {
        super((byte) 85, (byte) 38);
    }

    public RHALEDConfigurationRequest(byte frameSequence, byte[] payload) {
        super((byte) 85, (byte) 38);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHALEDConfigurationRequest(byte frameSequence, String[] fields) {
        super((byte) 85, (byte) 38);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHALEDConfigurationRequest(String[] fields) {
        super((byte) 85, (byte) 38);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // A new empty list on each call leaves this frame with no payload fields.
        setPayloadObjects(new ArrayList<>());
    }

}
