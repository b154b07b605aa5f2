/*
 * Holds one frame created with the fixed pair 5 and 32, whose payload is ten typed fields ending
 * in a variable-length octet string. An instance can be created in three ways: empty, from a frame
 * sequence plus raw bytes passed to parse(), or from string fields passed to build().
 * updatePayloadObjects hands the base class the current field objects in a fixed order. The
 * getters return those same objects, and the setters swap them out.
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
 * A message that is passed to the host from the FW
 */
public class RHAZCLPassthroughMessage extends ARHAFrame
{

    /**
     * Each field starts as a fresh default object, so a message made with the no-argument
     * constructor still has non-null fields for updatePayloadObjects to list.
     */
    private NodeId        sourceNodeID             = new NodeId();
    private UInt8         sourceEndpoint           = new UInt8();
    private UInt8         localEndpoint            = new UInt8();
    private ClusterID     clusterID                = new ClusterID();
    private UInt8         encryptionLevel          = new UInt8();
    private Bitmap8       frameControl             = new Bitmap8();
    private UInt16        manufacturerCode         = new UInt16();
    private UInt8         transactionSequenceNumber = new UInt8();
    private UInt8         commandID                = new UInt8();
    private OctetString   payload                  = new OctetString();

    /**
     * Leaves every field at its default value. The pair 5 and 32 is repeated in all four
     * constructors, so a change to it must be made in each one.
     */
    public RHAZCLPassthroughMessage()
    {
        super((byte) 5, (byte) 32);
    }

    public RHAZCLPassthroughMessage(byte frameSequence, byte[] payload)
    {
        super((byte) 5, (byte) 32);
        setFrameSequence(frameSequence);
        // Here payload is the byte[] parameter, which hides the OctetString field of the same
        // name. clone gives the frame its own copy, so later writes to the caller's array do not
        // reach it. A null array throws NullPointerException.
        _payload = payload.clone();
        // Called last, so the frame sequence and the copied bytes are both in place before parsing
        // starts.
        parse();
    }

    public RHAZCLPassthroughMessage(byte frameSequence, String[] fields)
    {
        super((byte) 5, (byte) 32);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Does not call setFrameSequence, so the frame sequence stays at whatever the base constructor
     * leaves.
     */
    public RHAZCLPassthroughMessage(String[] fields)
    {
        super((byte) 5, (byte) 32);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects()
    {
        // The ten adds run in a fixed order that the base class receives as is, so reordering or
        // dropping one changes the field sequence it gets. The capacity of 10 matches the ten
        // fields.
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
        payloadObjs.add(payload);            // Variable Length byte array to simplify from ZCL framing
        setPayloadObjects(payloadObjs);
    }

    /**
     * Returns the live field object, not a copy, so changing it changes this message.
     */
    public NodeId getSourceNodeID()
    {
        return sourceNodeID;
    }

    /**
     * Only replaces the reference, and the new object is what updatePayloadObjects adds to its
     * list. A null passed here would go into that list as null.
     */
    public void setSourceNodeID(NodeId val)
    {
        sourceNodeID = val;
    }

    public UInt8 getSourceEndpoint()
    {
        return sourceEndpoint;
    }

    public void setSourceEndpoint(UInt8 val)
    {
        sourceEndpoint = val;
    }

    public UInt8 getLocalEndpoint()
    {
        return localEndpoint;
    }

    public void setLocalEndpoint(UInt8 val)
    {
        localEndpoint = val;
    }

    public ClusterID getClusterID()
    {
        return clusterID;
    }

    public void setClusterID(ClusterID val)
    {
        clusterID = val;
    }

    public UInt8 getEncryptionLevel()
    {
        return encryptionLevel;
    }

    public void setEncryptionLevel(UInt8 val)
    {
        encryptionLevel = val;
    }

    public Bitmap8 getFrameControl()
    {
        return frameControl;
    }

    public void setFrameControl(Bitmap8 val)
    {
        frameControl = val;
    }

    public UInt16 getManufacturerCode()
    {
        return manufacturerCode;
    }

    public void setManufacturerCode(UInt16 val)
    {
        manufacturerCode = val;
    }

    public UInt8 getTransactionSequenceNumber()
    {
        return transactionSequenceNumber;
    }

    public void setTransactionSequenceNumber(UInt8 val)
    {
        transactionSequenceNumber = val;
    }

    public UInt8 getCommandID()
    {
        return commandID;
    }

    public void setCommandID(UInt8 val)
    {
        commandID = val;
    }

    public OctetString getPayload()
    {
        return payload;
    }

    public void setPayload(OctetString val)
    {
        payload = val;
    }
}
