/*
 * Frame for cluster 0x55 and command 0x42 that carries one UInt16 in manufacturerId, the same
 * payload shape as the 0x41 frame. It is decoded with parse(), built with build(), or filled
 * through the setter.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;

import java.util.ArrayList;
import java.util.List;

public class RHAManufacturerIdWrite extends ARHAFrame
{

	public final static byte CLUSTER_ID         = (byte)0x55;
	public final static byte COMMAND_ID         = (byte)0x42;

	private UInt16 manufacturerId = new UInt16();

	public RHAManufacturerIdWrite()
	{
		super(CLUSTER_ID, COMMAND_ID);
	}

	public RHAManufacturerIdWrite(byte frameSequence, byte[] payload)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		_payload = payload.clone();
		parse();
	}

	public RHAManufacturerIdWrite(byte frameSequence, String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		build(fields);
	}

	/**
	 * Unlike the two-argument String[] constructor, this one never calls setFrameSequence.
	 */
	public RHAManufacturerIdWrite(String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects()
	{
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
		payloadObjs.add(manufacturerId);
		setPayloadObjects(payloadObjs);
	}

	public UInt16 getManufacturerId() 
	{
		return manufacturerId;
	}
	/**
	 * updatePayloadObjects reads the field on each call, so a replaced object only appears in
	 * lists built after this call.
	 */
	public void setManufacturerId(UInt16 val) 
	{
		manufacturerId = val;
	}
}
