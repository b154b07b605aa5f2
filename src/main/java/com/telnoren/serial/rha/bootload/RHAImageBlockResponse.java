/*
 * Mirrors the nine-slot layout of RHAImageBlockRequest, except that slot four holds a ZCL status
 * enum instead of the field-control bitmap and slot nine holds an octet string of data instead of
 * the maximum data size. It passes the byte codes 0x0b and 0x5 to ARHAFrame, where the request
 * passes 0x0b and 0x3. Like the request, it can be created empty, from a raw payload through
 * parse(), or from strings through build(), with or without a frame sequence. Getters return the
 * field objects themselves and setters replace them.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class RHAImageBlockResponse extends ARHAFrame {

    /**
     * These initializers run after super(...) and before each constructor's remaining body, so
     * every field exists when parse() or build() fills it.
     */
    private NodeId nodeId = new NodeId();
    private IEEEAddress eui64 = new IEEEAddress();
    private UInt8 endpoint = new UInt8();
    private ZCLStatusEnum status = new ZCLStatusEnum();
    private UInt16 manufacturerCode = new UInt16();
    private UInt16 imageType = new UInt16();
    private UInt32 fileVersion = new UInt32();
    private UInt32 fileOffset = new UInt32();
    private OctetString data = new OctetString();

    public RHAImageBlockResponse() {
        super((byte) 0x0b, (byte) 0x5);
    }

    public RHAImageBlockResponse(byte frameSequence, byte[] payload) {
        super((byte) 0x0b, (byte) 0x5);
        setFrameSequence(frameSequence);
        // Copies the caller's array before parse() runs, so later edits to that array do not
        // affect this frame; a null payload fails here with NullPointerException.
        _payload = payload.clone();
        parse();
    }

    /**
     * Sets the frame sequence before build(fields), whereas the one-argument form below leaves the
     * sequence at the superclass's starting value.
     */
    public RHAImageBlockResponse(byte frameSequence, String[] fields) {
        super((byte) 0x0b, (byte) 0x5);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAImageBlockResponse(String[] fields) {
        super((byte) 0x0b, (byte) 0x5);
        build(fields);
    }

    protected void updatePayloadObjects() {
        // Nine entries, the same count as the request; only slots four (status) and nine (data)
        // differ from it, so both lists need matching edits if the shared slots change.
        List<ASerialType> payloadObjs = new ArrayList<>(9);
        payloadObjs.add(nodeId);
        payloadObjs.add(eui64);
        payloadObjs.add(endpoint);
        payloadObjs.add(status);
        payloadObjs.add(manufacturerCode);
        payloadObjs.add(imageType);
        payloadObjs.add(fileVersion);
        payloadObjs.add(fileOffset);
        payloadObjs.add(data);
        setPayloadObjects(payloadObjs);
    }

    public NodeId getNodeId() {
        return nodeId;
    }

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

    public ZCLStatusEnum getStatus() {
        return status;
    }

    /**
     * Swaps in a new object; a list already built by updatePayloadObjects keeps the old status
     * object until updatePayloadObjects runs again.
     */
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

    /**
     * Returns the live OctetString, so edits made through it change this frame's data field
     * directly.
     */
    public OctetString getData() {
        return data;
    }

    public void setData(OctetString val) {
        data = val;
    }

}
