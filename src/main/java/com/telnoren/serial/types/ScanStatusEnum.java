/*
 * Holds one scan status byte as an AZigBeeType: constructors and setValue encode it into the
 * inherited byte value through setBytes, and getCode, getValue, getLabel and toString decode it
 * again. The nested enum lists the known codes and, when first loaded, builds a static map from
 * byte to constant that the label and text methods use for lookup. A byte that is not in the map
 * is still stored and sent unchanged; it only appears as unknown in text.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class ScanStatusEnum extends AZigBeeType {

	public static enum ConcreteScanStatusEnum {
		SCAN_COMPLETED_SUCCESSFULLY         ((byte)0x00, "Scan Completed Successfully"),
        BUSY_OR_UNABLE_TO_INITIATE_SCAN     ((byte)0x01, "Busy or Unable to Initiate Scan"),
		MMB_INVALID_VALUE                   ((byte)0xFF, "MMB Invalid Value");

		private ConcreteScanStatusEnum(byte code, String label) {
			this.label = label;
			this.code = code;
		}

		private String label;
		private byte code;

		/**
		 * Built once from values() in the block below; get returns null for a byte with no
		 * constant, for example 0x05.
		 */
		private static Map<Byte, ConcreteScanStatusEnum> mapping = new HashMap<>();
		static {
			for (ConcreteScanStatusEnum e : ConcreteScanStatusEnum.values()) {
				mapping.put(e.getCode(), e);
			}
		}

		public static ConcreteScanStatusEnum get(byte code) {
			return mapping.get(code);
		}

		public byte getCode() {
			return code;
		}

		public String getLabel() {
			return label;
		}
	}

	public ScanStatusEnum() {
		// Without an argument the value starts as 0xFF, the code of MMB_INVALID_VALUE.
		setCode(ScanStatusEnum.ConcreteScanStatusEnum.MMB_INVALID_VALUE.getCode());
	}

	public ScanStatusEnum(byte code) {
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
			// The += narrows the sum back to byte, so a stored 0xFF reads as -1 rather than 255.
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
	
	public static ConcreteScanStatusEnum getConcreteScanStatusEnum(byte code) {
		return ConcreteScanStatusEnum.get(code);
	}

	public byte getCode() {
		return deserialize(this.value);
	}

	private void setCode(byte code) {
		byte[] bytes = serialize(code);
		setBytes(bytes);
	}

	public String getLabel() {
		ConcreteScanStatusEnum e = ConcreteScanStatusEnum.get(getCode());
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
		ConcreteScanStatusEnum e = ConcreteScanStatusEnum.get(getCode());
		String text;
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
