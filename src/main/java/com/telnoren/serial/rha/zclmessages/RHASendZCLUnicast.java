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
 *     RHASendZCLUnicast contains methods to interact with the RHASendZCLUnicast class
 *     for processing RHA frames. When creating a new RHASendZCLUnicast frame with this class, an
 *     array of struct String fields can be passed to the class constructor to set the payload values.
 * </p>
 * <p>
 *     Payload Fields:
 * <ul>
 * <li>
 * <b>destinationNodeID:</b> NodeId <br><br>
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
 * <b>options:</b> Bitmap8 <br><br>
 * </li>
 *
 * <li>
 * <b>encryptionLevel:</b> UInt8 <br><br>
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
public class RHASendZCLUnicast extends ARHAFrame {
    /**
     * Eleven fields, each a fresh default instance before any constructor body runs.
     */
    private NodeId destinationNodeID = new NodeId();
    private UInt8 destinationEndpoint = new UInt8();
    private UInt8 localEndpoint = new UInt8();
    private ClusterID clusterID = new ClusterID();
    private Bitmap8 options = new Bitmap8();
    private UInt8 encryptionLevel = new UInt8();
    private Bitmap8 frameControl = new Bitmap8();
    private UInt16 manufacturerCode = new UInt16();
    /**
     * Distinct from the frame sequence set through setFrameSequence. Nothing here ties the two
     * together.
     */
    private UInt8 transactionSequenceNumber = new UInt8();
    private UInt8 commandID = new UInt8();
    /**
     * The OctetString field payload differs from the byte[] constructor parameter of the same
     * name.
     */
    private OctetString payload = new OctetString();


    public RHASendZCLUnicast()
    {
        // Same pair in all four constructors. Only the second byte differs from the other frames
        // in this package.
        super((byte)0x05, (byte)0x00);
    }
    /**
     * Constructor used to create a new RHASendZCLUnicast frame from a byte[] array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param payload byte[] array containing the payload bytes of the frame type.
     */
    public RHASendZCLUnicast(byte frameSequence, byte[] payload)
    {
        super((byte)0x05, (byte)0x00);
        setFrameSequence(frameSequence);
        // payload here is the byte[] parameter, not the OctetString field. The copy keeps the
        // caller's array separate; null throws NullPointerException before parse().
        _payload = payload.clone();
        parse();
    }

    /**
     * Constructor used to create a new RHASendZCLUnicast frame from a String array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param fields String[] array containing the payload values as formatted strings.
     */
    public RHASendZCLUnicast(byte frameSequence, String[] fields)
    {
        super((byte)0x05, (byte)0x00);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Constructor used to create a new RHASendZCLUnicast frame from a String array.
     * @param fields Array containing the payload values as formatted strings.
     */
    public RHASendZCLUnicast(String[] fields)
    {
        super((byte)0x05, (byte)0x00);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects()
    {
        // Unlike the broadcast and multicast frames, there is no radius. options is followed by
        // encryptionLevel and then frameControl, so copying a sibling's order would misplace
        // fields.
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(11);
        payloadObjs.add(destinationNodeID);
        payloadObjs.add(destinationEndpoint);
        payloadObjs.add(localEndpoint);
        payloadObjs.add(clusterID);
        payloadObjs.add(options);
        payloadObjs.add(encryptionLevel);
        payloadObjs.add(frameControl);
        payloadObjs.add(manufacturerCode);
        payloadObjs.add(transactionSequenceNumber);
        payloadObjs.add(commandID);
        payloadObjs.add(payload);
        // The list holds the instances current now. Replacing a field later is not seen until this
        // runs again.
        setPayloadObjects(payloadObjs);
    }

    /**
     *
     * @return Returns a NodeId type
     */
    public NodeId getDestinationNodeID() {
        // Returns the live field rather than a copy.
        return destinationNodeID;
    }

    /**
     * Sets a NodeId type value.
     * @param val NodeId value to set
     */
    public void setDestinationNodeID(NodeId val) {
        // Replaces the instance. Null is accepted and would end up as a null list element.
        destinationNodeID = val;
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
     * @return Returns a UInt8 type
     */
    public UInt8 getEncryptionLevel() {
        return encryptionLevel;
    }

    /**
     * Sets a UInt8 type value.
     * @param val UInt8 value to set
     */
    public void setEncryptionLevel(UInt8 val) {
        encryptionLevel = val;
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
        // Returns the OctetString field, not the raw constructor bytes.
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
