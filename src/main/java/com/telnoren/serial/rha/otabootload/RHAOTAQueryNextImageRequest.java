/*
 * Models the frame of type 0xB0, subtype 0x01, with eight payload fields ending in file version
 * and hardware version. As in the other frames here, a raw payload is copied and parsed, string
 * fields are passed to build(), or defaults are filled by setters. updatePayloadObjects() turns
 * the current field objects into the ordered list the base class receives.
 */
package com.telnoren.serial.rha.otabootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAQueryNextImageRequest extends ARHAFrame {

	private NodeId nodeId = new NodeId();
	private IEEEAddress eui64 = new IEEEAddress();
	private UInt8 endpoint = new UInt8();
	/**
	 * Declared as a plain UInt8 here, while the block request frame uses Bitmap8 for its field
	 * control.
	 */
	private UInt8 fieldControl = new UInt8();
	private UInt16 manufacturerCode = new UInt16();
	private UInt16 imageType = new UInt16();
	private UInt32 fileVersion = new UInt32();
	private UInt16 hardwareVersion = new UInt16();

	public RHAOTAQueryNextImageRequest() {
		// frame type 0xB0 (OTA bootload), subtype 0x01 (query next image request)
		super((byte) 0xB0, (byte) 0x01);
	}

	/**
	 * Cloning keeps the stored bytes independent of the caller's array. parse() must follow the
	 * assignment because it runs after _payload is set.
	 */
	public RHAOTAQueryNextImageRequest(byte frameSequence, byte[] payload) {
		super((byte) 0xB0, (byte) 0x01);
		setFrameSequence(frameSequence);
		this._payload = payload.clone();
		parse();
	}
 
	public RHAOTAQueryNextImageRequest(byte frameSequence, String[] fields) {
		super((byte) 0xB0, (byte) 0x01);
		setFrameSequence(frameSequence);
		build(fields);
	}

	/**
	 * No frame sequence is set, so the value from the base class stays in effect.
	 */
	public RHAOTAQueryNextImageRequest(String[] fields) {
		super((byte) 0xB0, (byte) 0x01);
		build(fields);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void updatePayloadObjects() {
		// The eight adds match the capacity. The list is rebuilt from the fields on each call, so
		// it reflects any setter that ran before that call.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(8);
		payloadObjs.add(nodeId);
		payloadObjs.add(eui64);
		payloadObjs.add(endpoint);
		payloadObjs.add(fieldControl);
		payloadObjs.add(manufacturerCode);
		payloadObjs.add(imageType);
		payloadObjs.add(fileVersion);
		payloadObjs.add(hardwareVersion);
		setPayloadObjects(payloadObjs);
	}

	public NodeId getNodeId() {
		return nodeId;
	}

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

	public UInt8 getFieldControl() {
		return fieldControl;
	}

	public void setFieldControl(UInt8 val) {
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

	public UInt16 getHardwareVersion() {
		return hardwareVersion;
	}

	/**
	 * The object is stored with no copy and no null check; a null here becomes a null list entry
	 * in updatePayloadObjects().
	 */
	public void setHardwareVersion(UInt16 val) {
		this.hardwareVersion = val;
	}
}
