/*
 * Defines a frame of four typed fields, namely image type, firmware version, hardware version and
 * signer EUI, under the byte codes 0x0b and 0x25. RHAOTAVersionConfigurationWrite uses the same
 * types in the same order with 0x26 as its second code, so values can move from one frame to the
 * other through matching getters and setters. As in the other frames, fields start at defaults and
 * are then filled by parse() from a copied raw payload or by build() from strings.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAVersionConfigurationResponse extends ARHAFrame {

    /**
     * Initialized after super(...) and before the constructor body, so parse() and build() find
     * every field non-null.
     */
    private UInt16 imageType = new UInt16();
    private UInt32 firmwareVersion = new UInt32();
    private UInt16 hardwareVersion = new UInt16();
    private IEEEAddress signerEUI = new IEEEAddress();

    public RHAOTAVersionConfigurationResponse() {
        super((byte) 0x0b, (byte) 0x25);
    }

    public RHAOTAVersionConfigurationResponse(byte frameSequence, byte[] payload) {
        super((byte) 0x0b, (byte) 0x25);
        setFrameSequence(frameSequence);
        // Copying keeps the caller's later edits to the array out of this frame; a null payload
        // throws NullPointerException here.
        _payload = payload.clone();
        parse();
    }

    public RHAOTAVersionConfigurationResponse(byte frameSequence, String[] fields) {
        super((byte) 0x0b, (byte) 0x25);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAOTAVersionConfigurationResponse(String[] fields) {
        super((byte) 0x0b, (byte) 0x25);
        build(fields);
    }

    protected void updatePayloadObjects() {
        // Capacity 4 matches the four adds, with signerEUI last; the Write frame lists the same
        // fields in this order.
        List<ASerialType> payloadObjs = new ArrayList<>(4);
        payloadObjs.add(imageType);
        payloadObjs.add(firmwareVersion);
        payloadObjs.add(hardwareVersion);
        payloadObjs.add(signerEUI);
        setPayloadObjects(payloadObjs);
    }

    public UInt16 getImageType() {
        return imageType;
    }

    public void setImageType(UInt16 val) {
        imageType = val;
    }

    public UInt32 getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(UInt32 val) {
        firmwareVersion = val;
    }

    public UInt16 getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(UInt16 val) {
        hardwareVersion = val;
    }

    /**
     * Returns the field object itself, so changes made through it show up in this frame.
     */
    public IEEEAddress getSignerEUI() {
        return signerEUI;
    }

    /**
     * Replaces the reference; a list built earlier by updatePayloadObjects still holds the
     * previous signerEUI object.
     */
    public void setSignerEUI(IEEEAddress val) {
        signerEUI = val;
    }

}
