/*
 * Holds a length-prefixed byte string: byte 0 is the count of the bytes that follow, and a count
 * of 0xff marks an invalid code that has no following bytes. The array constructor checks the
 * prefix against the array length, setValue builds the prefix itself, and getTypeLength reads the
 * same prefix to find how many bytes the field takes in a larger buffer.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class InstallCode extends ASerialType
{
    /**
     * Stores nothing, so the inherited value stays unset until setValue is called.
     */
    public InstallCode()
    {
    }
    
    public InstallCode(final byte[] bytes) {
        if(1 > bytes.length) {
            throw new IllegalArgumentException("InstallCode Must Be At Least 1 bytes");
        }      
        // Masked so the prefix reads as 0 to 255 rather than as a signed byte.
        int len = 0xff & bytes[0];
        // Example: {0x02, a, b} passes, while {0x03, a} throws "Install Code Must Be 4 bytes"; a
        // 0xff prefix skips this check and is handled below.
        if(len + 1 != bytes.length && 0xff != len) {
            throw new IllegalArgumentException("Install Code Must Be " + (len + 1) + " bytes");
        }
        // The invalid marker must stand alone: {0xff} passes, {0xff, a} throws.
        if(0xff == len) {
            if(1 != bytes.length) {
                throw new IllegalArgumentException("Invalid Install Code Must Be 1 bytes");
            }
        }
        setBytes(bytes);
    }
    
    public byte[] getValue() {
        // Drops the prefix; for the invalid form {0xff} this returns an empty array.
        return Arrays.copyOfRange(value, 1, value.length);
    }

    public void setValue(final byte[] newValue) {
        if(255 < newValue.length) {
            throw new IllegalArgumentException("InstallCode may contain a maximum of 254 octets");
        }         
        // Example: {a, b, c} is stored as {0x03, a, b, c}.
        byte[] ba = new byte[newValue.length + 1];
        ba[0] = (byte) (newValue.length & 0xff);

        for(int i = 0; i < newValue.length; i++) {
            ba[1+i] = newValue[i];
        }        
        setBytes(ba);
    }
 
    @Override
    public int getMinLength()
    {
        return 1;
    }

    @Override
    public int getTypeLength(final byte[] bytes, final int offset)
    {
        // Reads the unsigned prefix at offset: 0x10 gives 17 bytes in total, and 0xff gives 1.
        final int len = 0xff & bytes[offset];
        return (0xff == len) ? 1 : len + 1;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        // Starts at index 1 so the prefix is not printed.
        for(int i = 1; i < value.length; i++) {
            String s = Integer.toHexString(value[i] & 0xff);            
            if(1 == s.length()) {
                sb.append("0");
            }
            sb.append(s);            
        }        
        return sb.toString();        
    }

}
