/*
 * Frame for cluster 0x55 and command 0x00 with no payload fields. Its constructors only set IDs,
 * the sequence and the parse or build input.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHAReset extends ARHAFrame
{

	public final static byte CLUSTER_ID         = (byte)0x55;
	public final static byte COMMAND_ID         = (byte)0x00;

	public RHAReset()
	{
		super(CLUSTER_ID, COMMAND_ID);
	}

	public RHAReset(byte frameSequence, byte[] payload)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		_payload = payload.clone();
		parse();
	}

	public RHAReset(byte frameSequence, String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHAReset(String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects()
	{
		// A fresh empty list is passed on each call, since this command has no payload objects.
		setPayloadObjects(new ArrayList<>());
	}

}
