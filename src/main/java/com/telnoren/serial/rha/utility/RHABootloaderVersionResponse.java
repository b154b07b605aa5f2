/*
 * Models a frame with header bytes 85 and 5 that carries two UInt32 fields, emberVersion and then
 * mMBVersion. Both fields are created in every constructor before setFrameSequence, parse() or
 * build() runs, and updatePayloadObjects registers them in that order. Through
 * updatePayloadObjects, both parsing and building see these two objects.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

public class RHABootloaderVersionResponse extends ARHAFrame {

    private UInt32 emberVersion;
    private UInt32 mMBVersion;

    public RHABootloaderVersionResponse() {
        super((byte) 85, (byte) 5);
        emberVersion = new UInt32();
        mMBVersion = new UInt32();
    }

    public RHABootloaderVersionResponse(byte frameSequence, byte[] payload) {
        super((byte) 85, (byte) 5);
        emberVersion = new UInt32();
        mMBVersion = new UInt32();
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        // The bytes are cloned before parse(), so the frame works on its own copy. A null payload
        // throws NullPointerException.
        parse();
    }

    public RHABootloaderVersionResponse(byte frameSequence, String[] fields) {
        super((byte) 85, (byte) 5);
        emberVersion = new UInt32();
        mMBVersion = new UInt32();
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHABootloaderVersionResponse(String[] fields) {
        super((byte) 85, (byte) 5);
        emberVersion = new UInt32();
        mMBVersion = new UInt32();
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // There are two adds, so the capacity is 2. emberVersion comes before mMBVersion, and
        // reversing the adds would reverse the registered order of the two UInt32 fields.
        List<ASerialType> payloadObjs = new ArrayList<>(2);
        payloadObjs.add(emberVersion);
        payloadObjs.add(mMBVersion);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the emberVersion
     */
    public UInt32 getEmberVersion() {
        return emberVersion;
    }

    /**
     * @param val the emberVersion to set (see #emberVersion).
     */
    public void setEmberVersion(UInt32 val) {
        this.emberVersion = val;
    }

    /**
     * @return the mMBVersion
     */
    public UInt32 getMMBVersion() {
        return mMBVersion;
    }

    /**
     * @param val the mMBVersion to set (see #mMBVersion).
     */
    public void setMMBVersion(UInt32 val) {
        // Only the reference changes. A list already passed to setPayloadObjects keeps the old
        // UInt32 until updatePayloadObjects runs again.
        this.mMBVersion = val;
    }

}
