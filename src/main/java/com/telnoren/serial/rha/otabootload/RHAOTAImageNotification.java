/*
 * Models the frame of type 0xB0, subtype 0x00, carrying eight payload fields: node id, 64-bit
 * address, endpoint, payload type, query jitter, manufacturer code, image type and file version.
 * Raw bytes go through parse(), string fields through build(), and the no-argument form relies on
 * setters. updatePayloadObjects() reports the fields in that order to the base class.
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

public class RHAOTAImageNotification extends ARHAFrame {

	/**
	 * Defaults are created before parse() or build() runs, so none of these fields is null unless
	 * a setter is given null.
	 */
	private NodeId nodeId = new NodeId();
	private IEEEAddress eui64 = new IEEEAddress();
	private UInt8 endpoint = new UInt8();
	private UInt8 payloadType = new UInt8();
	private UInt8 queryJitter = new UInt8();
	private UInt16 manufacturerCode = new UInt16();
	private UInt16 imageType = new UInt16();
	private UInt32 fileVersion = new UInt32();

	public RHAOTAImageNotification() {
		// frame type 0xB0 (OTA bootload), subtype 0x00 (image notification)
		super((byte) 0xB0, (byte) 0x00);
	}

	/**
	 * A null payload fails at clone() with NullPointerException, before parse() is reached.
	 */
	public RHAOTAImageNotification(byte frameSequence, byte[] payload) {
		super((byte) 0xB0, (byte) 0x00);
		setFrameSequence(frameSequence);
		this._payload = payload.clone();
		parse();
	}
 
	public RHAOTAImageNotification(byte frameSequence, String[] fields) {
		super((byte) 0xB0, (byte) 0x00);
		setFrameSequence(frameSequence);
		build(fields);
	}

	/**
	 * The frame sequence is left at the base class default because setFrameSequence is not called.
	 */
	public RHAOTAImageNotification(String[] fields) {
		super((byte) 0xB0, (byte) 0x00);
		build(fields);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void updatePayloadObjects() {
		// Capacity 8 matches the eight adds. payloadType and queryJitter are both single-byte
		// fields placed between endpoint and manufacturer code.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(8);
		payloadObjs.add(nodeId);
		payloadObjs.add(eui64);
		payloadObjs.add(endpoint);
		payloadObjs.add(payloadType);
		payloadObjs.add(queryJitter);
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

	public UInt8 getPayloadType() {
		return payloadType;
	}

	public void setPayloadType(UInt8 val) {
		this.payloadType = val;
	}

	public UInt8 getQueryJitter() {
		return queryJitter;
	}

	/**
	 * Stores the caller's object directly, so later changes to that object also show up in this
	 * frame.
	 */
	public void setQueryJitter(UInt8 val) {
		this.queryJitter = val;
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
