package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     RHASleepyParametersWrite contains methods to interact with the RHASleepyParametersWrite class
 *     for processing RHA frames. When creating a new RHASleepyParametersWrite frame with this class, an
 *     array of struct String fields can be passed to the class constructor to set the payload values.
 * </p>
 * <p>
 *     Payload Fields:
 * <ul>
 * <li>
 * <b>napDuration:</b> UInt16 <br><br>
 * </li>
 *
 * <li>
 * <b>hibernateDuration:</b> UInt32 <br><br>
 * </li>
 *
 * <li>
 * <b>nonSleepingDataPollInterval:</b> UInt16 <br><br>
 * </li>
 *
 * <li>
 * <b>dataPollFailTriggerRejoinInterval:</b> UInt16 <br><br>
 * </li>
 *
 * </ul>
 * </p>
 */
public class RHASleepyParametersWrite extends ARHAFrame {
    /**
     * Each field starts as its own default instance. Field initializers run after super() returns
     * and before the constructor body, so parse() and build() in the constructors always find
     * non-null fields.
     */
    private UInt16 napDuration = new UInt16();
    private UInt32 hibernateDuration = new UInt32();
    private UInt16 nonSleepingDataPollInterval = new UInt16();
    private UInt16 dataPollFailTriggerRejoinInterval = new UInt16();


    public RHASleepyParametersWrite()
    {
        // The same two bytes go to super() in all four constructors. Change them everywhere
        // together, or frames of one class end up with different identities depending on how they
        // were built.
        super((byte)0x55, (byte)0x52);
    }
    /**
     * Constructor used to create a new RHASleepyParametersWrite frame from a byte[] array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param payload byte[] array containing the payload bytes of the frame type.
     */
    public RHASleepyParametersWrite(byte frameSequence, byte[] payload)
    {
        super((byte)0x55, (byte)0x52);
        // The sequence is set before parsing. The String[]-only constructor never calls
        // setFrameSequence, so it keeps whatever ARHAFrame starts with.
        setFrameSequence(frameSequence);
        // The frame keeps its own copy, so later writes to the caller's array do not reach it. A
        // null payload throws NullPointerException here, before parse() runs. parse() takes no
        // argument and reads the bytes only through this field.
        _payload = payload.clone();
        parse();
    }

    /**
     * Constructor used to create a new RHASleepyParametersWrite frame from a String array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param fields String[] array containing the payload values as formatted strings.
     */
    public RHASleepyParametersWrite(byte frameSequence, String[] fields)
    {
        super((byte)0x55, (byte)0x52);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Constructor used to create a new RHASleepyParametersWrite frame from a String array.
     * @param fields Array containing the payload values as formatted strings.
     */
    public RHASleepyParametersWrite(String[] fields)
    {
        super((byte)0x55, (byte)0x52);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects()
    {
        // The list order follows the Payload Fields list in the class comment. The capacity only
        // presizes the list and does not cap it.
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(4);
        payloadObjs.add(napDuration);
        payloadObjs.add(hibernateDuration);
        payloadObjs.add(nonSleepingDataPollInterval);
        payloadObjs.add(dataPollFailTriggerRejoinInterval);
        // The list holds the field instances current at this call. A setter used afterwards is not
        // seen until this method runs again.
        setPayloadObjects(payloadObjs);
    }

    /**
     *
     * @return Returns a UInt16 type
     */
    public UInt16 getNapDuration() {
        // Returns the live field, not a copy, so changing it changes this frame.
        return napDuration;
    }

    /**
     * Sets a UInt16 type value.
     * @param val UInt16 value to set
     */
    public void setNapDuration(UInt16 val) {
        // Replaces the instance outright. Null is accepted and would go into the payload list as a
        // null element.
        napDuration = val;
    }

    /**
     *
     * @return Returns a UInt32 type
     */
    public UInt32 getHibernateDuration() {
        return hibernateDuration;
    }

    /**
     * Sets a UInt32 type value.
     * @param val UInt32 value to set
     */
    public void setHibernateDuration(UInt32 val) {
        hibernateDuration = val;
    }

    /**
     *
     * @return Returns a UInt16 type
     */
    public UInt16 getNonSleepingDataPollInterval() {
        return nonSleepingDataPollInterval;
    }

    /**
     * Sets a UInt16 type value.
     * @param val UInt16 value to set
     */
    public void setNonSleepingDataPollInterval(UInt16 val) {
        nonSleepingDataPollInterval = val;
    }

    /**
     *
     * @return Returns a UInt16 type
     */
    public UInt16 getDataPollFailTriggerRejoinInterval() {
        return dataPollFailTriggerRejoinInterval;
    }

    /**
     * Sets a UInt16 type value.
     * @param val UInt16 value to set
     */
    public void setDataPollFailTriggerRejoinInterval(UInt16 val) {
        dataPollFailTriggerRejoinInterval = val;
    }

}
