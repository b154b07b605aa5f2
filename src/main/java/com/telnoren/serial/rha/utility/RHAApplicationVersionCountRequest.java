/*
 * Models a frame with header bytes 85 and 6 that has no payload fields. Its constructors differ
 * only in whether they set a frame sequence and whether they parse bytes or build from strings.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHAApplicationVersionCountRequest extends ARHAFrame {

    public RHAApplicationVersionCountRequest() {
        super((byte) 85, (byte) 6);
    }

    public RHAApplicationVersionCountRequest(byte frameSequence, byte[] payload) {
        super((byte) 85, (byte) 6);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAApplicationVersionCountRequest(byte frameSequence, String[] fields) {
        super((byte) 85, (byte) 6);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * No frame sequence is set here, so it keeps whatever value the base constructor leaves.
     */
    public RHAApplicationVersionCountRequest(String[] fields) {
        super((byte) 85, (byte) 6);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        setPayloadObjects(new ArrayList<>());
    }

}
