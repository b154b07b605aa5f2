/*
 * Holds a raw 8-byte value with no numeric meaning. The constructor and setValue reject any array
 * whose length is not 8 and pass it to the inherited setBytes, while getValue returns the
 * inherited value array itself. The default is eight zero bytes.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class Data64 extends AZigBeeType {

    public Data64() {
        byte[] val = new byte[8];
        Arrays.fill(val, (byte) 0);
        super.setBytes(val);
    }

    public Data64(byte[] bytes) {
        if (8 != bytes.length) {
            throw new IllegalArgumentException("Data Array Must Be 8 bytes");
        }
        super.setBytes(bytes);
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] bytes) {
        if (8 != bytes.length) {
            throw new IllegalArgumentException("Bitmap Array Must Be 8 bytes");
        }
        super.setBytes(bytes);
    }

    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0x0f;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < 8; i++) {
            // Each byte is written as unpadded lowercase hex, so {0x0C, 0, 0, 0, 0, 0, 0, 0}
            // prints as "c0000000".
            sb.append(Integer.toHexString(value[i] & 0xFF));
        }

        String s = sb.toString();

        return s;

    }

    @Override
    public int getMinLength() {
        return 8;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        return 8;
    }
}
