/*
 * Stores an unsigned 48-bit integer as 6 little-endian bytes in the base type's value buffer,
 * converting to and from a long on each access. The all-ones value is reserved as invalid and is
 * what the no-argument constructor stores.
 */
package com.telnoren.serial.types;

public class UInt48 extends AZigBeeType {
	long MIN_VALUE = 0;
	long MAX_VALUE = 281474976710654L;
	long INVALID_VALUE = 281474976710655L;

	public UInt48() {
		setBytes(serialize(INVALID_VALUE));
	}
	
	public UInt48(long v) {
		if (v < MIN_VALUE && v != INVALID_VALUE) {
			throw new IllegalArgumentException("Value less than Minimum Value");
		}
		
		if (v > MAX_VALUE && v != INVALID_VALUE) {
			throw new IllegalArgumentException("Value greater than Maximum Value");
		}
		
		byte[] val = serialize(v);
		setBytes(val);
	}
	
	/**
	 * Byte i holds bits 8i to 8i+7, so 0x010203 becomes 03 02 01 00 00 00; bits above 48 are
	 * dropped.
	 */
	private byte[] serialize(long v) {
		byte[] ba = new byte[6];
		
		for (int i = 0; i < 6; i++) {
			ba[i] = (byte)((v >> (8*i)) & 0xFF);
		}
		
		return ba;
	}
	
	private long deserialize(byte[] v) {
		long val = 0;
		
		if (6 != v.length) {
			throw new IllegalArgumentException("Byte Array must be 6 bytes");
		}
		for (int i = 0; i < 6; i++) {
			// The 0xFF mask stops a byte such as 0x80 from sign-extending into the upper bits of
			// the long.
			val += ((long) (v[i] & 0xFF)) << (8*i);
		}
		
		return val;
	}
	
	public long getValue() {
		return deserialize(value);
	}
	
	public void setValue(long v) {
		byte[] ba = serialize(v);
		setBytes(ba);
	}
	
	@Override
	public byte getZigBeeTypeId() {
		return 0x25;
	}
	
	@Override
	public String toString() {
		return "" + deserialize(value);
	}

	@Override
	public int getMinLength() {
		return 6;
	}

	@Override
	public int getTypeLength(byte[] ba, int offset) {
		return 6;
	}
	
}
