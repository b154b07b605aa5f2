/*
 * Models a frame with header bytes 85 and 86 whose payload is an Enum8 status followed by a UInt16
 * fastPollDuration. Every constructor creates both fields first, then optionally sets the frame
 * sequence, and then parses copied bytes or builds from strings. updatePayloadObjects registers
 * the two fields in that order.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.UInt16;

import java.util.ArrayList;
import java.util.List;

public class RHAHostUserActionStart extends ARHAFrame {

    private Enum8 status;
    private UInt16 fastPollDuration;

    public RHAHostUserActionStart() {
        super((byte) 85, (byte) 86);
        status = new Enum8();
        fastPollDuration = new UInt16();
    }

    public RHAHostUserActionStart(byte frameSequence, byte[] payload) {
        super((byte) 85, (byte) 86);
        status = new Enum8();
        fastPollDuration = new UInt16();
        setFrameSequence(frameSequence);
        // The copy is taken before parse(), so parsing never sees later edits to the caller's
        // array.
        _payload = payload.clone();
        parse();
    }

    public RHAHostUserActionStart(byte frameSequence, String[] fields) {
        super((byte) 85, (byte) 86);
        status = new Enum8();
        fastPollDuration = new UInt16();
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAHostUserActionStart(String[] fields) {
        super((byte) 85, (byte) 86);
        status = new Enum8();
        fastPollDuration = new UInt16();
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The two fields differ in type, Enum8 and then UInt16. They are registered in the order
        // they are added, so swapping the adds would change which field comes first.
        List<ASerialType> payloadObjs = new ArrayList<>(2);
        payloadObjs.add(status);
        payloadObjs.add(fastPollDuration);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the status
     */
    public Enum8 getStatus() {
        return status;
    }

    /**
     * @param val the status to set (see #status).
     */
    public void setStatus(Enum8 val) {
        this.status = val;
    }

    /**
     * @return the fastPollDuration
     */
    public UInt16 getFastPollDuration() {
        return fastPollDuration;
    }

    /**
     * @param val the fastPollDuration to set (see #fastPollDuration).
     */
    public void setFastPollDuration(UInt16 val) {
        // Replacing the UInt16 does not touch a list already handed to setPayloadObjects. That
        // list only sees the new object once updatePayloadObjects runs again.
        this.fastPollDuration = val;
    }

}
