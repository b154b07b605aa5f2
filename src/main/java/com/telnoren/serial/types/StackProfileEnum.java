/*
 * Wraps a one-byte stack profile code as an AZigBeeType whose inherited value is written through
 * serialize and setBytes and read back through deserialize. The nested enum knows only two codes
 * and builds a static lookup map when first loaded; getLabel and toString resolve the stored byte
 * through it.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class StackProfileEnum extends AZigBeeType {

	public static enum ConcreteStackProfileEnum {
		ZIGBEE_PRO                  ((byte)0x02, "ZigBee Pro"),
		MMB_INVALID_VALUE           ((byte)0xFF, "MMB Invalid Value");

		private ConcreteStackProfileEnum(byte code, String label) {
			this.label = label;
			this.code = code;
		}

		private String label;
		private byte code;

		/**
		 * Lookup covers only 0x02 and 0xFF; every other byte gives null.
		 */
		private static Map<Byte, ConcreteStackProfileEnum> mapping = new HashMap<>();
		static {
			for (ConcreteStackProfileEnum e : ConcreteStackProfileEnum.values()) {
				mapping.put(e.getCode(), e);
			}
		}

		public static ConcreteStackProfileEnum get(byte code) {
			return mapping.get(code);
		}

		public byte getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}
	}

	public StackProfileEnum() {
		// The default is 0xFF, so a new instance reads back as MMB_INVALID_VALUE.
		setCode(StackProfileEnum.ConcreteStackProfileEnum.MMB_INVALID_VALUE.getCode());
	}

	public StackProfileEnum(byte code) {
		setCode(code);
	}

	private byte[] serialize(byte number) {
		byte[] bytes = new byte[1];
		for (int i = 0; i < bytes.length; ++i) {
			// With a one-byte array the loop runs once and the shift is zero, so the byte is
			// copied as is.
			bytes[i] = (byte)((number >> (i * 8)) & 0xFF);
		}
		return bytes;
	}

	private byte deserialize(byte[] bytes) {
		byte val = 0;
		if (1 != bytes.length) {
			throw new IllegalArgumentException("Byte Array must be 1 bytes");
		}

		for (int i = 0; i < bytes.length; ++i) {
			val += ((bytes[i] & 0xFF) << (i * 8));
		}

		return val;
	}

	public byte getValue() {
		return deserialize(this.value);
	}
	
	public void setValue(byte number) {
		byte[] bytes = serialize(number);
		setBytes(bytes);
	}
	
	public static ConcreteStackProfileEnum getConcreteStackProfileEnum(byte code) {
		return ConcreteStackProfileEnum.get(code);
	}

	public byte getCode() {
		return deserialize(this.value);
	}

	private void setCode(byte code) {
		byte[] bytes = serialize(code);
		setBytes(bytes);
	}

	public String getLabel() {
		ConcreteStackProfileEnum e = ConcreteStackProfileEnum.get(getCode());
		String text;
		if (e == null) {
			text = "Unknown Value ";
		} else {
			text = e.getLabel();
		}
		return text;
	}

	@Override
	public byte getZigBeeTypeId() {
		return (byte)48;
	}

	@Override
	public String toString() {
		ConcreteStackProfileEnum e = ConcreteStackProfileEnum.get(getCode());
		String text;
		// For example a stored 0x01 prints as "Unknown Value 1", while getLabel gives "Unknown
		// Value " without the number.
		if (e == null) {
			text = "Unknown Value " + getCode();
		} else {
			text = e.getLabel() + " " + getCode();
		}

		return text;
	}

	@Override
	public int getMinLength() {
		return 1;
	}

	@Override
	public int getTypeLength(byte[] bytes, int offset) {
		return 1;
	}
}
