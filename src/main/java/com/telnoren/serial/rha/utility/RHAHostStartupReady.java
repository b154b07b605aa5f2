/*
 * Models a frame with header bytes 85 and 32 that has no payload fields. The constructors differ
 * only in the frame sequence and in parsing a copied byte array versus building from strings.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

public class RHAHostStartupReady extends ARHAFrame {

    public RHAHostStartupReady() {
        super((byte) 85, (byte) 32);
    }

    public RHAHostStartupReady(byte frameSequence, byte[] payload) {
        super((byte) 85, (byte) 32);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAHostStartupReady(byte frameSequence, String[] fields) {
        super((byte) 85, (byte) 32);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAHostStartupReady(String[] fields) {
        super((byte) 85, (byte) 32);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Registers an empty field list, made new on each call.
        setPayloadObjects(new ArrayList<>());
    }

}
