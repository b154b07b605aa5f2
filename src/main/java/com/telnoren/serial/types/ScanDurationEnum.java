package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

/**
 * ZigBee Enum Type: Scan Duration
 */
public class ScanDurationEnum extends AZigBeeType {

	/**
	 * Enum labels
	 */
	public enum ConcreteScanDurationEnum {
		/**
		 * Each label is text only; no duration is computed from the code anywhere here.
		 */
		MS_31((byte)(0x00), "ms 31"),
		MS_46((byte)(0x01), "ms 46"),
		MS_77((byte)(0x02), "ms 77"),
		MS_138((byte)(0x03), "ms 138"),
		MS_261((byte)(0x04), "ms 261"),
		MS_507((byte)(0x05), "ms 507"),
		MS_998((byte)(0x06), "ms 998"),
		MMB_INVALID_VALUE((byte) 0xFF, "MMB Invalid Value");
		
		private byte code;
		private String label;
		private static Map<Byte, ConcreteScanDurationEnum> mapping = new HashMap<Byte, ConcreteScanDurationEnum>();
		
		/**
		 * Build enum map
		 */
		static {
			// Filled here rather than in the constructor, because the static map is not yet set
			// while the constants are being built.
			for (ConcreteScanDurationEnum s : values()) {
				mapping.put(s.getCode(), s);
			}
		}
		
		/**
		 * Construct ConcreteScanDurationEnum
		 * 
		 * @param code <code>ZigBee Enum Type</code> code
		 * @param label  <code>ZigBee Enum Type</code> label
		 */
		private ConcreteScanDurationEnum(byte code, String label) {
			this.label = label;
			this.code = code;
		}
	
		/**
		 * Get the ConcreteScanDurationEnum for a code
		 * 
		 * @return ConcreteScanDurationEnum for the code, or <code>null</code> if unknown
		 */
		public static ConcreteScanDurationEnum get(byte v) {
			// Returns null for any code not listed, e.g. 0x07.
			return mapping.get(v);
		}
	
		/**
		 * Get the code
		 * 
		 * @return <code>byte</code> the code
		 */
		public byte getCode() {
			return code;
		}
	
		/**
		 * Get the label
		 * 
		 * @return <code>String</code> the label
		 */
		public String getLabel() {
			return label;
		}
	}

	/**
	 * Construct default instance of the Scan Duration
	 */
	public ScanDurationEnum() {
		super();
		// Defaults to 0xFF, so an unset duration reads as MMB_INVALID_VALUE.
		setCode(ConcreteScanDurationEnum.MMB_INVALID_VALUE.getCode());
	}
	
	/**
	 * Construct instance of the Scan Duration
	 *
	 * @param code <code>ZigBee Enum Type</code> code
	 */
	public ScanDurationEnum(byte code) {
		super();
		setCode(code);
	}
	
	/**
	 * Convert a byte to a Little Endian byte array
	 *
	 * @param <code>byte</code> value to convert
	 * @return <code> byte[]</code> Little Endian byte array
	 */
	private byte[] serialize(byte v) {
		// A single byte, so byte order has no effect and the loop only shifts by 0.
		byte[] ba = new byte[1];
		for (int i = 0; i < 1; i++) {
			ba[i] = (byte) ((v >> (8 * i)) & 0xFF);
		}
		return ba;
	}
	
	/**
	 * This method deserializes a Little Endian byte array and converts it to a Scan Duration value
	 *
	 * @param <code>byte[]</code> value to convert
	 * @return <code>byte</code> value
	 */
	private byte deserialize(byte[] v) {
		byte val = (byte) 0x00;

		// The stored value must be exactly one byte; any other length throws.
		if (1 != v.length) {
			throw new IllegalArgumentException("Byte Array must be 1 bytes");
		}

		for (int i = 0; i < 1; i++) {
			// The compound assignment narrows back to byte, so 0xFF reads as -1.
			val += ((v[i] & 0xFF) << (8 * i));
		}

		return val;
	}
	
	/**
	 * Get the Scan Duration value
	 *
	 * @return Scan Duration <code>byte</code> value
	 */
	public byte getValue() {
		return deserialize(value);
	}
	
	/**
	 * Set the Scan Duration value
	 *
	 * @param <code>byte</code> value to set
	 */
	public void setValue(byte v) {
		byte[] ba = serialize(v);
		setBytes(ba);
	}
	
	/**
	 * The Scan Duration value
	 *
	 * @param <code>byte</code>value conversion from the <code>ZigBee Enum Type</code> code
	 * @return <code>ZigBee Enum Type</code>
	 */
	public static ConcreteScanDurationEnum getConcreteScanDurationEnum(byte v) {
		return ConcreteScanDurationEnum.get(v);
	}
	
	/**
	 * Get the <code>ZigBee Enum Type</code> code
	 *
	 * @return <code>ZigBee Enum Type</code> code
	 */
	public byte getCode() {
		// Gives the same result as getValue.
		return deserialize(value);
	}
	
	/**
	 * Set the <code>ZigBee Enum Type</code> code
	 *
	 * @param <code>ZigBee Enum Type</code> code to set
	 */
	private void setCode(byte v) {
		byte[] ba = serialize(v);
		setBytes(ba);
	}
	
	/**
	 * Get the <code>ZigBee Enum Type</code> label for the current code
	 *
	 * @return <code>ZigBee Enum Type</code> label
	 */
	public String getLabel() {
		ConcreteScanDurationEnum e = ConcreteScanDurationEnum.get(getCode());
		String s;
		if (null == e) {
			// Keeps the trailing space; unlike toString, no code is appended here.
			s = "Unknown Value ";
		} else {
			s = e.getLabel();
		}
		return s;
	}

	/**
	 * Return the ZigBee Type id
	 *
	 * @return Type Id
	 */
	@Override
	public byte getZigBeeTypeId() {
		// The same type id is used by the other one-byte enum types.
		return 0x30;
	}

	/**
	 * Return the ZigBee Enum Type label for a  code
	 *
	 * @return label
	 */
	@Override
	public String toString() {
		ConcreteScanDurationEnum e = ConcreteScanDurationEnum.get(getCode());
		String s = null;
		if (null == e) {
			// The code prints as signed decimal, e.g. 0x06 gives "ms 998 6" and 0xFF gives "MMB
			// Invalid Value -1".
			s = "Unknown Value " + getCode();
		} else {
			s = e.getLabel() + " " + getCode();
		}
		
		return s;
	}

	/**
	 * Return the ZigBee Type's Minimum Length
	 *
	 * @return ZigBee Type Min Length
	 */
	@Override
	public int getMinLength() {
		return 1;
	}

	/**
	 * Return the ZigBee Type's Length
	 *
	 * @param ba byte array containing ZigBee Type Length to process
	 * @param offset offset location into byte array being processed
	 * @return ZigBee Type Length
	 */
	@Override
	public int getTypeLength(byte[] ba, int offset) {
		// Always one byte, whatever the array holds.
		return getMinLength();
	}	
}
