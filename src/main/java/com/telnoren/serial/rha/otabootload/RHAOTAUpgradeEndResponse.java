/*
 * Models the frame of type 0xB0, subtype 0x07, with eight payload fields: node id, 64-bit address,
 * endpoint, manufacturer code, image type, file version, and two UTCTime values last. It has no
 * status field. It is built from parsed raw bytes, from string fields via build(), or from
 * defaults and setters, and updatePayloadObjects() hands the fields to the base class in that
 * order.
 */
package com.telnoren.serial.rha.otabootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.UTCTime;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAUpgradeEndResponse extends ARHAFrame {

	private NodeId nodeId = new NodeId();
	private IEEEAddress eui64 = new IEEEAddress();
	private UInt8 endpoint = new UInt8();
	private UInt16 manufacturerCode = new UInt16();
	private UInt16 imageType = new UInt16();
	private UInt32 fileVersion = new UInt32();
	/**
	 * Both time fields share the UTCTime type and differ only by position, with currentTime before
	 * upgradeTime, so swapping their adds would exchange them.
	 */
	private UTCTime currentTime = new UTCTime();
	private UTCTime upgradeTime = new UTCTime();

	public RHAOTAUpgradeEndResponse() {
		// frame type 0xB0 (OTA bootload), subtype 0x07 (upgrade end response)
		super((byte) 0xB0, (byte) 0x07);
	}

	/**
	 * A null payload throws NullPointerException at clone(). Otherwise parse() works on a copy
	 * that later changes to the caller's array cannot alter.
	 */
	public RHAOTAUpgradeEndResponse(byte frameSequence, byte[] payload) {
		super((byte) 0xB0, (byte) 0x07);
		setFrameSequence(frameSequence);
		this._payload = payload.clone();
		parse();
	}
 
	public RHAOTAUpgradeEndResponse(byte frameSequence, String[] fields) {
		super((byte) 0xB0, (byte) 0x07);
		setFrameSequence(frameSequence);
		build(fields);
	}

	/**
	 * The frame sequence is not set here and keeps the base class default.
	 */
	public RHAOTAUpgradeEndResponse(String[] fields) {
		super((byte) 0xB0, (byte) 0x07);
		build(fields);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void updatePayloadObjects() {
		// Capacity 8 equals the eight adds. Each call captures the current field objects, so a
		// setter run afterwards does not change a list already built.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(8);
		payloadObjs.add(nodeId);
		payloadObjs.add(eui64);
		payloadObjs.add(endpoint);
		payloadObjs.add(manufacturerCode);
		payloadObjs.add(imageType);
		payloadObjs.add(fileVersion);
		payloadObjs.add(currentTime);
		payloadObjs.add(upgradeTime);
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

	public UTCTime getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(UTCTime val) {
		this.currentTime = val;
	}

	public UTCTime getUpgradeTime() {
		return upgradeTime;
	}

	/**
	 * Stores the caller's object directly, with no copy, so later changes to it are seen by this
	 * frame.
	 */
	public void setUpgradeTime(UTCTime val) {
		this.upgradeTime = val;
	}
}
