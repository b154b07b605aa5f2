/*
 * Holds an unsigned 32-bit number in a long and stores it as four little-endian bytes; the
 * constructor checks the range, and reads decode the bytes again.
 */
package com.telnoren.serial.types;

public class UInt32 extends AZigBeeType {

	/**
	 * The limits are long so that 0xFFFFFFFE and 0xFFFFFFFF compare as positive values.
	 */
	long MIN_VALUE = 0x00000000;
	long MAX_VALUE = 0xFFFFFFFEL;
	long INVALID_VALUE = 0xFFFFFFFFL;

	public UInt32() {
		setBytes(serialize(INVALID_VALUE));
	}

	public UInt32(long number) {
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
		byte[] bytes = new byte[4];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte)((number >> (i * 8)) & 0xFF);
		}
		return bytes;
	}

	private long deserialize(byte[] bytes) {
		long val = 0;
		if (4 != bytes.length) {
			throw new IllegalArgumentException("Byte Array must be 4 bytes");
		}

		for (int i = 0; i < bytes.length; i++) {
			// Casting to long before the shift matters: for a top byte of 0x80 an int shift would
			// give a negative number, while the long gives 0x80000000.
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
		return (byte)35;
	}

	@Override
	public String toString() {
		return new StringBuilder().append(deserialize(value)).toString();
	}
	
	@Override
	public int getMinLength() {
		return 4;
	}

	@Override
	public int getTypeLength(byte[] bytes, int offset) {
		return 4;
	}	
}
