/*
 * Models a frame with header bytes 85 and 96 that carries no payload fields. Each constructor
 * fixes the headers, may set the frame sequence, and then parses or builds.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHAEnableFilterLayer extends ARHAFrame {

    public RHAEnableFilterLayer() {
        super((byte) 85, (byte) 96);
    }

    public RHAEnableFilterLayer(byte frameSequence, byte[] payload) {
       super((byte) 85, (byte) 96);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAEnableFilterLayer(byte frameSequence, String[] fields) {
       super((byte) 85, (byte) 96);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAEnableFilterLayer(String[] fields) {
       // The frame sequence is not set here, so it is whatever the base class leaves after
       // construction.
       super((byte) 85, (byte) 96);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        setPayloadObjects(new ArrayList<>());
    }

}
