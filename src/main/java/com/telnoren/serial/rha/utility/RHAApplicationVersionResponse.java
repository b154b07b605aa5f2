/*
 * Models a frame with header bytes 85 and 9 whose payload holds two fields, a UInt8
 * versionStringIndex followed by a VersionType. Both fields are created in every constructor
 * before the frame sequence is set and before parse() or build() runs. updatePayloadObjects
 * registers the two fields in that fixed order, so the order of adds there decides how they are
 * laid out relative to each other.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.VersionType;

import java.util.ArrayList;
import java.util.List;

public class RHAApplicationVersionResponse extends ARHAFrame {

    private UInt8 versionStringIndex;
    private VersionType versionType;

    public RHAApplicationVersionResponse() {
        super((byte) 85, (byte) 9);
        versionStringIndex = new UInt8();
        versionType = new VersionType();
    }

    public RHAApplicationVersionResponse(byte frameSequence, byte[] payload) {
        super((byte) 85, (byte) 9);
        versionStringIndex = new UInt8();
        versionType = new VersionType();
        setFrameSequence(frameSequence);
        // The payload is cloned before parse(), so the caller's array can be reused without
        // changing this frame. A null payload throws NullPointerException.
        _payload = payload.clone();
        parse();
    }

    public RHAApplicationVersionResponse(byte frameSequence, String[] fields) {
        super((byte) 85, (byte) 9);
        versionStringIndex = new UInt8();
        versionType = new VersionType();
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAApplicationVersionResponse(String[] fields) {
        super((byte) 85, (byte) 9);
        versionStringIndex = new UInt8();
        versionType = new VersionType();
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The list is given a capacity of 2 to match the two adds. versionStringIndex is added
        // first and versionType second, and swapping these lines would change the order in which
        // the fields are registered.
        List<ASerialType> payloadObjs = new ArrayList<>(2);
        payloadObjs.add(versionStringIndex);
        payloadObjs.add(versionType);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the versionStringIndex
     */
    public UInt8 getVersionStringIndex() {
        return versionStringIndex;
    }

    /**
     * @param val the versionStringIndex to set (see #versionStringIndex).
     */
    public void setVersionStringIndex(UInt8 val) {
        this.versionStringIndex = val;
    }

    /**
     * @return the versionType
     */
    public VersionType getVersionType() {
        return versionType;
    }

    /**
     * @param val the versionType to set (see #versionType).
     */
    public void setVersionType(VersionType val) {
        // Setting a new VersionType leaves any list that updatePayloadObjects built earlier
        // holding the old instance until that method runs again.
        this.versionType = val;
    }

}
