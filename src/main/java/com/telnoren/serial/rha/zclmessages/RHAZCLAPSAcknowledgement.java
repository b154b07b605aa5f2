package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     RHAZCLAPSAcknowledgement contains methods to interact with the RHAZCLAPSAcknowledgement class
 *     for processing RHA frames. When creating a new RHAZCLAPSAcknowledgement frame with this class, an
 *     array of struct String fields can be passed to the class constructor to set the payload values.
 * </p>
 * <p>
 *     Payload Fields:
 * <ul>
 * <li>
 * <b>status:</b> UInt8 <br><br>
 * </li>
 *
 * <li>
 * <b>transactionSequenceNumber:</b> UInt8 <br><br>
 * </li>
 *
 * </ul>
 * </p>
 */
public class RHAZCLAPSAcknowledgement extends ARHAFrame {
    /**
     * status is a plain UInt8 here, not the StatusEnum used by RHAStatusResponse, so values are
     * not checked against that enum type.
     */
    private UInt8 status = new UInt8();
    /**
     * This is a payload field, separate from the frame sequence given to setFrameSequence.
     */
    private UInt8 transactionSequenceNumber = new UInt8();


    public RHAZCLAPSAcknowledgement()
    {
        // The same byte pair appears in all four constructors. Keep them in step.
        super((byte)0x05, (byte)0x10);
    }
    /**
     * Constructor used to create a new RHAZCLAPSAcknowledgement frame from a byte[] array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param payload byte[] array containing the payload bytes of the frame type.
     */
    public RHAZCLAPSAcknowledgement(byte frameSequence, byte[] payload)
    {
        super((byte)0x05, (byte)0x10);
        setFrameSequence(frameSequence);
        // The frame keeps its own copy of the bytes. A null array throws NullPointerException
        // before parse().
        _payload = payload.clone();
        parse();
    }

    /**
     * Constructor used to create a new RHAZCLAPSAcknowledgement frame from a String array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param fields String[] array containing the payload values as formatted strings.
     */
    public RHAZCLAPSAcknowledgement(byte frameSequence, String[] fields)
    {
        super((byte)0x05, (byte)0x10);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Constructor used to create a new RHAZCLAPSAcknowledgement frame from a String array.
     * @param fields Array containing the payload values as formatted strings.
     */
    public RHAZCLAPSAcknowledgement(String[] fields)
    {
        super((byte)0x05, (byte)0x10);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects()
    {
        // status comes before transactionSequenceNumber, as in the class comment. Both are UInt8,
        // so swapping the adds would go unnoticed by type and silently exchange their values.
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(2);
        payloadObjs.add(status);
        payloadObjs.add(transactionSequenceNumber);
        // The list keeps these two instances. A later setter call is not seen until this method
        // runs again.
        setPayloadObjects(payloadObjs);
    }

    /**
     *
     * @return Returns a UInt8 type
     */
    public UInt8 getStatus() {
        // Returns the live field, so edits through it change this frame.
        return status;
    }

    /**
     * Sets a UInt8 type value.
     * @param val UInt8 value to set
     */
    public void setStatus(UInt8 val) {
        status = val;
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

}
