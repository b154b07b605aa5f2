/*
 * Stores a 32-bit identifier as four little-endian bytes and converts between that byte form and a
 * long. The no-argument constructor stores the all-ones value 4294967295, marked invalid above,
 * and the long constructor accepts 0 to 4294967294 plus that value.
 */
package com.telnoren.serial.types;

/** 
 * BACnet object identifier, a 32-bit value. 0xFFFFFFFF is the invalid value.
 */
public class BACnetOID extends AZigBeeType {

	long MIN_VALUE = 0;
	long MAX_VALUE = 4294967294l;
	long INVALID_VALUE = 4294967295L;
	
	public BACnetOID() {
		setBytes(serialize(INVALID_VALUE));
	}
	
	public BACnetOID(long newValue) {
		if ((newValue < MIN_VALUE) && (newValue != INVALID_VALUE)) throw new IllegalArgumentException("Value less than Minimum Value");
		if ((newValue > MAX_VALUE) && (newValue != INVALID_VALUE)) throw new IllegalArgumentException("Value greater than Maximum Value");
		
		byte[] val = serialize(newValue);
		setBytes(val);
	}
	private byte[] serialize(long newValue) {
		byte[] ba = new byte[4];
		// Least significant byte first, so 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
		for (int i = 0; i < 4; i++) ba[i] = (byte) ((newValue >> (8*i)) & 0xFF);
		return ba;
	}
	private long deserialize(byte[] bytes) {
		long val = 0;
		if (4 != bytes.length) throw new IllegalArgumentException("Byte Array must be " + 4 + " bytes");
		// Masking with 0xFF before widening keeps a byte such as 0xFF from sign-extending, so
		// results stay within 0 to 4294967295.
		for (int i = 0; i < 4; i++) val += ((long)(bytes[i] & 0xFF)) << (8*i);
		return val;
	}
	public long getValue() {
		return deserialize(value);
	}
	
	public void setValue(long newValue) {
		byte[] ba = serialize(newValue);
		setBytes(ba);
	}

	@Override
	public byte getZigBeeTypeId() {
		return (byte)0xEA;
	}
	
	@Override
	public String toString() {
		String str = Long.toHexString(deserialize(value));
		while(str.length() < 8) str = "0" + str;
		return str;
	}

	@Override
	public int getMinLength() {
		return 4;
	}

	@Override
	public int getTypeLength(byte[] ba, int offset) {
		return 4;
	}

}
