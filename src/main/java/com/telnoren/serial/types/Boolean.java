/*
 * Keeps a truth value as one byte, 0x01 for true and 0x00 for false, and builds the shared TRUE
 * and FALSE instances with the private constructor. Within this package an unqualified Boolean
 * names this class.
 */
package com.telnoren.serial.types;

/** 
 *  Boolean logical data type having one of two values, TRUE or FALSE.
 */
public class Boolean extends AZigBeeType {
	
	private static byte _TRUE = 0x01;
	private static byte _FALSE = 0x00;
	
	public static Boolean TRUE = new Boolean(true);
	public static Boolean FALSE = new Boolean(false);
	
	public Boolean() {
		setValue(false);
	}
	
	private Boolean(boolean flag) {
		setValue(flag);
	}

	public boolean getValue() {
		// Only 0x01 reads as true, so a byte such as 0x02 reads false.
		if (value[0] == _TRUE) return true;
		else return false;
	}
	
	public void setValue(boolean flag) {
		byte[] arr = {(flag)?_TRUE:_FALSE};
		setBytes(arr);
	}

	@Override
	public byte getZigBeeTypeId() {
		return (byte)0x10;
	}
	
	@Override
	public String toString() {
		return (value[0] == _TRUE)?"true":"false";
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
