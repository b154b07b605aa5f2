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
 * <p>
 *     RHASendZCLBroadcast contains methods to interact with the RHASendZCLBroadcast class
 *     for processing RHA frames. When creating a new RHASendZCLBroadcast frame with this class, an
 *     array of struct String fields can be passed to the class constructor to set the payload values.
 * </p>
 * <p>
 *     Payload Fields:
 * <ul>
 * <li>
 * <b>broadcastAddress:</b> NodeId <br><br>
 * </li>
 *
 * <li>
 * <b>destinationEndpoint:</b> UInt8 <br><br>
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
public class RHASendZCLBroadcast extends ARHAFrame {
    /**
     * Eleven fields, each a fresh default instance before the constructor body runs.
     */
    private NodeId broadcastAddress = new NodeId();
    private UInt8 destinationEndpoint = new UInt8();
    private UInt8 localEndpoint = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private UInt8 radius = new UInt8();
    private Bitmap8 options = new Bitmap8();
    private Bitmap8 frameControl = new Bitmap8();
    private UInt16 manufacturerCode = new UInt16();
    /**
     * This payload field is separate from the frame sequence given to setFrameSequence. The two
     * are never linked in this class.
     */
    private UInt8 transactionSequenceNumber = new UInt8();
    private UInt8 commandID = new UInt8();
    /**
     * The OctetString field named payload is distinct from the byte[] constructor parameter of the
     * same name.
     */
    private OctetString payload = new OctetString();


    public RHASendZCLBroadcast()
    {
        // Same byte pair as the other three constructors. Only the second byte tells this class
        // apart from the other frames in this package.
        super((byte)0x05, (byte)0x02);
    }
    /**
     * Constructor used to create a new RHASendZCLBroadcast frame from a byte[] array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param payload byte[] array containing the payload bytes of the frame type.
     */
    public RHASendZCLBroadcast(byte frameSequence, byte[] payload)
    {
        super((byte)0x05, (byte)0x02);
        setFrameSequence(frameSequence);
        // Here payload is the byte[] parameter, which shadows the OctetString field. The clone
        // copies the caller's bytes; null throws NullPointerException before parse().
        _payload = payload.clone();
        parse();
    }

    /**
     * Constructor used to create a new RHASendZCLBroadcast frame from a String array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param fields String[] array containing the payload values as formatted strings.
     */
    public RHASendZCLBroadcast(byte frameSequence, String[] fields)
    {
        super((byte)0x05, (byte)0x02);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Constructor used to create a new RHASendZCLBroadcast frame from a String array.
     * @param fields Array containing the payload values as formatted strings.
     */
    public RHASendZCLBroadcast(String[] fields)
    {
        super((byte)0x05, (byte)0x02);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects()
    {
        // Order follows the class comment: broadcastAddress first and payload last. radius comes
        // before options here, unlike in RHASendZCLUnicast, so do not copy the order between
        // classes.
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(11);
        payloadObjs.add(broadcastAddress);
        payloadObjs.add(destinationEndpoint);
        payloadObjs.add(localEndpoint);
        payloadObjs.add(clusterID);
        payloadObjs.add(radius);
        payloadObjs.add(options);
        payloadObjs.add(frameControl);
        payloadObjs.add(manufacturerCode);
        payloadObjs.add(transactionSequenceNumber);
        payloadObjs.add(commandID);
        payloadObjs.add(payload);
        // The list keeps the instances current at this call. A setter used later is not seen until
        // this runs again.
        setPayloadObjects(payloadObjs);
    }

    /**
     *
     * @return Returns a NodeId type
     */
    public NodeId getBroadcastAddress() {
        // Returns the live field, not a copy.
        return broadcastAddress;
    }

    /**
     * Sets a NodeId type value.
     * @param val NodeId value to set
     */
    public void setBroadcastAddress(NodeId val) {
        // Replaces the instance. Null is accepted and would be added as a null element.
        broadcastAddress = val;
    }

    /**
     *
     * @return Returns a UInt8 type
     */
    public UInt8 getDestinationEndpoint() {
        return destinationEndpoint;
    }

    /**
     * Sets a UInt8 type value.
     * @param val UInt8 value to set
     */
    public void setDestinationEndpoint(UInt8 val) {
        destinationEndpoint = val;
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
        // Returns the OctetString field, not the raw bytes given to the byte[] constructor.
        return payload;
    }

    /**
     * Sets a OctetString type value.
     * @param val OctetString value to set
     */
    public void setPayload(OctetString val) {
        // Replaces the OctetString field only. It does not touch _payload.
        payload = val;
    }

}
