package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     RHASendZCLMulticast contains methods to interact with the RHASendZCLMulticast class
 *     for processing RHA frames. When creating a new RHASendZCLMulticast frame with this class, an
 *     array of struct String fields can be passed to the class constructor to set the payload values.
 * </p>
 * <p>
 *     Payload Fields:
 * <ul>
 * <li>
 * <b>groupID:</b> UInt16 <br><br>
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
 * <b>radius:</b> UInt8 <br><br>
 * </li>
 *
 * <li>
 * <b>nonMemberRadius:</b> UInt8 <br><br>
 * </li>
 *
 * <li>
 * <b>options:</b> Bitmap8 <br><br>
 * </li>
 *
 * <li>
 * <b>frameControl:</b> Bitmap8 <br><br>
 * </li>
 *
 * <li>
 * <b>manufacturerCode:</b> UInt16 <br><br>
 * </li>
 *
 * <li>
 * <b>transactionSequenceNumber:</b> UInt8 <br><br>
 * </li>
 *
 * <li>
 * <b>commandID:</b> UInt8 <br><br>
 * </li>
 *
 * <li>
 * <b>payload:</b> OctetString <br><br>
 * </li>
 *
 * </ul>
 * </p>
 */
public class RHASendZCLMulticast extends ARHAFrame {
    /**
     * groupID is the first field; this frame has no destination node or endpoint field.
     */
    private UInt16 groupID = new UInt16();
    private UInt8 localEndpoint = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private UInt8 radius = new UInt8();
    private UInt8 nonMemberRadius = new UInt8();
    private Bitmap8 options = new Bitmap8();
    private Bitmap8 frameControl = new Bitmap8();
    private UInt16 manufacturerCode = new UInt16();
    /**
     * Separate from the frame sequence passed to setFrameSequence.
     */
    private UInt8 transactionSequenceNumber = new UInt8();
    private UInt8 commandID = new UInt8();
    /**
     * The OctetString field named payload is distinct from the byte[] constructor parameter of the
     * same name.
     */
    private OctetString payload = new OctetString();


    public RHASendZCLMulticast()
    {
        // All four constructors use this byte pair. Only the second byte distinguishes this class
        // from the other frames in this package.
        super((byte)0x05, (byte)0x01);
    }
    /**
     * Constructor used to create a new RHASendZCLMulticast frame from a byte[] array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param payload byte[] array containing the payload bytes of the frame type.
     */
    public RHASendZCLMulticast(byte frameSequence, byte[] payload)
    {
        super((byte)0x05, (byte)0x01);
        setFrameSequence(frameSequence);
        // The byte[] parameter shadows the OctetString field here. The caller's array is copied;
        // null throws NullPointerException before parse().
        _payload = payload.clone();
        parse();
    }

    /**
     * Constructor used to create a new RHASendZCLMulticast frame from a String array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param fields String[] array containing the payload values as formatted strings.
     */
    public RHASendZCLMulticast(byte frameSequence, String[] fields)
    {
        super((byte)0x05, (byte)0x01);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Constructor used to create a new RHASendZCLMulticast frame from a String array.
     * @param fields Array containing the payload values as formatted strings.
     */
    public RHASendZCLMulticast(String[] fields)
    {
        super((byte)0x05, (byte)0x01);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects()
    {
        // Eleven objects in class-comment order. radius and nonMemberRadius are two separate UInt8
        // fields and must stay in this order, or their values trade places.
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(11);
        payloadObjs.add(groupID);
        payloadObjs.add(localEndpoint);
        payloadObjs.add(clusterID);
        payloadObjs.add(radius);
        payloadObjs.add(nonMemberRadius);
        payloadObjs.add(options);
        payloadObjs.add(frameControl);
        payloadObjs.add(manufacturerCode);
        payloadObjs.add(transactionSequenceNumber);
        payloadObjs.add(commandID);
        payloadObjs.add(payload);
        // References are captured now. Later setter calls need this method to run again.
        setPayloadObjects(payloadObjs);
    }

    /**
     *
     * @return Returns a UInt16 type
     */
    public UInt16 getGroupID() {
        // Returns the live field, so edits through it change this frame.
        return groupID;
    }

    /**
     * Sets a UInt16 type value.
     * @param val UInt16 value to set
     */
    public void setGroupID(UInt16 val) {
        // Replaces the instance. Null is accepted and would become a null list element.
        groupID = val;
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
    public UInt8 getRadius() {
        return radius;
    }

    /**
     * Sets a UInt8 type value.
     * @param val UInt8 value to set
     */
    public void setRadius(UInt8 val) {
        radius = val;
    }

    /**
     *
     * @return Returns a UInt8 type
     */
    public UInt8 getNonMemberRadius() {
        return nonMemberRadius;
    }

    /**
     * Sets a UInt8 type value.
     * @param val UInt8 value to set
     */
    public void setNonMemberRadius(UInt8 val) {
        nonMemberRadius = val;
    }

    /**
     *
     * @return Returns a Bitmap8 type
     */
    public Bitmap8 getOptions() {
        return options;
    }

    /**
     * Sets a Bitmap8 type value.
     * @param val Bitmap8 value to set
     */
    public void setOptions(Bitmap8 val) {
        options = val;
    }

    /**
     *
     * @return Returns a Bitmap8 type
     */
    public Bitmap8 getFrameControl() {
        return frameControl;
    }

    /**
     * Sets a Bitmap8 type value.
     * @param val Bitmap8 value to set
     */
    public void setFrameControl(Bitmap8 val) {
        frameControl = val;
    }

    /**
     *
     * @return Returns a UInt16 type
     */
    public UInt16 getManufacturerCode() {
        return manufacturerCode;
    }

    /**
     * Sets a UInt16 type value.
     * @param val UInt16 value to set
     */
    public void setManufacturerCode(UInt16 val) {
        manufacturerCode = val;
    }

    /**
     *
     * @return Returns a UInt8 type
     */
    public UInt8 getTransactionSequenceNumber() {
        return transactionSequenceNumber;
    }

    /**
     * Sets a UInt8 type value.
     * @param val UInt8 value to set
     */
    public void setTransactionSequenceNumber(UInt8 val) {
        transactionSequenceNumber = val;
    }

    /**
     *
     * @return Returns a UInt8 type
     */
    public UInt8 getCommandID() {
        return commandID;
    }

    /**
     * Sets a UInt8 type value.
     * @param val UInt8 value to set
     */
    public void setCommandID(UInt8 val) {
        commandID = val;
    }

    /**
     *
     * @return Returns a OctetString type
     */
    public OctetString getPayload() {
        // Returns the OctetString field, not the bytes given to the byte[] constructor.
        return payload;
    }

    /**
     * Sets a OctetString type value.
     * @param val OctetString value to set
     */
    public void setPayload(OctetString val) {
        payload = val;
    }

}
