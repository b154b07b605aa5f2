/*
 * Frame for cluster 0x55 and command 0x30 that carries the same single SerialAckConfigEnum payload
 * as the 0x32 frame. It is built from strings or a setter value, or decoded from bytes, and
 * updatePayloadObjects exposes serialConfig.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.SerialAckConfigEnum;

import java.util.ArrayList;
import java.util.List;

public class RHASerialACKConfigWrite extends ARHAFrame
{

	public final static byte CLUSTER_ID         = (byte)0x55;
	public final static byte COMMAND_ID         = (byte)0x30;

	private SerialAckConfigEnum serialConfig = new SerialAckConfigEnum();

	public RHASerialACKConfigWrite()
	{
		super(CLUSTER_ID, COMMAND_ID);
	}

	public RHASerialACKConfigWrite(byte frameSequence, byte[] payload)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		_payload = payload.clone();
		parse();
	}

	public RHASerialACKConfigWrite(byte frameSequence, String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		build(fields);
	}

	/**
	 * This constructor leaves the frame sequence untouched, unlike the constructor that takes a
	 * frameSequence first.
	 */
	public RHASerialACKConfigWrite(String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects()
	{
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
		payloadObjs.add(serialConfig);
		setPayloadObjects(payloadObjs);
	}

	public SerialAckConfigEnum getSerialConfig() 
	{
		return serialConfig;
	}
	/**
	 * A replaced object is used only by later updatePayloadObjects calls, because lists built
	 * earlier keep the previous reference.
	 */
	public void setSerialConfig(SerialAckConfigEnum val) 
	{
		serialConfig = val;
	}
}
