/*
 * Frame for cluster 0x55 and command 0x54 whose payload is one UInt32 in hibernateDuration.
 * Instances come from raw bytes decoded by parse(), string fields handled by build(), or the
 * setter, and updatePayloadObjects passes that field to the base class.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

public class RHASleepyHibernateDurationResponse extends ARHAFrame
{

	public final static byte CLUSTER_ID         = (byte)0x55;
	public final static byte COMMAND_ID         = (byte)0x54;

	/**
	 * Initialized right after super(...) returns, so the object exists before any constructor
	 * calls parse() or build().
	 */
	private UInt32 hibernateDuration = new UInt32();

	public RHASleepyHibernateDurationResponse()
	{
		super(CLUSTER_ID, COMMAND_ID);
	}

	public RHASleepyHibernateDurationResponse(byte frameSequence, byte[] payload)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		// clone() copies the array before parse(), so the caller may reuse its buffer; a null
		// payload throws NullPointerException.
		_payload = payload.clone();
		parse();
	}

	public RHASleepyHibernateDurationResponse(byte frameSequence, String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHASleepyHibernateDurationResponse(String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects()
	{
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
