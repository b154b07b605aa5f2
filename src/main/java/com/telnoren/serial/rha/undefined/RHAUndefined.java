package com.telnoren.serial.rha.undefined;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.SerialOctetString;

import java.util.ArrayList;
import java.util.List;

/**
 * This frame is used to represent an undefined frame with caller-supplied headers.<br>
 * Its payload is kept as a raw octet string.
 */
public class RHAUndefined extends ARHAFrame {

    private SerialOctetString framepayload;

    /**
     * Headers come from the caller unchanged. The payload is cloned, so later changes to the
     * caller's array do not reach this frame, and a null array throws NullPointerException.
     */
    public RHAUndefined(byte primaryHeader, byte secondaryHeader, byte frameSequence, byte[] payload) {
        super(primaryHeader, secondaryHeader);
        // Created before parse() runs, so the field is never null at that point.
        framepayload = new SerialOctetString();
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAUndefined(byte primaryHeader, byte secondaryHeader, byte frameSequence, String[] fields) {
        super(primaryHeader, secondaryHeader);
        framepayload = new SerialOctetString();
        setFrameSequence(frameSequence);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The whole payload is one octet string. The list is rebuilt on each call, so an object
        // set through setFramepayload is listed only after this runs again.
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        payloadObjs.add(framepayload);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the framepayload
     */
    public SerialOctetString getFramepayload() {
        return framepayload;
    }

    /**
     * @param val the framepayload to set (see #framepayload).
     */
    public void setFramepayload(SerialOctetString val) {
        this.framepayload = val;
    }

}
