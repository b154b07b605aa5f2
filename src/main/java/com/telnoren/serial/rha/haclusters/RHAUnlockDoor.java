/*
 * Defines an ARHAFrame whose constructors all pass the values 18 and 0x61 to ARHAFrame and that
 * holds no fields, so updatePayloadObjects hands the base class an empty list.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

/**
 * FUNCTION: Unlock Door
 */
public class RHAUnlockDoor extends ARHAFrame {
    public RHAUnlockDoor() {
        super((byte) 18, (byte) 0x61);
    }

    public RHAUnlockDoor(byte frameSequence, byte[] payload) {
        super((byte) 18, (byte) 0x61);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAUnlockDoor(byte frameSequence, String[] fields) {
        super((byte) 18, (byte) 0x61);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAUnlockDoor(String[] fields) {
        super((byte) 18, (byte) 0x61);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // A new empty list is made on every call, so no list is shared between calls or between
        // frames.
        setPayloadObjects(new ArrayList<>());
    }
}
