/*
 * Frame for cluster 0x55 and command 0x02 that has an empty payload and uses the same four
 * constructor forms as the other frames in this package.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHAModuleInfoRequest extends ARHAFrame
{

	public final static byte CLUSTER_ID         = (byte)0x55;
	public final static byte COMMAND_ID         = (byte)0x02;

	public RHAModuleInfoRequest()
	{
		super(CLUSTER_ID, COMMAND_ID);
	}

	public RHAModuleInfoRequest(byte frameSequence, byte[] payload)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		_payload = payload.clone();
		parse();
	}

	public RHAModuleInfoRequest(byte frameSequence, String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHAModuleInfoRequest(String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects()
	{
		// A new empty list is created on every call, so no payload objects are passed to the base
		// class.
		setPayloadObjects(new ArrayList<>());
	}

}
