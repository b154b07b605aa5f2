package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

/**
 * Has no fields and carries nothing beyond the byte pair 0x01, 0x08 and the frame sequence.
 */
public class RHANetworkStatusRequest extends ARHAFrame {

    //Constructor creating an empty message
    public RHANetworkStatusRequest() {
        super((byte) 0x01, (byte) 0x08);
    }

    //Constructor to be used when decoding a message, sets the sequence number and payload, then calls the parse Method
    public RHANetworkStatusRequest(final byte frameSequence, final byte[] payload) {
        super((byte) 0x01, (byte) 0x08);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    //Constructor to be used when building a message
    public RHANetworkStatusRequest(final byte frameSequence, final String[] fields) {
        super((byte) 0x01, (byte) 0x08);
        setFrameSequence(frameSequence);
        build(fields);
    }

    //Constructor to be used when building a message
    public RHANetworkStatusRequest(final String[] fields) {
        super((byte) 0x01, (byte) 0x08);
        build(fields);
    }

    protected void updatePayloadObjects() {
        // Builds a new empty list on each call, so this frame never registers payload objects.
        setPayloadObjects(new ArrayList<>());
    }

}
