/*
 * Holds raw octets behind a two-byte little-endian count, where a count of 0xFFFF on its own marks
 * the invalid value. The array constructor checks a framed array, setValue builds the frame from
 * data, and getValue strips the count again. getTypeLength sizes one frame inside a larger buffer.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class LongOctetString extends AZigBeeType {

	public LongOctetString () {

	}

	public LongOctetString (byte[] bytes) {
		int len = 0;

		if (2 > bytes.length) {
			throw new IllegalArgumentException("LongOctetString Must Be At Least 2 bytes");
		}

		len = (bytes[0] & 0xFF);
		// The high byte is shifted up: {0x2C, 0x01} is a count of 300.
		len = len + ((bytes[1] & 0xFF) << 8);

		// A frame must hold exactly the count plus two bytes, so {0x01, 0x00, 0xAA} passes and
		// {0x01, 0x00} throws.
		if ((len + 2) != bytes.length && 0xFFFF != len) {
			throw new IllegalArgumentException("Long Octet String Must Be " + (len + 2) +" bytes");
		}

		if (0xFFFF == len && 2 != bytes.length) {
			throw new IllegalArgumentException("Invalid Long Octet String Must Be 2 bytes");
		}

		this.setBytes(bytes);	
	}

	public byte[] getValue() {

		return Arrays.copyOfRange(this.value, 2, this.value.length);
	}

	public void setValue(byte[] data) {
		// A count of 65535 would collide with the 0xFFFF invalid marker, which caps data at 65534
		// octets.
		if (0xFFFF <= data.length) {
			throw new IllegalArgumentException("LongOctetString may contain a maximum of 65534 octets");
		}

		byte bytes[] = new byte[data.length + 2];

		bytes[0] = (byte) (data.length & 0xFF);
		// 300 octets give count bytes 0x2C then 0x01.
		bytes[1] = (byte) ((data.length >> 8) & 0xFF);

		for (int i = 0; i < data.length; i++) {
			bytes[2 + i] = data[i];
		}

		this.setBytes(bytes);	
	}

	@Override
	public byte getZigBeeTypeId() {
		return 0x43;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();

		// Octets print in stored order as two-digit hex, skipping the count: 01 00 0A prints "0a".
		for (int i = 2; i < this.value.length; i++ ) {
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
		return 2;
	}
	
	@Override
	public int getTypeLength(byte[] data, int offset) {			
		
		int len = (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
		// The invalid frame is just its two count bytes, and otherwise the count plus two.
		return (0xFFFF == len) ? 2 : (len + 2);
			
	}
}
