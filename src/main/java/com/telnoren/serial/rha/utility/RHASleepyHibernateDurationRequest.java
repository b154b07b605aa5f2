/*
 * Frame for cluster 0x55 and command 0x53 with no payload fields. It shares numbering with the
 * 0x54 and 0x55 frames, which carry a UInt32 hibernateDuration.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHASleepyHibernateDurationRequest extends ARHAFrame
{

	public final static byte CLUSTER_ID         = (byte)0x55;
	public final static byte COMMAND_ID         = (byte)0x53;

	public RHASleepyHibernateDurationRequest()
	{
		super(CLUSTER_ID, COMMAND_ID);
	}

	public RHASleepyHibernateDurationRequest(byte frameSequence, byte[] payload)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		_payload = payload.clone();
		parse();
	}

	public RHASleepyHibernateDurationRequest(byte frameSequence, String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHASleepyHibernateDurationRequest(String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects()
	{
		// A new empty list is passed each time, because this command has no payload objects to
		// encode or decode.
		setPayloadObjects(new ArrayList<>());
	}

}
