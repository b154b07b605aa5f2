/*
 * Holds an unsigned 40-bit number in a long as five bytes, least significant first, with the range
 * checked only in the constructor.
 */
package com.telnoren.serial.types;

public class UInt40 extends AZigBeeType {

	long MIN_VALUE = 0x00000000;
	long MAX_VALUE = 0xFFFFFFFFFEL;
	/**
	 * 0xFFFFFFFFFF, all five bytes set, is the marker the no-argument constructor stores.
	 */
	long INVALID_VALUE = 0xFFFFFFFFFFL;

	public UInt40() {
		setBytes(serialize(INVALID_VALUE));
	}

	public UInt40(long number) {
		if (number < MIN_VALUE && number != INVALID_VALUE) {
			throw new IllegalArgumentException("Value less than Minimum Value");
		}
		
		if (number > MAX_VALUE && number != INVALID_VALUE) {
			throw new IllegalArgumentException("Value greater than Maximum Value");
		}

		byte[] bytes = serialize(number);
		setBytes(bytes);
	}

	private byte[] serialize(long number) {
		byte[] bytes = new byte[5];
		for (int i = 0; i < bytes.length; i++) {
			// Shifts reach 32 bits, so number must be a long; bits above 40 are dropped, which
			// keeps serialization to five bytes.
			bytes[i] = (byte)((number >> (i * 8)) & 0xFF);
		}
		return bytes;
	}

	private long deserialize(byte[] bytes) {
		long val = 0;
		if (5 != bytes.length) {
			throw new IllegalArgumentException("Byte Array must be 5 bytes");
		}

		for (int i = 0; i < bytes.length; i++) {
			// The long cast lets the fifth byte shift by 32 without wrapping, so {0, 0, 0, 0, 1}
			// reads as 0x100000000.
			val += ((long)(bytes[i] & 0xFF) << (i * 8));
		}

		return val;
	}

	public long getValue() {
		return deserialize(this.value);
	}
	
	public void setValue(long number) {
		byte[] bytes = serialize(number);
		setBytes(bytes);
	}
	
	@Override
	public byte getZigBeeTypeId() {
		return (byte)36;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(deserialize(value)).toString();
	}	
	
	@Override
	public int getMinLength() {
		return 5;
	}

	@Override
	public int getTypeLength(byte[] bytes, int offset) {
		return 5;
	}
}
