/*
 * Holds a raw 6-byte value with no numeric meaning. The constructor and setValue reject any array
 * whose length is not 6 and pass it to the inherited setBytes, while getValue returns the
 * inherited value array itself. The default is six zero bytes.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class Data48 extends AZigBeeType {

    public Data48() {
        byte[] val = new byte[6];
        Arrays.fill(val, (byte) 0);
        super.setBytes(val);
    }

    public Data48(byte[] bytes) {
        if (6 != bytes.length) {
            throw new IllegalArgumentException("Data Array Must Be 6 bytes");
        }
        super.setBytes(bytes);
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] bytes) {
        if (6 != bytes.length) {
            throw new IllegalArgumentException("Bitmap Array Must Be 6 bytes");
        }
        super.setBytes(bytes);
    }

    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0x0d;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < 6; i++) {
            // Each byte is written as unpadded lowercase hex, so {0xFF, 0, 0, 0, 0, 1} prints as
            // "ff00001".
            sb.append(Integer.toHexString(value[i] & 0xFF));
        }

        String s = sb.toString();

        return s;

    }

    @Override
    public int getMinLength() {
        return 6;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        return 6;
    }
}
