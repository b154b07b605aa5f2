/*
 * Frame for cluster 0x55 and command 0x32 whose payload is one SerialAckConfigEnum in
 * serialConfig. It is decoded from raw bytes with parse(), built from strings with build(), or set
 * directly. updatePayloadObjects passes the current serialConfig to the base class.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.SerialAckConfigEnum;

import java.util.ArrayList;
import java.util.List;

public class RHASerialACKConfigResponse extends ARHAFrame
{

	public final static byte CLUSTER_ID         = (byte)0x55;
	public final static byte COMMAND_ID         = (byte)0x32;

	/**
	 * Created during field initialization, after super(...) and before the constructor body, so
	 * parse() and build() find it non-null.
	 */
	private SerialAckConfigEnum serialConfig = new SerialAckConfigEnum();

	public RHASerialACKConfigResponse()
	{
		super(CLUSTER_ID, COMMAND_ID);
	}

	public RHASerialACKConfigResponse(byte frameSequence, byte[] payload)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		_payload = payload.clone();
		parse();
	}

	public RHASerialACKConfigResponse(byte frameSequence, String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHASerialACKConfigResponse(String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects()
	{
		// Capacity 1 matches the one payload field; the list holds the current serialConfig
		// reference, not a copy.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
		payloadObjs.add(serialConfig);
		setPayloadObjects(payloadObjs);
	}

	public SerialAckConfigEnum getSerialConfig() 
	{
		return serialConfig;
	}
	public void setSerialConfig(SerialAckConfigEnum val) 
	{
		serialConfig = val;
	}
}
