/*
 * Defines a frame of six typed fields, namely status, manufacturer code, image type, file version,
 * file offset and file size, under the byte codes 0x0b and 0x23. Compared with the image block
 * frames, it has no node id, EUI-64 or endpoint slots and adds fileSize after fileOffset.
 * Construction follows the same four patterns: defaults, parse() over a copied raw payload, or
 * build() from strings with or without a frame sequence.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class RHAImageProgressNotification extends ARHAFrame {

    private ZCLStatusEnum status = new ZCLStatusEnum();
    private UInt16 manufacturerCode = new UInt16();
    private UInt16 imageType = new UInt16();
    private UInt32 fileVersion = new UInt32();
    private UInt32 fileOffset = new UInt32();
    private UInt32 fileSize = new UInt32();

    public RHAImageProgressNotification() {
        super((byte) 0x0b, (byte) 0x23);
    }

    public RHAImageProgressNotification(byte frameSequence, byte[] payload) {
        super((byte) 0x0b, (byte) 0x23);
        setFrameSequence(frameSequence);
        // The copy keeps the caller's later edits out of this frame, and a null payload throws
        // NullPointerException here before parse().
        _payload = payload.clone();
        parse();
    }

    public RHAImageProgressNotification(byte frameSequence, String[] fields) {
        super((byte) 0x0b, (byte) 0x23);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * No setFrameSequence call here, so the sequence stays at ARHAFrame's starting value.
     */
    public RHAImageProgressNotification(String[] fields) {
        super((byte) 0x0b, (byte) 0x23);
        build(fields);
    }

    protected void updatePayloadObjects() {
        // Capacity 6 matches the six adds; status is first here, while in the image block frames
        // it follows the node id, EUI-64 and endpoint.
        List<ASerialType> payloadObjs = new ArrayList<>(6);
        payloadObjs.add(status);
        payloadObjs.add(manufacturerCode);
        payloadObjs.add(imageType);
        payloadObjs.add(fileVersion);
        payloadObjs.add(fileOffset);
        payloadObjs.add(fileSize);
        setPayloadObjects(payloadObjs);
    }

    public ZCLStatusEnum getStatus() {
        return status;
    }

    public void setStatus(ZCLStatusEnum val) {
        status = val;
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

    public UInt32 getFileSize() {
        return fileSize;
    }

    /**
     * Replaces the reference only; a list built earlier by updatePayloadObjects still points at
     * the previous fileSize object.
     */
    public void setFileSize(UInt32 val) {
        fileSize = val;
    }

}
