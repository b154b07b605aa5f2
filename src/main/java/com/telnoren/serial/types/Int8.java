/*
 * Keeps a signed 8-bit integer in one byte, using a short so that INVALID_VALUE 128 fits. The
 * argument constructor range-checks its input, and serialize keeps the low byte. deserialize
 * sign-extends that byte and reports the 0x80 pattern as INVALID_VALUE.
 */
package com.telnoren.serial.types;

public class Int8 extends AZigBeeType {

	short MIN_VALUE = -128;
    short MAX_VALUE = 127;
    short INVALID_VALUE = 128;


	public Int8() {
		byte bytes[] = serialize(INVALID_VALUE);
		this.setBytes(bytes);
	}

	public Int8(short number) {
		if ( (number < MIN_VALUE) && (number != INVALID_VALUE)){
			throw new IllegalArgumentException("Value less than Minimum Value");
		}
		if ((number > MAX_VALUE) && (number != INVALID_VALUE)){
			throw new IllegalArgumentException("Value greater than Maximum Value");
		}
		
		byte bytes[] = serialize(number);
		this.setBytes(bytes);
	}

	private byte[] serialize(short number) {
		byte bytes[] = new byte[1];
		for (int i = 0; i < 1; i++){
			// The shift is by zero, so only the low 8 bits survive: 128 and -128 both become 0x80.
			bytes[i] = (byte) (((number >> (8 * i)) & 0xFF));
		}
		return bytes;

	}

	private short deserialize(byte[] bytes) {
		short result = 0;

		if (1 != bytes.length) {
			throw new IllegalArgumentException("Byte Array must be 1 bytes");
		}

		for (int i = 0; i < 1; i++){
			// The byte sign-extends, so 0x80 gives -128 and 0x7F gives 127.
			result = (short) (result + (bytes[i] << (8 * i)));
		}
		// -128 is reported as INVALID_VALUE 128, so a stored MIN_VALUE is never read back as -128.
		if (result == MIN_VALUE) {
			result = INVALID_VALUE;
		}

		return result;
	}

	public short getValue() {
		return deserialize(this.value);
	}

	public void setValue(short number) {
		byte bytes[] = serialize(number);
		this.setBytes(bytes);
	}

	@Override
	public byte getZigBeeTypeId() {
		return 0x28;
	}

	@Override
	public String toString() {
		return ""+(deserialize(this.value));
	}

	@Override
	public int getMinLength() {
		return 1;
	}

	@Override
	public int getTypeLength(byte[] data, int offset) {
		return 1;
	}
}
