/*
 * Carries one LockStateEnum value for an ARHAFrame whose constructors all pass the values 18 and
 * 0x63 to ARHAFrame. The value is read from copied bytes by parse() or from text fields by
 * build().
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.LockStateEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * FUNCTION: Lock Confirm
 */
public class RHALockConfirm extends ARHAFrame {
    /**
     * The sole payload entry is a LockStateEnum rather than a UInt8. It is created up front, so
     * getLockState returns an object even on a frame made with the no-argument constructor, until
     * a setter passes something else.
     */
    private LockStateEnum lockState = new LockStateEnum();

    public RHALockConfirm() {
        super((byte) 18, (byte) 0x63);
    }

    public RHALockConfirm(byte frameSequence, byte[] payload) {
        super((byte) 18, (byte) 0x63);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHALockConfirm(byte frameSequence, String[] fields) {
        super((byte) 18, (byte) 0x63);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHALockConfirm(String[] fields) {
        super((byte) 18, (byte) 0x63);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        payloadObjs.add(lockState);
        setPayloadObjects(payloadObjs);
    }

    public LockStateEnum getLockState() {
        return lockState;
    }

    public void setLockState(LockStateEnum val) {
        lockState = val;
    }
}
