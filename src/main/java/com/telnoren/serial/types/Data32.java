/*
 * Holds a raw 4-byte value with no numeric meaning. The constructor and setValue reject any array
 * whose length is not 4 and pass it to the inherited setBytes, while getValue returns the
 * inherited value array itself. The default is four zero bytes.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class Data32 extends AZigBeeType {

    public Data32() {
        byte[] val = new byte[4];
        Arrays.fill(val, (byte) 0);
        super.setBytes(val);
    }

    public Data32(byte[] bytes) {
        if (4 != bytes.length) {
            throw new IllegalArgumentException("Data Array Must Be 4 bytes");
        }
        super.setBytes(bytes);
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] bytes) {
        if (4 != bytes.length) {
            throw new IllegalArgumentException("Bitmap Array Must Be 4 bytes");
        }
        super.setBytes(bytes);
    }

    @Override
    public byte getZigBeeTypeId() {
        return (byte) 0x0b;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < 4; i++) {
            // Each byte is written as unpadded lowercase hex, so four zero bytes print as "0000"
            // and {0x10, 0, 0, 0} as "10000".
            sb.append(Integer.toHexString(value[i] & 0xFF));
        }

        String s = sb.toString();

        return s;

    }

    @Override
    public int getMinLength() {
        return 4;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        return 4;
    }
}
