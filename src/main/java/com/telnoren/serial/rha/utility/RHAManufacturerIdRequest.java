/*
 * Frame for cluster 0x55 and command 0x40 with no payload fields, so only its IDs and frame
 * sequence describe it.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHAManufacturerIdRequest extends ARHAFrame
{

	public final static byte CLUSTER_ID         = (byte)0x55;
	public final static byte COMMAND_ID         = (byte)0x40;

	public RHAManufacturerIdRequest()
	{
		super(CLUSTER_ID, COMMAND_ID);
	}

	public RHAManufacturerIdRequest(byte frameSequence, byte[] payload)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		_payload = payload.clone();
		parse();
	}

	public RHAManufacturerIdRequest(byte frameSequence, String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHAManufacturerIdRequest(String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects()
	{
		// Each call passes a new empty list, because this command carries no payload objects.
		setPayloadObjects(new ArrayList<>());
	}

}
