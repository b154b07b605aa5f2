/*
 * Response frame carrying a single UInt8, preconfiguredKeyOption, as its payload object. Each
 * constructor hands ARHAFrame one fixed code pair. The byte-array form sets the sequence and
 * parses a copy of received bytes, while the string-array forms build from fields, setting the
 * sequence first when one is supplied.
 */
package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAPreconfiguredKeyOptionResponse extends ARHAFrame {

    // Payload Object(s)
    private UInt8                      preconfiguredKeyOption = new UInt8();

    public RHAPreconfiguredKeyOptionResponse() {
        super((byte) 0x02, (byte) 0x02);
    }

    public RHAPreconfiguredKeyOptionResponse(byte frameSequence, byte[] payload) {
        super((byte) 0x02, (byte) 0x02);
        this.setFrameSequence(frameSequence);
        _payload = payload.clone();
        // The UInt8 field is initialised between super() and this call, so parse finds it
        // non-null.
        parse();
    }

    public RHAPreconfiguredKeyOptionResponse(byte frameSequence, String[] fields) {
        super((byte) 0x02, (byte) 0x02);
        this.setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAPreconfiguredKeyOptionResponse(String[] fields) {
        super((byte) 0x02, (byte) 0x02);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
        payloadObjs.add(this.preconfiguredKeyOption);

        setPayloadObjects(payloadObjs);
    }

    public UInt8 getPreconfiguredKeyOption() {
        return this.preconfiguredKeyOption;
    }

    /**
     * Replacing the object leaves any payload list built earlier holding the old UInt8 until
     * updatePayloadObjects runs again.
     */
    public void setPreconfiguredKeyOption(UInt8 val) {
        this.preconfiguredKeyOption = val;
    }

}
