package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

/**
 * Has no fields, like RHALeaveNetwork. Only the second superclass byte, 0x05 here and 0x04 there,
 * separates them.
 */
public class RHARejoinNetwork extends ARHAFrame {

    //Constructor creating an empty message
    public RHARejoinNetwork() {
        super((byte) 0x01, (byte) 0x05);
    }

    //Constructor to be used when decoding a message, sets the sequence number and payload, then calls the parse Method
    public RHARejoinNetwork(final byte frameSequence, final byte[] payload) {
        super((byte) 0x01, (byte) 0x05);
        setFrameSequence(frameSequence);
        // A null payload throws NullPointerException here.
        _payload = payload.clone();
        parse();
    }

    //Constructor to be used when building a message
    public RHARejoinNetwork(final byte frameSequence, final String[] fields) {
        super((byte) 0x01, (byte) 0x05);
        setFrameSequence(frameSequence);
        build(fields);
    }

    //Constructor to be used when building a message
    public RHARejoinNetwork(final String[] fields) {
        super((byte) 0x01, (byte) 0x05);
        build(fields);
    }

    protected void updatePayloadObjects() {
        // Builds a fresh empty list on each call, so this frame never registers payload objects.
        setPayloadObjects(new ArrayList<>());
    }

}
