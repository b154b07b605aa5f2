package com.telnoren.serial.types;

/**
 * One failed attribute of a write attributes response: the ZCL status, then the attribute id.
 */
public class AttributeWriteFailedRecord extends ASerialRecord {

	private ZCLStatusEnum zclStatus = new ZCLStatusEnum();
	private AttributeID attributeId = new AttributeID();

	@Override
	protected ASerialType[] getFields() {
		return new ASerialType[] { zclStatus, attributeId };
	}

	public ZCLStatusEnum getZCLStatus() {
		return zclStatus;
	}

	public void setZCLStatus(ZCLStatusEnum val) {
		zclStatus = val;
	}

	public AttributeID getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(AttributeID val) {
		attributeId = val;
	}
}
