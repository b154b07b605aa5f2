/*
 * Represents a one-byte lock state whose known codes are listed with labels in the nested enum.
 * The no-argument constructor stores MMB_INVALID_VALUE through setCode, and the public readers
 * decode the stored byte. getLabel and toString resolve that byte through the enum's static map
 * and produce "Unknown Value" text when the map has no entry.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class LockStateEnum extends AZigBeeType {

	public enum ConcreteLockStateEnum {

		UNLOCKED((byte) 0x00, "Unlocked"),
		LOCKED((byte) 0x01, "Locked"),
		MMB_INVALID_VALUE((byte) 0xFF, "MMB Invalid Value");

		private byte code;
		private String label;
		/**
		 * Built by the static block from every constant. Because keys are signed bytes, 0xFF sits
		 * under -1 and get returns null for codes such as 0x02.
		 */
		private static Map<Byte, ConcreteLockStateEnum> mapping = new HashMap<Byte, ConcreteLockStateEnum>();

		static {
			for (ConcreteLockStateEnum entry : ConcreteLockStateEnum.values()) {
				mapping.put(entry.getCode(), entry);
			}
		}

		ConcreteLockStateEnum(byte codeValue, String labelText) {
			this.label = labelText;
			this.code = codeValue;
		}

		static public ConcreteLockStateEnum get(byte number) {
			return mapping.get(number);
		}

		public byte getCode() {

			return code;
		}

		public String getLabel() {

			return label;
		}
	}

	public LockStateEnum()  {
		setCode(ConcreteLockStateEnum.MMB_INVALID_VALUE.getCode());
	}

	public LockStateEnum(byte code) {

		setCode(code);
	}

	private byte[] serialize(byte number) {
		byte bytes[] = new byte[1];


		for (int i = 0; i < 1; i++){
			bytes[i] = (byte) (((number >> (8 * i)) & 0xFF));
		}

		return bytes;
	}

	private byte deserialize(byte[] bytes) {
		byte result = 0;

		if (1 != bytes.length) {
			throw new IllegalArgumentException("Byte Array must be 1 bytes");
		}

		for (int i = 0; i < 1; i++){
			// The mask and cast cancel out, so the stored byte comes back with its sign: 0xFF
			// becomes -1.
			result = (byte) (result + ((bytes[i] & 0xFF) << (8 * i)));
		}

		return result;
	}

	public byte getValue() {
		return deserialize(this.value);
	}

	public void setValue(byte number) {
		byte bytes[] = serialize(number);
		this.setBytes(bytes);
	}

	/**
	 * Returns null for unmapped codes, so callers must check before using the result.
	 */
	public static ConcreteLockStateEnum getConcreteLockStateEnum(byte number) {

		return ConcreteLockStateEnum.get(number);
	}

	public byte getCode(){
		return deserialize(this.value);
	}

	private void setCode(byte number) {
		byte bytes[] =serialize(number);
		this.setBytes(bytes);
	}

	public String getLabel() {
		ConcreteLockStateEnum concrete = ConcreteLockStateEnum.get(getCode());

		String text;

		if (null == concrete) {

			// Unknown codes give "Unknown Value " with a trailing space and no number, which
			// toString supplies instead.
			text = "Unknown Value " ;

		} else {

			text = concrete.getLabel();
		}

		return text;
	}
	
	@Override
	public byte getZigBeeTypeId() {
		return 0x30;
	}

	@Override
	public String toString() {
		ConcreteLockStateEnum concrete = ConcreteLockStateEnum.get(getCode());

		String text;

		if (null == concrete) {

			text = "Unknown Value " + getCode();

		} else {

			// Prints the signed code after the label, for example "Locked 1" or "MMB Invalid Value
			// -1".
			text = concrete.getLabel() + " " + getCode();
		}

		return text;
	}
	
	@Override
	public int getMinLength() {
		return 1;
	}

	@Override
	public int getTypeLength(byte[] data, int offset) {
		// The size is fixed at one byte, so data and offset are not read.
		return 1;
	}

}
