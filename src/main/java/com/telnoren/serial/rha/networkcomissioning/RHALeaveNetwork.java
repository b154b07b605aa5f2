package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

/**
 * Has no fields of its own, so updatePayloadObjects always hands over an empty list.
 */
public class RHALeaveNetwork extends ARHAFrame {

    //Constructor creating an empty message
    public RHALeaveNetwork() {
        super((byte) 0x01, (byte) 0x04);
    }

    //Constructor to be used when decoding a message, sets the sequence number and payload, then calls the parse Method
    public RHALeaveNetwork(final byte frameSequence, final byte[] payload) {
        super((byte) 0x01, (byte) 0x04);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    //Constructor to be used when building a message
    public RHALeaveNetwork(final byte frameSequence, final String[] fields) {
        super((byte) 0x01, (byte) 0x04);
        setFrameSequence(frameSequence);
        build(fields);
    }

    //Constructor to be used when building a message
    public RHALeaveNetwork(final String[] fields) {
        super((byte) 0x01, (byte) 0x04);
        build(fields);
    }

    protected void updatePayloadObjects() {
        // Builds a fresh empty list on each call, so nothing added to one call's list carries into
        // the next.
        setPayloadObjects(new ArrayList<>());
    }

}
