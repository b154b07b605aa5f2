/*
 * Models the frame of type 0xB0, subtype 0x05, with nine payload fields: node id, 64-bit address,
 * endpoint, a ZCL status, manufacturer code, image type, file version, file offset, and an octet
 * string of data last. It is built from raw bytes via parse(), from string fields via build(), or
 * from defaults plus setters. updatePayloadObjects() supplies the fields to the base class in a
 * fixed order.
 */
package com.telnoren.serial.rha.otabootload;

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

public class RHAOTAImageBlockResponse extends ARHAFrame {

	private NodeId nodeId = new NodeId();
	private IEEEAddress eui64 = new IEEEAddress();
	private UInt8 endpoint = new UInt8();
	private ZCLStatusEnum status = new ZCLStatusEnum();
	private UInt16 manufacturerCode = new UInt16();
	private UInt16 imageType = new UInt16();
	private UInt32 fileVersion = new UInt32();
	private UInt32 fileOffset = new UInt32();
	/**
	 * Data is the only variable-length type among these fields, and it is placed last in the
	 * payload list.
	 */
	private OctetString data = new OctetString();

	public RHAOTAImageBlockResponse() {
		// frame type 0xB0 (OTA bootload), subtype 0x05 (image block response)
		super((byte) 0xB0, (byte) 0x05);
	}

	/**
	 * The clone means parse() works on a private copy of the bytes. Reordering these steps would
	 * let parse() run before _payload is assigned.
	 */
	public RHAOTAImageBlockResponse(byte frameSequence, byte[] payload) {
		super((byte) 0xB0, (byte) 0x05);
		setFrameSequence(frameSequence);
		this._payload = payload.clone();
		parse();
	}
 
	/**
	 * Sets the sequence before build(), so the sequence is already in place when the fields are
	 * built.
	 */
	public RHAOTAImageBlockResponse(byte frameSequence, String[] fields) {
		super((byte) 0xB0, (byte) 0x05);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHAOTAImageBlockResponse(String[] fields) {
		super((byte) 0xB0, (byte) 0x05);
		build(fields);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void updatePayloadObjects() {
		// Status sits fourth, between endpoint and manufacturer code. Nine entries are added,
		// matching the capacity.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(9);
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

	public ZCLStatusEnum getStatus() {
		return status;
	}

	public void setStatus(ZCLStatusEnum val) {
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

	public UInt32 getFileOffset() {
		return fileOffset;
	}

	public void setFileOffset(UInt32 val) {
		this.fileOffset = val;
	}

	/**
	 * Returns the live object rather than a copy, so changes made through it alter this frame's
	 * data without any setter call.
	 */
	public OctetString getData() {
		return data;
	}

	public void setData(OctetString val) {
		this.data = val;
	}
}
