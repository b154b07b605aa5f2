/*
 * Request frame with no payload fields, so updatePayloadObjects supplies an empty list. Every
 * constructor passes ARHAFrame the same fixed code pair, then either parses received bytes or
 * builds from string fields.
 */
package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHAInstallCodeRequest extends ARHAFrame {

    public RHAInstallCodeRequest() {
        super((byte) 0x02, (byte) 0x03);
    }

    public RHAInstallCodeRequest(byte frameSequence, byte[] payload) {
        super((byte) 0x02, (byte) 0x03);
        this.setFrameSequence(frameSequence);
        // clone() copies the array, so later writes to the caller's buffer do not reach this
        // frame.
        _payload = payload.clone();
        parse();
    }

    public RHAInstallCodeRequest(byte frameSequence, String[] fields) {
        super((byte) 0x02, (byte) 0x03);
        this.setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAInstallCodeRequest(String[] fields) {
        super((byte) 0x02, (byte) 0x03);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        setPayloadObjects(new ArrayList<>());
    }

}
