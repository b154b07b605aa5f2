/*
 * Encodes a list of ASerialType elements as a count prefix of lengthSize bytes, least significant
 * first, followed by each element's bytes in order. setValue builds that whole array from a list,
 * and getValue parses it back by creating each element through clazz and asking it how many bytes
 * it takes at the current offset. getTypeLength walks the same layout in a given buffer so a
 * caller can tell how many bytes the list occupies there.
 */
package com.telnoren.serial.types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SerialList<T extends ASerialType> extends ASerialType {

    /**
     * The element class needs an accessible no-argument constructor, since newInstance is used to
     * create elements.
     */
    Class<T> clazz;

    int lengthSize = 0;
        
    public SerialList(Class<T> clazz, int lengthSize) {
        this.clazz = clazz;
        this.lengthSize = lengthSize;
        setValue(new ArrayList<T>());
    }

    public SerialList(Class<T> clazz, int lengthSize, List<T> list) {
        this.clazz = clazz;
        this.lengthSize = lengthSize;
        setValue(list);
    }

    public SerialList(Class<T> clazz, int lengthSize, byte[] bytes) {
        if (bytes.length == 0) {
            throw new IllegalArgumentException("Array must be at least 1 byte");
        }
        
        this.clazz = clazz;
        this.lengthSize = lengthSize;
        setBytes(bytes);
    }
    
    protected int getElementCount() {
        // Returns -1 when the buffer is shorter than the count prefix; getValue then returns null
        // and toString prints "[]".
        if (this.lengthSize > value.length) {
            return -1;
        }

        int len = value[0] & 0xFF;
        if (2 == this.lengthSize) {
            // Two-byte prefix: {0x03, 0x01} gives 3 + (1 << 8) = 259 elements.
            len += (value[1] & 0xFF) << 8;
        }
        return len;
    }

    public List<T> getValue() {
        int numElements = getElementCount();
        int idx = this.lengthSize;
        if (-1 == numElements) {
            return null;
        }
        
        List<T> retVal = new ArrayList<>(numElements);
        
        for (int i = 0; i < numElements; i++) {
            try {
                T obj = clazz.newInstance();
                // Each element reports its own width, so variable-length elements can follow one
                // another.
                int len = obj.getTypeLength(this.value, idx);
                obj.setBytes(Arrays.copyOfRange(this.value, idx, idx + len));
                retVal.add(obj);
                idx += len;
            } catch (IllegalAccessException |InstantiationException e) {
            }
        }
        return retVal;
    }

    public void setValue(List<T> list) {
         int length = this.lengthSize;
         int idx = 0;
         
         for (T val : list) {
             // Example: lengthSize 1 and two UInt16 elements give an array of 1 + 2 + 2 = 5 bytes.
             length += val.getLength();
         }
         
        byte[] bytes = new byte[length];

        // With a one-byte prefix only the low byte of the size is kept, so such a list holds at
        // most 255 elements.
        bytes[idx++] = (byte)(list.size() & 0xFF);
        if (2 == this.lengthSize) {
            bytes[idx++] = (byte)(list.size() >> 8 & 0xFF);
        }
        
        for (T val : list) {
            byte[] arr = val.getBytes();
            for (int i = 0; i < arr.length; i++) {
                bytes[idx++] = arr[i];
            }
        }
        
        setBytes(bytes);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");

        List<T> val = getValue();
        boolean isFirst = true;
        for (T v : val != null ? val : new ArrayList<T>()) {
            if (!isFirst) {
                sb.append(", ");
            }
            sb.append(v.toString());
            isFirst = false;
        }
        sb.append("]");
        
        return sb.toString();
    }

    @Override
    public int getMinLength() {
        return this.lengthSize;
    }

    @Override
    public int getTypeLength(byte[] bytes, int offset) {
        int length = this.lengthSize;
        int idx = offset;
        int arraySize = bytes[idx++] & 0xFF;
        if (2 == this.lengthSize) {
            arraySize |= (bytes[idx++] & 0xFF) << 8;
        }

        try {
            T type = clazz.newInstance();
            for (int i = 0; i < arraySize; i++) {
                int len = type.getTypeLength(bytes, idx);
                length += len;
                idx += len;
            }
        } catch (IllegalAccessException |InstantiationException e) {
        }

        return length;
    }
}
