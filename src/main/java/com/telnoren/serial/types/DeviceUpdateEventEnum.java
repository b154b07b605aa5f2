/*
 * Stores a one-byte device update event code through the inherited setBytes and maps it back to a
 * constant of the nested enum for getLabel and toString. A code with no matching constant is still
 * stored and read back unchanged, and its label falls back to an "Unknown Value" text. The
 * no-argument constructor stores -1, the code of MMB_INVALID_VALUE.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class DeviceUpdateEventEnum extends AZigBeeType {

    public static enum ConcreteDeviceUpdateEventEnum {

        MAC_ASSOCIATION((byte) 0x00, "MAC Association"),
        SECURE_REJOIN((byte) 0x01, "Secure Rejoin"),
        TRUST_CENTER_REJOIN((byte) 0x02, "Trust Center Rejoin"),
        NETWORK_LEAVE((byte) 0x03, "Network Leave"),
        MMB_INVALID_VALUE((byte) -1, "Vendor Invalid Value");
        private byte code;
        private String label;
        /**
         * Filled once in the static block from every constant and keyed by the boxed Byte code, so
         * get returns null for any code outside 0 to 3 and -1.
         */
        private static Map mapping = new HashMap();

        static {
            for (ConcreteDeviceUpdateEventEnum e : values()) {
                mapping.put(e.getCode(), e);
            }
        }

        private ConcreteDeviceUpdateEventEnum(byte code, String label) {
            this.label = label;
            this.code = code;
        }

        public static ConcreteDeviceUpdateEventEnum get(byte code) {
            return (ConcreteDeviceUpdateEventEnum) mapping.get(code);
        }

        public byte getCode() {
            return this.code;
        }
        
        public String getLabel() {
            return this.label;
        }
        
    }

    public DeviceUpdateEventEnum() {
        setCode(ConcreteDeviceUpdateEventEnum.MMB_INVALID_VALUE.getCode());
    }

    public DeviceUpdateEventEnum(byte code) {
        setCode(code);
    }

    private byte[] serialize(byte number) {
        byte[] bytes = new byte[1];
        for (int i = 0; i < bytes.length; i++) {
            // With one byte the shift is zero and the mask keeps the low eight bits, so the byte
            // is stored as is: -1 becomes 0xFF.
            bytes[i] = (byte) (number >> 8 * i & 0xff);
        }
        return bytes;
    }

    private byte deserialize(byte[] bytes) {
        byte val = 0;
        if (1 != bytes.length) {
            throw new IllegalArgumentException("Byte Array must be 1 bytes");
        }
        for (int i = 0; i < bytes.length; i++) {
            // The cast back to byte undoes the mask, and the compound assignment narrows to byte,
            // so a stored 0xFF reads back as -1, matching what serialize wrote.
            val += ((byte) (bytes[i] & 0xff)) << (8 * i);
        }
        return val;
    }

    public byte getValue() {
        return deserialize(value);
    }

    public void setValue(byte newValue) {
        byte[] bytes = serialize(newValue);
        super.setBytes(bytes);
    }

    public static ConcreteDeviceUpdateEventEnum getConcreteDeviceUpdateEventEnum(byte code) {
        return ConcreteDeviceUpdateEventEnum.get(code);
    }
    
    /**
     * Gives the same result as getValue, since both decode the single stored byte.
     */
    public byte getCode() {
        return deserialize(value);
    }

    /**
     * Private and called only by the two constructors; setValue does the same store for outside
     * callers.
     */
    private void setCode(byte code) {
        byte[] bytes = serialize(code);
        super.setBytes(bytes);
    }

    public String getLabel() {
        String s;
        ConcreteDeviceUpdateEventEnum e = ConcreteDeviceUpdateEventEnum.get(this.getCode());
        if (e == null) {
            // The fallback has a trailing space and no code, unlike toString, which appends the
            // code.
            s = "Unknown Value ";
        } else {
            s = e.getLabel();
        }
        return s;
    }    
    
    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0x30;
    }

    @Override
    public String toString() {
        String s;
        ConcreteDeviceUpdateEventEnum e = ConcreteDeviceUpdateEventEnum.get(this.getCode());
        if (e == null) {
            // Unknown code 9 gives "Unknown Value 9"; code 1 gives "Secure Rejoin 1".
            s = "Unknown Value " + this.getCode();
        } else {
            s = e.getLabel() + " " + this.getCode();
        }

        return s;
    }

    @Override
    public int getMinLength() {
        return 1;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        return 1;
    }
}
