package com.telnoren.serial.types;

/**
 * One attribute of a write attributes request: the attribute id, then the typed value.
 */
public class AttributeWriteRecord extends ASerialRecord {

	private AttributeID attributeId = new AttributeID();
	private AnyType attribute = new AnyType();

	@Override
	protected ASerialType[] getFields() {
		return new ASerialType[] { attributeId, attribute };
	}

	public AttributeID getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(AttributeID val) {
		attributeId = val;
	}

	public AnyType getAttribute() {
		return attribute;
	}

	public void setAttribute(AnyType val) {
		attribute = val;
	}
}
