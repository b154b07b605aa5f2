/*
 * Models one serial frame of type 0xB0, subtype 0x03, whose payload is nine typed fields running
 * from node id, 64-bit address and endpoint to file offset and maximum data size. A frame is
 * filled in one of three ways: from raw payload bytes through parse(), from string fields through
 * build(), or by the no-argument constructor plus setters. updatePayloadObjects() hands the base
 * class the current field objects as one ordered list.
 */
package com.telnoren.serial.rha.otabootload;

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

public class RHAOTAImageBlockRequest extends ARHAFrame {

	/**
	 * Each field starts as a fresh default object. These initializers run after super() returns
	 * and before the constructor body, so parse() and build() find non-null fields.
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

	public RHAOTAImageBlockRequest() {
		// frame type 0xB0 (OTA bootload), subtype 0x03 (image block request)
		super((byte) 0xB0, (byte) 0x03);
	}

	/**
	 * The payload array is cloned before parse(), so later writes to the caller's array do not
	 * reach the stored copy. A null payload throws NullPointerException at clone().
	 */
	public RHAOTAImageBlockRequest(byte frameSequence, byte[] payload) {
		super((byte) 0xB0, (byte) 0x03);
		setFrameSequence(frameSequence);
		this._payload = payload.clone();
		parse();
	}
 
	public RHAOTAImageBlockRequest(byte frameSequence, String[] fields) {
		super((byte) 0xB0, (byte) 0x03);
		setFrameSequence(frameSequence);
		build(fields);
	}

	/**
	 * This form never calls setFrameSequence, so the sequence stays at whatever the base class
	 * sets.
	 */
	public RHAOTAImageBlockRequest(String[] fields) {
		super((byte) 0xB0, (byte) 0x03);
		build(fields);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void updatePayloadObjects() {
		// The capacity of 9 matches the nine adds below. The list captures the field objects as
		// they are at this call, so a setter run afterwards replaces the field but not the entry
		// already in a list built earlier.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(9);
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

	public NodeId getNodeId() {
		return nodeId;
	}

	/**
	 * Each setter stores the given object itself, with no copy and no null check. A null passed
	 * here becomes a null entry the next time updatePayloadObjects() runs.
	 */
	public void setNodeId(NodeId val) {
		this.nodeId = val;
	}

	public IEEEAddress getEui64() {
		return eui64;
	}

	public void setEui64(IEEEAddress val) {
		this.eui64 = val;
	}

	public UInt8 getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(UInt8 val) {
		this.endpoint = val;
	}

	public Bitmap8 getFieldControl() {
		return fieldControl;
	}

	public void setFieldControl(Bitmap8 val) {
		this.fieldControl = val;
	}

	public UInt16 getManufacturerCode() {
		return manufacturerCode;
	}

	public void setManufacturerCode(UInt16 val) {
		this.manufacturerCode = val;
	}

	public UInt16 getImageType() {
		return imageType;
	}

	public void setImageType(UInt16 val) {
		this.imageType = val;
	}

	public UInt32 getFileVersion() {
		return fileVersion;
	}

	public void setFileVersion(UInt32 val) {
		this.fileVersion = val;
	}

	public UInt32 getFileOffset() {
		return fileOffset;
	}

	public void setFileOffset(UInt32 val) {
		this.fileOffset = val;
	}

	public UInt8 getMaximumDataSize() {
		return maximumDataSize;
	}

	public void setMaximumDataSize(UInt8 val) {
		this.maximumDataSize = val;
	}

}
