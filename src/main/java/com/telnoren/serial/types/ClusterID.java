/*
 * Wraps a 16-bit cluster number as two little-endian bytes passed to the inherited setBytes, and
 * reads them back through deserialize for getValue and toString. 65535 marks an unset value, and
 * the no-argument constructor stores it.
 */
package com.telnoren.serial.types;

public class ClusterID extends AZigBeeType {

    /**
     * Instance field initializers run before either constructor body, so these bounds are already
     * set when the constructors read them.
     */
    int MIN_VALUE = 0;
    int MAX_VALUE = 65534;
    int INVALID_VALUE = 65535;

    public ClusterID() {
        byte[] mbr = serialize(INVALID_VALUE);
        super.setBytes(mbr);
    }

    public ClusterID(int id) {
        // Negative ids and ids above 65534 throw, except 65535, which both checks let through as
        // the unset marker.
        if (id < MIN_VALUE && id != INVALID_VALUE) {
            throw new IllegalArgumentException("Value less than Minimum Value");
        }
        if (id > MAX_VALUE && id != INVALID_VALUE) {
            throw new IllegalArgumentException("Value greater than Maximum Value");
        }

        byte[] val = serialize(id);
        super.setBytes(val);
    }

    private byte[] serialize(int number) {
        byte[] bytes = new byte[2];
        for (int i = 0; i < bytes.length; i++) {
            // Byte i takes bits 8i to 8i+7, so 0x1234 becomes {0x34, 0x12}.
            bytes[i] = (byte) (number >> 8 * i & 0xff);
        }
        return bytes;
    }

    private int deserialize(byte[] bytes) {
        int val = 0;
        if (2 != bytes.length) {
            throw new IllegalArgumentException("Byte Array must be 2 bytes");
        }
        for (int i = 0; i < bytes.length; i++) {
            val += (bytes[i] & 0xff) << (8 * i);
        }
        return val;
    }

    public int getValue() {
        return deserialize(value);
    }

    public void setValue(int newValue) {
        byte[] bytes = serialize(newValue);
        super.setBytes(bytes);
    }

    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0xe8;
    }

    @Override
    public String toString() {
        // Left-pads to four hex digits, so 6 prints as "0006".
        String str = Long.toHexString(deserialize(value));
        while (str.length() < 4) {
            str = "0" + str;
        }
        return str;
    }

    @Override
    public int getMinLength() {
        return 2;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        return 2;
    }
}
