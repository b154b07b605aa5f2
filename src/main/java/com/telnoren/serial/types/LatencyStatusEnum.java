/*
 * Wraps a one-byte latency status code, and its nested enum pairs each known code with a label.
 * Both constructors go through setCode, and the no-argument one stores MMB_INVALID_VALUE. getCode,
 * getValue, getLabel and toString all decode the single stored byte, and label lookups go through
 * the enum's static map, falling back to "Unknown Value" text for codes it lacks.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class LatencyStatusEnum extends AZigBeeType {

	public enum ConcreteLatencyStatusEnum {

		SUCCESS((byte) 0x00, "Success"),
		TIMED_OUT((byte) 0x01, "Timed Out"),
		NO_APS_LINK_KEY_WITH_DESTINATION((byte) 0x02, "No APS Link Key with Destination"),
		MMB_INVALID_VALUE((byte) 0xFF, "MMB Invalid Value");

		private byte code;
		private String label;
		/**
		 * Filled once by the static block from values(). Keys are boxed signed bytes, so 0xFF is
		 * stored under -1. get returns null for a code with no constant.
		 */
		private static Map<Byte, ConcreteLatencyStatusEnum> mapping = new HashMap<Byte, ConcreteLatencyStatusEnum>();

		static {
			for (ConcreteLatencyStatusEnum entry : ConcreteLatencyStatusEnum.values()) {
				mapping.put(entry.getCode(), entry);
			}
		}

		ConcreteLatencyStatusEnum(byte codeValue, String labelText) {
			this.label = labelText;
			this.code = codeValue;
		}

		static public ConcreteLatencyStatusEnum get(byte number) {
			return mapping.get(number);
		}

		public byte getCode() {

			return code;
		}

		public String getLabel() {

			return label;
		}
	}

	public LatencyStatusEnum()  {
		setCode(ConcreteLatencyStatusEnum.MMB_INVALID_VALUE.getCode());
	}

	public LatencyStatusEnum(byte code) {

		setCode(code);
	}

	private byte[] serialize(byte number) {
		byte bytes[] = new byte[1];

		for (int i = 0; i < 1; i++){
			// The shift is zero, so the byte is copied unchanged.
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
			// Masking and casting back returns the same signed byte, so a stored 0xFF reads as -1
			// and matches the MMB_INVALID_VALUE key.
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
	 * A static lookup that needs no instance, and it returns null for unmapped codes such as 0x05.
	 */
	public static ConcreteLatencyStatusEnum getConcreteLatencyStatusEnum(byte number) {

		return ConcreteLatencyStatusEnum.get(number);
	}

	public byte getCode(){
		return deserialize(this.value);
	}

	private void setCode(byte number) {
		byte bytes[] =serialize(number);
		this.setBytes(bytes);
	}

	public String getLabel() {
		ConcreteLatencyStatusEnum concrete = ConcreteLatencyStatusEnum.get(getCode());

		String text;

		// An unmapped code yields "Unknown Value " with a trailing space and no number, while
		// toString adds the number.
		if (null == concrete) {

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
		ConcreteLatencyStatusEnum concrete = ConcreteLatencyStatusEnum.get(getCode());

		String text;

		if (null == concrete) {

			text = "Unknown Value " + getCode();

		} else {

			// The code prints signed, so the default instance shows "MMB Invalid Value -1" and
			// 0x02 shows "No APS Link Key with Destination 2".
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
		// Always one byte, whatever data or offset holds.
		return 1;
	}

}
