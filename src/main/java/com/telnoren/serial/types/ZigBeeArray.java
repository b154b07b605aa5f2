/*
 * Encodes a list as a count prefix of lengthSize bytes (1 or 2, little-endian) followed by each
 * element's bytes back to back. Elements are created by reflection from clazz. Each element's
 * getTypeLength tells how far its encoding reaches, so variable-length elements can be walked in
 * order. A count made entirely of 0xFF bytes marks an invalid array, which reads back as a null
 * list.
 */
package com.telnoren.serial.types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZigBeeArray<T extends AZigBeeType> extends AZigBeeType {
	Class<T> clazz;
	int lengthSize = 0;
	
	@SuppressWarnings("unchecked")
	public ZigBeeArray() {
		clazz = (Class<T>) AZigBeeType.class;
		lengthSize = 0;
		setValue(null);
	}
	
	public ZigBeeArray(Class<T> clazz, int lengthSize) {
		this.clazz = clazz;
		this.lengthSize = lengthSize;
		setValue(null);
	}
	
	public ZigBeeArray(Class<T> clazz, int lengthSize, List<T> v) {
		this.clazz = clazz;
		this.lengthSize = lengthSize;
		setValue(v); 
	}
	
	public ZigBeeArray(Class<T> clazz, int lengthSize, byte[] v) {
		if (v.length == 0) {
			throw new IllegalArgumentException("Array must be at least 1 byte");
		}
		this.clazz = clazz;
		this.lengthSize = lengthSize;
		setBytes(v);
	}
	
	public int getElementCount() {
		if (lengthSize > value.length || value.length == 0) {
			return -1;
		}
		
		// Low byte first: with lengthSize 2, the prefix 03 01 gives 3 + 256 = 259.
		int len = value[0] &0x0FF;
		if (2 == lengthSize) {
			len += ((value[1] & 0x0FF) << 8);
		}
		
		if ((2 == lengthSize) && (0xFFFF == len)) {
		    return -1;
		}
        
        if ((1 == lengthSize) && (0xFF == len)) {
            return -1;
        }
        
		return len;
	}
	
	public List<T> getValue() {
		int numElements = getElementCount();
		int idx = lengthSize; // Skipping the length value below
		
		if (-1 == numElements) {
			return null;
		}
		
		List<T> retVal = new ArrayList<>(numElements);
		
		for (int i = 0; i < numElements; i++) {
			try {
				// A reflection failure skips that element without advancing idx, so the list comes
				// back shorter than the count.
				T obj = clazz.newInstance();
				int len = obj.getTypeLength(value, idx);
				obj.setBytes(Arrays.copyOfRange(value, idx, idx+len));
				retVal.add(obj);
				idx += len;
			} catch (IllegalAccessException | InstantiationException x) {
				
			}
		}
		
		return retVal;
	}
	
	public void setValue(List<T> v) {
		int length = lengthSize;
		int idx = 0;
		
		if (v != null) {
			for (T val : v) {
				length += val.getLength();
			}
		}
		
		byte[] ba = new byte[length];
		
		if (v != null) {
			ba[idx++] = (byte)(v.size() & 0xFF);
			if (2 == lengthSize) {
				ba[idx++] = (byte)((v.size() >> 8) & 0xFF);
			}
			
			for (T val : v) {
				byte[] arr = val.getBytes();
				for (int i = 0; i < arr.length; i++) {
					ba[idx++] = arr[i];
				}
			}
			
		} else {
			// A null list leaves only the prefix, filled with 0xFF, the invalid marker that
			// getElementCount checks.
			Arrays.fill(ba, (byte)0xFF); // Invalid
		}
		setBytes(ba);
	}
	
	@Override
	public byte getZigBeeTypeId() {
		return 0x48;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("[");
		List<T> val = getValue();
		boolean isFirst = true;
		
		if (val != null) {
			for (T v : val) {
				if (!isFirst) {
					sb.append(", ");
				}
				sb.append(v.toString());
				isFirst = false;
			}
		}
		
		sb.append("]");
		return sb.toString();
	}

	@Override
	public int getMinLength() {
		return lengthSize;
	}

	@Override
	public int getTypeLength(byte[] ba, int offset) {
		int length = lengthSize;
		int idx = offset;
		// Reads the count from ba at offset, not from this object's own buffer, so it can measure
		// an array that still sits inside a larger message.
		int arraySize = ba[idx++] & 0xFF;
		if (2 == lengthSize) {
			arraySize |= ((ba[idx++] & 0xFF) << 8);
		}
		
		// An invalid (all 0xFF) count carries no elements
		if ((1 == lengthSize && 0xFF == arraySize) || (2 == lengthSize && 0xFFFF == arraySize)) {
			return length;
		}
		
		try {
			T type = clazz.newInstance();
			for (int i = 0; i < arraySize; i++) {
				// One instance measures each element in turn; for example, lengthSize 1 with
				// one-byte elements and bytes 02 05 07 gives 1 + 1 + 1 = 3.
				int len = type.getTypeLength(ba, idx);
				length += len;
				idx += len;
			}
			
			return length;
		} catch (IllegalAccessException | InstantiationException e) {
			return length;
		}
	}
}
