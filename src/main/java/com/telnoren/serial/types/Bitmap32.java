/*
 * Holds a 32-bit array as four bytes, with position p kept in byte p/8 at bit p%8, so position 0
 * is the low bit of byte 0. getValue and setValue exchange the raw bytes, while the bit methods
 * read or change single bits of the held array in place.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

/** 
 * 32-bit array of bits.
 */
public class Bitmap32 extends AZigBeeType {

	public Bitmap32() {
		byte[] val = new byte[4];
		Arrays.fill(val, (byte)0);
		setBytes(val);
	}
	
	public Bitmap32(byte[] bytes) {
		if (4 != bytes.length) throw new IllegalArgumentException("Bitmap Array Must Be " + 4 + " bytes");
		setBytes(bytes);
	}

	public byte[] getValue() {
		return value;
	}
	
	public void setValue(byte[] bytes) {
		if (4 != bytes.length) throw new IllegalArgumentException("Bitmap Array Must Be " + 4 + " bytes");
		setBytes(bytes);
	}

	public boolean isBitSet(int pos) {
		int idx = (int)Math.floor(pos/8);
		int bit = pos%8;
		if (0 != (value[idx] & (1 << bit))) return true;
		return false;
	}
	
	public void setBit(int pos) {
		int idx = (int)Math.floor(pos/8);
		int bit = pos%8;
		// Setting position 9 ORs 0x02 into byte 1, and clearBit ANDs that byte with the
		// complement, 0xFD, leaving its other bits unchanged.
		value[idx] |= (1 << bit);
	}
	
	public void clearBit(int pos) {
		int idx = (int)Math.floor(pos/8);
		int bit = pos%8;
		value[idx] &= ~(1 << bit);
	}

	@Override
	public byte getZigBeeTypeId() {
		return (byte)0x1B;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4 * 8; i++) {
			sb.append(isBitSet(i)?"1":"0");
		}
		return sb.toString();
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
