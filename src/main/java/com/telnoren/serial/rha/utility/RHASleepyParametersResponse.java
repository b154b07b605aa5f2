/*
 * Frame for cluster 0x55 and command 0x51 whose payload has four fields: three UInt16 values and
 * one UInt32, with the UInt32 in second place. It is decoded from raw bytes through parse(), built
 * from strings through build(), or filled by setters. updatePayloadObjects gives the base class
 * these fields in fixed order.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

public class RHASleepyParametersResponse extends ARHAFrame
{

	public final static byte CLUSTER_ID         = (byte)0x55;
	public final static byte COMMAND_ID         = (byte)0x51;

	/**
	 * All four fields are created right after super(...) returns, so none of them is null when
	 * parse() or build() runs in a constructor.
	 */
	private UInt16 napDuration = new UInt16();
	private UInt32 hibernateDuration = new UInt32();
	private UInt16 nonSleepingDataPollInterval = new UInt16();
	private UInt16 dataPollFailTriggerRejoinInterval = new UInt16();

	public RHASleepyParametersResponse()
	{
		super(CLUSTER_ID, COMMAND_ID);
	}

	public RHASleepyParametersResponse(byte frameSequence, byte[] payload)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		_payload = payload.clone();
		// The payload is copied before parse(), so parsing never sees later changes to the
		// caller's array; a null payload throws NullPointerException.
		parse();
	}

	public RHASleepyParametersResponse(byte frameSequence, String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHASleepyParametersResponse(String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects()
	{
		// The order is napDuration, hibernateDuration, nonSleepingDataPollInterval, then
		// dataPollFailTriggerRejoinInterval. Mixed widths make the order matter: swapping the
		// UInt32 with a UInt16 changes where each value sits among the objects handed over. The
		// capacity of 4 matches the field count.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(4);
		payloadObjs.add(napDuration);
		payloadObjs.add(hibernateDuration);
		payloadObjs.add(nonSleepingDataPollInterval);
		payloadObjs.add(dataPollFailTriggerRejoinInterval);
		setPayloadObjects(payloadObjs);
	}

	public UInt16 getNapDuration() 
	{
		return napDuration;
	}
	public void setNapDuration(UInt16 val) 
	{
		napDuration = val;
	}
	public UInt32 getHibernateDuration() 
	{
		return hibernateDuration;
	}
	/**
	 * The new object appears only in lists built by later updatePayloadObjects calls; earlier
	 * lists keep the old reference.
	 */
	public void setHibernateDuration(UInt32 val) 
	{
		hibernateDuration = val;
	}
	public UInt16 getNonSleepingDataPollInterval() 
	{
		return nonSleepingDataPollInterval;
	}
	public void setNonSleepingDataPollInterval(UInt16 val) 
	{
		nonSleepingDataPollInterval = val;
	}
	public UInt16 getDataPollFailTriggerRejoinInterval() 
	{
		return dataPollFailTriggerRejoinInterval;
	}
	public void setDataPollFailTriggerRejoinInterval(UInt16 val) 
	{
		dataPollFailTriggerRejoinInterval = val;
	}
}
