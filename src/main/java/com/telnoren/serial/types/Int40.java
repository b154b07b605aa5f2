/*
 * Stores a signed 40-bit integer as five little-endian bytes in the inherited value, and the
 * no-argument constructor stores INVALID_VALUE. Constructors check the range and then call
 * serialize, while getValue and toString decode the stored bytes with deserialize.
 */
package com.telnoren.serial.types;

public class Int40 extends AZigBeeType {

	long MIN_VALUE = -549755813888L;
    long MAX_VALUE = 549755813887L;
    long INVALID_VALUE = 549755813888L;
    
	public Int40() {
		byte bytes[] = serialize(INVALID_VALUE);
		this.setBytes(bytes);
	}

	public Int40(long number) {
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
		byte bytes[] = new byte[5];
		for (int i = 0; i < 5; i++){
			// Byte i holds bits 8i to 8i+7 and bits above 39 are dropped, so -1 becomes five 0xFF
			// bytes.
			bytes[i] = (byte) (((number >> (8 * i)) & 0xFF));
		}
		return bytes;

	}

	private long deserialize(byte[] bytes) {
		long result = (long) 0;

		if (5 != bytes.length) {
			throw new IllegalArgumentException("Byte Array must be 5 bytes");
		}

		for (int i = 0; i < 5; i++){
			result = result + ((long) (bytes[i] & 0xFF) << (8 * i));
		}
		// A sum above MAX_VALUE means bit 39 was set, so 2^40 is taken off: five 0xFF bytes sum to
		// 2^40-1 and give -1. MIN_VALUE serializes to the same bytes as INVALID_VALUE, so it reads
		// back as INVALID_VALUE.
		if ((result > MAX_VALUE) && (result != INVALID_VALUE)) {
			result = result - (1L << 40);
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
		return 0x2C;
	}

	@Override
	public String toString() {
		return ""+(deserialize(this.value));
	}
	
	@Override
	public int getMinLength() {
		return 5;
	}

	@Override
	public int getTypeLength(byte[] data, int offset) {
		return 5;
	}
}
