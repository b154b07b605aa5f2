/*
 * Models the frame of type 0xB0, subtype 0x02, whose eight payload fields are node id, 64-bit
 * address, endpoint, ZCL status, manufacturer code, image type, file version and image size.
 * Construction is from parsed raw bytes, from string fields via build(), or from defaults and
 * setters. updatePayloadObjects() gives the base class these fields in that order.
 */
package com.telnoren.serial.rha.otabootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAQueryNextImageResponse extends ARHAFrame {

	private NodeId nodeId = new NodeId();
	private IEEEAddress eui64 = new IEEEAddress();
	private UInt8 endpoint = new UInt8();
	private ZCLStatusEnum status = new ZCLStatusEnum();
	private UInt16 manufacturerCode = new UInt16();
	private UInt16 imageType = new UInt16();
	private UInt32 fileVersion = new UInt32();
	/**
	 * A 32-bit unsigned field that comes last in the payload list.
	 */
	private UInt32 imageSize = new UInt32();

	public RHAOTAQueryNextImageResponse() {
		// frame type 0xB0 (OTA bootload), subtype 0x02 (query next image response)
		super((byte) 0xB0, (byte) 0x02);
	}

	/**
	 * The clone detaches the stored payload from the caller's array. A null argument throws
	 * NullPointerException before parse() runs.
	 */
	public RHAOTAQueryNextImageResponse(byte frameSequence, byte[] payload) {
		super((byte) 0xB0, (byte) 0x02);
		setFrameSequence(frameSequence);
		this._payload = payload.clone();
		parse();
	}
 
	public RHAOTAQueryNextImageResponse(byte frameSequence, String[] fields) {
		super((byte) 0xB0, (byte) 0x02);
		setFrameSequence(frameSequence);
		build(fields);
	}

	/**
	 * Only build() runs here; the frame sequence keeps the base class default.
	 */
	public RHAOTAQueryNextImageResponse(String[] fields) {
		super((byte) 0xB0, (byte) 0x02);
		build(fields);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void updatePayloadObjects() {
		// Capacity 8 equals the adds below. Each call captures the field objects present at that
		// moment, so a list built earlier keeps any object a setter has since replaced.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(8);
		payloadObjs.add(nodeId);
		payloadObjs.add(eui64);
		payloadObjs.add(endpoint);
		payloadObjs.add(status);
		payloadObjs.add(manufacturerCode);
		payloadObjs.add(imageType);
		payloadObjs.add(fileVersion);
		payloadObjs.add(imageSize);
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

	/**
	 * Getters and setters share the field object itself, so edits through either side are visible
	 * to the other.
	 */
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

	public UInt32 getImageSize() {
		return imageSize;
	}

	public void setImageSize(UInt32 val) {
		this.imageSize = val;
	}

}
