/*
 * Request frame with no payload objects, so updatePayloadObjects gives the base class an empty
 * list. Its constructors share one fixed code pair and either parse received bytes or build from
 * string fields.
 */
package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHANetworkKeyRequest extends ARHAFrame {

    public RHANetworkKeyRequest() {
        super((byte) 0x02, (byte) 0x09);
    }

    public RHANetworkKeyRequest(byte frameSequence, byte[] payload) {
        super((byte) 0x02, (byte) 0x09);
        this.setFrameSequence(frameSequence);
        _payload = payload.clone();
        // The payload was copied first, so parsing works on bytes the caller can no longer change.
        parse();
    }

    public RHANetworkKeyRequest(byte frameSequence, String[] fields) {
        super((byte) 0x02, (byte) 0x09);
        this.setFrameSequence(frameSequence);
        build(fields);
    }

    public RHANetworkKeyRequest(String[] fields) {
        super((byte) 0x02, (byte) 0x09);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        setPayloadObjects(new ArrayList<>());
    }

}
