/*
 * Frame for cluster 0x55 and command 0x55 that carries one UInt32 in hibernateDuration, the same
 * payload shape as the 0x54 frame. It is decoded, built from strings, or filled by the setter.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

public class RHASleepyHibernateDurationWrite extends ARHAFrame
{

	public final static byte CLUSTER_ID         = (byte)0x55;
	/**
	 * This has the same numeric value as CLUSTER_ID, but the two are separate constants passed as
	 * separate arguments to super.
	 */
	public final static byte COMMAND_ID         = (byte)0x55;

	private UInt32 hibernateDuration = new UInt32();

	public RHASleepyHibernateDurationWrite()
	{
		super(CLUSTER_ID, COMMAND_ID);
	}

	public RHASleepyHibernateDurationWrite(byte frameSequence, byte[] payload)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		_payload = payload.clone();
		parse();
	}

	public RHASleepyHibernateDurationWrite(byte frameSequence, String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHASleepyHibernateDurationWrite(String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects()
	{
		// Capacity 1 matches the one field. The list holds whatever hibernateDuration references
		// at call time, so a later setter call needs another updatePayloadObjects call to show up.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
		payloadObjs.add(hibernateDuration);
		setPayloadObjects(payloadObjs);
	}

	public UInt32 getHibernateDuration() 
	{
		return hibernateDuration;
	}
	public void setHibernateDuration(UInt32 val) 
	{
		hibernateDuration = val;
	}
}
