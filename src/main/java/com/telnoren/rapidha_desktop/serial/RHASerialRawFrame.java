/*
 * A frame made from the given header bytes and payload. The payload array is copied, so later
 * changes by the caller do not alter the frame, and both payload hooks are left empty.
 */
package com.telnoren.rapidha_desktop.serial;

import com.telnoren.serial.rha.ARHAFrame;

public class RHASerialRawFrame extends ARHAFrame {

	public RHASerialRawFrame(byte primaryHeader, byte secondaryHeader,
			byte[] payload) {
		super(primaryHeader, secondaryHeader);
		
		// Store Raw Payload
		_payload = payload.clone();
	}

	@Override
	protected void updatePayloadObjects() {
	}

	@Override
	protected void buildPayload() {
	}

}
