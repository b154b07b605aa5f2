/*
 * Holds a raw 7-byte value with no numeric meaning. The constructor and setValue reject any array
 * whose length is not 7 and pass it to the inherited setBytes, while getValue returns the
 * inherited value array itself. The default is seven zero bytes.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class Data56 extends AZigBeeType {

    public Data56() {
        byte[] val = new byte[7];
        Arrays.fill(val, (byte) 0);
        super.setBytes(val);
    }

    public Data56(byte[] bytes) {
        if (7 != bytes.length) {
            throw new IllegalArgumentException("Data Array Must Be 7 bytes");
        }
        super.setBytes(bytes);
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] bytes) {
        if (7 != bytes.length) {
            throw new IllegalArgumentException("Bitmap Array Must Be 7 bytes");
        }
        super.setBytes(bytes);
    }

    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0x0e;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < 7; i++) {
            // Each byte is written as unpadded lowercase hex, so seven zero bytes print as
            // "0000000".
            sb.append(Integer.toHexString(value[i] & 0xFF));
        }

        String s = sb.toString();

        return s;

    }

    @Override
    public int getMinLength() {
        return 7;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        return 7;
    }
}
