/*
 * Response frame holding one SecurityKey, networkKey, as its only payload object. Every
 * constructor gives ARHAFrame the same fixed code pair. Those given a frame sequence set it before
 * parsing a copy of received bytes or building from string fields.
 */
package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.SecurityKey;

import java.util.ArrayList;
import java.util.List;

public class RHANetworkKeyResponse extends ARHAFrame {

    // Payload Object(s)
    private SecurityKey                networkKey       = new SecurityKey();

    public RHANetworkKeyResponse() {
        super((byte) 0x02, (byte) 0x0a);
    }

    public RHANetworkKeyResponse(byte frameSequence, byte[] payload) {
        super((byte) 0x02, (byte) 0x0a);
        this.setFrameSequence(frameSequence);
        _payload = payload.clone();
        // networkKey is created once super() returns, ahead of this call, so parse finds the key
        // already in place.
        parse();
    }

    public RHANetworkKeyResponse(byte frameSequence, String[] fields) {
        super((byte) 0x02, (byte) 0x0a);
        this.setFrameSequence(frameSequence);
        build(fields);
    }

    public RHANetworkKeyResponse(String[] fields) {
        super((byte) 0x02, (byte) 0x0a);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
        payloadObjs.add(this.networkKey);

        setPayloadObjects(payloadObjs);
    }

    public SecurityKey getNetworkKey() {
        return this.networkKey;
    }

    /**
     * A payload list from an earlier updatePayloadObjects still holds the old key until that
     * method runs again.
     */
    public void setNetworkKey(SecurityKey val) {
        this.networkKey = val;
    }

}
