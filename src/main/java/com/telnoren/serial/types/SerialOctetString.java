package com.telnoren.serial.types;

/**
 * The raw rest of a payload, with no length prefix: it takes every byte from its offset on.
 */
public class SerialOctetString extends ASerialType {

	public SerialOctetString() {
		setBytes(new byte[0]);
	}

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] v) {
		setBytes(v);
	}

	@Override
	public String toString() {
		return hex(0);
	}

	@Override
	public int getMinLength() {
		return 0;
	}

	@Override
	public int getTypeLength(byte[] bytes, int offset) {
		return bytes == null ? 0 : Math.max(0, bytes.length - offset);
	}
}
