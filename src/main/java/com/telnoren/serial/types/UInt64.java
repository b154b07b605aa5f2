/*
 * Stores an unsigned 64-bit integer as 8 little-endian bytes and exposes it as a BigInteger,
 * because the top of the range does not fit a signed long. 2^64-1 is reserved as invalid and is
 * the default.
 */
package com.telnoren.serial.types;

import java.math.BigInteger;

public class UInt64 extends AZigBeeType {
	BigInteger MIN_VALUE = BigInteger.ZERO;
	BigInteger MAX_VALUE = new BigInteger("18446744073709551614");
	BigInteger INVALID_VALUE = new BigInteger("18446744073709551615");

	public UInt64() {
		setBytes(serialize(INVALID_VALUE));	
	}
	
	public UInt64(BigInteger v) {
		if (v.compareTo(MIN_VALUE) < 0 && v.compareTo(INVALID_VALUE) != 0) {
			throw new IllegalArgumentException("Value less than Minimum Value");
		}
		
		if (v.compareTo(MAX_VALUE) > 0 && v.compareTo(INVALID_VALUE) != 0) {
			throw new IllegalArgumentException("Value greater than Maximum Value");
		}
		
		byte[] val = serialize(v);
		setBytes(val);
	}
	
	private byte[] serialize(BigInteger v) {
		byte[] ba = new byte[8];
		
		for (int i = 0; i < 8; i++) {
			ba[i] = 0;
		}
		
		// toByteArray is big-endian two's complement, so 2^64-1 yields 9 bytes led by a 0x00 sign
		// byte; copying from the end takes the low 8 bytes and drops it.
		byte[] val = v.toByteArray();
		
		int len = Math.min(val.length,ba.length);
		
		for (int i = 0; i < len; i++) {
			// Reading from the last byte backward turns big-endian into little-endian, and a
			// shorter array leaves the upper bytes zero.
			ba[i] = val[val.length - (1+i)];
		}
		
		return ba;
	}
	
	private BigInteger deserialize(byte[] v) {
		
		byte[] ba = new byte[8];
		
		for (int i = 0; i < ba.length; i++) {
			// Reverses the 8 stored bytes back into big-endian order for the BigInteger
			// constructor.
			ba[i] = v[v.length - (1+i)];
		}
		
		// Interpret the big-endian bytes as an unsigned magnitude
		BigInteger val = new BigInteger(1, ba);		
		return val;
	}
	
	public BigInteger getValue() {
		return deserialize(value);
	}
	
	public void setValue(BigInteger v) {
		byte[] ba = serialize(v);
		setBytes(ba);
	}
	
	@Override
	public byte getZigBeeTypeId() {
		return 0x27;
	}
	
	@Override
	public String toString() {
		return deserialize(value).toString();
	}

	@Override
	public int getMinLength() {
		return 8;
	}

	@Override
	public int getTypeLength(byte[] ba, int offset) {
		return 8;
	}
}
