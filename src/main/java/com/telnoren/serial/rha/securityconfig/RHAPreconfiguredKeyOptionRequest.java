/*
 * Request frame with no payload fields, so updatePayloadObjects supplies an empty list. Each
 * constructor passes ARHAFrame the same fixed code pair, then optionally sets the sequence and
 * either parses received bytes or builds from string fields.
 */
package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHAPreconfiguredKeyOptionRequest extends ARHAFrame {

    public RHAPreconfiguredKeyOptionRequest() {
        super((byte) 0x02, (byte) 0x01);
    }

    public RHAPreconfiguredKeyOptionRequest(byte frameSequence, byte[] payload) {
        super((byte) 0x02, (byte) 0x01);
        this.setFrameSequence(frameSequence);
        // Copying keeps the caller's later writes out of this frame.
        _payload = payload.clone();
        parse();
    }

    public RHAPreconfiguredKeyOptionRequest(byte frameSequence, String[] fields) {
        super((byte) 0x02, (byte) 0x01);
        this.setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAPreconfiguredKeyOptionRequest(String[] fields) {
        super((byte) 0x02, (byte) 0x01);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        setPayloadObjects(new ArrayList<>());
    }

}
