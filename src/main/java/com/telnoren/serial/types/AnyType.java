package com.telnoren.serial.types;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * An attribute value of any ZCL type: the type id byte, then the value as that type encodes it.
 */
public class AnyType extends AZigBeeType {

	private static final Map<Byte, Class<? extends AZigBeeType>> TYPES = new HashMap<>();

	static {
		Class<?>[] types = { Data8.class, Data16.class, Data24.class, Data32.class, Data40.class, Data48.class,
				Data56.class, Data64.class, Boolean.class, Bitmap8.class, Bitmap16.class, Bitmap24.class,
				Bitmap32.class, Bitmap40.class, Bitmap48.class, Bitmap56.class, Bitmap64.class, UInt8.class,
				UInt16.class, UInt24.class, UInt32.class, UInt40.class, UInt48.class, UInt56.class, UInt64.class,
				Int8.class, Int16.class, Int24.class, Int32.class, Int40.class, Int48.class, Int56.class,
				Int64.class, Enum8.class, Enum16.class, OctetString.class, CharacterString.class,
				LongOctetString.class, LongCharacterString.class, UTCTime.class, ClusterID.class,
				AttributeID.class, BACnetOID.class, IEEEAddress.class, SecurityKey.class };
		for (Class<?> c : types) {
			AZigBeeType t = newType(c.asSubclass(AZigBeeType.class));
			TYPES.put(t.getZigBeeTypeId(), t.getClass());
		}
	}

	private static AZigBeeType newType(Class<? extends AZigBeeType> c) {
		try {
			return c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * An empty value: no type id and no data.
	 */
	public AnyType() {
		setBytes(new byte[0]);
	}

	public AnyType(AZigBeeType v) {
		byte[] data = v.getBytes();
		byte[] ba = new byte[data.length + 1];
		ba[0] = v.getZigBeeTypeId();
		System.arraycopy(data, 0, ba, 1, data.length);
		setBytes(ba);
	}

	/**
	 * The ZCL type id that the value is encoded as.
	 */
	public byte getTypeId() {
		return value[0];
	}

	/**
	 * A new instance of the class that the type id names, holding the value bytes; null when the
	 * id names no known type.
	 */
	public AZigBeeType getValue() {
		if (value.length == 0 || !TYPES.containsKey(value[0])) {
			return null;
		}
		AZigBeeType t = newType(TYPES.get(value[0]));
		t.setBytes(Arrays.copyOfRange(value, 1, value.length));
		return t;
	}

	@Override
	public byte getZigBeeTypeId() {
		return value.length == 0 ? 0 : value[0];
	}

	/**
	 * The value as text: numbers and times as decimal numbers (a UTC time as its seconds),
	 * other types as the type prints itself, unknown types as hex.
	 */
	@Override
	public String toString() {
		AZigBeeType t = getValue();
		if (t instanceof UTCTime) {
			long seconds = 0;
			for (int i = value.length - 1; i > 0; i--) {
				seconds = (seconds << 8) | (value[i] & 0xFF);
			}
			return Long.toString(seconds);
		}
		if (t != null) {
			return t.toString();
		}
		return hex(1);
	}

	@Override
	public int getMinLength() {
		return 1;
	}

	/**
	 * One type byte plus the length of the value that the type id names; 0 past the end of the
	 * bytes, so an absent value parses as empty.
	 */
	@Override
	public int getTypeLength(byte[] bytes, int offset) {
		if (bytes == null || offset >= bytes.length) {
			return 0;
		}
		Class<? extends AZigBeeType> c = TYPES.get(bytes[offset]);
		if (c == null) {
			return bytes.length - offset;
		}
		return 1 + newType(c).getTypeLength(bytes, offset + 1);
	}
}
