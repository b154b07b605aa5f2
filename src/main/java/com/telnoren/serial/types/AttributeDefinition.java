package com.telnoren.serial.types;

/**
 * One attribute that the host adds to a cluster of the module: its id, its ZCL type id and its
 * property bits (bit 0 readable, bit 1 writeable, bit 2 reportable).
 */
public class AttributeDefinition extends ASerialRecord {

	private AttributeID attributeId = new AttributeID();
	private UInt8 attributeType = new UInt8();
	private Bitmap8 attributePropertyBitmask = new Bitmap8();

	@Override
	protected ASerialType[] getFields() {
		return new ASerialType[] { attributeId, attributeType, attributePropertyBitmask };
	}

	public AttributeID getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(AttributeID val) {
		attributeId = val;
	}

	public UInt8 getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(UInt8 val) {
		attributeType = val;
	}

	public Bitmap8 getAttributePropertyBitmask() {
		return attributePropertyBitmask;
	}

	public void setAttributePropertyBitmask(Bitmap8 val) {
		attributePropertyBitmask = val;
	}
}
