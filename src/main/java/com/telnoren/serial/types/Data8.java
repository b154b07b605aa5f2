/*
 * Holds a raw single byte with no numeric meaning. The constructor and setValue reject any array
 * whose length is not 1 and pass it to the inherited setBytes, while getValue returns the
 * inherited value array itself. The default is one zero byte.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class Data8 extends AZigBeeType {

    public Data8() {
        byte[] val = new byte[1];
        Arrays.fill(val, (byte) 0);
        super.setBytes(val);
    }

    public Data8(byte[] bytes) {
        if (1 != bytes.length) {
            throw new IllegalArgumentException("Data Array Must Be 1 bytes");
        }
        super.setBytes(bytes);
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] bytes) {
        if (1 != bytes.length) {
            throw new IllegalArgumentException("Bitmap Array Must Be 1 bytes");
        }
        super.setBytes(bytes);
    }

    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0x08;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < 1; i++) {
            // The byte is written as unpadded lowercase hex, so {0x0A} prints as "a" and {0x7F} as
            // "7f".
            sb.append(Integer.toHexString(value[i] & 0xFF));
        }

        String s = sb.toString();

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
