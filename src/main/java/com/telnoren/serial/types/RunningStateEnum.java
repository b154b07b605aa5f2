package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

/**
 * ZigBee Enum Type: Running State
 */
public class RunningStateEnum extends AZigBeeType {

	/**
	 * Enum labels
	 */
	public enum ConcreteRunningStateEnum {
		STARTING_UP((byte)(0x00), "Starting Up"),
		ALREADY_RUNNING((byte)(0x01), "Already Running"),
		MMB_INVALID_VALUE((byte) 0xFF, "MMB Invalid Value");
		
		private byte code;
		private String label;
		private static Map<Byte, ConcreteRunningStateEnum> mapping = new HashMap<Byte, ConcreteRunningStateEnum>();
		
		/**
		 * Build enum map
		 */
		static {
			// Filled here rather than in the constructor, because the static map is not yet set
			// while the constants are being built.
			for (ConcreteRunningStateEnum s : values()) {
				mapping.put(s.getCode(), s);
			}
		}
		
		/**
		 * Construct ConcreteRunningStateEnum
		 * 
		 * @param code <code>ZigBee Enum Type</code> code
		 * @param label  <code>ZigBee Enum Type</code> label
		 */
		private ConcreteRunningStateEnum(byte code, String label) {
			this.label = label;
			this.code = code;
		}
	
		/**
		 * Get the ConcreteRunningStateEnum for a code
		 * 
		 * @return ConcreteRunningStateEnum for the code, or <code>null</code> if unknown
		 */
		public static ConcreteRunningStateEnum get(byte v) {
			// Returns null for any code not listed, e.g. 0x02.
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
	 * Construct default instance of the Running State
	 */
	public RunningStateEnum() {
		super();
		// Defaults to 0xFF, so an unset state reads as MMB_INVALID_VALUE.
		setCode(ConcreteRunningStateEnum.MMB_INVALID_VALUE.getCode());
	}
	
	/**
	 * Construct instance of the Running State
	 *
	 * @param code <code>ZigBee Enum Type</code> code
	 */
	public RunningStateEnum(byte code) {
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
	 * This method deserializes a Little Endian byte array and converts it to a Running State value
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
	 * Get the Running State value
	 *
	 * @return Running State <code>byte</code> value
	 */
	public byte getValue() {
		return deserialize(value);
	}
	
	/**
	 * Set the Running State value
	 *
	 * @param <code>byte</code> value to set
	 */
	public void setValue(byte v) {
		byte[] ba = serialize(v);
		setBytes(ba);
	}
	
	/**
	 * The Running State value
	 *
	 * @param <code>byte</code>value conversion from the <code>ZigBee Enum Type</code> code
	 * @return <code>ZigBee Enum Type</code>
	 */
	public static ConcreteRunningStateEnum getConcreteRunningStateEnum(byte v) {
		return ConcreteRunningStateEnum.get(v);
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
		ConcreteRunningStateEnum e = ConcreteRunningStateEnum.get(getCode());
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
		ConcreteRunningStateEnum e = ConcreteRunningStateEnum.get(getCode());
		String s = null;
		if (null == e) {
			// The code prints as signed decimal, e.g. 0xFF gives "MMB Invalid Value -1".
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
