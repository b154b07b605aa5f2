/*
 * Write frame with one UInt8 payload object, preconfiguredKeyOption. Every constructor passes
 * ARHAFrame the same fixed code pair. Received bytes are copied and parsed, string fields are
 * built, and updatePayloadObjects wraps the current UInt8 in a one-item list.
 */
package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAPreconfiguredKeyOptionWrite extends ARHAFrame {

    // Payload Object(s)
    private UInt8                      preconfiguredKeyOption = new UInt8();

    public RHAPreconfiguredKeyOptionWrite() {
        super((byte) 0x02, (byte) 0x00);
    }

    public RHAPreconfiguredKeyOptionWrite(byte frameSequence, byte[] payload) {
        super((byte) 0x02, (byte) 0x00);
        this.setFrameSequence(frameSequence);
        // A null payload fails here with NullPointerException, before any parsing.
        _payload = payload.clone();
        parse();
    }

    public RHAPreconfiguredKeyOptionWrite(byte frameSequence, String[] fields) {
        super((byte) 0x02, (byte) 0x00);
        this.setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAPreconfiguredKeyOptionWrite(String[] fields) {
        super((byte) 0x02, (byte) 0x00);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
        // The list keeps a reference to the field object, so a later setPreconfiguredKeyOption is
        // not reflected until this method runs again.
        payloadObjs.add(this.preconfiguredKeyOption);

        setPayloadObjects(payloadObjs);
    }

    public UInt8 getPreconfiguredKeyOption() {
        return this.preconfiguredKeyOption;
    }

    public void setPreconfiguredKeyOption(UInt8 val) {
        this.preconfiguredKeyOption = val;
    }

}
