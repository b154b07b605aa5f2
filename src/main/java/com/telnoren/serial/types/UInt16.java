/*
 * Holds an unsigned 16-bit number as two little-endian bytes, checking the range on construction
 * and decoding on every read.
 */
package com.telnoren.serial.types;

public class UInt16 extends AZigBeeType {

	/**
	 * 0xFFFF is kept apart from the valid range as the marker the no-argument constructor stores.
	 */
	int MIN_VALUE = 0x0000;
	int MAX_VALUE = 0xFFFE;
	int INVALID_VALUE = 0xFFFF;

	public UInt16() {
		setBytes(serialize(INVALID_VALUE));
	}

	public UInt16(int number) {
		// A negative number or one above 0xFFFE throws unless it equals 0xFFFF; setValue below
		// does not repeat these checks.
		if (number < MIN_VALUE && number != INVALID_VALUE) {
			throw new IllegalArgumentException("Value less than Minimum Value");
		}
		
		if (number > MAX_VALUE && number != INVALID_VALUE) {
			throw new IllegalArgumentException("Value greater than Maximum Value");
		}
		
		byte[] bytes = serialize(number);
		setBytes(bytes);
	}

	private byte[] serialize(int number) {
		byte[] bytes = new byte[2];
		for (int i = 0; i < bytes.length; i++) {
			// Little-endian: 0x1234 gives {0x34, 0x12}.
			bytes[i] = (byte)((number >> (i * 8)) & 0xFF);
		}
		return bytes;
	}

	private int deserialize(byte[] bytes) {
		int val = 0;
		if (2 != bytes.length) {
			throw new IllegalArgumentException("Byte Array must be 2 bytes");
		}

		for (int i = 0; i < bytes.length; i++) {
			// Masking each byte before shifting keeps the result between 0 and 0xFFFF.
			val += ((bytes[i] & 0xFF) << (i * 8));
		}

		return val;
	}

	public int getValue() {
		return deserialize(this.value);
	}
	
	public void setValue(int number) {
		byte[] bytes = serialize(number);
		setBytes(bytes);
	}
	
	@Override
	public byte getZigBeeTypeId() {
		return (byte)33;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(deserialize(value)).toString();
	}
	
	@Override
	public int getMinLength() {
		return 2;
	}

	@Override
	public int getTypeLength(byte[] bytes, int offset) {
		return 2;
	}
}
