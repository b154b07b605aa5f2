/*
 * Stores a one-byte device type code through the inherited setBytes and maps it back to a constant
 * of the nested enum for getLabel and toString. A code with no matching constant is still stored
 * and read back unchanged, and its label falls back to an "Unknown Value" text. The no-argument
 * constructor stores -1.
 */
package com.telnoren.serial.types;

import java.util.HashMap;
import java.util.Map;

public class DeviceTypeEnum extends AZigBeeType {

    public static enum ConcreteDeviceTypeEnum {

        COORDINATOR((byte) 0x00, "Coordinator"),
        /**
         * UNKNOWN and MMB_INVALID_VALUE share code -1. The static block inserts constants in
         * declaration order, so MMB_INVALID_VALUE overwrites UNKNOWN, and get((byte) -1) returns
         * MMB_INVALID_VALUE with its label "Vendor Invalid Value".
         */
        UNKNOWN((byte) -1, "Unknown"),
        ROUTER((byte) 0x01, "Router"),
        END_DEVICE((byte) 0x02, "End Device"),
        SLEEPY_END_DEVICE((byte) 0x03, "Sleepy End Device"),
        MMB_INVALID_VALUE((byte) -1, "Vendor Invalid Value");
        private byte code;
        private String label;
        /**
         * Filled once in the static block and keyed by the boxed Byte code, so get returns null
         * for any code without a constant.
         */
        private static Map mapping = new HashMap();

        static {
            for (ConcreteDeviceTypeEnum e : values()) {
                mapping.put(e.getCode(), e);
            }
        }

        private ConcreteDeviceTypeEnum(byte code, String label) {
            this.label = label;
            this.code = code;
        }

        public static ConcreteDeviceTypeEnum get(byte code) {
            return (ConcreteDeviceTypeEnum) mapping.get(code);
        }

        public byte getCode() {
            return this.code;
        }
        
        public String getLabel() {
            return this.label;
        }
        
    }

    public DeviceTypeEnum() {
        setCode(ConcreteDeviceTypeEnum.MMB_INVALID_VALUE.getCode());
    }

    public DeviceTypeEnum(byte code) {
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
            // so a stored 0xFF reads back as -1.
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

    public static ConcreteDeviceTypeEnum getConcreteDeviceTypeEnum(byte code) {
        return ConcreteDeviceTypeEnum.get(code);
    }

    public byte getCode() {
        return deserialize(value);
    }

    private void setCode(byte code) {
        byte[] bytes = serialize(code);
        super.setBytes(bytes);
    }

    public String getLabel() {
        String s;
        ConcreteDeviceTypeEnum e = ConcreteDeviceTypeEnum.get(this.getCode());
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
        ConcreteDeviceTypeEnum e = ConcreteDeviceTypeEnum.get(this.getCode());
        if (e == null) {
            // Unknown code 7 gives "Unknown Value 7"; code 3 gives "Sleepy End Device 3".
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
