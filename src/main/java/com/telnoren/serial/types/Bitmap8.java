/*
 * Holds an 8-bit array as one byte, with position p kept at bit p%8 of byte p/8, so positions 0 to
 * 7 are its bits from lowest to highest. getValue and setValue exchange the raw byte, while the
 * bit methods read or change single bits of the held array in place.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

/** 
 * 8-bit array of bits.
 */
public class Bitmap8 extends AZigBeeType {

	public Bitmap8() {
		byte[] val = new byte[1];
		Arrays.fill(val, (byte)0);
		setBytes(val);
	}
	
	public Bitmap8(byte[] bytes) {
		if (1 != bytes.length) throw new IllegalArgumentException("Bitmap Array Must Be " + 1 + " bytes");
		setBytes(bytes);
	}

	public byte[] getValue() {
		return value;
	}
	
	public void setValue(byte[] bytes) {
		if (1 != bytes.length) throw new IllegalArgumentException("Bitmap Array Must Be " + 1 + " bytes");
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
		value[idx] |= (1 << bit);
	}
	
	public void clearBit(int pos) {
		int idx = (int)Math.floor(pos/8);
		int bit = pos%8;
		value[idx] &= ~(1 << bit);
	}

	@Override
	public byte getZigBeeTypeId() {
		return (byte)0x18;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Output reads lowest bit first, so the byte 0x06 prints as 01100000.
		for (int i = 0; i < 1 * 8; i++) {
			sb.append(isBitSet(i)?"1":"0");
		}
		return sb.toString();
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
