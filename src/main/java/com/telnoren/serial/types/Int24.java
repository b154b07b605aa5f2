/*
 * Holds a signed 24-bit integer as three little-endian bytes, passed to the inherited setBytes and
 * decoded from the inherited value field. The constructor allows -0x800000 to 0x7fffff plus
 * INVALID_VALUE, and the no-argument constructor stores that marker. setValue skips the range
 * check and keeps only the low three bytes.
 */
package com.telnoren.serial.types;

public class Int24 extends AZigBeeType{
    
    /**
     * Per-instance fields, not static constants.
     */
    int MIN_VALUE = -0x800000;
    int MAX_VALUE = 0x7fffff;
    /**
     * 0x800000 serializes to {0x00, 0x00, 0x80}, which reads back as -8388608, equal to MIN_VALUE.
     */
    int INVALID_VALUE = 0x800000;

    public Int24() {
        setBytes(serialize(INVALID_VALUE));
    }
    
    public Int24(final int number) {
        // A number below MIN_VALUE can never equal the positive INVALID_VALUE, so this check alone
        // rejects it.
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
     * Low byte first: 0x123456 becomes {0x56, 0x34, 0x12}.
     */
    private byte[] serialize(final int number) {
        final byte[] result = new byte[3];
        for(int i = 0; i < 3; i++) {
            result[i] = (byte) ((number >> (8 * i)) & 0xff);
        }
        return result;
    }

    private int deserialize(final byte[] bytes) {
        int val = 0;
        if (3 != bytes.length) {    
            throw new IllegalArgumentException("Byte Array must be " + 3 + " bytes");
        }
        for(int i = 0; i < 3; i++) {
            val += ((bytes[i] & 0xff) << (8 * i));
        }
        // Shifting left then arithmetically right by 8 copies bit 23 into the top byte: {0xff,
        // 0xff, 0xff} gives 0xffffff and returns -1.
        return (val << 8) >> 8;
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
        return (byte) 0x2a;
    }

    @Override
    public String toString() {        
        return new StringBuilder().append(deserialize(value)).toString();        
    }
    
    @Override
    public int getMinLength() {
        return 3;
    }

    @Override
    public int getTypeLength(byte[] bytes, int i) {
        return 3;
    }

}
