/*
 * Models a frame with header bytes 85 and 8 that carries one UInt8, versionIndex. Each constructor
 * creates the field before it touches the frame sequence, parse() or build(), and
 * updatePayloadObjects registers the field as the single payload object.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAApplicationVersionRequest extends ARHAFrame {

    private UInt8 versionIndex;

    public RHAApplicationVersionRequest() {
        super((byte) 85, (byte) 8);
        versionIndex = new UInt8();
    }

    public RHAApplicationVersionRequest(byte frameSequence, byte[] payload) {
        super((byte) 85, (byte) 8);
        versionIndex = new UInt8();
        setFrameSequence(frameSequence);
        // Parsing runs on a private copy of the bytes, so later edits to the caller's array have
        // no effect on this frame.
        _payload = payload.clone();
        parse();
    }

    public RHAApplicationVersionRequest(byte frameSequence, String[] fields) {
        super((byte) 85, (byte) 8);
        versionIndex = new UInt8();
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAApplicationVersionRequest(String[] fields) {
        super((byte) 85, (byte) 8);
        versionIndex = new UInt8();
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        payloadObjs.add(versionIndex);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the versionIndex
     */
    public UInt8 getVersionIndex() {
        return versionIndex;
    }

    /**
     * @param val the versionIndex to set (see #versionIndex).
     */
    public void setVersionIndex(UInt8 val) {
        // Only this reference changes. A payload-object list built earlier keeps the previous
        // instance.
        this.versionIndex = val;
    }

}
