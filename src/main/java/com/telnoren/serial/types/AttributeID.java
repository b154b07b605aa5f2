package com.telnoren.serial.types;

/**
 * Holds a 16-bit attribute id, laid out like a cluster id: two bytes, low byte first, with 65535
 * as the invalid marker. Only the ZCL type id differs.
 */
public class AttributeID extends ClusterID {

    public AttributeID() {
        super();
    }

    public AttributeID(int id) {
        super(id);
    }

    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0xe9;
    }
}
