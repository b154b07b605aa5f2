/*
 * Frame for cluster 0x55 and command 0x10 with an empty payload, built the same four ways as the
 * other frames here.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHARestoreDefaults extends ARHAFrame
{

	public final static byte CLUSTER_ID         = (byte)0x55;
	public final static byte COMMAND_ID         = (byte)0x10;

	public RHARestoreDefaults()
	{
		super(CLUSTER_ID, COMMAND_ID);
	}

	public RHARestoreDefaults(byte frameSequence, byte[] payload)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		// The payload bytes are copied before parse(), and a null array throws
		// NullPointerException at clone().
		_payload = payload.clone();
		parse();
	}

	public RHARestoreDefaults(byte frameSequence, String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHARestoreDefaults(String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects()
	{
		setPayloadObjects(new ArrayList<>());
	}

}
