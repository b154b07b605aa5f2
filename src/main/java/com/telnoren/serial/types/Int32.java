/*
 * Holds a signed 32-bit integer as four little-endian bytes, passed to the inherited setBytes and
 * decoded from the inherited value field. Values are carried in a long so that INVALID_VALUE,
 * 0x80000000, passes the constructor's range checks. The no-argument constructor stores that
 * marker, and setValue writes any long's low four bytes without checking.
 */
package com.telnoren.serial.types;

public class Int32 extends AZigBeeType{

    
    long MIN_VALUE = -0x80000000L;
    long MAX_VALUE = 0x7fffffffL;
    /**
     * Serializes to {0x00, 0x00, 0x00, 0x80}, which deserialize reads back as -2147483648, equal
     * to MIN_VALUE.
     */
    long INVALID_VALUE = 0x80000000L;
   
    public Int32() {
        setBytes(serialize(INVALID_VALUE));
    }
    
    public Int32(final long number) {
        // INVALID_VALUE is above MAX_VALUE, so only the second check needs its exception.
        if(number < MIN_VALUE && number  != INVALID_VALUE) {
            throw new IllegalArgumentException("Value less than Minimum Value");
        }
        if(number > MAX_VALUE && number  != INVALID_VALUE) {
            throw new IllegalArgumentException("Value greater than Maximum Value");
        }        
        final byte[] val = serialize(number);        
        setBytes(val);
    }

    /**
     * Keeps the low four bytes, low byte first: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
     */
    private byte[] serialize(final long number) {
        final byte[] result = new byte[4];
        for(int i = 0; i < 4; i++) {
            result[i] = (byte) ((number >> (8 * i)) & 0xff);
        }
        return result;
    }

    private long deserialize(final byte[] bytes) {
        long val = 0;
        if (4 != bytes.length) {    
            throw new IllegalArgumentException("Byte Array must be " + 4 + " bytes");
        }
        for(int i = 0; i < 4; i++) {
            // The shift is done in int, so the top byte shifted by 24 is negative when its high
            // bit is set and is sign-extended when added to the long: {0xff, 0xff, 0xff, 0xff}
            // adds up to -1.
            val += ((bytes[i] & 0xff) << (8 * i));
        }
        return val;
    }

    public long getValue() {
        return deserialize(value);
    }
    
    public void setValue(final long newValue) {
        byte[] ba = serialize(newValue);
        setBytes(ba);
    }
    
    @Override
    public byte getZigBeeTypeId()
    {
        return (byte) 0x2b;
    }

    @Override
    public String toString() {        
        return new StringBuilder().append(deserialize(value)).toString();        
    }
    
    @Override
    public int getMinLength() {
        return 4;
    }

    @Override
    public int getTypeLength(byte[] bytes, int i) {
        return 4;
    }

}
