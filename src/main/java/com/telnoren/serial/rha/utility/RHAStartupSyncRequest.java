package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ConfigurationStateEnum;
import com.telnoren.serial.types.RunningStateEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *     RHAStartupSyncRequest contains methods to interact with the RHAStartupSyncRequest class
 *     for processing RHA frames. When creating a new RHAStartupSyncRequest frame with this class, an
 *     array of struct String fields can be passed to the class constructor to set the payload values.
 * </p>
 * <p>
 *     Payload Fields:
 * <ul>
 * <li>
 * <b>runningState:</b> RunningStateEnum <br><br>
 * </li>
 *
 * <li>
 * <b>configurationState:</b> ConfigurationStateEnum <br><br>
 * </li>
 *
 * </ul>
 * </p>
 */
public class RHAStartupSyncRequest extends ARHAFrame {
    /**
     * Default instances exist before any constructor body runs, so parse() and build() never meet
     * null fields.
     */
    private RunningStateEnum runningState = new RunningStateEnum();
    private ConfigurationStateEnum configurationState = new ConfigurationStateEnum();


    public RHAStartupSyncRequest()
    {
        // All four constructors pass the same two bytes. Keep them in step when editing.
        super((byte)0x55, (byte)0x21);
    }
    /**
     * Constructor used to create a new RHAStartupSyncRequest frame from a byte[] array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param payload byte[] array containing the payload bytes of the frame type.
     */
    public RHAStartupSyncRequest(byte frameSequence, byte[] payload)
    {
        super((byte)0x55, (byte)0x21);
        setFrameSequence(frameSequence);
        // The frame keeps its own copy of the bytes, so the caller can reuse its array. Null
        // throws NullPointerException before parse().
        _payload = payload.clone();
        parse();
    }

    /**
     * Constructor used to create a new RHAStartupSyncRequest frame from a String array.
     * @param frameSequence byte value containing the frame sequence value.
     * @param fields String[] array containing the payload values as formatted strings.
     */
    public RHAStartupSyncRequest(byte frameSequence, String[] fields)
    {
        super((byte)0x55, (byte)0x21);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Constructor used to create a new RHAStartupSyncRequest frame from a String array.
     * @param fields Array containing the payload values as formatted strings.
     */
    public RHAStartupSyncRequest(String[] fields)
    {
        super((byte)0x55, (byte)0x21);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects()
    {
        // runningState comes before configurationState, as in the class comment. Swapping the adds
        // swaps which value each field receives.
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(2);
        payloadObjs.add(runningState);
        payloadObjs.add(configurationState);
        // References are captured now. Replacing a field through a setter later is not reflected
        // until this runs again.
        setPayloadObjects(payloadObjs);
    }

    /**
     *
     * @return Returns a RunningStateEnum type
     */
    public RunningStateEnum getRunningState() {
        // Returns the live object, so edits through it change this frame.
        return runningState;
    }

    /**
     * Sets a RunningStateEnum type value.
     * @param val RunningStateEnum value to set
     */
    public void setRunningState(RunningStateEnum val) {
        // Swaps in a new instance. Null is accepted here and would become a null list element.
        runningState = val;
    }

    /**
     *
     * @return Returns a ConfigurationStateEnum type
     */
    public ConfigurationStateEnum getConfigurationState() {
        return configurationState;
    }

    /**
     * Sets a ConfigurationStateEnum type value.
     * @param val ConfigurationStateEnum value to set
     */
    public void setConfigurationState(ConfigurationStateEnum val) {
        configurationState = val;
    }

}
