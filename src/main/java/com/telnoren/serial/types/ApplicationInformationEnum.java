package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

/**
 * One-byte code of the application that the module runs, as its module info response reports it;
 * codes without a constant are still stored and reported as unknown.
 */
public class ApplicationInformationEnum extends AZigBeeType 
{
    
    /**
     * 0x00 is the module's standard application, whose label the firmware upload checks; 0xff
     * is the unset marker.
     */
    public static enum ConcreteApplicationInformationEnum
    {
        STANDARD_APPLICATION((byte) 0x00,"RapidHA"),
        MMB_INVALID_VALUE((byte) 0xff,"MMB Invalid Value");
        
        private byte code;
        private String label;
        private static Map<Byte,ConcreteApplicationInformationEnum> mapping;

        private ConcreteApplicationInformationEnum(final byte codeValue, final String labelText)
        {
            label = labelText;
            code = codeValue;
        }

        public static ConcreteApplicationInformationEnum get(byte code)
        {
            // Returns null for a code without a constant, such as 0x01.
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
            mapping = new HashMap<Byte,ConcreteApplicationInformationEnum>();
            for (ConcreteApplicationInformationEnum s : values())
            {
                // A repeated code would let the later constant win in this lookup.
                mapping.put(s.getCode(), s);
            }
      
        }
        
    };      
        
    public ApplicationInformationEnum() {
        setCode(ConcreteApplicationInformationEnum.MMB_INVALID_VALUE.getCode());
    }
      
    /**
     * Takes any byte without checking it against the constants.
     */
    public ApplicationInformationEnum(final byte code) {
        setCode(code);
    }
   
    private byte[] serialize(final byte number) {
        final byte[] result = new byte[1];
        for(int i = 0; i < 1; i++) {
            result[i] = (byte) ((number >> (8 * i)) & 0xff);
        }
        return result;
    }

    private byte deserialize(final byte[] bytes) {
        byte val = 0;
        // Throws unless the stored buffer holds exactly one byte.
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

    public static ConcreteApplicationInformationEnum getConcreteApplicationInformationEnum(final byte code) {
        return ConcreteApplicationInformationEnum.get(code);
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
        ConcreteApplicationInformationEnum e = ConcreteApplicationInformationEnum.get(this.getCode());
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
        // Shares this type id with the other one-byte enums.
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
        ConcreteApplicationInformationEnum e = ConcreteApplicationInformationEnum.get(this.getCode());
        // Gives e.g. "RapidHA 0" or "Unknown Value 7"; 0xff prints as -1 because the byte is signed.
        final String s = (e == null ? new StringBuilder ("Unknown Value ").append(this.getCode()).toString() :new StringBuilder(e.getLabel()).append(" ").append(this.getCode()).toString());
        return s;
    }
    


}
