/*
 * Holds a one-byte sequence number plus a flag recording whether a sequence was actually assigned.
 * The no-argument constructor stores 0 but leaves the flag false; the byte constructor, the copy
 * constructor and setValue set it to true, so isDefined separates a real sequence 0 from an unset
 * one.
 */
package com.telnoren.serial.types;

public class FrameSequence extends ASerialType {
    
    /**
     * False only after the no-argument constructor and until setValue is called.
     */
    private boolean defined = false;

    public FrameSequence() {
        defined = false;
        setBytes(serialize((byte)0));
    }

    public FrameSequence(final byte sequence) {
        defined = true;
        setBytes(serialize(sequence));
    }
    
    /**
     * Copies other's bytes and always marks the copy defined, whatever other.isDefined() reports.
     */
    public FrameSequence(final FrameSequence other) {
        defined = true;
        setBytes(other.getBytes());
    }

    private byte[] serialize(final byte number) {
        final byte[] result = new byte[1];
        for (int i = 0; i < 1; i++) {
            result[i] = (byte)((number >> (8 * i)) & 0xff);
        }
        return result;
    }

    /**
     * The compound += narrows the result back to a signed byte, so 0xff reads as -1.
     */
    private byte deserialize(final byte[] bytes) {
        byte val = 0;
        if (1 != bytes.length) {
            throw new IllegalArgumentException("Byte Array must be " + 1 + " bytes");
        }
        for (int i = 0; i < 1; i++) {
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
        defined = true;
    }

    public boolean isDefined() {
        return defined;
    }

    /**
     * Both hooks do nothing here, so the byte array passed to setBytes and the defined flag are
     * the whole state.
     */
    @Override
    protected void parseValue() {
    }

    @Override
    protected void updateValue() {
    }

    @Override
    public int getMinLength() {
        return 1;
    }

    @Override
    public int getTypeLength(byte[] bytes, int i) {
     return 1;
    }

    @Override
    public String toString()
    {
        // toHexString receives the byte widened to int, so 0x2a prints "2a" while 0x80 prints
        // "ffffff80".
        String s = Integer.toHexString(deserialize(this.value));
        return s;
    }

    
}
