/*
 * Holds a two-field frame, a status value followed by a transaction sequence number, registered
 * with ARHAFrame under the bytes 0x04 and 0x04. Incoming bytes are copied and passed to parse,
 * string fields go to build, and updatePayloadObjects registers both UInt8 fields.
 */
package com.telnoren.serial.rha.zdomessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * ZDO message reporting an APS acknowledgement.
 */
public class RHAZDOAPSAcknowledgement extends ARHAFrame {

    private UInt8 status = new UInt8();
    private UInt8 transactionSequenceNumber = new UInt8();

    public RHAZDOAPSAcknowledgement() {
        super((byte)0x04, (byte)0x04);
    }

    public RHAZDOAPSAcknowledgement(byte frameSequence, byte[] payload) {
        super((byte)0x04, (byte)0x04);
        setFrameSequence(frameSequence);
        // The frame keeps its own copy of the received bytes; a null array fails here with
        // NullPointerException.
        _payload = payload.clone();
        parse();
    }

    public RHAZDOAPSAcknowledgement(byte frameSequence, String[] fields) {
        super((byte)0x04, (byte)0x04);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAZDOAPSAcknowledgement(String[] fields) {
        super((byte)0x04, (byte)0x04);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // Both entries are the field objects themselves, so anything that fills the list's objects
        // changes what getStatus and getTransactionSequenceNumber return.
        List<ASerialType> payloadObjs = new ArrayList<>(2); //2 entries
        payloadObjs.add(status);
        payloadObjs.add(transactionSequenceNumber);
        setPayloadObjects(payloadObjs);
    }

    public UInt8 getStatus() {
        return status;
    }

    /**
     * Storing a new object here leaves any previously registered payload list pointing at the old
     * one.
     */
    public void setStatus(UInt8 val) {
        this.status = val;
    }

    public UInt8 getTransactionSequenceNumber() {
        return transactionSequenceNumber;
    }

    public void setTransactionSequenceNumber(UInt8 val) {
        this.transactionSequenceNumber = val;
    }
}
