/*
 * Holds one frame created with the fixed pair 5 and 50, carrying a destination node, endpoint,
 * cluster, a one-byte server/client value and a list of attribute write records. It can be created
 * empty, decoded from bytes via parse(), or built from strings via build(). updatePayloadObjects
 * passes the five field objects to the base class in that order, and the accessors expose or
 * replace those same objects.
 */
package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AttributeWriteRecord;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAZCLWriteAttributeRequest extends ARHAFrame
{

    private NodeId                  destinationNodeID          = new NodeId();
    private UInt8                   destinationEndpoint        = new UInt8();
    private ClusterID               clusterID                  = new ClusterID();
    private UInt8                   clusterServerClient        = new UInt8();
    /**
     * Built with the AttributeWriteRecord element class and the value 1. The read request uses a
     * ZigBeeArray of IDs, while this frame uses a SerialList of records.
     */
    private SerialList<AttributeWriteRecord> attributeWriteRecordList = new SerialList<>(AttributeWriteRecord.class, 1);

    public RHAZCLWriteAttributeRequest()
    {
        super((byte) 5, (byte) 50);
    }

    /**
     * The bytes are cloned before parse, so the frame keeps its own copy. A null array throws
     * NullPointerException.
     */
    public RHAZCLWriteAttributeRequest(byte frameSequence, byte[] payload)
    {
        super((byte) 5, (byte) 50);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAZCLWriteAttributeRequest(byte frameSequence, String[] fields)
    {
        super((byte) 5, (byte) 50);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAZCLWriteAttributeRequest(String[] fields)
    {
        super((byte) 5, (byte) 50);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects()
    {
        // The record list is added last, after the four fixed-size fields. Moving it changes the
        // order the base class receives.
        List<ASerialType> payloadObjs = new ArrayList<>(5);
        payloadObjs.add(destinationNodeID);
        payloadObjs.add(destinationEndpoint);
        payloadObjs.add(clusterID);
        payloadObjs.add(clusterServerClient);
        payloadObjs.add(attributeWriteRecordList);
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
     * Returns the live list, so records added through it become part of this request.
     */
    public SerialList<AttributeWriteRecord> getAttributeWriteRecordList()
    {
        return attributeWriteRecordList;
    }

    /**
     * Replaces the list reference that the next updatePayloadObjects call will add.
     */
    public void setAttributeWriteRecordList(SerialList<AttributeWriteRecord> val)
    {
        attributeWriteRecordList = val;
    }
}
