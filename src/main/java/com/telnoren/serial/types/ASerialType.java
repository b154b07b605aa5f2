package com.telnoren.serial.types;

import java.util.Arrays;

/**
 * Base of every serial type and of every frame's payload objects. The encoded bytes are kept in
 * value; subclasses that hold their fields apart from value override parseValue and updateValue.
 */
public abstract class ASerialType {

	protected byte[] value;

	/**
	 * Stores the array itself, then lets the subclass read its fields from it.
	 */
	public void setBytes(byte[] bytes) {
		this.value = bytes;
		parseValue();
	}

	/**
	 * Lets the subclass write its fields into value first.
	 */
	public byte[] getBytes() {
		updateValue();
		return value;
	}

	public int getLength() {
		byte[] bytes = getBytes();
		return bytes == null ? 0 : bytes.length;
	}

	/**
	 * Called after setBytes stored a new value.
	 */
	protected void parseValue() {
	}

	/**
	 * Called before getBytes hands the value out.
	 */
	protected void updateValue() {
	}

	public abstract int getMinLength();

	/**
	 * Number of bytes this type takes in bytes, starting at offset.
	 */
	public abstract int getTypeLength(byte[] bytes, int offset);

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null || other.getClass() != getClass()) {
			return false;
		}
		return Arrays.equals(getBytes(), ((ASerialType) other).getBytes());
	}

	/**
	 * The value's bytes from index from on, two lowercase hex digits each: {0x0A, 0xFF} gives "0aff".
	 */
	protected String hex(int from) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < value.length; i++) {
			sb.append(String.format("%02x", value[i] & 0xFF));
		}
		return sb.toString();
	}

	@Override
	public int hashCode() {
		return 31 * getClass().hashCode() + Arrays.hashCode(getBytes());
	}
}
