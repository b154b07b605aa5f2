/*
 * Wraps data octets behind a single length byte, where 0xFF as the only byte means invalid. Framed
 * input is checked by the array constructor, setValue frames raw octets itself, and getTypeLength
 * lets a parser step over one frame in a buffer. getValue returns a copy of the octets without the
 * prefix.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class LSBBinaryTypeTwoBytes extends AZigBeeType {

	public LSBBinaryTypeTwoBytes () {

	}

	public LSBBinaryTypeTwoBytes (byte[] bytes) {
		int len = 0;
		
		if (1 > bytes.length) {
			throw new IllegalArgumentException("LSBBinaryTypeTwoBytes Must Be At Least 1 bytes");
		}
		
		len = (bytes[0] & 0xFF);
		
		// Example: {0x01, 0x7F} is accepted and {0x01} throws because the prefix promises one data
		// octet.
		if ((len + 1) != bytes.length && 0xFF != len) {
			throw new IllegalArgumentException("LSB Binary Type Two Bytes Must Be " + (len + 1) +" bytes");
		}
		
		// The invalid marker carries no data, so anything after 0xFF is rejected.
		if (0xFF == len && 1 != bytes.length) {
			throw new IllegalArgumentException("Invalid LSB Binary Type Two Bytes Must Be 1 bytes");
		}
			
		this.setBytes(bytes);	
	}

	public byte[] getValue() {
		return Arrays.copyOfRange(this.value, 1, this.value.length);
	}

	public void setValue(byte[] data) {
		// Up to 254 data octets fit, because a count of 255 would equal the 0xFF invalid marker.
		if (0xFF <= data.length) {
			throw new IllegalArgumentException("LSBBinaryTypeTwoBytes may contain a maximum of 254 octets");
		}
		
		byte bytes[] = new byte[data.length + 1];
		
		bytes[0] = (byte) (data.length & 0xFF);
		
		for (int i = 0; i < data.length; i++) {
			bytes[1 + i] = data[i];
		}
		
		this.setBytes(bytes);
	}

	@Override
	public byte getZigBeeTypeId() {
		return 0x48;
	}

	@Override
	public String toString() {	
		StringBuilder sb = new StringBuilder();

		// Hex digits go out from the final octet back to index 1 and are zero-padded to two
		// characters, so 0x05 prints as "05".
		for (int i = this.value.length - 1; i >= 1; i-- ) {
			String temp = Integer.toHexString(this.value[i] & 0xFF);
			if (1 == temp.length()) {
				sb.append("0");
			}
			sb.append(temp);
		}

		return sb.toString();
	}
	
	@Override
	public int getMinLength() {
		return 1;
	}
	
	@Override
	public int getTypeLength(byte[] data, int offset) {			
		
		int len = (data[offset] & 0xFF);
		// Reads only the prefix at offset, so a frame of three data octets measures 4.
		return (0xFF == len) ? 1 : (len + 1);
			
	}

}
