/*
 * Holds a fixed 16-byte value that is zero-filled until set. setValue rejects any other length,
 * and parsing always takes 16 bytes from the offset, whatever bytes follow.
 */
package com.telnoren.serial.types;

/**
 * 128-bit security key, 16 bytes as they are sent.
 */
public class SecurityKey extends AZigBeeType {

	private static final int LENGTH = 16;

	public SecurityKey() {
		setBytes(new byte[LENGTH]);
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] v) {
		if (v.length != LENGTH) {
			throw new IllegalArgumentException("SecurityKey Must Be Exactly " + LENGTH + " bytes");
		}
		setBytes(v);
	}

	@Override
	public byte getZigBeeTypeId() {
		return (byte) 0xf1;
	}

	@Override
	public String toString() {
		return hex(0);
	}

	@Override
	public int getMinLength() {
		return LENGTH;
	}

	@Override
	public int getTypeLength(byte[] bytes, int offset) {
		return LENGTH;
	}
}
