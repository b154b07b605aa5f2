package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * Has a single field, a UInt8 joinDuration.
 */
public class RHAPermitJoin extends ARHAFrame {
    //Attributes
    private UInt8 joinDuration;

    //Constructor creating an empty message
    public RHAPermitJoin() {
        super((byte) 0x01, (byte) 0x03);
        joinDuration = new UInt8();
    }

    //Constructor to be used when decoding a message, sets the sequence number and payload, then calls the parse Method
    public RHAPermitJoin(final byte frameSequence, final byte[] payload) {
        super((byte) 0x01, (byte) 0x03);
        joinDuration = new UInt8();
        setFrameSequence(frameSequence);
        // The clone keeps this frame independent of the caller's array. A null payload throws
        // before parse() runs.
        _payload = payload.clone();
        parse();
    }

    //Constructor to be used when building a message
    public RHAPermitJoin(final byte frameSequence, final String[] fields) {
        super((byte) 0x01, (byte) 0x03);
        joinDuration = new UInt8();
        setFrameSequence(frameSequence);
        build(fields);
    }

    //Constructor to be used when building a message
    public RHAPermitJoin(final String[] fields) {
        super((byte) 0x01, (byte) 0x03);
        joinDuration = new UInt8();
        build(fields);
    }

    protected void updatePayloadObjects() {

        // Builds a one-element list; the capacity tracks the single field.
        final List<ASerialType> payloadObjs = new ArrayList<>(1);
        payloadObjs.add(joinDuration);
        setPayloadObjects(payloadObjs);
    }


    public UInt8 getJoinDuration() {
        return joinDuration;
    }
    /**
     * Swaps the reference without checks, so a null here ends up in the next list that
     * updatePayloadObjects builds.
     */
    public void setJoinDuration(final UInt8 val) {
        joinDuration = val;
    }

}
