/*
 * Models a frame with header bytes 85 and 87 that carries one Enum8, status. Each constructor
 * creates status before any setFrameSequence, parse() or build() call, and updatePayloadObjects
 * registers it as the only payload object.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Enum8;

import java.util.ArrayList;
import java.util.List;

public class RHAHostUserActionComplete extends ARHAFrame {

    private Enum8 status;

    public RHAHostUserActionComplete() {
        super((byte) 85, (byte) 87);
        status = new Enum8();
    }

    public RHAHostUserActionComplete(byte frameSequence, byte[] payload) {
        super((byte) 85, (byte) 87);
        status = new Enum8();
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        // _payload holds a clone of the caller's array before parse() runs, so later changes to
        // that array do not reach this frame. A null payload throws NullPointerException.
        parse();
    }

    public RHAHostUserActionComplete(byte frameSequence, String[] fields) {
        super((byte) 85, (byte) 87);
        status = new Enum8();
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAHostUserActionComplete(String[] fields) {
        super((byte) 85, (byte) 87);
        status = new Enum8();
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        payloadObjs.add(status);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the status
     */
    public Enum8 getStatus() {
        return status;
    }

    /**
     * @param val the status to set (see #status).
     */
    public void setStatus(Enum8 val) {
        // Only the reference is swapped. Lists built earlier by updatePayloadObjects keep the old
        // Enum8.
        this.status = val;
    }

}
