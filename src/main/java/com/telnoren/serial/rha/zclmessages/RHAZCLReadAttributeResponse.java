/*
 * Holds one frame created with the fixed pair 5 and 49, carrying a node, an endpoint, a cluster, a
 * one-byte server/client value and a single attribute response record. Like its sibling frames, it
 * is created empty, decoded from bytes via parse(), or built from strings via build().
 * updatePayloadObjects lists the five field objects for the base class in a fixed order, and the
 * accessors read or swap those same objects.
 */
package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AttributeResponseRecord;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAZCLReadAttributeResponse extends ARHAFrame
{

    private NodeId                nodeID                  = new NodeId();
    private UInt8                 endpoint                = new UInt8();
    private ClusterID             clusterID               = new ClusterID();
    private UInt8                 clusterServerClient     = new UInt8();
    /**
     * Holds a single record rather than a list, unlike the write response, which keeps a
     * SerialList of records.
     */
    private AttributeResponseRecord attributeResponseRecord = new AttributeResponseRecord();

    public RHAZCLReadAttributeResponse()
    {
        super((byte) 5, (byte) 49);
    }

    /**
     * The bytes are cloned before parse runs, so parsing works on a private copy. A null argument
     * fails at clone with NullPointerException.
     */
    public RHAZCLReadAttributeResponse(byte frameSequence, byte[] payload)
    {
        super((byte) 5, (byte) 49);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAZCLReadAttributeResponse(byte frameSequence, String[] fields)
    {
        super((byte) 5, (byte) 49);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAZCLReadAttributeResponse(String[] fields)
    {
        super((byte) 5, (byte) 49);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects()
    {
        // Order matters here: the record is added last, after the four fixed-size fields. The
        // capacity of 5 equals the number of adds.
        List<ASerialType> payloadObjs = new ArrayList<>(5);
        payloadObjs.add(nodeID);
        payloadObjs.add(endpoint);
        payloadObjs.add(clusterID);
        payloadObjs.add(clusterServerClient);
        payloadObjs.add(attributeResponseRecord);
        setPayloadObjects(payloadObjs);
    }

    public NodeId getNodeID()
    {
        return nodeID;
    }

    public void setNodeID(NodeId val)
    {
        nodeID = val;
    }

    public UInt8 getEndpoint()
    {
        return endpoint;
    }

    public void setEndpoint(UInt8 val)
    {
        endpoint = val;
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
     * Returns the live record, not a copy.
     */
    public AttributeResponseRecord getAttributeResponseRecord()
    {
        return attributeResponseRecord;
    }

    public void setAttributeResponseRecord(AttributeResponseRecord val)
    {
        attributeResponseRecord = val;
    }
}
