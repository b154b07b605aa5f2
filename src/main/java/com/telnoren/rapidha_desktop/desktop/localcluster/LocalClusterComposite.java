/*
 * Base for panels that each stand for one cluster on a local endpoint. The constructor takes the
 * shared RHASerial instance, creates the child composite that subclasses lay out in, and
 * subscribes to four ZCL frame types. receiveMessage drops frames whose endpoint, cluster and side
 * do not match this panel and passes the rest to no-op hooks that subclasses override.
 * sendReadAttributes and sendWriteAttribute build outgoing frames from the same fields, which the
 * factory sets only after construction.
 */
package com.telnoren.rapidha_desktop.desktop.localcluster;

import com.telnoren.rapidha_desktop.desktop.data.CurrentNetworkState;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.zclmessages.RHAReceivedWriteAttribute;
import com.telnoren.serial.rha.zclmessages.RHAZCLPassthroughMessage;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeRequest;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeResponse;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeWrite;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZigBeeArray;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public abstract class LocalClusterComposite implements RHASerialMessageListener {
	
	protected Composite composite;
	/**
	 * This field is null until the factory assigns it. While it is null, the equals checks in
	 * receiveMessage fail and no hook is called.
	 */
	protected ClusterID clusterId;
	/**
	 * The server side is encoded as 1 and the client side as 0 in the ClusterServerClient fields,
	 * both on incoming frames and on outgoing requests.
	 */
	protected boolean serverSide;
	protected short endpointId;
	
	protected final RHASerial serialIO;
	
	public LocalClusterComposite(Composite parent) {
		this.serialIO = RHASerial.getInstance();
		this.composite = new Composite(parent, SWT.NONE);
		
		// Registration happens here, before endpointId, clusterId and serverSide are set, so
		// matching in receiveMessage only becomes possible once the factory fills them in.
		this.serialIO.addReceiveMessageListener(RHAReceivedWriteAttribute.class, this);
		this.serialIO.addReceiveMessageListener(RHAZCLReadAttributeResponse.class, this);
		this.serialIO.addReceiveMessageListener(RHAZCLResponseReceived.class, this);
		this.serialIO.addReceiveMessageListener(RHAZCLPassthroughMessage.class, this);
	}
	
	@Override
	public void receiveMessage(IFrame frame) {
		if (frame instanceof RHAReceivedWriteAttribute) {
			RHAReceivedWriteAttribute rwa = (RHAReceivedWriteAttribute)frame;
			// Written attributes are matched on local endpoint, cluster and side only, with no
			// node check.
			if (rwa.getLocalEndpoint().getValue() == endpointId &&
					rwa.getClusterID().equals(clusterId) &&
					rwa.getClusterServerClient().getValue() == (serverSide ? 1 : 0)) {
				receiveWriteAttribute(rwa);
			}
		} else if (frame instanceof RHAZCLReadAttributeResponse) {
			RHAZCLReadAttributeResponse rar = (RHAZCLReadAttributeResponse)frame;
			// Read responses must also come from the node held in CurrentNetworkState, which is
			// the node that sendReadAttributes addresses.
			if (rar.getNodeID().equals(CurrentNetworkState.getNodeId()) &&
					rar.getEndpoint().getValue() == endpointId &&
					rar.getClusterID().equals(clusterId) &&
					rar.getClusterServerClient().getValue() == (serverSide ? 1 : 0)) {
				receiveReadAttributeResponse(rar);
			}
		} else if (frame instanceof RHAZCLResponseReceived) {
			RHAZCLResponseReceived zrr = (RHAZCLResponseReceived)frame;
			// Bit 3 of the ZCL frame control is the direction bit, set on frames sent from the
			// server side. With serverSide true the test needs the bit clear, so only
			// client-to-server frames pass; a client-side panel accepts only frames with the bit
			// set.
			if (zrr.getClusterID().equals(clusterId) &&
					zrr.getLocalEndpoint().getValue() == endpointId &&
					zrr.getFrameControl().isBitSet(3) == (serverSide ? false : true)) {
				receiveZclResponse(zrr);
			}
		} else if (frame instanceof RHAZCLPassthroughMessage) {
			RHAZCLPassthroughMessage passthru = (RHAZCLPassthroughMessage)frame;
			if (passthru.getClusterID().equals(clusterId) &&
					passthru.getLocalEndpoint().getValue() == endpointId &&
					passthru.getFrameControl().isBitSet(3) == (serverSide ? false : true)) {
				receiveZclPassthru(passthru);
			}
		}
	}
	
	/**
	 * Each empty hook is reached only through its matching branch of receiveMessage. initValues is
	 * called by the factory after endpoint, cluster and side are set, so it can read them where a
	 * subclass constructor cannot.
	 */
	protected void receiveZclResponse(RHAZCLResponseReceived response) { }
	protected void receiveZclPassthru(RHAZCLPassthroughMessage passthru) { }
	protected void initValues() { }
	protected void receiveWriteAttribute(RHAReceivedWriteAttribute rwa) { }
	protected void receiveReadAttributeResponse(RHAZCLReadAttributeResponse rar) { }
	
	protected void sendReadAttributes(List<AttributeID> attributeList) {
		RHAZCLReadAttributeRequest rar = new RHAZCLReadAttributeRequest();
		rar.setDestinationNodeID(CurrentNetworkState.getNodeId());
		rar.setDestinationEndpoint(new UInt8(this.endpointId));
		rar.setClusterID(clusterId);
		UInt8 clusterSide = new UInt8();
		if (serverSide) {
			clusterSide.setValue((short)1);
		} else {
			clusterSide.setValue((short)0);
		}
		rar.setClusterServerClient(clusterSide);
		rar.setAttributeIDList(new ZigBeeArray<AttributeID>(AttributeID.class, 1, attributeList));
		
		this.serialIO.sendMessage(rar);
	}
	
	protected void sendWriteAttribute(AttributeID attributeId, AnyType attributeValue) {
		 // Unlike the read request, this frame names no destination node. It carries only
		 // endpoint, cluster, side, attribute ID and value.
		 RHAAttributeWrite attributeWrite = new RHAAttributeWrite();
		 attributeWrite.setClusterID(clusterId);
		 attributeWrite.setClusterServerClient(
				 new UInt8((short)(serverSide?1:0)));
		 attributeWrite.setEndpointID(new UInt8(this.endpointId));
		 attributeWrite.setAttributeID(attributeId);
		 attributeWrite.setAttribute(attributeValue);
		 
		this.serialIO.sendMessage(attributeWrite);
	}
}
