package com.telnoren.serial.types;

/**
 * One attribute of a read attributes response: the attribute id, the ZCL status and, only when
 * the status is success, the typed value.
 */
public class AttributeResponseRecord extends ASerialRecord {

	private AttributeID attributeId = new AttributeID();
	private ZCLStatusEnum zclstatus = new ZCLStatusEnum(ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode());
	private AnyType attribute = new AnyType();

	@Override
	protected ASerialType[] getFields() {
		if (zclstatus.getValue() != 0x00) {
			return new ASerialType[] { attributeId, zclstatus };
		}
		return new ASerialType[] { attributeId, zclstatus, attribute };
	}

	public AttributeID getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(AttributeID val) {
		attributeId = val;
	}

	public ZCLStatusEnum getZclstatus() {
		return zclstatus;
	}

	public void setZclstatus(ZCLStatusEnum val) {
		zclstatus = val;
	}

	public AnyType getAttribute() {
		return attribute;
	}

	public void setAttribute(AnyType val) {
		attribute = val;
	}
}
