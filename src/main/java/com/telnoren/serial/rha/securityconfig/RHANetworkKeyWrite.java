/*
 * Write frame whose single payload object is the SecurityKey in networkKey. The four constructors
 * pass ARHAFrame one fixed code pair. The byte-array form copies and parses the received payload,
 * the string-array forms build from fields, and updatePayloadObjects lists the current key.
 */
package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.SecurityKey;

import java.util.ArrayList;
import java.util.List;

public class RHANetworkKeyWrite extends ARHAFrame {

    // Payload Object(s)
    private SecurityKey                networkKey      = new SecurityKey();

    public RHANetworkKeyWrite() {
        super((byte) 0x02, (byte) 0x08);
    }

    public RHANetworkKeyWrite(byte frameSequence, byte[] payload) {
        super((byte) 0x02, (byte) 0x08);
        this.setFrameSequence(frameSequence);
        _payload = payload.clone();
        // The key field is already initialised when parse runs, since field initialisers follow
        // super().
        parse();
    }

    public RHANetworkKeyWrite(byte frameSequence, String[] fields) {
        super((byte) 0x02, (byte) 0x08);
        this.setFrameSequence(frameSequence);
        build(fields);
    }

    public RHANetworkKeyWrite(String[] fields) {
        super((byte) 0x02, (byte) 0x08);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
        // The key is added by reference, so edits made through getNetworkKey are seen in this
        // list.
        payloadObjs.add(this.networkKey);

        setPayloadObjects(payloadObjs);
    }

    public SecurityKey getNetworkKey() {
        return this.networkKey;
    }

    public void setNetworkKey(SecurityKey val) {
        this.networkKey = val;
    }

}
