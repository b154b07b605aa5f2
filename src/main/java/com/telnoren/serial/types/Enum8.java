/*
 * Holds a one-byte enumerated code, stored as a single-byte array through the inherited setBytes
 * and decoded from the inherited value field. The nested enum contains only the invalid marker, so
 * getLabel and toString describe every other code as unknown, and neither the constructors nor
 * setValue reject such codes.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class Enum8 extends AZigBeeType 
{
    
    public static enum ConcreteEnum8
    {
        /**
         * 0xff as a byte is -1; it is the code stored by the no-argument constructor and the only
         * code the map resolves.
         */
        MMB_INVALID_VALUE((byte) 0xff,"MMB Invalid Value");
        
        private byte code;
        private String label;
        /**
         * Filled in the static block once all constants are constructed.
         */
        private static Map<Byte,ConcreteEnum8> mapping;

        private ConcreteEnum8(final byte codeValue, final String labelText)
        {
            label = labelText;
            code = codeValue;
        }

        public static ConcreteEnum8 get(byte code)
        {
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
            mapping = new HashMap<Byte,ConcreteEnum8>();
            for (ConcreteEnum8 s : values())
            {
                mapping.put(s.getCode(), s);
            }
      
        }
        
    };      
        
    public Enum8() {
        setCode(ConcreteEnum8.MMB_INVALID_VALUE.getCode());
    }
      
    public Enum8(final byte code) {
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
     * For 0xff the loop adds 255 and the compound += narrows it to -1, so the stored signed byte
     * comes back unchanged.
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

    public static ConcreteEnum8 getConcreteEnum8(final byte code) {
        return ConcreteEnum8.get(code);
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
        ConcreteEnum8 e = ConcreteEnum8.get(this.getCode());
        // Returns "Unknown Value " with a trailing space for any code other than 0xff.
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
        // Returns 0x30, the same type id as DirectOrIndirectEnum and HardwareTypeEnum.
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
        ConcreteEnum8 e = ConcreteEnum8.get(this.getCode());
        // Example: the default instance prints "MMB Invalid Value -1"; code 3 prints "Unknown
        // Value 3".
        final String s = (e == null ? new StringBuilder ("Unknown Value ").append(this.getCode()).toString() :new StringBuilder(e.getLabel()).append(" ").append(this.getCode()).toString());
        return s;
    }
    


}
