/*
 * Holds a 16-bit array as two bytes, with position p kept in byte p/8 at bit p%8, so position 0 is
 * the low bit of byte 0. getValue and setValue exchange the raw bytes, while isBitSet, setBit and
 * clearBit read or change single bits of the held array in place.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

/** 
 * 16-bit array of bits.
 */
public class Bitmap16 extends AZigBeeType {

	public Bitmap16() {
		byte[] val = new byte[2];
		Arrays.fill(val, (byte)0);
		setBytes(val);
	}
	
	public Bitmap16(byte[] bytes) {
		if (2 != bytes.length) throw new IllegalArgumentException("Bitmap Array Must Be " + 2 + " bytes");
		setBytes(bytes);
	}

	public byte[] getValue() {
		return value;
	}
	
	public void setValue(byte[] bytes) {
		if (2 != bytes.length) throw new IllegalArgumentException("Bitmap Array Must Be " + 2 + " bytes");
		setBytes(bytes);
	}

	public boolean isBitSet(int pos) {
		int idx = (int)Math.floor(pos/8);
		// Position 10 maps to byte 1, bit 2, and a position of 16 or more indexes past the array
		// and throws ArrayIndexOutOfBoundsException.
		int bit = pos%8;
		if (0 != (value[idx] & (1 << bit))) return true;
		return false;
	}
	
	public void setBit(int pos) {
		int idx = (int)Math.floor(pos/8);
		int bit = pos%8;
		value[idx] |= (1 << bit);
	}
	
	public void clearBit(int pos) {
		int idx = (int)Math.floor(pos/8);
		int bit = pos%8;
		value[idx] &= ~(1 << bit);
	}

	@Override
	public byte getZigBeeTypeId() {
		return (byte)0x19;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 2 * 8; i++) {
			sb.append(isBitSet(i)?"1":"0");
		}
		return sb.toString();
	}

	@Override
	public int getMinLength() {
		return 2;
	}

	@Override
	public int getTypeLength(byte[] ba, int offset) {
		return 2;
	}

}
