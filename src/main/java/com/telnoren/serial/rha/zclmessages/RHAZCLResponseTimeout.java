/*
 * Holds one frame created with the fixed pair 5 and 18, carrying only a source node, two
 * endpoints, a cluster and a transaction sequence number. There is no status or payload field. It
 * is created empty, decoded from bytes through parse(), or filled from strings through build().
 * updatePayloadObjects passes these five objects to the base class in that order.
 */
package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * A message string that is passed to the host from the FW,
 * and generated as a response to a previous command to send,
 * and the ZCL response takes so long that a timeout is triggered in
 * the firmware.
 */
public class RHAZCLResponseTimeout extends ARHAFrame {
	/**
	 * Each field starts as a default object, so an empty frame has five non-null fields to list.
	 */
	private NodeId sourceNodeID = new NodeId();
	private UInt8  sourceEndpoint = new UInt8();
	private UInt8  localEndpoint = new UInt8();
	private ClusterID clusterID = new ClusterID();
	private UInt8     transactionSequenceNumber = new UInt8();

	public RHAZCLResponseTimeout() {
		super((byte) 5, (byte) 18);
	}

	/**
	 * Sets the sequence, then clones the bytes, then parses, so parse runs only once both are
	 * stored. A null array throws NullPointerException at clone.
	 */
	public RHAZCLResponseTimeout(byte frameSequence, byte[] payload)
	{
		super((byte) 5, (byte) 18);
		setFrameSequence(frameSequence);
		_payload = payload.clone();
		parse();
	}

	public RHAZCLResponseTimeout(byte frameSequence, String[] fields)
	{
		super((byte) 5, (byte) 18);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHAZCLResponseTimeout(String[] fields)
	{
		super((byte) 5, (byte) 18);
		build(fields); 
	}

	@Override
	  protected void updatePayloadObjects()
	  {
	    // The add order is the field order the base class gets, and the capacity of 5 matches the
	    // adds.
	    List<ASerialType> payloadObjs = new ArrayList<>(5);
	    payloadObjs.add(sourceNodeID);
	    payloadObjs.add(sourceEndpoint);
	    payloadObjs.add(localEndpoint);
	    payloadObjs.add(clusterID);
	    payloadObjs.add(transactionSequenceNumber);
	    setPayloadObjects(payloadObjs);
	  }
	
	public NodeId getSourceNodeID() {
		return sourceNodeID;
	}

	public void setSourceNodeID(NodeId val) {
		sourceNodeID = val;
	}

	public UInt8 getSourceEndpoint() {
		return sourceEndpoint;
	}

	public void setSourceEndpoint(UInt8 val) {
		sourceEndpoint = val;
	}

	public UInt8 getLocalEndpoint() {
		return localEndpoint;
	}

	public void setLocalEndpoint(UInt8 val) {
		localEndpoint = val;
	}

	public ClusterID getClusterID() {
		return clusterID;
	}

	public void setClusterID(ClusterID val) {
		clusterID = val;
	}

	/**
	 * Returns the live object, so changing it changes this frame.
	 */
	public UInt8 getTransactionSequenceNumber() {
		return transactionSequenceNumber;
	}

	public void setTransactionSequenceNumber(UInt8 val) {
		transactionSequenceNumber = val;
	}
}
