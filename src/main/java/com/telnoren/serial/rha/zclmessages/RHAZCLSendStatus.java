/*
 * Holds one frame created with the fixed pair 5 and 3, whose payload is just two one-byte fields:
 * a status and a transaction sequence number. Like the other frames, it is built empty, from bytes
 * via parse(), or from strings via build(), with updatePayloadObjects listing the two fields in
 * order.
 */
package com.telnoren.serial.rha.zclmessages;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAZCLSendStatus extends ARHAFrame {

    /**
     * Status is listed before the transaction sequence number, and swapping the two adds below
     * would swap their positions for the base class.
     */
    private UInt8 status = new UInt8();
    private UInt8 transactionSequenceNumber = new UInt8();

    public RHAZCLSendStatus() {
        super((byte) 5, (byte) 3);
    }

    public RHAZCLSendStatus(byte frameSequence, byte[] payload)
    {
        super((byte) 5, (byte) 3);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAZCLSendStatus(byte frameSequence, String[] fields)
    {
        super((byte) 5, (byte) 3);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAZCLSendStatus(String[] fields)
    {
        super((byte) 5, (byte) 3);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects()
      {
        // The capacity of 2 equals the two adds.
        List<ASerialType> payloadObjs = new ArrayList<>(2);
        payloadObjs.add(status);
        payloadObjs.add(transactionSequenceNumber);
        setPayloadObjects(payloadObjs);
      }

	public UInt8 getStatus() {
		return status;
	}

	public void setStatus(UInt8 val) {
		status = val;
	}

	public UInt8 getTransactionSequenceNumber() {
		return transactionSequenceNumber;
	}

	public void setTransactionSequenceNumber(UInt8 val) {
		transactionSequenceNumber = val;
	}
}
