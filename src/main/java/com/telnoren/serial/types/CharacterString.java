/*
 * Stores text as a length byte followed by that many encoded bytes, with a first byte of 0xFF
 * standing for an invalid string that getValue, and so toString, return as null.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

/** 
 * Length-prefixed character string; a length byte of 0xFF marks an invalid value.
 */
public class CharacterString extends AZigBeeType {
	
	public CharacterString() {
		setValue("");
	}
	

	
	public CharacterString(byte[] bytes){ 
		int len = 0;
		if (1 > bytes.length ) throw new IllegalArgumentException("CharacterString Must Be At Least " + 1 + " bytes");
		len = ((int)bytes[0]) & 0xFF;
		// Rejects an array whose size disagrees with its length byte, e.g. {0x03, 'a', 'b'}, while
		// a length of 255 skips this check and must instead be the only byte.
		if ((len + 1 != bytes.length ) && (255 != len )) throw new IllegalArgumentException("Character String Must Be " + (len+1) + " bytes");
		if ((255 == len) && (1 != bytes.length )) throw new IllegalArgumentException("Invalid Character String Must Be " + 1 + " bytes");
		setBytes(bytes);
	}
	
	public CharacterString(String text) {
		setValue(text);
	}

	public String getValue() {
		byte[] len = Arrays.copyOf(value, 1);
		byte[] invalidLen = new byte[1];
		Arrays.fill(invalidLen, (byte)0xFF);
		if (Arrays.equals(len, invalidLen)) return null;
		
		byte[] ba = Arrays.copyOfRange(value, 1, value.length);
		return new String(ba);
	}
	
	public void setValue(String text) {
		// The 254 limit counts bytes in the platform default charset, not characters, so
		// multi-byte characters lower how many fit.
		if (254 < text.getBytes().length) throw new IllegalArgumentException("CharacterString may contain a maximum of 254 characters");
		byte[] str = text.getBytes();
		byte[] ba = new byte[str.length + 1];
		ba[0] = (byte)(str.length & 0xFF);
		for (int i = 0; i < str.length; i++) {
			ba[1 + i] = str[i];
		}
		setBytes(ba);
	}

	@Override
	public byte getZigBeeTypeId() {
		return (byte)0x42;
	}
	
	@Override
	public String toString() {
		return getValue();
	}

	@Override
	public int getMinLength() {
		return 1;
	}

	@Override
	public int getTypeLength(byte[] ba, int offset) {
		// Reads the length byte at offset: 0x05 gives 6 bytes, and 0xFF gives 1.
		return (0xFF == (ba[offset] & 0xFF)) ? 1 : (ba[offset] & 0xFF) + 1;
	}
}
