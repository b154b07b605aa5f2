/*
 * Holds a string framed by a two-byte little-endian count of encoded bytes followed by those
 * bytes, where a count of 0xFFFF with no data marks invalid. The no-argument constructor stores
 * the empty string as two zero bytes. setValue encodes with the platform default charset, and
 * getValue decodes the same way, returning null for the invalid frame.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class LongCharacterString extends AZigBeeType {

	public LongCharacterString() {

		this.setValue("");

	}

	public LongCharacterString (byte[] bytes) {

		int len = 0;

		if (2 > bytes.length) {
			throw new IllegalArgumentException("LongCharacterString Must Be At Least 2 bytes");
		}

		len = (bytes[0] & 0xFF);
		// The low byte comes first: {0x03, 0x00, ...} is a count of 3.
		len = len + ((bytes[1] & 0xFF) << 8);

		// {0x01, 0x00, 0x41} passes and {0x02, 0x00, 0x41} throws. Only the 0xFFFF count escapes
		// this test.
		if ((len + 2) != bytes.length && 0xFFFF != len) {
			throw new IllegalArgumentException("Long Character String Must Be " + (len + 2) +" bytes");
		}

		if (0xFFFF == len && 2 != bytes.length) {
			throw new IllegalArgumentException("Invalid Long Character String Must Be 2 bytes");
		}

		this.setBytes(bytes);	
	}

	public LongCharacterString(String character) {

		this.setValue(character);

	}

	public String getValue() {


		byte len[] = Arrays.copyOf(this.value, 2);


		byte invalidLen[] = new byte[2];
		Arrays.fill(invalidLen, (byte)0xFF);


		// Only the two count bytes are compared, and an invalid frame returns null, which toString
		// also returns.
		if (Arrays.equals(len, invalidLen)) {

			return null;

		} else {

			byte ba[] = Arrays.copyOfRange(this.value, 2, this.value.length);
			return new String(ba);

		}

	}

	public void setValue(String character) {

		// The limit counts encoded bytes, not characters, and 65535 would equal the invalid count.
		if (0xFFFF <= character.getBytes().length) {
			throw new IllegalArgumentException("LongCharacterString may contain a maximum of 65534 characters");
		}

		byte str[] = character.getBytes();

		byte bytes[] = new byte[str.length + 2];

		// "abc" is stored as 03 00 61 62 63.
		bytes[0] = (byte) (str.length & 0xFF);
		bytes[1] = (byte) ((str.length >> 8) & 0xFF);

		for (int i = 0; i < str.length; i++) {
			bytes[2 + i] = str[i];
		}

		this.setBytes(bytes);
	}

	@Override
	public byte getZigBeeTypeId() {
		return 0x44;
	}

	@Override
	public String toString() {

		String text;


		text = getValue();


		return text;
	}
	
	@Override
	public int getMinLength() {
		return 2;
	}
	
	@Override
	public int getTypeLength(byte[] data, int offset) {			
		
		// Reads two bytes from offset, so data must extend to offset+1. A count of 0xFFFF measures
		// 2 and a count of 3 measures 5.
		int len = (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
		return (0xFFFF == len) ? 2 : (len + 2);
			
	}
}
