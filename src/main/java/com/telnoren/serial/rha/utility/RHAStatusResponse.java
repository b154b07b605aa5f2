package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.StatusEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     RHAStatusResponse contains methods to interact with the RHAStatusResponse class
 *     for processing RHA frames. When creating a new RHAStatusResponse frame with this class, an
 *     array of struct String fields can be passed to the class constructor to set the payload values.
 * </p>
 * <p>
 *     Payload Fields:
 * <ul>
 * <li>
 * <b>status:</b> StatusEnum <br><br>
 * </li>
 *
 * </ul>
 * </p>
 */
public class RHAStatusResponse extends ARHAFrame {
    /**
     * Starts as a default StatusEnum, so the no-argument constructor yields a frame with a
     * non-null status.
     */
    private StatusEnum status = new StatusEnum();


    public RHAStatusResponse()
    {
        // The same byte pair appears in every constructor of this class.
        super((byte)0x55, (byte)0x80);
    }
    /**
     * Constructor used to create a new RHAStatusResponse frame from a byte[] array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param payload byte[] array containing the payload bytes of the frame type.
     */
    public RHAStatusResponse(byte frameSequence, byte[] payload)
    {
        super((byte)0x55, (byte)0x80);
        setFrameSequence(frameSequence);
        // Copied so the caller's array stays independent of this frame. Null throws
        // NullPointerException before parse().
        _payload = payload.clone();
        parse();
    }

    /**
     * Constructor used to create a new RHAStatusResponse frame from a String array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param fields String[] array containing the payload values as formatted strings.
     */
    public RHAStatusResponse(byte frameSequence, String[] fields)
    {
        super((byte)0x55, (byte)0x80);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Constructor used to create a new RHAStatusResponse frame from a String array.
     * @param fields Array containing the payload values as formatted strings.
     */
    public RHAStatusResponse(String[] fields)
    {
        super((byte)0x55, (byte)0x80);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects()
    {
        // The single payload object is status.
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
        // The list keeps this instance. A later setStatus needs this method to run again before
        // the list sees it.
        payloadObjs.add(status);
        setPayloadObjects(payloadObjs);
    }

    /**
     *
     * @return Returns a StatusEnum type
     */
    public StatusEnum getStatus() {
        // Returns the live field rather than a copy.
        return status;
    }

    /**
     * Sets a StatusEnum type value.
     * @param val StatusEnum value to set
     */
    public void setStatus(StatusEnum val) {
        status = val;
    }

}
