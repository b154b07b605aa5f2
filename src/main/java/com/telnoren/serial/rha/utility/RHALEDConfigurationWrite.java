/*
 * Frame for cluster 0x55 and command 0x28 whose payload is a single UInt8 held in
 * lEDConfiguration. It is created empty, decoded from a frame sequence and raw payload bytes
 * through parse(), or built from string fields through build(). updatePayloadObjects gives the
 * base class that one field.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHALEDConfigurationWrite extends ARHAFrame
{

	public final static byte CLUSTER_ID         = (byte)0x55;
	public final static byte COMMAND_ID         = (byte)0x28;

	/**
	 * Field initializers run right after super(...) returns, so this object exists before parse()
	 * or build() runs in any constructor.
	 */
	private UInt8 lEDConfiguration = new UInt8();

	public RHALEDConfigurationWrite()
	{
		super(CLUSTER_ID, COMMAND_ID);
	}

	public RHALEDConfigurationWrite(byte frameSequence, byte[] payload)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		_payload = payload.clone();
		parse();
	}

	public RHALEDConfigurationWrite(byte frameSequence, String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHALEDConfigurationWrite(String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects()
	{
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
		payloadObjs.add(lEDConfiguration);
		setPayloadObjects(payloadObjs);
	}

	public UInt8 getLEDConfiguration() 
	{
		return lEDConfiguration;
	}
	public void setLEDConfiguration(UInt8 val) 
	{
		lEDConfiguration = val;
	}
}
