/*
 * Models the frame of type 0xB0, subtype 0x06, with seven payload fields from node id through file
 * version, including a one-byte status. It is filled from parsed raw bytes, from string fields via
 * build(), or from defaults and setters. updatePayloadObjects() lists the fields for the base
 * class in declaration order.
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

public class RHAOTAUpgradeEndRequest extends ARHAFrame {

	private NodeId nodeId = new NodeId();
	private IEEEAddress eui64 = new IEEEAddress();
	private UInt8 endpoint = new UInt8();
	/**
	 * Status is a plain UInt8 in this frame, unlike the ZCLStatusEnum used by the response frames.
	 */
	private UInt8 status = new UInt8();
	private UInt16 manufacturerCode = new UInt16();
	private UInt16 imageType = new UInt16();
	private UInt32 fileVersion = new UInt32();

	public RHAOTAUpgradeEndRequest() {
		// frame type 0xB0 (OTA bootload), subtype 0x06 (upgrade end request)
		super((byte) 0xB0, (byte) 0x06);
	}

	/**
	 * parse() follows the clone, so it runs only after _payload holds a private copy of the bytes.
	 */
	public RHAOTAUpgradeEndRequest(byte frameSequence, byte[] payload) {
		super((byte) 0xB0, (byte) 0x06);
		setFrameSequence(frameSequence);
		this._payload = payload.clone();
		parse();
	}
 
	public RHAOTAUpgradeEndRequest(byte frameSequence, String[] fields) {
		super((byte) 0xB0, (byte) 0x06);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHAOTAUpgradeEndRequest(String[] fields) {
		super((byte) 0xB0, (byte) 0x06);
		build(fields);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void updatePayloadObjects() {
		// Seven entries are added, matching the capacity. The list reflects the fields as they are
		// when this method runs.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(7);
		payloadObjs.add(nodeId);
		payloadObjs.add(eui64);
		payloadObjs.add(endpoint);
		payloadObjs.add(status);
		payloadObjs.add(manufacturerCode);
		payloadObjs.add(imageType);
		payloadObjs.add(fileVersion);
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

	public UInt8 getStatus() {
		return status;
	}

	/**
	 * Stores the given reference unchecked, so passing null leaves a null entry for the next
	 * updatePayloadObjects() call.
	 */
	public void setStatus(UInt8 val) {
		this.status = val;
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
}
