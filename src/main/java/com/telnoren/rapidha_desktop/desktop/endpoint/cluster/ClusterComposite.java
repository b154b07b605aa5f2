/*
 * Abstract base for the cluster control panels: it owns an SWT Composite that subclasses fill,
 * registers itself with the shared RHASerial instance for ZCL response frames, and unregisters
 * when that composite is disposed. The target node, endpoint, cluster id and side are plain fields
 * set after construction, through setTarget or directly by the factory. The send methods build
 * unicast, multicast, read-attribute or write-attribute messages from those fields and pass them
 * to serialIO.sendMessage. Incoming frames go through receiveMessage, which forwards only
 * responses from the targeted cluster, node and endpoint to the subclass hook receiveZclResponse.
 */
package com.telnoren.rapidha_desktop.desktop.endpoint.cluster;

import com.telnoren.rapidha_desktop.desktop.data.LocalModuleInfo;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.zclmessages.RHASendZCLMulticast;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeRequest;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeRequest;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.AttributeWriteRecord;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZigBeeArray;

import java.util.List;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;

/**
 * Each specific ClusterComposite class implements a GUI
 * for controlling a cluster from another node or endpoint.
 */
public abstract class ClusterComposite implements RHASerialMessageListener {
	
	/**
	 * Subclasses create their widgets with this as parent and set its layout themselves; the base
	 * constructor gives it no layout.
	 */
	protected Composite composite;
	
	/**
	 * Stays null until assigned after construction; while it is null, receiveMessage forwards
	 * nothing.
	 */
	protected ClusterID clusterId;
	/**
	 * Decides the cluster-side byte in read and write attribute requests: 1 when true, 0 when
	 * false.
	 */
	protected boolean serverSide;
	
	/**
	 * Both target fields are only set by setTarget, which must run before any unicast, read or
	 * write, or those messages carry a null node and endpoint 0.
	 */
	protected NodeId nodeId;
	protected short endpointId;
	
	/**
	 * All panels share this one serial instance, so each composite adds its own listener to the
	 * same object.
	 */
	protected final RHASerial serialIO = RHASerial.getInstance();
	
	public ClusterComposite(Composite parent) {
		composite = new Composite(parent, 0);
		
		// Registration happens before the subclass constructor body runs, so a frame could reach
		// receiveMessage while clusterId is still null; the null check there drops it.
		serialIO.addReceiveMessageListener(RHAZCLResponseReceived.class, this);
		composite.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				// Disposal is the only point where the listener is removed; a composite that is
				// never disposed keeps receiving frames.
				serialIO.removeReceiveMessageListener(ClusterComposite.this);
			}
		});
	}
	
	public void setTarget(NodeId nodeId, short endpointId) {
		this.nodeId = nodeId;
		this.endpointId = endpointId;
	}
	
	public Composite getComposite() {
		return composite;
	}
	
	//***********************************************************************
	// Sending Commands
	//***********************************************************************
	
	protected void sendClusterSpecificCommand(short commandId, byte[] payload) {
		// Passes false for request, so bit 2 of the send options stays clear.
		sendClusterSpecificCommand(commandId, payload, false);
	}
	
	/**
	 * Sends a unicast to nodeId and endpointId; the frame control always gets bits 0 and 4, and
	 * the options get bit 2 only when request is true.
	 */
	protected void sendClusterSpecificCommand(short commandId, byte[] payload, boolean request) {

		RHASendZCLUnicast unicast = new RHASendZCLUnicast();

		Bitmap8 frameControl = new Bitmap8();
		frameControl.setBit(0); //cluster specific command
		frameControl.setBit(4); //server side command
		
		Bitmap8 sendOptions= new Bitmap8();
		if(request) sendOptions.setBit(2);
		
		OctetString payloadOctetString = new OctetString();
		// A null payload becomes a zero-length array so the octet string always holds a value;
		// callers such as the Remove All Groups button rely on this.
		if(payload == null) {
			payload = new byte[0];
		}
		payloadOctetString.setValue(payload);
		
		unicast.setDestinationNodeID(nodeId);
		unicast.setDestinationEndpoint(new UInt8(endpointId));
		unicast.setClusterID(clusterId);
		
		// The source endpoint is always the first entry of the local device's endpoint list.
		unicast.setLocalEndpoint(new UInt8(LocalModuleInfo.localDeviceDescriptor.endpointList.get(0).endpointId));
		unicast.setFrameControl(frameControl);
		unicast.setCommandID(new UInt8(commandId));
		// Encryption level, manufacturer code and transaction sequence number are fixed at 0 for
		// every command sent through this method.
		unicast.setEncryptionLevel(new UInt8((short) 0));
		unicast.setOptions(sendOptions);
		unicast.setManufacturerCode(new UInt16(0));
		unicast.setTransactionSequenceNumber(new UInt8((short) 0));
		unicast.setPayload(payloadOctetString);
		
		serialIO.sendMessage(unicast);
	}
	
	/**
	 * Like the unicast path but addressed to a group: no destination node or endpoint is set, and
	 * the send options are left with no bits set regardless of the command.
	 */
	protected void sendClusterSpecificMulticast(int groupId, short commandId, byte[] payload) {
		RHASendZCLMulticast multicast = new RHASendZCLMulticast();
		
		Bitmap8 frameControl = new Bitmap8();
		frameControl.setBit(0); //cluster specific command
		frameControl.setBit(4); //server side command
		
		Bitmap8 sendOptions= new Bitmap8();
		
		OctetString payloadOctetString = new OctetString();
		if(payload == null) {
			payload = new byte[0];
		}
		payloadOctetString.setValue(payload);
		
		// The int group id is wrapped as a UInt16; the spinners that supply it stop at 65535.
		multicast.setGroupID(new UInt16(groupId));
		multicast.setClusterID(clusterId);
		multicast.setLocalEndpoint(new UInt8(LocalModuleInfo.localDeviceDescriptor.endpointList.get(0).endpointId));
		multicast.setFrameControl(frameControl);
		multicast.setCommandID(new UInt8(commandId));
		multicast.setOptions(sendOptions);
		multicast.setManufacturerCode(new UInt16(0));
		multicast.setTransactionSequenceNumber(new UInt8((short) 0));
		multicast.setPayload(payloadOctetString);

		// Radius and non-member radius are both set to 0.
		multicast.setRadius(new UInt8((short) 0));
		multicast.setNonMemberRadius(new UInt8((short) 0));
		
		serialIO.sendMessage(multicast);
		
		
	}
	
	/**
	 * Asks the target for the listed attributes of clusterId on the side chosen by serverSide; the
	 * reply arrives later through receiveMessage, not as a return value.
	 */
	protected void sendReadAttributes(List<AttributeID> attributeList) {
		RHAZCLReadAttributeRequest rar = new RHAZCLReadAttributeRequest();
		rar.setDestinationNodeID(nodeId);
		rar.setDestinationEndpoint(new UInt8(endpointId));
		rar.setClusterID(clusterId);
		
		UInt8 clusterSide = new UInt8();
		if(serverSide) {
			clusterSide.setValue((short) 0x01);
		} else {
			clusterSide.setValue((short) 0x00);
		}
		
		rar.setClusterServerClient(clusterSide);
		rar.setAttributeIDList(new ZigBeeArray<AttributeID>(AttributeID.class, 0x01, attributeList));
		
		serialIO.sendMessage(rar);
	}
	
	/**
	 * Builds the write request the same way as sendReadAttributes, but the records are packed into
	 * a SerialList instead of a ZigBeeArray.
	 */
	protected void sendWriteAttribute(List<AttributeWriteRecord> attributeWriteList) {
		RHAZCLWriteAttributeRequest war = new RHAZCLWriteAttributeRequest();
		war.setDestinationNodeID(nodeId);
		war.setDestinationEndpoint(new UInt8(endpointId));
		war.setClusterID(clusterId);
		
		UInt8 clusterSide = new UInt8();
		if(serverSide) {
			clusterSide.setValue((short) 0x01);
		} else {
			clusterSide.setValue((short) 0x00);
		}
		
		war.setClusterServerClient(clusterSide);
		war.setAttributeWriteRecordList(new SerialList<AttributeWriteRecord>(AttributeWriteRecord.class,0x01,attributeWriteList));
		
		serialIO.sendMessage(war);
		
	}
	
	//***********************************************************************
	// Receiving Commands
	//***********************************************************************
	
	protected abstract void receiveZclResponse(RHAZCLResponseReceived zrr);
	
	/**
	 * Matching uses the cluster id, the source node id and the source endpoint.
	 */
	@Override
	public void receiveMessage(IFrame frame) {
		// The listener is registered only for RHAZCLResponseReceived, but the type check keeps any
		// other frame class from causing a ClassCastException.
		if(frame instanceof RHAZCLResponseReceived) {
			RHAZCLResponseReceived zrr = (RHAZCLResponseReceived) frame;
			// Cluster id and endpoint are compared as primitive values, while the node id uses
			// equals. The clusterId check comes first so that a panel that is not yet configured
			// ignores all traffic.
			if(clusterId != null && zrr.getClusterID().getValue() == clusterId.getValue() 
					&& zrr.getSourceEndpoint().getValue() == endpointId
					&& zrr.getSourceNodeID().equals(nodeId)) {
				receiveZclResponse(zrr);
			}
 		} 
	}
}
