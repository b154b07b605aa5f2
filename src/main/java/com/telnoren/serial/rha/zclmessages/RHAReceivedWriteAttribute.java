package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     RHAReceivedWriteAttribute contains methods to interact with the RHAReceivedWriteAttribute class
 *     for processing RHA frames. When creating a new RHAReceivedWriteAttribute frame with this class, an
 *     array of struct String fields can be passed to the class constructor to set the payload values.
 * </p>
 * <p>
 *     Payload Fields:
 * <ul>
 * <li>
 * <b>sourceNodeID:</b> NodeId <br><br>
 * </li>
 *
 * <li>
 * <b>sourceEndpoint:</b> UInt8 <br><br>
 * </li>
 *
 * <li>
 * <b>localEndpoint:</b> UInt8 <br><br>
 * </li>
 *
 * <li>
 * <b>clusterID:</b> ClusterID <br><br>
 * </li>
 *
 * <li>
 * <b>clusterServerClient:</b> UInt8 <br><br>
 * </li>
 *
 * <li>
 * <b>attributeID:</b> AttributeID <br><br>
 * </li>
 *
 * <li>
 * <b>attribute:</b> AnyType <br><br>
 * </li>
 *
 * </ul>
 * </p>
 */
public class RHAReceivedWriteAttribute extends ARHAFrame {
    /**
     * All seven fields start as default instances before any constructor body runs, so parse() and
     * build() never meet nulls.
     */
    private NodeId sourceNodeID = new NodeId();
    private UInt8 sourceEndpoint = new UInt8();
    private UInt8 localEndpoint = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private UInt8 clusterServerClient = new UInt8();
    private AttributeID attributeID = new AttributeID();
    private AnyType attribute = new AnyType();


    public RHAReceivedWriteAttribute()
    {
        // Only the second byte differs from the other frames in this package. The pair must stay
        // the same across all four constructors.
        super((byte)0x05, (byte)0x14);
    }
    /**
     * Constructor used to create a new RHAReceivedWriteAttribute frame from a byte[] array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param payload byte[] array containing the payload bytes of the frame type.
     */
    public RHAReceivedWriteAttribute(byte frameSequence, byte[] payload)
    {
        super((byte)0x05, (byte)0x14);
        setFrameSequence(frameSequence);
        // The frame parses its own copy, so later changes to the caller's array do not alter it. A
        // null array throws NullPointerException before parse().
        _payload = payload.clone();
        parse();
    }

    /**
     * Constructor used to create a new RHAReceivedWriteAttribute frame from a String array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param fields String[] array containing the payload values as formatted strings.
     */
    public RHAReceivedWriteAttribute(byte frameSequence, String[] fields)
    {
        super((byte)0x05, (byte)0x14);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Constructor used to create a new RHAReceivedWriteAttribute frame from a String array.
     * @param fields Array containing the payload values as formatted strings.
     */
    public RHAReceivedWriteAttribute(String[] fields)
    {
        super((byte)0x05, (byte)0x14);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects()
    {
        // Seven objects, in the order of the class comment. attribute is last, after attributeID.
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(7);
        payloadObjs.add(sourceNodeID);
        payloadObjs.add(sourceEndpoint);
        payloadObjs.add(localEndpoint);
        payloadObjs.add(clusterID);
        // clusterServerClient sits between clusterID and attributeID. Moving it shifts every later
        // field.
        payloadObjs.add(clusterServerClient);
        payloadObjs.add(attributeID);
        payloadObjs.add(attribute);
        // The list holds the instances present now. Setters used later are not visible until this
        // method runs again.
        setPayloadObjects(payloadObjs);
    }

    /**
     *
     * @return Returns a NodeId type
     */
    public NodeId getSourceNodeID() {
        // Returns the live field, so changes through the returned object change this frame.
        return sourceNodeID;
    }

    /**
     * Sets a NodeId type value.
     * @param val NodeId value to set
     */
    public void setSourceNodeID(NodeId val) {
        // Replaces the instance. Null is accepted and would become a null list element.
        sourceNodeID = val;
    }

    /**
     *
     * @return Returns a UInt8 type
     */
    public UInt8 getSourceEndpoint() {
        return sourceEndpoint;
    }

    /**
     * Sets a UInt8 type value.
     * @param val UInt8 value to set
     */
    public void setSourceEndpoint(UInt8 val) {
        sourceEndpoint = val;
    }

    /**
     *
     * @return Returns a UInt8 type
     */
    public UInt8 getLocalEndpoint() {
        return localEndpoint;
    }

    /**
     * Sets a UInt8 type value.
     * @param val UInt8 value to set
     */
    public void setLocalEndpoint(UInt8 val) {
        localEndpoint = val;
    }

    /**
     *
     * @return Returns a ClusterID type
     */
    public ClusterID getClusterID() {
        return clusterID;
    }

    /**
     * Sets a ClusterID type value.
     * @param val ClusterID value to set
     */
    public void setClusterID(ClusterID val) {
        clusterID = val;
    }

    /**
     *
     * @return Returns a UInt8 type
     */
    public UInt8 getClusterServerClient() {
        return clusterServerClient;
    }

    /**
     * Sets a UInt8 type value.
     * @param val UInt8 value to set
     */
    public void setClusterServerClient(UInt8 val) {
        clusterServerClient = val;
    }

    /**
     *
     * @return Returns a AttributeID type
     */
    public AttributeID getAttributeID() {
        return attributeID;
    }

    /**
     * Sets a AttributeID type value.
     * @param val AttributeID value to set
     */
    public void setAttributeID(AttributeID val) {
        attributeID = val;
    }

    /**
     *
     * @return Returns a AnyType type
     */
    public AnyType getAttribute() {
        // attribute is typed AnyType and is the only field here without a fixed type name.
        return attribute;
    }

    /**
     * Sets a AnyType type value.
     * @param val AnyType value to set
     */
    public void setAttribute(AnyType val) {
        // Any AnyType instance is accepted as is, with no check against attributeID.
        attribute = val;
    }

}
