/*
 * Frame for cluster 0x55 and command 0x41 whose payload is one UInt16 held in manufacturerId.
 * parse() decodes raw payload bytes, and build() takes string fields. updatePayloadObjects passes
 * the current field object to the base class.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;

import java.util.ArrayList;
import java.util.List;

public class RHAManufacturerIdResponse extends ARHAFrame
{

	public final static byte CLUSTER_ID         = (byte)0x55;
	public final static byte COMMAND_ID         = (byte)0x41;

	/**
	 * Initialized before any constructor body past super(...), so parse() and build() always find
	 * a non-null object here.
	 */
	private UInt16 manufacturerId = new UInt16();

	public RHAManufacturerIdResponse()
	{
		super(CLUSTER_ID, COMMAND_ID);
	}

	public RHAManufacturerIdResponse(byte frameSequence, byte[] payload)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		// clone() copies the array, so later changes to the caller's bytes do not reach this
		// frame; a null payload throws NullPointerException.
		_payload = payload.clone();
		parse();
	}

	public RHAManufacturerIdResponse(byte frameSequence, String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHAManufacturerIdResponse(String[] fields)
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
	public void setManufacturerId(UInt16 val) 
	{
		manufacturerId = val;
	}
}
