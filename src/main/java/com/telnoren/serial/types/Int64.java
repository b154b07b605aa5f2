/*
 * Holds a signed 64-bit integer as eight little-endian bytes, taking and returning BigInteger so
 * that INVALID_VALUE (2^63, beyond long) can be passed in. serialize turns the big-endian
 * two's-complement form of BigInteger into the reversed eight-byte layout, and deserialize
 * reverses it back. The no-argument constructor encodes INVALID_VALUE, and those bytes decode as
 * MIN_VALUE.
 */
package com.telnoren.serial.types;

import java.math.BigInteger;

public class Int64 extends AZigBeeType {

	BigInteger MIN_VALUE = new BigInteger("-9223372036854775808");
	BigInteger MAX_VALUE = new BigInteger("9223372036854775807");
	BigInteger INVALID_VALUE = new BigInteger("9223372036854775808");

	
	public Int64() {
		byte bytes[] = serialize(INVALID_VALUE);
		this.setBytes(bytes);
	}

	public Int64(BigInteger number) {
		if ( (number.compareTo(MIN_VALUE) < 0) && (number.compareTo(INVALID_VALUE) != 0)){
			throw new IllegalArgumentException("Value less than Minimum Value");
		}
		if ((number.compareTo(MAX_VALUE) > 0) && (number.compareTo(INVALID_VALUE) != 0)){
			throw new IllegalArgumentException("Value greater than Maximum Value");
		}

		byte bytes[] = serialize(number);
		this.setBytes(bytes);
	}

	private byte[] serialize(BigInteger number) {
		byte bytes[] = new byte[8];
		
		for (int i = 0; i < bytes.length; i++) {
			// Pre-filling with the sign byte extends short encodings: -2 gives toByteArray {0xFE},
			// so the other seven bytes stay 0xFF.
			bytes[i] = (byte) (number.signum() < 0 ? 0xFF : 0x00);
		}

		byte temp[] = number.toByteArray();

		// toByteArray is minimal big-endian, and copying from its end stores it least significant
		// first. For 2^63 it has nine bytes (00 80 00 ...), and the leading 00 is dropped, leaving
		// the same bytes as MIN_VALUE.
		int len = Math.min(temp.length, bytes.length);
		for (int i = 0; i < len; i++) {
			bytes[i] = temp[temp.length - (1 + i)];
		}
		
		return bytes;
	}

	private BigInteger deserialize(byte[] encoded) {

		byte bytes[] = new byte[8];

		for (int i = 0; i < bytes.length; i++) {
			// Reads the last eight stored bytes back to front into big-endian order for
			// BigInteger, so stored INVALID_VALUE decodes as -2^63. Fewer than eight stored bytes
			// make the index go out of bounds.
			bytes[i] = encoded[encoded.length - (1 + i)];
		}

		BigInteger result = new BigInteger(bytes);
		return result;
	}

	public BigInteger getValue() {
		return deserialize(this.value);
	}

	public void setValue(BigInteger number) {
		byte bytes[] = serialize(number);
		this.setBytes(bytes);
	}
	
	@Override
	public byte getZigBeeTypeId() {
		return 0x2F;
	}

	@Override
	public String toString() {
		return (deserialize(this.value)).toString();
	}
	
	@Override
	public int getMinLength() {
		return 8;
	}

	@Override
	public int getTypeLength(byte[] data, int offset) {
		return 8;
	}
}
