/*
 * Frame for cluster 0x55 and command 0x31 that carries no payload. It pairs in numbering with the
 * 0x30 and 0x32 frames that hold a SerialAckConfigEnum.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHASerialACKConfigRequest extends ARHAFrame
{

	public final static byte CLUSTER_ID         = (byte)0x55;
	public final static byte COMMAND_ID         = (byte)0x31;

	public RHASerialACKConfigRequest()
	{
		super(CLUSTER_ID, COMMAND_ID);
	}

	public RHASerialACKConfigRequest(byte frameSequence, byte[] payload)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		_payload = payload.clone();
		parse();
	}

	public RHASerialACKConfigRequest(byte frameSequence, String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHASerialACKConfigRequest(String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects()
	{
		// An empty list is created per call, so no payload objects reach the base class.
		setPayloadObjects(new ArrayList<>());
	}

}
