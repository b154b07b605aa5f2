/*
 * Holds one frame created with the fixed pair 5 and 17, whose payload mirrors the passthrough
 * frame. It has ten fields from source node to command ID, followed by an octet string for the
 * remaining bytes. An instance is made empty, decoded from a sequence number and raw bytes via
 * parse(), or filled from string fields via build(). updatePayloadObjects gives the base class the
 * ten current field objects in a fixed order. Getters hand out those live objects, and setters
 * replace them.
 */
package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * A message string that is passed to the host from the FW,
 * and received by the client as a response to a previous
 * command to send or broadcast.
 */
public class RHAZCLResponseReceived extends ARHAFrame {
	/**
	 * Every field gets a default object at construction, so none is null unless a setter passes
	 * null.
	 */
	private NodeId sourceNodeID = new NodeId();
	private UInt8  sourceEndpoint = new UInt8();
	private UInt8  localEndpoint = new UInt8();
	private ClusterID clusterID = new ClusterID();
	private UInt8     encryptionLevel = new UInt8();
	private Bitmap8   frameControl = new Bitmap8();
	private UInt16    manufacturerCode = new UInt16();
	private UInt8     transactionSequenceNumber = new UInt8();
	private UInt8     commandID = new UInt8();
	private OctetString payload = new OctetString();

	public RHAZCLResponseReceived() {
		super((byte) 5, (byte) 17);
	}

	/**
	 * The byte[] parameter payload hides the OctetString field payload inside this constructor.
	 * The line below clones the parameter, not the field.
	 */
	public RHAZCLResponseReceived(byte frameSequence, byte[] payload)
	{
		super((byte) 5, (byte) 17);
		setFrameSequence(frameSequence);
		// The copy means later changes to the caller's array cannot alter this frame. A null
		// argument throws NullPointerException here.
		_payload = payload.clone();
		parse();
	}

	/**
	 * Sets the frame sequence before build runs, so it is in place when the fields are filled.
	 */
	public RHAZCLResponseReceived(byte frameSequence, String[] fields)
	{
		super((byte) 5, (byte) 17);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHAZCLResponseReceived(String[] fields)
	{
		super((byte) 5, (byte) 17);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects()
	  {
	    // The ten adds fix the field order the base class receives. Inserting a field anywhere but
	    // the end shifts every field after it. The capacity of 10 matches the count.
	    List<ASerialType> payloadObjs = new ArrayList<>(10);
	    payloadObjs.add(sourceNodeID);
	    payloadObjs.add(sourceEndpoint);
	    payloadObjs.add(localEndpoint);
	    payloadObjs.add(clusterID);
	    payloadObjs.add(encryptionLevel);
	    payloadObjs.add(frameControl);
	    payloadObjs.add(manufacturerCode);
	    payloadObjs.add(transactionSequenceNumber);
	    payloadObjs.add(commandID);
    	payloadObjs.add(payload); // Variable length byte array hides the rest of ZCL frame.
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

	public UInt8 getEncryptionLevel() {
		return encryptionLevel;
	}

	public void setEncryptionLevel(UInt8 val) {
		encryptionLevel = val;
	}

	public Bitmap8 getFrameControl() {
		return frameControl;
	}

	public void setFrameControl(Bitmap8 val) {
		frameControl = val;
	}

	public UInt16 getManufacturerCode() {
		return manufacturerCode;
	}

	public void setManufacturerCode(UInt16 val) {
		manufacturerCode = val;
	}

	public UInt8 getTransactionSequenceNumber() {
		return transactionSequenceNumber;
	}

	public void setTransactionSequenceNumber(UInt8 val) {
		transactionSequenceNumber = val;
	}

	public UInt8 getCommandID() {
		return commandID;
	}

	public void setCommandID(UInt8 val) {
		commandID = val;
	}

	/**
	 * Returns the live OctetString, so edits to it show up in this frame.
	 */
	public OctetString getPayload() {
		return payload;
	}

	/**
	 * Swaps the reference used by the next updatePayloadObjects call. A null would be listed as
	 * null.
	 */
	public void setPayload(OctetString val) {
		payload = val;
	}
}
