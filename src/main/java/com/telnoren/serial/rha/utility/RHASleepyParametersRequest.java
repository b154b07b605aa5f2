/*
 * Frame for cluster 0x55 and command 0x50 with an empty payload. It numbers just before the 0x51
 * frame, which carries four sleepy parameters.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHASleepyParametersRequest extends ARHAFrame
{

	public final static byte CLUSTER_ID         = (byte)0x55;
	public final static byte COMMAND_ID         = (byte)0x50;

	public RHASleepyParametersRequest()
	{
		super(CLUSTER_ID, COMMAND_ID);
	}

	public RHASleepyParametersRequest(byte frameSequence, byte[] payload)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		_payload = payload.clone();
		parse();
	}

	public RHASleepyParametersRequest(byte frameSequence, String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHASleepyParametersRequest(String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects()
	{
		// A fresh empty list is passed on each call, so this frame has no payload objects.
		setPayloadObjects(new ArrayList<>());
	}

}
