/*
 * Wraps a one-byte bootloader type code and turns it into a label through the nested enum. The
 * enum fills a code-to-constant HashMap once, when the class initializes, and get looks codes up
 * there, returning null for any code without a constant. getLabel and toString report that null as
 * an unknown value, and the no-argument constructor starts from code 0xFF.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class BootloaderTypeEnum extends AZigBeeType {

	public static enum ConcreteBootloaderTypeEnum {
	 STANDALONE_BOOTLOADER              ((byte)0x00, "Standalone Bootloader"),
	 APPLICATION_BOOTLOADER             ((byte)0x01, "Application Bootloader"),
	 MMB_INVALID_VALUE                  ((byte)0xFF, "MMB Invalid Value"),
	 ;
	
		private byte code;
		private String label;
		
		private ConcreteBootloaderTypeEnum(byte code, String label) {
			this.label = label;
			this.code = code;
		}
		
		/**
		 * Declared after the constants, so the static block below fills it only once every
		 * constant exists.
		 */
		private static Map<Byte, ConcreteBootloaderTypeEnum> mapping = new HashMap<Byte, ConcreteBootloaderTypeEnum>();
		static {
			for (ConcreteBootloaderTypeEnum e : ConcreteBootloaderTypeEnum.values()) {
				mapping.put(e.getCode(), e);
			}
		}

		public static ConcreteBootloaderTypeEnum get(byte code) {
			// The byte is boxed to Byte, the same type as the stored keys, so 0x01 finds
			// APPLICATION_BOOTLOADER.
			return mapping.get(code);
		}

		public byte getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}
	}
	
	public BootloaderTypeEnum() {
		setCode(ConcreteBootloaderTypeEnum.MMB_INVALID_VALUE.getCode());
	}
	
	public BootloaderTypeEnum(byte code) {
		setCode(code);
	}
	
	private byte[] serialize(byte newValue) {
		byte[] ba = new byte[1];
		for (int i = 0; i < 1; i++) ba[i] = (byte) ((newValue >> (8*i)) & 0xFF);
		return ba;
	}
	private byte deserialize(byte[] bytes) {
		byte val = 0;
		if (1 != bytes.length) throw new IllegalArgumentException("Byte Array must be " + 1 + " bytes");
		// With one byte the shift is zero, so the stored byte comes back unchanged.
		for (int i = 0; i < 1; i++) val += (byte)((bytes[i] & 0xFF) << (8*i));
		return val;
	}
	public byte getValue() {
		return deserialize(value);
	}
	
	public void setValue(byte newValue) {
		byte[] ba = serialize(newValue);
		setBytes(ba);
	}  
	
	 public static ConcreteBootloaderTypeEnum getConcreteBootloaderTypeEnum(byte code) {
		return ConcreteBootloaderTypeEnum.get(code);
	}

	public byte getCode() {
		return deserialize(value);
	}  

	private void setCode(byte code) {
		byte[] ba = serialize(code);
		setBytes(ba);
	}  
	
	
	
	public String getLabel() {
		ConcreteBootloaderTypeEnum e = ConcreteBootloaderTypeEnum.get(getCode());
		String s = ((null == e) ? "Unknown Value " : e.getLabel());
		return s;
	}

	@Override
	public byte getZigBeeTypeId() {
		return (byte)0x30;
	}
	
	@Override
	public String toString() {
		ConcreteBootloaderTypeEnum e = ConcreteBootloaderTypeEnum.get(getCode());
		// getCode is signed, so code 0xFF prints as MMB Invalid Value -1.
		String s = ((null == e) ? ("Unknown Value " + getCode()) : (e.getLabel() + " " + getCode()));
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
