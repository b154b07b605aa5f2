/*
 * Models a frame with header bytes 85 and 7 whose payload is one UInt8, applicationVersionCount.
 * Every constructor creates the field, may set the frame sequence, and then parses a copied byte
 * array or builds from string fields. updatePayloadObjects exposes the field as the only payload
 * object.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAApplicationVersionCountResponse extends ARHAFrame {

    private UInt8 applicationVersionCount;

    public RHAApplicationVersionCountResponse() {
        super((byte) 85, (byte) 7);
        applicationVersionCount = new UInt8();
    }

    public RHAApplicationVersionCountResponse(byte frameSequence, byte[] payload) {
        super((byte) 85, (byte) 7);
        applicationVersionCount = new UInt8();
        setFrameSequence(frameSequence);
        // The array is copied before parse(), so parsing reads a snapshot that the caller cannot
        // change afterwards. A null payload fails here with NullPointerException.
        _payload = payload.clone();
        parse();
    }

    public RHAApplicationVersionCountResponse(byte frameSequence, String[] fields) {
        super((byte) 85, (byte) 7);
        applicationVersionCount = new UInt8();
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * No setFrameSequence call is made, so the sequence is left as the base constructor sets it.
     */
    public RHAApplicationVersionCountResponse(String[] fields) {
        super((byte) 85, (byte) 7);
        applicationVersionCount = new UInt8();
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        payloadObjs.add(applicationVersionCount);
        setPayloadObjects(payloadObjs);
    }

    /**
     * @return the applicationVersionCount
     */
    public UInt8 getApplicationVersionCount() {
        return applicationVersionCount;
    }

    /**
     * @param val the applicationVersionCount to set (see
     * #applicationVersionCount).
     */
    public void setApplicationVersionCount(UInt8 val) {
        // Swapping the object does not update an earlier payload-object list. That list only sees
        // the new object after updatePayloadObjects is called again.
        this.applicationVersionCount = val;
    }

}
