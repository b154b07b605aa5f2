/*
 * Holds a one-byte code whose known values are listed in the nested enum. Constructors and setters
 * write the code as a single-byte array through the inherited setBytes, and getCode and getValue
 * decode it from the inherited value field. getLabel and toString look the decoded byte up in the
 * enum's static map, so codes outside the enum are stored and reported as unknown rather than
 * rejected.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class DirectOrIndirectEnum extends AZigBeeType 
{
    
    /**
     * Known codes with display labels; the outer class's no-argument constructor stores
     * MMB_INVALID_VALUE's code 0xff, which reads back as the signed byte -1.
     */
    public static enum ConcreteDirectOrIndirectEnum
    {
        DIRECT((byte) 0x00,"Direct"),
        INDIRECT((byte) 0x01,"Indirect"),
        MMB_INVALID_VALUE((byte) 0xff,"MMB Invalid Value");
        
        private byte code;
        private String label;
        /**
         * Filled once in the static block below; an enum's static initializer runs after all its
         * constants are built, so values() is complete when the map is filled.
         */
        private static Map<Byte,ConcreteDirectOrIndirectEnum> mapping;

        private ConcreteDirectOrIndirectEnum(final byte codeValue, final String labelText)
        {
            label = labelText;
            code = codeValue;
        }

        public static ConcreteDirectOrIndirectEnum get(byte code)
        {
            // Returns null for a byte with no matching constant, which the outer class turns into
            // the unknown text.
            return mapping.get(code);
        }   

        public byte getCode()
        {
            return code;
        }

        public String getLabel()
        {
            return label;
        }
        
        static 
        {
            mapping = new HashMap<Byte,ConcreteDirectOrIndirectEnum>();
            for (ConcreteDirectOrIndirectEnum s : values())
            {
                mapping.put(s.getCode(), s);
            }
      
        }
        
    };      
        
    public DirectOrIndirectEnum() {
        setCode(ConcreteDirectOrIndirectEnum.MMB_INVALID_VALUE.getCode());
    }
      
    /**
     * Any byte is accepted; it is not checked against the enum.
     */
    public DirectOrIndirectEnum(final byte code) {
        setCode(code);
    }
   
    private byte[] serialize(final byte number) {
        final byte[] result = new byte[1];
        for(int i = 0; i < 1; i++) {
            result[i] = (byte) ((number >> (8 * i)) & 0xff);
        }
        return result;
    }

    /**
     * One-byte little-endian read: for 0xff the loop adds 255, and the compound += narrows it back
     * to the byte -1, so the result always equals the stored signed byte.
     */
    private byte deserialize(final byte[] bytes) {
        byte val = 0;
        if (1 != bytes.length) {    
            throw new IllegalArgumentException("Byte Array must be " + 1 + " bytes");
        }
        for(int i = 0; i < 1; i++) {
            val += ((bytes[i] & 0xff) << (8 * i));
        }
        return val;
    }

    public byte getValue() {
        return deserialize(value);
    }

    public void setValue(final byte newValue) {
        byte[] ba = serialize(newValue);
        
        setBytes(ba);
    }

    public static ConcreteDirectOrIndirectEnum getConcreteDirectOrIndirectEnum(final byte code) {
        return ConcreteDirectOrIndirectEnum.get(code);
    }

    public byte getCode() {
        return deserialize(value);
    }

    private void setCode(final byte newCode) {   
        byte[] ba = serialize(newCode);        
        setBytes(ba);
    }
    
    public String getLabel()
    {
        ConcreteDirectOrIndirectEnum e = ConcreteDirectOrIndirectEnum.get(this.getCode());
        // An unknown code yields "Unknown Value " with a trailing space and no number.
        final String s = (e == null ? "Unknown Value " : e.getLabel());
        return s;
    }

    public int getMinLength()
    {
        return 1;
    }

    @Override
    public byte getZigBeeTypeId()
    {
        return (byte) 0x30;
    }

    @Override
    public int getTypeLength(final byte[] bytes, int i)
    {
        return 1;
    }

    @Override
    public String toString()
    {
        ConcreteDirectOrIndirectEnum e = ConcreteDirectOrIndirectEnum.get(this.getCode());
        // Example: code 1 gives "Indirect 1", code 0xff gives "MMB Invalid Value -1" because
        // getCode is signed, and code 5 gives "Unknown Value 5".
        final String s = (e == null ? new StringBuilder ("Unknown Value ").append(this.getCode()).toString() :new StringBuilder(e.getLabel()).append(" ").append(this.getCode()).toString());
        return s;
    }
    


}
