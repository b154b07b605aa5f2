/*
 * Holds an unsigned 24-bit number as three bytes, least significant first, with a range check in
 * the constructor and decoding on each read.
 */
package com.telnoren.serial.types;

public class UInt24 extends AZigBeeType {

	int MIN_VALUE = 0x000000;
	int MAX_VALUE = 0xFFFFFE;
	/**
	 * 0xFFFFFF lies outside the valid range and is what the no-argument constructor stores.
	 */
	int INVALID_VALUE = 0xFFFFFF;

	public UInt24() {
		setBytes(serialize(INVALID_VALUE));
	}

	public UInt24(int number) {
		if (number < MIN_VALUE && number != INVALID_VALUE) {
			throw new IllegalArgumentException("Value less than Minimum Value");
		}
		
		// For example 0x1000000 throws, while 0xFFFFFF passes because it is the invalid marker.
		if (number > MAX_VALUE && number != INVALID_VALUE) {
			throw new IllegalArgumentException("Value greater than Maximum Value");
		}

		byte[] bytes = serialize(number);
		setBytes(bytes);
	}

	private byte[] serialize(int number) {
		byte[] bytes = new byte[3];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte)((number >> (i * 8)) & 0xFF);
		}
		return bytes;
	}

	private int deserialize(byte[] bytes) {
		int val = 0;
		if (3 != bytes.length) {
			throw new IllegalArgumentException("Byte Array must be 3 bytes");
		}

		for (int i = 0; i < bytes.length; i++) {
			// An int is wide enough here: the largest shift is 16, so the result stays at most
			// 0xFFFFFF.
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
		return (byte)34;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(deserialize(value)).toString();
	}
	
	@Override
	public int getMinLength() {
		return 3;
	}

	@Override
	public int getTypeLength(byte[] bytes, int offset) {
		return 3;
	}	
}
