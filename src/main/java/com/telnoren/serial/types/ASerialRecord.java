package com.telnoren.serial.types;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * A record of serial types sent back to back. The fields are the record's state; value is read
 * into them by parseValue and rebuilt from them by updateValue.
 */
public abstract class ASerialRecord extends ASerialType {

	/**
	 * The fields in wire order. It is asked again after each field is parsed, so a record can
	 * leave out fields that an earlier field says are absent.
	 */
	protected abstract ASerialType[] getFields();

	@Override
	protected void parseValue() {
		int p = 0;
		for (int i = 0; i < getFields().length; i++) {
			ASerialType f = getFields()[i];
			int len = f.getTypeLength(value, p);
			f.setBytes(Arrays.copyOfRange(value, p, p + len));
			p += len;
		}
	}

	@Override
	protected void updateValue() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (ASerialType f : getFields()) {
			out.writeBytes(f.getBytes());
		}
		value = out.toByteArray();
	}

	@Override
	public int getMinLength() {
		int len = 0;
		for (ASerialType f : getFields()) {
			len += f.getMinLength();
		}
		return len;
	}

	@Override
	public int getTypeLength(byte[] bytes, int offset) {
		try {
			ASerialRecord r = getClass().getDeclaredConstructor().newInstance();
			r.setBytes(Arrays.copyOfRange(bytes, offset, bytes.length));
			return r.getLength();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		for (ASerialType f : getFields()) {
			sb.append(sb.length() > 1 ? ", " : "").append(f);
		}
		return sb.append("}").toString();
	}
}
