/*
 * Holds an eight-byte identifier. Every write goes through setValue, which enforces the fixed
 * length before calling the inherited setBytes, and toString renders the bytes as hex with the
 * last stored byte first.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class ExtendedPanId extends ASerialType{

    /**
     * Default is eight 0xff bytes, passed through setValue so the length check also covers it.
     */
    public ExtendedPanId() {
        
        byte b[] = new byte[8];
        Arrays.fill(b, (byte) 0xff);    

        setValue(b);
        
    }    

    public ExtendedPanId(final byte[] bytes) {
        setValue(bytes);
    }
    
    public byte[] getValue() {
        // Returns the inherited value array itself, so changing the returned array changes this
        // object.
        return value;
    }

    public void setValue(final byte[] newValue) {

        if(8 != newValue.length) {
            throw new IllegalArgumentException("ExtendedPanId Must Be Exactly 8 bytes");
        }        
        setBytes(newValue);
    }
    
    @Override
    public String toString() {        
        final StringBuilder sb = new StringBuilder();
        
        // Walks from the last byte to the first with two-digit zero padding; bytes {01,02,...,08}
        // print as "0807060504030201".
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
