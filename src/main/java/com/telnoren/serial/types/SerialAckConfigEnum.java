/*
 * Keeps the serial ACK setting as a one-byte AZigBeeType value. Each write goes through serialize
 * and setBytes into the inherited byte array, and each read goes back through deserialize, which
 * requires that array to hold exactly one byte. The nested enum maps the three known codes to
 * labels through a static map filled when the enum is first loaded; getLabel and toString look the
 * stored byte up there and fall back to an unknown text when the lookup gives null.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class SerialAckConfigEnum extends AZigBeeType {

	public static enum ConcreteSerialAckConfigEnum {
		SERIAL_ACK_DISABLED          ((byte)0x00, "Serial ACK Disabled"),
        SERIAL_ACK_ENABLED           ((byte)0x01, "Serial ACK Enabled"),
		MMB_INVALID_VALUE            ((byte)0xFF, "MMB Invalid Value");

		private ConcreteSerialAckConfigEnum(byte code, String label) {
			this.label = label;
			this.code = code;
		}

		private String label;
		private byte code;

		private static Map<Byte, ConcreteSerialAckConfigEnum> mapping = new HashMap<>();
		static {
			for (ConcreteSerialAckConfigEnum e : ConcreteSerialAckConfigEnum.values()) {
				mapping.put(e.getCode(), e);
			}
		}

		public static ConcreteSerialAckConfigEnum get(byte code) {
			return mapping.get(code);
		}

		public byte getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}
	}

	public SerialAckConfigEnum() {
		// The default stores 0xFF, so getLabel reports "MMB Invalid Value" until another code is
		// set.
		setCode(SerialAckConfigEnum.ConcreteSerialAckConfigEnum.MMB_INVALID_VALUE.getCode());
	}

	public SerialAckConfigEnum(byte code) {
		setCode(code);
	}

	private byte[] serialize(byte number) {
		byte[] bytes = new byte[1];
		for (int i = 0; i < bytes.length; ++i) {
			bytes[i] = (byte)((number >> (i * 8)) & 0xFF);
		}
		return bytes;
	}

	private byte deserialize(byte[] bytes) {
		byte val = 0;
		// Any other length makes getValue, getCode, getLabel and toString throw here.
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
	
	public static ConcreteSerialAckConfigEnum getConcreteSerialAckConfigEnum(byte code) {
		return ConcreteSerialAckConfigEnum.get(code);
	}

	public byte getCode() {
		return deserialize(this.value);
	}

	private void setCode(byte code) {
		byte[] bytes = serialize(code);
		setBytes(bytes);
	}

	public String getLabel() {
		ConcreteSerialAckConfigEnum e = ConcreteSerialAckConfigEnum.get(getCode());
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
		ConcreteSerialAckConfigEnum e = ConcreteSerialAckConfigEnum.get(getCode());
		String text;
		if (e == null) {
			// A code such as 0x02 has no constant and prints as "Unknown Value 2".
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
