/*
 * Carries a one-byte operation status as an AZigBeeType, stored in the inherited byte array
 * through serialize and setBytes and read back through deserialize. The nested enum lists the
 * status codes with labels and fills a static byte-to-constant map when first loaded; get,
 * getLabel and toString all resolve the stored byte through that map, so which constant wins for a
 * shared code decides the text that is shown.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class StatusEnum extends AZigBeeType {

	public static enum ConcreteStatusEnum {
		SUCCESS                     ((byte)0x00, "Success"),
		INVALID_CALL                ((byte)0x01, "Invalid Call"),
		INVALID_DATA                ((byte)0x02, "Invalid Data"),
		UNSUPPORTED                 ((byte)0x03, "Unsupported"),
		STORAGE_FULL                ((byte)0x04, "Storage Full"),
		NO_ENTRY_FOUND              ((byte)0x05, "No Entry Found"),
		INVALID_DATA_TYPE           ((byte)0x06, "Invalid Data Type"),
		INCORRECT_LENGTH            ((byte)0x07, "Incorrect Length"),
		ENDPOINT_NOT_FOUND          ((byte)0x08, "Endpoint Not Found"),
		CLUSTER_NOT_FOUND           ((byte)0x09, "Cluster Not Found"),
		INVALID_DESTINATION_ADDRESS ((byte)0x0A, "Invalid Destination Address"),
		NO_APS_KEY                  ((byte)0x0B, "No APS Key"),
		OUT_OF_MEMORY               ((byte)0x0C, "Out of Memory"),
		SEND_FAILURE                ((byte)0x0D, "Send Failure"),
		APS_ACK_TIMEOUT             ((byte)0x0E, "APS Ack Timeout"),
		ENDPOINT_CONFIGURATION_LOCKED((byte)0x0F, "Endpoint Configuration Locked"),
		UNKNOWN_FAILURE             ((byte)0xFF, "Unknown Failure"),
		MMB_INVALID_VALUE           ((byte)0xFF, "MMB Invalid Value");

		private ConcreteStatusEnum(byte code, String label) {
			this.label = label;
			this.code = code;
		}

		private String label;
		private byte code;

		private static Map<Byte, ConcreteStatusEnum> mapping = new HashMap<>();
		static {
			for (ConcreteStatusEnum e : ConcreteStatusEnum.values()) {
				// Two constants share 0xFF; values() comes in declaration order, so
				// MMB_INVALID_VALUE is put last and replaces UNKNOWN_FAILURE in the map, and
				// get((byte)0xFF) returns MMB_INVALID_VALUE.
				mapping.put(e.getCode(), e);
			}
		}

		public static ConcreteStatusEnum get(byte code) {
			return mapping.get(code);
		}

		public byte getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}
	}

	public StatusEnum() {
		// The default byte 0xFF is also the code of UNKNOWN_FAILURE, yet reads back with the label
		// "MMB Invalid Value".
		setCode(StatusEnum.ConcreteStatusEnum.MMB_INVALID_VALUE.getCode());
	}

	public StatusEnum(byte code) {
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
		if (1 != bytes.length) {
			throw new IllegalArgumentException("Byte Array must be 1 bytes");
		}

		for (int i = 0; i < bytes.length; ++i) {
			// Masking with 0xFF keeps the bits and the += casts back to byte, so 0x0F reads as 15
			// and 0xFF as -1.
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
	
	public static ConcreteStatusEnum getConcreteStatusEnum(byte code) {
		return ConcreteStatusEnum.get(code);
	}

	public byte getCode() {
		return deserialize(this.value);
	}

	private void setCode(byte code) {
		byte[] bytes = serialize(code);
		setBytes(bytes);
	}

	public String getLabel() {
		ConcreteStatusEnum e = ConcreteStatusEnum.get(getCode());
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
		ConcreteStatusEnum e = ConcreteStatusEnum.get(getCode());
		String text;
		if (e == null) {
			// Codes 0x10 to 0xFE have no constant; 0x10 prints as "Unknown Value 16".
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
