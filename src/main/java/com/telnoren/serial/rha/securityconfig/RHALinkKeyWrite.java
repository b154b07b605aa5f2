/*
 * Write frame whose one payload object is the SecurityKey held in linkKey. All constructors give
 * ARHAFrame one fixed code pair. The payload constructor copies and parses received bytes, the
 * field constructors build from strings, and updatePayloadObjects wraps the current key in a list.
 */
package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.SecurityKey;

import java.util.ArrayList;
import java.util.List;

public class RHALinkKeyWrite extends ARHAFrame {

    // Payload Object(s)
    private SecurityKey                linkKey         = new SecurityKey();

    public RHALinkKeyWrite() {
        super((byte) 0x02, (byte) 0x05);
    }

    public RHALinkKeyWrite(byte frameSequence, byte[] payload) {
        super((byte) 0x02, (byte) 0x05);
        this.setFrameSequence(frameSequence);
        _payload = payload.clone();
        // clone() keeps this frame independent of the caller's array; a null payload throws
        // NullPointerException first.
        parse();
    }

    public RHALinkKeyWrite(byte frameSequence, String[] fields) {
        super((byte) 0x02, (byte) 0x05);
        this.setFrameSequence(frameSequence);
        build(fields);
    }

    public RHALinkKeyWrite(String[] fields) {
        super((byte) 0x02, (byte) 0x05);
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

    public void setLinkKey(SecurityKey val) {
        this.linkKey = val;
    }

}
