/*
 * Holds a signed 16-bit integer as two little-endian bytes, passed to the inherited setBytes and
 * decoded from the inherited value field. The constructor range-checks its argument but also
 * allows the separate INVALID_VALUE, and the no-argument constructor stores that marker. setValue
 * does not check the range.
 */
package com.telnoren.serial.types;

public class Int16 extends AZigBeeType{
    
    /**
     * Per-instance fields, not static constants.
     */
    int MIN_VALUE = -0x8000;
    int MAX_VALUE = 0x7fff;
    /**
     * 32768 serializes to {0x00, 0x80}, which deserialize reads back as -32768, the same value as
     * MIN_VALUE.
     */
    int INVALID_VALUE = 0x8000;

    public Int16() {
        setBytes(serialize(INVALID_VALUE));
    }
    
    public Int16(final int number) {
        // Allowed range is -32768 to 32767, plus 32768 as the invalid marker.
        if(number < MIN_VALUE && number != INVALID_VALUE) {
            throw new IllegalArgumentException("Value less than Minimum Value");
        }
        if(number > MAX_VALUE && number  != INVALID_VALUE) {
            throw new IllegalArgumentException("Value greater than Maximum Value");
        }        
        final byte[] val = serialize(number);        
        setBytes(val);
    }

    /**
     * Keeps the low two bytes, low byte first: 300 becomes {0x2c, 0x01}, and 70000 becomes {0x70,
     * 0x11}, which reads back as 4464.
     */
    private byte[] serialize(final int number) {
        final byte[] result = new byte[2];
        for(int i = 0; i < 2; i++) {
            result[i] = (byte) ((number >> (8 * i)) & 0xff);
        }
        return result;
    }

    private int deserialize(final byte[] bytes) {
        int val = 0;
        if (2 != bytes.length) {    
            throw new IllegalArgumentException("Byte Array must be " + 2 + " bytes");
        }
        for(int i = 0; i < 2; i++) {
            val += ((bytes[i] & 0xff) << (8 * i));
        }
        // The short cast sign-extends: {0xff, 0xff} sums to 65535 and returns -1.
        return (short) val;
    }

    public int getValue() {
        return deserialize(value);
    }
    
    public void setValue(final int newValue) {
        byte[] ba = serialize(newValue);
        setBytes(ba);
    }
    
    @Override
    public byte getZigBeeTypeId()
    {
        return (byte) 0x29;
    }

    @Override
    public String toString() {        
        return new StringBuilder().append(deserialize(value)).toString();        
    }
    
    @Override
    public int getMinLength() {
        return 2;
    }

    @Override
    public int getTypeLength(byte[] bytes, int i) {
        return 2;
    }

}
