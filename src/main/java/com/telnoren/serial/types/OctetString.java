package com.telnoren.serial.types;

import java.util.Arrays;

/**
 * ZigBee Octet String (Maximum 254 Octets)
 * 
 * <p>The <code>OctetString</code> class supports a string of octets from 1..254
 */
public class OctetString extends AZigBeeType {

	/**
	 * Construct OctetString
	 */
	public OctetString() {
		super();
	}
	
	/**
	 * Construct OctetString
	 *
	 * @throws NullPointerException Byte array <code>v</code> can not be <code>null</code>
	 * @throws IllegalArgumentException Lenth must be validated by the <code>getLength</code> first byte
	 * @param v initialization value
	 */
	public OctetString(byte[] v) {
		// The first byte is a length prefix for the bytes that follow. 0xFF marks an invalid value
		// and must stand alone. E.g. {0x01, a} and {0xFF} pass, while {0x03, a} and {0xFF, a}
		// throw.
		int len = 0;
		if (1 > v.length) {
			throw new IllegalArgumentException("OctetString Must Be At Least " + 1 + " bytes");
		}

		len = v[0] & 0xFF;
		if (len + 1 != v.length && 0xFF != len) {
			throw new IllegalArgumentException("Octet String Must Be " + (len + 1) + " bytes");
		}

		if ((0xFF == len) && (1 != v.length)) {
			throw new IllegalArgumentException("Invalid Octet String Must Be " + 1 + " bytes");
		}

		setBytes(v);
	}
	
	/**
	 * Return the OctetString value
	 *
	 * @return <code>byte[]</code> value
	 */
	public byte[] getValue() {
		// Drops the length prefix and returns a new array.
		return Arrays.copyOfRange(value, 1, value.length);
	}
	
	/**
	 * Set the OctetString value
	 *
	 * @param <code>byte[]</code> value
	 * @throws IllegalArgumentException If value is greater than 254 Octets
	 */
	public void setValue(byte[] v) {
		if (254 < v.length) {
			throw new IllegalArgumentException("OctetString may contain a maximum of 254 octets");
		}
		
		// Output is the length byte followed by the data, e.g. 2 data bytes give {0x02, d0, d1}.
		byte[] ba = new byte[v.length + 1];
		
		ba[0] = (byte) (v.length & 0xFF);
		for (int i = 0; i < v.length; i++) {
			ba[1 + i] = v[i];
		}
		
		setBytes(ba);
	}
	
	/**
	 * Return the ZigBee Type's id
	 *
	 * @return Type Id
	 */
	@Override
	public byte getZigBeeTypeId() {
		return 0x41;
	}

	/**
	 * Return Octet String representation
	 *
	 * @return String value representation
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Starts at 1 to skip the length prefix. Each byte becomes two lowercase hex digits, e.g.
		// {0x02, 0x0A, 0xFF} gives "0aff".
		for (int i = 1; i < value.length; i++) {
			String s = Integer.toHexString(value[i] & 0xFF);
			if (1 == s.length()) {
				sb.append("0");
			}
			sb.append(s);
		}
		return sb.toString();
	}

	/**
	 * Return the OctetString's Minimum Length
	 *
	 * @return ZigBee Type Min Length
	 */
	@Override
	public int getMinLength() {
		return 1;
	}

	/**
	 * Return the OctetString's Length
	 *
	 * @param ba byte array containing ZigBee Type Length to process
	 * @param offset offset location into byte array being processed
	 * @return ZigBee Type Length
	 */
	@Override
	public int getTypeLength(byte[] ba, int offset) {
		// Prefix plus one for the prefix byte itself, e.g. prefix 0x05 gives 6.
		return (ba[offset] & 0xFF) + 1;		
	}
}
