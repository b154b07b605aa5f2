/*
 * Request frame with an empty payload object list. Each constructor hands ARHAFrame one fixed code
 * pair, then optionally sets the sequence and either parses received bytes or builds from string
 * fields.
 */
package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHALinkKeyRequest extends ARHAFrame {

    public RHALinkKeyRequest() {
        super((byte) 0x02, (byte) 0x06);
    }

    public RHALinkKeyRequest(byte frameSequence, byte[] payload) {
        super((byte) 0x02, (byte) 0x06);
        this.setFrameSequence(frameSequence);
        // A null payload throws NullPointerException at clone(), before parse runs.
        _payload = payload.clone();
        parse();
    }

    public RHALinkKeyRequest(byte frameSequence, String[] fields) {
        super((byte) 0x02, (byte) 0x06);
        this.setFrameSequence(frameSequence);
        build(fields);
    }

    public RHALinkKeyRequest(String[] fields) {
        super((byte) 0x02, (byte) 0x06);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        setPayloadObjects(new ArrayList<>());
    }

}
