/*
 * Models a frame with header bytes 85 and 4 that carries no payload fields. Each constructor fixes
 * the headers and may set the frame sequence, and then parses a copied byte payload or builds from
 * fields.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHABootloaderVersionRequest extends ARHAFrame {

    public RHABootloaderVersionRequest() {
        super((byte) 85, (byte) 4);
    }

    public RHABootloaderVersionRequest(byte frameSequence, byte[] payload) {
        super((byte) 85, (byte) 4);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        // parse() runs only after _payload holds a copy of the caller's bytes, and it receives no
        // field objects because updatePayloadObjects registers none.
        parse();
    }

    public RHABootloaderVersionRequest(byte frameSequence, String[] fields) {
        super((byte) 85, (byte) 4);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHABootloaderVersionRequest(String[] fields) {
        super((byte) 85, (byte) 4);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        setPayloadObjects(new ArrayList<>());
    }

}
