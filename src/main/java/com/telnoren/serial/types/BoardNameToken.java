/*
 * Holds a 16-byte value that defaults to all 0xFF bytes, and both the array constructor and
 * setValue reject any other length.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class BoardNameToken extends ASerialType {

	public BoardNameToken() {
		byte[] b = new byte[16];
		Arrays.fill(b, (byte)0xFF);
		setValue(b);
	}
	
	public BoardNameToken(byte[] bytes) {
		setValue(bytes);
	}

	public byte[] getValue() {
		return value;
	}
	
	public void setValue(byte[] bytes) {
		if (16 != bytes.length) throw new IllegalArgumentException("BoardNameToken Must Be Exactly " + 16 + " bytes");
		setBytes(bytes);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Prints bytes from last to first as two lowercase hex digits each, so a final byte of
		// 0x0A leads the 32-character string as 0a.
		for (int i = value.length-1; i >= 0; i--) {
			String s = Integer.toHexString(value[i] & 0xFF);
			if (1 == s.length()) sb.append("0");
			sb.append(s);
		}
		return sb.toString();
	}

	@Override
	public int getMinLength() {
		return 16;
	}

	@Override
	public int getTypeLength(byte[] ba, int offset) {
		return 16;
	}

}
