/*
 * Holds one frame created with the fixed pair 5 and 51, carrying a node, an endpoint, a cluster, a
 * one-byte server/client value, an overall status and a list of failed write records. It is made
 * empty, decoded from bytes via parse(), or filled from strings via build(). updatePayloadObjects
 * gives the base class these six objects in order, and the getters return the live objects.
 */
package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AttributeWriteFailedRecord;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAZCLWriteAttributeResponse extends ARHAFrame
{

    private NodeId                       nodeID               = new NodeId();
    private UInt8                        endpoint             = new UInt8();
    private ClusterID                    clusterID            = new ClusterID();
    private UInt8                        clusterServerClient   = new UInt8();
    /**
     * This one-byte status sits between the server/client value and the failed-record list. It is
     * the field that separates this layout from the write request's.
     */
    private UInt8                        overallStatus        = new UInt8();
    /**
     * Built with the AttributeWriteFailedRecord element class and the value 1, and listed last.
     */
    private SerialList<AttributeWriteFailedRecord> attributeWriteFailedRecordList = new SerialList<AttributeWriteFailedRecord>(com.telnoren.serial.types.AttributeWriteFailedRecord.class, 1);

    public RHAZCLWriteAttributeResponse()
    {
        super((byte) 5, (byte) 51);
    }

    /**
     * The bytes are cloned first, so parse works on a copy the caller cannot change. A null array
     * throws NullPointerException before parsing.
     */
    public RHAZCLWriteAttributeResponse(byte frameSequence, byte[] payload)
    {
        super((byte) 5, (byte) 51);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAZCLWriteAttributeResponse(byte frameSequence, String[] fields)
    {
        super((byte) 5, (byte) 51);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAZCLWriteAttributeResponse(String[] fields)
    {
        super((byte) 5, (byte) 51);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects()
    {
        // Six adds fixed in order, with the capacity of 6 matching them. Reordering them changes
        // the field sequence the base class receives.
        List<ASerialType> payloadObjs = new ArrayList<>(6);
        payloadObjs.add(nodeID);
        payloadObjs.add(endpoint);
        payloadObjs.add(clusterID);
        payloadObjs.add(clusterServerClient);
        payloadObjs.add(overallStatus);
        payloadObjs.add(attributeWriteFailedRecordList);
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

    public UInt8 getOverallStatus()
    {
        return overallStatus;
    }

    public void setOverallStatus(UInt8 val)
    {
        overallStatus = val;
    }

    /**
     * Returns the live list, not a copy.
     */
    public SerialList<AttributeWriteFailedRecord> getAttributeWriteFailedRecordList()
    {
        return attributeWriteFailedRecordList;
    }

    public void setAttributeWriteFailedRecordList(SerialList<AttributeWriteFailedRecord> val)
    {
        attributeWriteFailedRecordList = val;
    }
}
