/*
 * Holds a frame with a send status and a transaction sequence number, both UInt8, under the bytes
 * 0x04 and 0x03. Raw bytes are copied and parsed, string fields go to build, and
 * updatePayloadObjects registers the two fields with ARHAFrame.
 */
package com.telnoren.serial.rha.zdomessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * ZDO message reporting the send status of a ZDO command.
 */
public class RHAZDOSendStatus extends ARHAFrame {

    private UInt8 sendStatus = new UInt8();
    private UInt8 transactionSequenceNumber = new UInt8();

    public RHAZDOSendStatus() {
        // Every constructor repeats the same pair, so each construction path hands ARHAFrame
        // identical type bytes.
        super((byte)0x04, (byte)0x03);
    }

    public RHAZDOSendStatus(byte frameSequence, byte[] payload) {
        super((byte)0x04, (byte)0x03);
        setFrameSequence(frameSequence);
        // The clone means the frame keeps its own copy of the caller's bytes.
        _payload = payload.clone();
        parse();
    }

    public RHAZDOSendStatus(byte frameSequence, String[] fields) {
        super((byte)0x04, (byte)0x03);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAZDOSendStatus(String[] fields) {
        super((byte)0x04, (byte)0x03);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        // The send status comes first, then the sequence number, as in the field declarations.
        List<ASerialType> payloadObjs = new ArrayList<>(2); //2 entries
        payloadObjs.add(sendStatus);
        payloadObjs.add(transactionSequenceNumber);
        setPayloadObjects(payloadObjs);
    }

    public UInt8 getSendStatus() {
        return sendStatus;
    }

    /**
     * A replacement object appears in the payload list only after updatePayloadObjects runs again.
     */
    public void setSendStatus(UInt8 val) {
        this.sendStatus = val;
    }

    public UInt8 getTransactionSequenceNumber() {
        return transactionSequenceNumber;
    }

    public void setTransactionSequenceNumber(UInt8 val) {
        this.transactionSequenceNumber = val;
    }
}
