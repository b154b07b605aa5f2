/*
 * Models a frame with header bytes 85 and -32 whose payload is two UInt8 fields, errorCondition
 * and then subError. Every constructor creates both fields before it sets the frame sequence or
 * calls parse() or build(). updatePayloadObjects registers the two fields in that order.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAError extends ARHAFrame {

    private UInt8 errorCondition;
    private UInt8 subError;

    public RHAError() {
        // As a Java byte, -32 has the bit pattern 0xE0, which reads as 224 when taken unsigned.
        super((byte) 85, (byte) -32);
        errorCondition = new UInt8();
        subError = new UInt8();
    }

    public RHAError(byte frameSequence, byte[] payload) {
        super((byte) 85, (byte) -32);
        errorCondition = new UInt8();
        subError = new UInt8();
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAError(byte frameSequence, String[] fields) {
        super((byte) 85, (byte) -32);
        errorCondition = new UInt8();
        subError = new UInt8();
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAError(String[] fields) {
        super((byte) 85, (byte) -32);
        errorCondition = new UInt8();
        subError = new UInt8();
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The capacity of 2 matches the two adds. errorCondition is registered before subError, so
        // swapping the lines swaps their order.
        List<ASerialType> payloadObjs = new ArrayList<>(2);
        payloadObjs.add(errorCondition);
        payloadObjs.add(subError);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the errorCondition
     */
    public UInt8 getErrorCondition() {
        return errorCondition;
    }

    /**
     * @param val the errorCondition to set (see #errorCondition).
     */
    public void setErrorCondition(UInt8 val) {
        this.errorCondition = val;
    }

    /**
     * @return the subError
     */
    public UInt8 getSubError() {
        return subError;
    }

    /**
     * @param val the subError to set (see #subError).
     */
    public void setSubError(UInt8 val) {
        // A list that updatePayloadObjects built before this call still holds the previous UInt8.
        this.subError = val;
    }

}
