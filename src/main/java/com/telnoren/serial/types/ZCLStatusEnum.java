/*
 * Holds a one-byte status code and maps it to a named status with a readable label. The nested
 * enum indexes every constant by code in a static map. The wrapper stores only the raw byte, so it
 * can hold any byte, and lookups of unlisted codes return null. The default is the
 * MMB_INVALID_VALUE code 0xFF. getCode and getValue both read the same stored byte.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class ZCLStatusEnum extends AZigBeeType {

	// The status field is 1 octet in size.
	public enum ConcreteZCLStatusEnum {
		SUCCESS                                ((byte)0x00, "Success"),
		INSUFFICIENT_SPACE                     ((byte)0x89, "Insufficient Space"),
		FAILURE                                ((byte)0x01, "Failure"),
		READ_ONLY                              ((byte)0x88, "Read Only"),
		NOT_FOUND                              ((byte)0x8B, "Not Found"),
		DUPLICATE_EXISTS                       ((byte)0x8A, "Duplicate Exists"),
		INVALID_DATA_TYPE                      ((byte)0x8D, "Invalid Data Type"),
		UNREPORTABLE_ATTRIBUTE                 ((byte)0x8C, "Unreportable Attribute"),
		WRITE_ONLY                             ((byte)0x8F, "Write Only"),
		INVALID_SELECTOR                       ((byte)0x8E, "Invalid Selector"),
		UNSUPPORTED_CLUSTER_COMMAND            ((byte)0x81, "Unsupported Cluster Command"),
		MALFORMED_COMMAND                      ((byte)0x80, "Malformed Command"),
		UNSUPPORTED_MANUFACTURER_CLUSTER_COMMAND ((byte)0x83, "Unsupported Manufacturer Cluster Command"),
		UNSUPPORTED_GENERAL_COMMAND            ((byte)0x82, "Unsupported General Command"),
		SOFTWARE_FAILURE                       ((byte)0xC1, "Software Failure"),
		INVALID_FIELD                          ((byte)0x85, "Invalid Field"),
		HARDWARE_FAILURE                       ((byte)0xC0, "Hardware Failure"),
		UNSUPPORTED_MANUFACTURER_GENERAL_COMMAND((byte)0x84, "Unsupported Manufacturer General Command"),
		INVALID_VALUE                          ((byte)0x87, "Invalid Value"),
		CALIBRATION_ERROR                      ((byte)0xC2, "Calibration Error"),
		UNSUPPORTED_ATTRIBUTE                  ((byte)0x86, "Unsupported Attribute"),
		NO_IMAGE_AVAILABLE                     ((byte)0x98, "No Image Available"),
		REQUIRE_MODE_IMAGE                     ((byte)0x99, "Require Mode Image"),
		INCONSISTENT_STARTUP_STATE             ((byte)0x90, "Inconsistent Startup State"),
		DEFINED_OUT_OF_BAND                    ((byte)0x91, "Defined Out of Band"),
		INCONSISTENT                           ((byte)0x92, "Inconsistent"),
		ACTION_DENIED                          ((byte)0x93, "Action Denied"),
		TIMEOUT                                ((byte)0x94, "Timeout"),
		ABORT                                  ((byte)0x95, "Abort"),
		INVALID_IMAGE                          ((byte)0x96, "Invalid Image"),
		WAIT_FOR_DATA                          ((byte)0x97, "Wait for Data"),
		RESERVED_FIELD_NOT_ZERO                ((byte)0x7F, "Reserved Field Not Zero"),
		NOT_AUTHORIZED                         ((byte)0x7E, "Not Authorized"),
		MMB_INVALID_VALUE ((byte)0xFF, "MMB Invalid Value");

		private byte code;
		private String label;
		
		private ConcreteZCLStatusEnum(byte code, String label) {
			this.label = label;
			this.code = code;
		}
		
		/**
		 * Returns null for a code that no constant carries, for example 0x02.
		 */
		public static ConcreteZCLStatusEnum get(byte v) {
			return mapping.get(v);
		}
		
		public byte getCode() {
			return code;
		}
		
		public String getLabel() {
			return label;
		}

		/**
		 * This field must stay above the static block below. Static initializers run in textual
		 * order, so moving the block first would call put on a null map. Enum constants are built
		 * before either, so values() is already complete.
		 */
		private static Map<Byte,ConcreteZCLStatusEnum> mapping = new HashMap<>();
		
		static {
			for (ConcreteZCLStatusEnum e : values()) {
				// Constants are keyed by code, so their listing order does not matter; if two
				// constants shared a code, the later one would replace the earlier.
				mapping.put(e.getCode(), e);
			}
		}
	};
	
	public ZCLStatusEnum() {
		setCode(ConcreteZCLStatusEnum.MMB_INVALID_VALUE.getCode());
	}
	
	public ZCLStatusEnum(byte code) {
		// Any byte is accepted, including codes with no constant.
		setCode(code);
	}
	
	private byte[] serialize(byte v) {
		byte[] ba = new byte[1];
		
		for (int i = 0; i < 1; i++) {
			// A shift of zero followed by a mask back to a byte copies v unchanged.
			ba[i] = (byte)((v >> (8*i)) & 0xFF);
		}
		
		return ba;
	}
	
	private byte deserialize(byte[] v) {
		byte val = 0;
		
		if (1 != v.length) {
			throw new IllegalArgumentException("Byte Array must be 1 bytes");
		}
		for (int i = 0; i < 1; i++) {
			// The result is a signed byte, so a stored 0x89 reads back as -119.
			val += (byte) ((v[i] & 0xFF) << (8*i));
		}
		
		return val;
	}
	
	public byte getValue() {
		return deserialize(value);
	}
	
	public void setValue(byte v) {
		byte[] ba = serialize(v);
		setBytes(ba);
	}
	
	public static ConcreteZCLStatusEnum getConcreteZCLStatusEnum(byte v) {
		return ConcreteZCLStatusEnum.get(v);
	}
	
	public byte getCode() {
		return deserialize(value);
	}
	
	private void setCode(byte v) {
		byte[] ba = serialize(v);
		setBytes(ba);
	}
	
	public String getLabel() {
		ConcreteZCLStatusEnum e = ConcreteZCLStatusEnum.get(getCode());
		String s;
		
		if (e == null) {
			s = "Unknown Value ";
		} else {
			s = e.getLabel();
		}
		
		return s;
	}
	
	@Override
	public byte getZigBeeTypeId() {
		return 0x30;
	}
	
	@Override
	public String toString() {
		ConcreteZCLStatusEnum e = ConcreteZCLStatusEnum.get(getCode());
		String s;
		
		if (e == null) {
			// getCode is signed, so 0x89 prints as "Insufficient Space -119" and an unlisted 0xA0
			// prints as "Unknown Value -96".
			s = "Unknown Value " + getCode();
		} else {
			s = e.getLabel() + " " + getCode();
		}
		
		return s;
	}

	@Override
	public int getMinLength() {
		return 1;
	}

	@Override
	public int getTypeLength(byte[] ba, int offset) {
		return 1;
	}
}
