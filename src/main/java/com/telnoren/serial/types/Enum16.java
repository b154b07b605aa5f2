/*
 * Holds a two-byte enumerated code, stored as a little-endian byte array through the inherited
 * setBytes and decoded from the inherited value field. The nested enum maps codes to labels, but
 * it lists only the invalid marker, so getLabel and toString report every other code as unknown.
 * The constructors and setValue accept any short without checking it against the enum.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class Enum16 extends AZigBeeType 
{
    
    public static enum ConcreteEnum16
    {
        /**
         * 0xffff cast to short is -1, which is the value getCode returns after the no-argument
         * constructor.
         */
        MMB_INVALID_VALUE((short) 0xffff,"MMB Invalid Value");
        
        private short code;
        private String label;
        /**
         * Built in the static block after every constant exists; lookups autobox the short
         * argument to match these keys.
         */
        private static Map<Short,ConcreteEnum16> mapping;

        private ConcreteEnum16(final short codeValue, final String labelText)
        {
            label = labelText;
            code = codeValue;
        }

        public static ConcreteEnum16 get(short code)
        {
            return mapping.get(code);
        }   

        public short getCode()
        {
            return code;
        }

        public String getLabel()
        {
            return label;
        }
        
        static 
        {
            mapping = new HashMap<Short,ConcreteEnum16>();
            for (ConcreteEnum16 s : values())
            {
                mapping.put(s.getCode(), s);
            }
      
        }
        
    };      
        
    public Enum16() {
        setCode(ConcreteEnum16.MMB_INVALID_VALUE.getCode());
    }
      
    public Enum16(final short code) {
        setCode(code);
    }
   
    /**
     * Low byte first: 0x1234 becomes {0x34, 0x12}.
     */
    private byte[] serialize(final short number) {
        final byte[] result = new byte[2];
        for(int i = 0; i < 2; i++) {
            result[i] = (byte) ((number >> (8 * i)) & 0xff);
        }
        return result;
    }

    /**
     * Example {0xff, 0xff}: val becomes 255, then 255 + 0xff00 = 65535, which the compound +=
     * narrows to the short -1, matching the constant's code.
     */
    private short deserialize(final byte[] bytes) {
        short val = 0;
        if (2 != bytes.length) {    
            throw new IllegalArgumentException("Byte Array must be " + 2 + " bytes");
        }
        for(int i = 0; i < 2; i++) {
            val += ((bytes[i] & 0xff) << (8 * i));
        }
        return val;
    }

    public short getValue() {
        return deserialize(value);
    }

    public void setValue(final short newValue) {
        byte[] ba = serialize(newValue);
        
        setBytes(ba);
    }

    public static ConcreteEnum16 getConcreteEnum16(final short code) {
        return ConcreteEnum16.get(code);
    }

    public short getCode() {
        return deserialize(value);
    }

    private void setCode(final short newCode) {   
        byte[] ba = serialize(newCode);        
        setBytes(ba);
    }
    
    public String getLabel()
    {
        ConcreteEnum16 e = ConcreteEnum16.get(this.getCode());
        // Unknown codes give "Unknown Value " with a trailing space and no number.
        final String s = (e == null ? "Unknown Value " : e.getLabel());
        return s;
    }

    public int getMinLength()
    {
        return 2;
    }

    @Override
    public byte getZigBeeTypeId()
    {
        return (byte) 0x31;
    }

    @Override
    public int getTypeLength(final byte[] bytes, int i)
    {
        return 2;
    }

    @Override
    public String toString()
    {
        ConcreteEnum16 e = ConcreteEnum16.get(this.getCode());
        // Example: the default instance prints "MMB Invalid Value -1"; code 7 prints "Unknown
        // Value 7".
        final String s = (e == null ? new StringBuilder ("Unknown Value ").append(this.getCode()).toString() :new StringBuilder(e.getLabel()).append(" ").append(this.getCode()).toString());
        return s;
    }
    


}
