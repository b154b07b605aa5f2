/*
 * Models a frame with header bytes 85 and 39 whose payload is one UInt8, lEDConfiguration. The
 * field is created in every constructor before the frame sequence is set or parse() or build()
 * runs, and updatePayloadObjects registers it as the single payload object.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHALEDConfigurationResponse extends ARHAFrame {

    private UInt8 lEDConfiguration;

    public RHALEDConfigurationResponse() {
        super((byte) 85, (byte) 39);
        lEDConfiguration = new UInt8();
    }

    public RHALEDConfigurationResponse(byte frameSequence, byte[] payload) {
        super((byte) 85, (byte) 39);
        lEDConfiguration = new UInt8();
        setFrameSequence(frameSequence);
        // parse() works on a cloned copy of the payload, so the caller may reuse its array. A null
        // payload throws NullPointerException.
        _payload = payload.clone();
        parse();
    }

    public RHALEDConfigurationResponse(byte frameSequence, String[] fields) {
        super((byte) 85, (byte) 39);
        lEDConfiguration = new UInt8();
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHALEDConfigurationResponse(String[] fields) {
        super((byte) 85, (byte) 39);
        lEDConfiguration = new UInt8();
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        payloadObjs.add(lEDConfiguration);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the lEDConfiguration
     */
    public UInt8 getLEDConfiguration() {
        return lEDConfiguration;
    }

    /**
     * @param val the lEDConfiguration to set (see #lEDConfiguration).
     */
    public void setLEDConfiguration(UInt8 val) {
        // Only the field reference changes. A payload-object list made earlier still holds the old
        // UInt8 until updatePayloadObjects is called again.
        this.lEDConfiguration = val;
    }

}
