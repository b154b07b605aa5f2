/*
 * Stores an unsigned 56-bit integer as 7 little-endian bytes and rebuilds a long from them on each
 * read. The all-ones value is reserved as invalid and is the default.
 */
package com.telnoren.serial.types;

public class UInt56 extends AZigBeeType {
	long MIN_VALUE = 0;
	long MAX_VALUE = 72057594037927934L;
	long INVALID_VALUE = 72057594037927935L;

	public UInt56() {
		setBytes(serialize(INVALID_VALUE));
	}
	
	public UInt56(long v) {
		if (v < MIN_VALUE && v != INVALID_VALUE) {
			throw new IllegalArgumentException("Value less than Minimum Value");
		}
		
		if (v > MAX_VALUE && v != INVALID_VALUE) {
			throw new IllegalArgumentException("Value greater than Maximum Value");
		}
		
		byte[] val = serialize(v);
		setBytes(val);
	}
	
	private byte[] serialize(long v) {
		byte[] ba = new byte[7];
		
		// Lowest byte first: 0x0A0B becomes 0B 0A 00 00 00 00 00.
		for (int i = 0; i < 7; i++) {
			ba[i] = (byte)((v >> (8*i)) & 0xFF);
		}
		
		return ba;
	}
	
	private long deserialize(byte[] v) {
		long val = 0;
		
		if (7 != v.length) {
			throw new IllegalArgumentException("Byte Array must be 7 bytes");
		}
		for (int i = 0; i < 7; i++) {
			val += ((long) (v[i] & 0xFF)) << (8*i);
		}
		
		return val;
	}
	
	public long getValue() {
		return deserialize(value);
	}
	
	/**
	 * Unlike the constructor, this does no range check; only the low 56 bits of v are kept.
	 */
	public void setValue(long v) {
		byte[] ba = serialize(v);
		setBytes(ba);
	}
	
	@Override
	public byte getZigBeeTypeId() {
		return 0x26;
	}
	
	@Override
	public String toString() {
		return "" + deserialize(value);
	}

	@Override
	public int getMinLength() {
		return 7;
	}

	@Override
	public int getTypeLength(byte[] ba, int offset) {
		return 7;
	}
}
