/*
 * Defines an ARHAFrame whose constructors all pass the values 18 and 0x60 to ARHAFrame and that
 * has no fields of its own, so its payload object list is always empty.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;

import java.util.ArrayList;

/**
 * FUNCTION: Lock Door
 */
public class RHALockDoor extends ARHAFrame {
    public RHALockDoor() {
        super((byte) 18, (byte) 0x60);
    }

    public RHALockDoor(byte frameSequence, byte[] payload) {
        super((byte) 18, (byte) 0x60);
        setFrameSequence(frameSequence);
        // The given bytes are still copied and passed to parse(), even though no field object is
        // listed to take them.
        _payload = payload.clone();
        parse();
    }

    public RHALockDoor(byte frameSequence, String[] fields) {
        super((byte) 18, (byte) 0x60);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHALockDoor(String[] fields) {
        super((byte) 18, (byte) 0x60);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        setPayloadObjects(new ArrayList<>());
    }
}
