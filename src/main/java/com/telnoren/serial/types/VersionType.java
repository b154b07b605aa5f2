/*
 * Wraps one of four version encodings behind a one-byte tag: the tag selects an encoding class,
 * and the remaining bytes belong to an instance of that class. The nested enum maps tags to
 * classes and back. Reading creates a fresh instance by reflection and hands it the bytes after
 * the tag. A lone 0xFF tag marks no value, which getValue reports as null and toString as an empty
 * string.
 */
package com.telnoren.serial.types;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class VersionType extends ASerialType {
	protected enum VersionTypeEnum {
		LSB_BINARY_TYPE_FOUR_BYTES((byte) 0x00, LSBBinaryTypeFourBytes.class),
		MSB_BINARY_TYPE_FOUR_BYTES((byte) 0x01, MSBBinaryTypeFourBytes.class),
		CHARACTER_STRING((byte) 0x02, CharacterString.class),
		LSB_BINARY_TYPE_TWO_BYTES((byte) 0x03, LSBBinaryTypeTwoBytes.class);
		
		private static final Map<Byte,VersionTypeEnum> lookup      = new HashMap<Byte,VersionTypeEnum>();
		private static final Map<Class<? extends ASerialType>,VersionTypeEnum> revlookup  = new HashMap<Class<? extends ASerialType>,VersionTypeEnum>();

		private byte id;
		private Class<? extends ASerialType> clazz;
		
		static {
			// Both maps fill once when the enum class initializes, one entry per constant, so each
			// tag and each class resolves to exactly one constant.
			for (VersionTypeEnum t : EnumSet.allOf(VersionTypeEnum.class)) {
				lookup.put(t.getId(), t);
				revlookup.put(t.clazz, t);
			}
		}
		
		VersionTypeEnum(byte id, Class<? extends ASerialType> clazz) {
			this.id = id;
			this.clazz = clazz;
		}
		
		public byte getId() {
			return id;
		}
		
		public ASerialType getInstance() {
			try {
				// Uses the public no-argument constructor; any reflection failure yields null
				// rather than an exception.
				Constructor<? extends ASerialType> ctor = clazz.getConstructor();
				ASerialType obj = ctor.newInstance();
				return obj;
			} catch (InstantiationException x) {
				
			} catch (IllegalAccessException x) {
				
			} catch (InvocationTargetException x) {
				
			} catch (NoSuchMethodException x) {
				
			}
			
			return null;
		}
		
		public static VersionTypeEnum get(byte id) {
			return lookup.get(id);
		}
		
		public static VersionTypeEnum get(Class<? extends ASerialType> clazz) {
			return revlookup.get(clazz);
		}
	};
	
	public VersionType() {
		setValue(null); 
	}
	
	public VersionType(ASerialType v) {
		setValue(v);
	}
	
	public ASerialType getValue() {
		byte type = (byte)(value[0] & 0xFF);
		VersionTypeEnum zt = VersionTypeEnum.get(type);
		
		if (zt == null) {
			return null;
		}
		
		ASerialType obj = zt.getInstance();
		
		if (obj != null) {
			obj.setBytes(Arrays.copyOfRange(value, 1, value.length));
		}
		return obj;
	}
	
	public void setValue(ASerialType val) {
		if (val == null) {
			byte newVal[] = {(byte)0xFF}; // Invalid
			setBytes(newVal);
			return;
		}
		
		byte objVal[] = val.getBytes();
		byte[] newVal = new byte[objVal.length+1];
		// val's class must be one of the four listed; any other class has no entry, so the lookup
		// returns null and getId throws NullPointerException.
		newVal[0] = VersionTypeEnum.revlookup.get(val.getClass()).getId(); 
		
		for (int i = 0; i < objVal.length; i++) {
			newVal[i+1] = objVal[i];
		}
		
		setBytes(newVal);
	}
	
	public byte getId() {
		return (byte)(value[0] & 0xFF);
	}

	@Override
	public int getMinLength() {
		return 1;
	}

	@Override
	public int getTypeLength(byte[] ba, int offset) {	
		// A tag with no mapping, such as the 0xFF no-value marker, counts as the tag byte alone.
		byte type = (byte)(ba[offset] & 0xFF);
		VersionTypeEnum zt = VersionTypeEnum.get(type);
		if (zt == null) {
			return 1;
		}
		
		ASerialType obj = zt.getInstance();
		// The total is the tag byte plus whatever the inner type reports for the bytes starting
		// just past the tag.
		return 1 + obj.getTypeLength(ba, offset + 1);
	}
	
	@Override
	public String toString() {
		byte type = (byte)(value[0] & 0xFF);
		VersionTypeEnum zt = VersionTypeEnum.get(type);
		
		if (zt == null) {
			return "";
		}
		
		ASerialType obj = zt.getInstance();
		
		if (obj == null) {
			return "";
		}
		
		obj.setBytes(Arrays.copyOfRange(value, 1, value.length));
		return obj.toString();
	}
}
