/*
 * Stores a signed 48-bit integer as six little-endian bytes in the inherited value, and the
 * no-argument constructor stores INVALID_VALUE (2^47). The constructor range-checks its argument
 * before serialize writes the bytes, and getValue and toString decode them through deserialize.
 * setValue serializes without the range check.
 */
package com.telnoren.serial.types;

public class Int48 extends AZigBeeType {
	
	long MIN_VALUE = -140737488355328L;
    long MAX_VALUE = 140737488355327L;
    long INVALID_VALUE = 140737488355328L;

	public Int48() {
		byte bytes[] = serialize(INVALID_VALUE);
		this.setBytes(bytes);
	}

	public Int48(long number) {
		if ( (number < MIN_VALUE) && (number != INVALID_VALUE)){
			throw new IllegalArgumentException("Value less than Minimum Value");
		}
		if ((number > MAX_VALUE) && (number != INVALID_VALUE)){
			throw new IllegalArgumentException("Value greater than Maximum Value");
		}
		
		byte bytes[] = serialize(number);
		this.setBytes(bytes);
	}

	private byte[] serialize(long number) {
		byte bytes[] = new byte[6];
		for (int i = 0; i < 6; i++){
			// Each pass keeps the next 8 bits, least significant first: 0x0102 becomes 02 01 00 00
			// 00 00.
			bytes[i] = (byte) (((number >> (8 * i)) & 0xFF));
		}
		return bytes;

	}

	private long deserialize(byte[] bytes) {
		long result = (long) 0;

		// Anything but exactly six stored bytes fails here, before decoding.
		if (6 != bytes.length) {
			throw new IllegalArgumentException("Byte Array must be 6 bytes");
		}

		for (int i = 0; i < 6; i++){
			result = result + ((long) (bytes[i] & 0xFF) << (8 * i));
		}
		// Bit 47 set means negative, except the INVALID_VALUE pattern, which keeps reading as INVALID_VALUE.
		if ((result > MAX_VALUE) && (result != INVALID_VALUE)) {
			// Six 0xFF bytes sum to 2^48-1, and subtracting 2^48 yields -1. MIN_VALUE (-2^47)
			// serializes to the same bytes as INVALID_VALUE, so it reads back as INVALID_VALUE.
			result = result - (1L << 48);
		}

		return result;
	}

	public long getValue() {
		return deserialize(this.value);
	}

	public void setValue(long number) {
		byte bytes[] = serialize(number);
		this.setBytes(bytes);
	}

	@Override
	public byte getZigBeeTypeId() {
		return 0x2D;
	}

	@Override
	public String toString() {
		return ""+(deserialize(this.value));
	}

	@Override
	public int getMinLength() {
		return 6;
	}

	@Override
	public int getTypeLength(byte[] data, int offset) {
		return 6;
	}
}
