package com.telnoren.serial.types;

import java.util.Arrays;

/**
 * Represents A ZigBee Node Id
 */
public class NodeId extends ASerialType {
	
	/**
	 * Construct instance of the Node Id value
	 */
	public NodeId() {
		// The default is all 0xFF bytes.
		byte [] b = new byte[getMinLength()];
		Arrays.fill(b, (byte)0xFF);
		setValue(b);
	}
	
	public NodeId(byte [] v) {
		setValue(v);
	}
	
	/**
	 * Return the Node Id value as a byte array
	 * @return Node Id byte array
	 */
	public byte [] getValue() {
		// Returns the stored array itself, so changes made by the caller alter this Node Id.
		return this.value;
	}
	
	public void setValue(byte [] v) {
		// Must be exactly 2 bytes. Any other length throws and leaves the value unchanged.
		if (getMinLength() == v.length) {
			setBytes(v);
		} else {
			throw new IllegalArgumentException("NodeId Must Be Exactly " + getMinLength() + " bytes");
		}
	}
	
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Printed last byte first, e.g. stored {0x34, 0x12} gives "1234".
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
	 * Return the Node Id's Minimum Length
	 *
	 * @return ZigBee Type Min Length
	 */
	@Override
	public int getMinLength() {
		return 2;
	}

	/**
	 * Return the Node Id's Length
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
