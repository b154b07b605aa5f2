/*
 * Holds an unsigned 8-bit value in one byte, widened to a short so 0 to 255 fits; 0xFF is reserved
 * as invalid and is the default.
 */
package com.telnoren.serial.types;

public class UInt8 extends AZigBeeType {
	short MAX_VALUE = 0xFE;
	short MIN_VALUE = 0x0;
	short INVALID_VALUE = 0xFF;

	public UInt8() {
		setBytes(serialize(INVALID_VALUE));
	}
	
	public UInt8(short v) {
		// Values below 0 or above 0xFE throw, except 0xFF itself.
		if (v < MIN_VALUE && v != INVALID_VALUE) {
			throw new IllegalArgumentException("Value less than Minimum Value");
		}
		
		if (v > MAX_VALUE && v != INVALID_VALUE) {
			throw new IllegalArgumentException("Value greater than Maximum Value");
		}
		
		byte[] val = serialize(v);
		setBytes(val);
	}
	
	private byte[] serialize(short v) {
		byte[] ba = new byte[1];
		
		for (int i = 0; i < 1; i++) {
			ba[i] = (byte)((v >> (8*i)) & 0xFF);
		}
		
		return ba;
	}
	
	private short deserialize(byte[] v) {
		short val = 0;
		
		if (1 != v.length) {
			throw new IllegalArgumentException("Byte Array must be 1 bytes");
		}
		for (int i = 0; i < 1; i++) {
			// The 0xFF mask makes a stored 0xC8 read as 200 rather than -56.
			val += (short) ((v[i] & 0xFF) << (8*i));
		}
		
		return val;
	}
	
	public short getValue() {
		return deserialize(value);
	}
	
	/**
	 * No range check here; only the low 8 bits are stored, so 300 is kept as 44.
	 */
	public void setValue(short v) {
		byte[] ba = serialize(v);
		setBytes(ba);
	}
	
	@Override
	public byte getZigBeeTypeId() {
		return 0x20;
	}
	
	@Override
	public String toString() {
		return "" + deserialize(value);
	}

	@Override
	public int getMinLength() {
		return 1;
	}

	@Override
	public int getTypeLength(byte[] ba, int offset) {
		return 1;
	}
}
