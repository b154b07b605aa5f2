/*
 * Holds the same four fields as RHAOTAVersionConfigurationResponse, with the same types in the
 * same order, under the byte codes 0x0b and 0x26 instead of 0x0b and 0x25. Because the two layouts
 * match slot for slot, a value read from the response can be passed directly to the setter of the
 * same name here. Setters store the given reference, so doing that makes the two frames share the
 * object.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

/**
 * This overwrites the current OTA version configuration.
 */
public class RHAOTAVersionConfigurationWrite extends ARHAFrame {

    /**
     * Field initializers run after super(...) returns and before the constructor body, so each
     * field exists when parse() or build() fills it.
     */
    private UInt16 imageType = new UInt16();
    private UInt32 firmwareVersion = new UInt32();
    private UInt16 hardwareVersion = new UInt16();
    private IEEEAddress signerEUI = new IEEEAddress();

    public RHAOTAVersionConfigurationWrite() {
        super((byte) 0x0b, (byte) 0x26);
    }

    public RHAOTAVersionConfigurationWrite(byte frameSequence, byte[] payload) {
        super((byte) 0x0b, (byte) 0x26);
        setFrameSequence(frameSequence);
        // Stores a copy so later edits to the caller's array have no effect on this frame; a null
        // payload throws NullPointerException before parse().
        _payload = payload.clone();
        parse();
    }

    public RHAOTAVersionConfigurationWrite(byte frameSequence, String[] fields) {
        super((byte) 0x0b, (byte) 0x26);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * No frame sequence is set on this path; it stays at ARHAFrame's starting value.
     */
    public RHAOTAVersionConfigurationWrite(String[] fields) {
        super((byte) 0x0b, (byte) 0x26);
        build(fields);
    }

    protected void updatePayloadObjects() {
        // Same four entries in the same order as the response frame, keeping both layouts
        // slot-for-slot equal.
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

    public IEEEAddress getSignerEUI() {
        return signerEUI;
    }

    /**
     * Replaces the field reference only; a previously built payload list keeps the old object
     * until updatePayloadObjects runs again.
     */
    public void setSignerEUI(IEEEAddress val) {
        signerEUI = val;
    }

}
