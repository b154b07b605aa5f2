package com.telnoren.serial.types;

import java.util.Arrays;

/**
 * Represents A Power Output Token
 */
public class RFPowerOutputToken extends ASerialType {
	
	/**
	 * Construct instance of the Power Output Token value
	 */
	public RFPowerOutputToken() {
		// The default is 18 bytes of 0xFF.
		byte [] b = new byte[getMinLength()];
		Arrays.fill(b, (byte)0xFF);
		setValue(b);
	}
	
	public RFPowerOutputToken(byte [] v) {
		setValue(v);
	}
	
	/**
	 * Return the Power Output Token value as a byte array
	 * @return Power Output Token byte array
	 */
	public byte [] getValue() {
		// Returns the stored array itself, so changes made by the caller alter this token.
		return this.value;
	}
	
	public void setValue(byte [] v) {
		// Must be exactly 18 bytes. Any other length throws and leaves the value unchanged.
		if (getMinLength() == v.length) {
			setBytes(v);
		} else {
			throw new IllegalArgumentException("RFPowerOutputToken Must Be Exactly " + getMinLength() + " bytes");
		}
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Printed last byte first, so 18 bytes give 36 hex digits.
		for (int i = value.length - 1; i >= 0; i--) {
			String s = Integer.toHexString(value[i] & 0xFF);
			if (1 == s.length()) {
				sb.append("0");
			}
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * Return the Power Output Token's Minimum Length
	 *
	 * @return ZigBee Type Min Length
	 */
	@Override
	public int getMinLength() {
		return 18;
	}

	/**
	 * Return the Power Output Token's Length
	 *
	 * @param ba byte array containing ZigBee Type Length to process
	 * @param offset offset location into byte array being processed
	 * @return ZigBee Type Length
	 */
	@Override
	public int getTypeLength(byte[] ba, int offset) {
		return getMinLength();
	}
}
