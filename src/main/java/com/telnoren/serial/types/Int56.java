/*
 * Keeps a signed 56-bit integer as seven little-endian bytes in the inherited value, and the
 * no-argument constructor encodes INVALID_VALUE (2^55). Range checks happen only in the argument
 * constructor, and setValue writes whatever serialize produces. Reads go through deserialize,
 * which rebuilds the number from the bytes and restores its sign.
 */
package com.telnoren.serial.types;

public class Int56 extends AZigBeeType {

	long MIN_VALUE = -36028797018963968L;
    long MAX_VALUE = 36028797018963967L;
    long INVALID_VALUE = 36028797018963968L;
    
	public Int56() {
		byte bytes[] = serialize(INVALID_VALUE);
		this.setBytes(bytes);
	}

	public Int56(long number) {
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
		byte bytes[] = new byte[7];
		for (int i = 0; i < 7; i++){
			// Shifting by 8i and masking picks byte i, low byte first, and bits past 55 are
			// discarded.
			bytes[i] = (byte) (((number >> (8 * i)) & 0xFF));
		}
		return bytes;

	}

	private long deserialize(byte[] bytes) {
		long result = (long) 0;

		// Decoding needs exactly seven bytes, and any other stored length throws.
		if (7 != bytes.length) {
			throw new IllegalArgumentException("Byte Array must be 7 bytes");
		}

		for (int i = 0; i < 7; i++){
			result = result + ((long) (bytes[i] & 0xFF) << (8 * i));
		}
		// Bit 55 set means negative, except the INVALID_VALUE pattern, which keeps reading as INVALID_VALUE.
		if ((result > MAX_VALUE) && (result != INVALID_VALUE)) {
			// Seven 0xFF bytes sum to 2^56-1, and taking off 2^56 leaves -1. MIN_VALUE (-2^55)
			// produces the same seven bytes as INVALID_VALUE and so decodes as INVALID_VALUE.
			result = result - (1L << 56);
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
		return 0x2E;
	}

	@Override
	public String toString() {
		return ""+(deserialize(this.value));
	}

	@Override
	public int getMinLength() {
		return 7;
	}

	@Override
	public int getTypeLength(byte[] data, int offset) {
		return 7;
	}
}
