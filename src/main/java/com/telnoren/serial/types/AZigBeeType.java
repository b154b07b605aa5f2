package com.telnoren.serial.types;

/**
 * A serial type that is also a ZCL data type, named by its ZCL type id.
 */
public abstract class AZigBeeType extends ASerialType {

	public abstract byte getZigBeeTypeId();
}
