/*
 * Holds a raw 3-byte value with no numeric meaning. The constructor and setValue reject any array
 * whose length is not 3 and pass it to the inherited setBytes, while getValue returns the
 * inherited value array itself. The default is three zero bytes.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class Data24 extends AZigBeeType {

    public Data24() {
        byte[] val = new byte[3];
        Arrays.fill(val, (byte) 0);
        super.setBytes(val);
    }

    public Data24(byte[] bytes) {
        if (3 != bytes.length) {
            throw new IllegalArgumentException("Data Array Must Be 3 bytes");
        }
        super.setBytes(bytes);
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] bytes) {
        if (3 != bytes.length) {
            throw new IllegalArgumentException("Bitmap Array Must Be 3 bytes");
        }
        super.setBytes(bytes);
    }

    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0x0a;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < 3; i++) {
            // Each byte is written as unpadded lowercase hex, so {0x01, 0x02, 0x0A} prints as
            // "12a".
            sb.append(Integer.toHexString(value[i] & 0xFF));
        }

        String s = sb.toString();

        return s;

    }

    @Override
    public int getMinLength() {
        return 3;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        return 3;
    }
}
