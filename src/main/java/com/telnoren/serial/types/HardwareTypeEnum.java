/*
 * Holds a one-byte hardware type code. The code is stored as a single-byte array through the
 * inherited setBytes and decoded from the inherited value field. getLabel and toString look the
 * signed byte up in the nested enum's static map, and any code the enum does not list is stored
 * unchanged and reported as unknown.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class HardwareTypeEnum extends AZigBeeType 
{
    
    /**
     * Known hardware codes 1 to 3 and the invalid marker 0xff that the no-argument constructor
     * stores.
     */
    public static enum ConcreteHardwareTypeEnum
    {
        EM250((byte) 0x01,"EM250"),
        EM357((byte) 0x02,"EM357"),
        STM32W108((byte) 0x03,"STM32W108"),
        MMB_INVALID_VALUE((byte) 0xff,"MMB Invalid Value");
        
        private byte code;
        private String label;
        /**
         * Filled in the static block after all constants exist; keys are the codes as signed
         * bytes, so 0xff is stored under -1.
         */
        private static Map<Byte,ConcreteHardwareTypeEnum> mapping;

        private ConcreteHardwareTypeEnum(final byte codeValue, final String labelText)
        {
            label = labelText;
            code = codeValue;
        }

        public static ConcreteHardwareTypeEnum get(byte code)
        {
            // Returns null for codes 0 and 4 to 0xfe.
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
            mapping = new HashMap<Byte,ConcreteHardwareTypeEnum>();
            for (ConcreteHardwareTypeEnum s : values())
            {
                mapping.put(s.getCode(), s);
            }
      
        }
        
    };      
        
    public HardwareTypeEnum() {
        setCode(ConcreteHardwareTypeEnum.MMB_INVALID_VALUE.getCode());
    }
      
    /**
     * Accepts any byte without checking it against the enum.
     */
    public HardwareTypeEnum(final byte code) {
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
     * Narrowing in += means 0xff reads back as -1, the same value as MMB_INVALID_VALUE's code, so
     * the map lookup finds it.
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

    public static ConcreteHardwareTypeEnum getConcreteHardwareTypeEnum(final byte code) {
        return ConcreteHardwareTypeEnum.get(code);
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
        ConcreteHardwareTypeEnum e = ConcreteHardwareTypeEnum.get(this.getCode());
        // Unknown codes give "Unknown Value " with a trailing space and no number.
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
        ConcreteHardwareTypeEnum e = ConcreteHardwareTypeEnum.get(this.getCode());
        // Example: code 2 prints "EM357 2", the default prints "MMB Invalid Value -1", and code 9
        // prints "Unknown Value 9".
        final String s = (e == null ? new StringBuilder ("Unknown Value ").append(this.getCode()).toString() :new StringBuilder(e.getLabel()).append(" ").append(this.getCode()).toString());
        return s;
    }
    


}
