/*
 * Holds one frame created with the fixed pair 5 and 48, whose payload is a destination node,
 * endpoint, cluster, a one-byte server/client value, and an array of attribute IDs. It is created
 * empty, decoded from bytes through parse(), or filled from strings through build().
 * updatePayloadObjects passes the five field objects to the base class in that order.
 */
package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZigBeeArray;

import java.util.ArrayList;
import java.util.List;

public class RHAZCLReadAttributeRequest extends ARHAFrame
{

    private NodeId                 destinationNodeID   = new NodeId();
    private UInt8                  destinationEndpoint = new UInt8();
    private ClusterID              clusterID           = new ClusterID();
    private UInt8                  clusterServerClient  = new UInt8();
    /**
     * Built with the AttributeID element class and the value 1. It is the only field whose length
     * can vary, and it is listed last.
     */
    private ZigBeeArray<AttributeID> attributeIDList     = new ZigBeeArray<AttributeID>(com.telnoren.serial.types.AttributeID.class, 1);

    /**
     * The pair 5 and 48 is repeated in every constructor here, so all four must change together.
     */
    public RHAZCLReadAttributeRequest()
    {
        super((byte) 5, (byte) 48);
    }

    public RHAZCLReadAttributeRequest(byte frameSequence, byte[] payload)
    {
        super((byte) 5, (byte) 48);
        setFrameSequence(frameSequence);
        // clone keeps the stored bytes separate from the caller's array. A null array throws
        // NullPointerException before parse runs.
        _payload = payload.clone();
        parse();
    }

    public RHAZCLReadAttributeRequest(byte frameSequence, String[] fields)
    {
        super((byte) 5, (byte) 48);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Skips setFrameSequence, unlike the two-argument string form.
     */
    public RHAZCLReadAttributeRequest(String[] fields)
    {
        super((byte) 5, (byte) 48);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects()
    {
        // The add order is the order the base class receives the fields in. The capacity of 5
        // matches the five adds.
        List<ASerialType> payloadObjs = new ArrayList<>(5);
        payloadObjs.add(destinationNodeID);
        payloadObjs.add(destinationEndpoint);
        payloadObjs.add(clusterID);
        payloadObjs.add(clusterServerClient);
        payloadObjs.add(attributeIDList);
        setPayloadObjects(payloadObjs);
    }

    public NodeId getDestinationNodeID()
    {
        return destinationNodeID;
    }

    public void setDestinationNodeID(NodeId val)
    {
        destinationNodeID = val;
    }

    public UInt8 getDestinationEndpoint()
    {
        return destinationEndpoint;
    }

    public void setDestinationEndpoint(UInt8 val)
    {
        destinationEndpoint = val;
    }

    public ClusterID getClusterID()
    {
        return clusterID;
    }

    public void setClusterID(ClusterID val)
    {
        clusterID = val;
    }

    public UInt8 getClusterServerClient()
    {
        return clusterServerClient;
    }

    public void setClusterServerClient(UInt8 val)
    {
        clusterServerClient = val;
    }

    /**
     * Returns the live array object, so adding to it changes this request directly.
     */
    public ZigBeeArray<AttributeID> getAttributeIDList()
    {
        return attributeIDList;
    }

    /**
     * Replaces the array reference that the next updatePayloadObjects call will list.
     */
    public void setAttributeIDList(ZigBeeArray<AttributeID> val)
    {
        attributeIDList = val;
    }
}
