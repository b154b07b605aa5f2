/*
 * Models a frame with header bytes 85 and 97 that has no payload fields. Its four constructors
 * vary only in the frame sequence and in parsing bytes versus building from strings.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHADisableFilterLayer extends ARHAFrame {

    public RHADisableFilterLayer() {
        super((byte) 85, (byte) 97);
    }

    public RHADisableFilterLayer(byte frameSequence, byte[] payload) {
        super((byte) 85, (byte) 97);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHADisableFilterLayer(byte frameSequence, String[] fields) {
        super((byte) 85, (byte) 97);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHADisableFilterLayer(String[] fields) {
        super((byte) 85, (byte) 97);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // A new empty list on each call registers zero payload fields.
        setPayloadObjects(new ArrayList<>());
    }

}
