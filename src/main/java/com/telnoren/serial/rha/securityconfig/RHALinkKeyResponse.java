/*
 * Response frame carrying a single SecurityKey as its payload object, reached through getLinkKey
 * and setLinkKey. Every constructor passes ARHAFrame the same fixed code pair. Those given a
 * sequence set it before parsing received bytes or building from string fields.
 */
package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.SecurityKey;

import java.util.ArrayList;
import java.util.List;

public class RHALinkKeyResponse extends ARHAFrame {

    // Payload Object(s)
    private SecurityKey                linkKey         = new SecurityKey();

    public RHALinkKeyResponse() {
        super((byte) 0x02, (byte) 0x07);
    }

    public RHALinkKeyResponse(byte frameSequence, byte[] payload) {
        super((byte) 0x02, (byte) 0x07);
        this.setFrameSequence(frameSequence);
        _payload = payload.clone();
        // linkKey is initialised after super() returns and before this call, so parse finds a
        // non-null key.
        parse();
    }

    public RHALinkKeyResponse(byte frameSequence, String[] fields) {
        super((byte) 0x02, (byte) 0x07);
        this.setFrameSequence(frameSequence);
        build(fields);
    }

    public RHALinkKeyResponse(String[] fields) {
        super((byte) 0x02, (byte) 0x07);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
        payloadObjs.add(this.linkKey);

        setPayloadObjects(payloadObjs);
    }

    public SecurityKey getLinkKey() {
        return this.linkKey;
    }

    /**
     * Swaps the reference only; a payload list built earlier keeps the previous key until
     * updatePayloadObjects is called again.
     */
    public void setLinkKey(SecurityKey val) {
        this.linkKey = val;
    }

}
