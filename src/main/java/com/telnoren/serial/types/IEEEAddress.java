/*
 * Holds an eight-byte address. Every write goes through setValue, which enforces the exact length
 * before calling the inherited setBytes, and toString prints the bytes as hex with the last stored
 * byte first.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class IEEEAddress extends AZigBeeType{
 

    /**
     * Default is eight 0xff bytes, routed through setValue so the length check applies.
     */
    public IEEEAddress() {
        byte b[] = new byte[8];
        Arrays.fill(b, (byte) 0xff);    

        setValue(b);        
    }    

    public IEEEAddress(final byte[] bytes) {
        setValue(bytes);
    }
    
    /**
     * Returns the inherited value array itself; writes to it change this object.
     */
    public byte[] getValue() {
        return value;
    }

    public void setValue(final byte[] newValue) {

        if(8 != newValue.length) {
            throw new IllegalArgumentException("IEEEAddress Must Be Exactly 8 bytes");
        }        
        setBytes(newValue);
    }
    
    @Override
    public byte getZigBeeTypeId()
    {
        // Returns type id 0xf0.
        return (byte) 0xf0;
    }
    
    @Override
    public String toString() {        
        final StringBuilder sb = new StringBuilder();
        
        // Reverse walk with zero padding: bytes {0a,00,...,00,01} print as "01000000000000000a".
        for(int i = value.length - 1; i >= 0; i--) {

            String s = Integer.toHexString(value[i] & 0xff);            
            if(1 == s.length()) {
                sb.append("0");
            }
            sb.append(s);            
        }        
        return sb.toString();        
    }
    
    @Override
    public int getMinLength() {
        return 8;
    }

    @Override
    public int getTypeLength(byte[] bytes, int i) {
        return 8;
    }
}
