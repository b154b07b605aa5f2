/*
 * Defines a frame whose payload is an ordered sequence of nine typed fields: node id, EUI-64
 * address, endpoint, a field-control bitmap, manufacturer code, image type, file version, file
 * offset and maximum data size. All four constructors pass the same byte codes 0x0b and 0x3 to
 * ARHAFrame. They differ in how the fields get values: they stay at their defaults, are decoded
 * from raw bytes through parse(), or are filled from strings through build(). updatePayloadObjects
 * gives that field order to the superclass through setPayloadObjects.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAImageBlockRequest extends ARHAFrame {

    /**
     * Each field starts as a fresh default object. Java runs these initializers after the
     * super(...) call returns and before the rest of any constructor body, so the fields are
     * non-null by the time parse() or build() runs below.
     */
    private NodeId nodeId = new NodeId();
    private IEEEAddress eui64 = new IEEEAddress();
    private UInt8 endpoint = new UInt8();
    private Bitmap8 fieldControl = new Bitmap8();
    private UInt16 manufacturerCode = new UInt16();
    private UInt16 imageType = new UInt16();
    private UInt32 fileVersion = new UInt32();
    private UInt32 fileOffset = new UInt32();
    private UInt8 maximumDataSize = new UInt8();

    /**
     * Leaves every field at its default; the byte codes passed to the superclass are identical in
     * all four constructors, so a change to one must be repeated in the others.
     */
    public RHAImageBlockRequest() {
        super((byte) 0x0b, (byte) 0x3);
    }

    public RHAImageBlockRequest(byte frameSequence, byte[] payload) {
        super((byte) 0x0b, (byte) 0x3);
        setFrameSequence(frameSequence);
        // Stores a copy of the caller's array, so later writes to that array do not reach this
        // frame; a null payload throws NullPointerException here, before parse() runs.
        _payload = payload.clone();
        // Runs only after _payload has been assigned, so anything parse() reads from _payload sees
        // this frame's bytes.
        parse();
    }

    public RHAImageBlockRequest(byte frameSequence, String[] fields) {
        super((byte) 0x0b, (byte) 0x3);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Unlike the constructor above, this one never calls setFrameSequence, so the sequence keeps
     * whatever value ARHAFrame starts it with.
     */
    public RHAImageBlockRequest(String[] fields) {
        super((byte) 0x0b, (byte) 0x3);
        build(fields);
    }

    protected void updatePayloadObjects() {
        // Capacity 9 matches the nine adds below, and the add order is the order of the list
        // setPayloadObjects receives, so moving a line here reorders that list.
        List<ASerialType> payloadObjs = new ArrayList<>(9);
        payloadObjs.add(nodeId);
        payloadObjs.add(eui64);
        payloadObjs.add(endpoint);
        payloadObjs.add(fieldControl);
        payloadObjs.add(manufacturerCode);
        payloadObjs.add(imageType);
        payloadObjs.add(fileVersion);
        payloadObjs.add(fileOffset);
        payloadObjs.add(maximumDataSize);
        setPayloadObjects(payloadObjs);
    }

    /**
     * Returns the live field object, not a copy, so changing it changes this frame.
     */
    public NodeId getNodeId() {
        return nodeId;
    }

    /**
     * Replaces the field reference; a list built earlier by updatePayloadObjects still holds the
     * previous object until that method runs again.
     */
    public void setNodeId(NodeId val) {
        nodeId = val;
    }

    public IEEEAddress getEui64() {
        return eui64;
    }

    public void setEui64(IEEEAddress val) {
        eui64 = val;
    }

    public UInt8 getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(UInt8 val) {
        endpoint = val;
    }

    public Bitmap8 getFieldControl() {
        return fieldControl;
    }

    public void setFieldControl(Bitmap8 val) {
        fieldControl = val;
    }

    public UInt16 getManufacturerCode() {
        return manufacturerCode;
    }

    public void setManufacturerCode(UInt16 val) {
        manufacturerCode = val;
    }

    public UInt16 getImageType() {
        return imageType;
    }

    public void setImageType(UInt16 val) {
        imageType = val;
    }

    public UInt32 getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(UInt32 val) {
        fileVersion = val;
    }

    public UInt32 getFileOffset() {
        return fileOffset;
    }

    public void setFileOffset(UInt32 val) {
        fileOffset = val;
    }

    public UInt8 getMaximumDataSize() {
        return maximumDataSize;
    }

    public void setMaximumDataSize(UInt8 val) {
        maximumDataSize = val;
    }

}
