package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     RHAStartupSyncComplete contains methods to interact with the RHAStartupSyncComplete class
 *     for processing RHA frames. This frame carries no payload fields.
 * </p>
 */
public class RHAStartupSyncComplete extends ARHAFrame {
    public RHAStartupSyncComplete()
    {
        // This frame type has no payload fields, so the no-argument constructor leaves nothing to
        // fill in.
        super((byte)0x55, (byte)0x22);

    }
    /**
     * Constructor used to create a new RHAStartupSyncComplete frame from a byte[] array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param payload byte[] array containing the payload bytes of the frame type.
     */
    public RHAStartupSyncComplete(byte frameSequence, byte[] payload)
    {
        // The two bytes here must match the other three constructors of this class.
        super((byte)0x55, (byte)0x22);
        setFrameSequence(frameSequence);
        // A private copy is kept, so later changes to the caller's array are not seen. A null
        // payload throws NullPointerException before parse() runs.
        _payload = payload.clone();
        parse();
    }

    /**
     * Constructor used to create a new RHAStartupSyncComplete frame from a String array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param fields String[] array containing the payload values as formatted strings.
     */
    public RHAStartupSyncComplete(byte frameSequence, String[] fields)
    {
        super((byte)0x55, (byte)0x22);
        setFrameSequence(frameSequence);
        // build() is still called even though this frame has no payload objects.
        build(fields);
    }

    /**
     * Constructor used to create a new RHAStartupSyncComplete frame from a String array.
     * @param fields Array containing the payload values as formatted strings.
     */
    public RHAStartupSyncComplete(String[] fields)
    {
        super((byte)0x55, (byte)0x22);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects()
    {
        // Zero capacity and no adds: the list stays empty but is still handed to
        // setPayloadObjects.
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(0);

        setPayloadObjects(payloadObjs);
    }

}
