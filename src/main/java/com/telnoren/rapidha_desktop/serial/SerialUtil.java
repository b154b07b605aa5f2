package com.telnoren.rapidha_desktop.serial;

/**
 * Hex text to bytes and back. Text that is not hex throws IllegalArgumentException (not a
 * NumberFormatException, which callers keep for their decimal fields).
 */
public class SerialUtil {

	/**
	 * One byte from one or two hex digits, e.g. "0A" gives 0x0A.
	 */
	public static byte hexStringToByte(String hex) {
		if (!hex.matches("[0-9a-fA-F]{1,2}")) {
			throw new IllegalArgumentException("Not a one-byte hex value: " + hex);
		}
		return (byte) Integer.parseInt(hex, 16);
	}

	/**
	 * Bytes in the order the text gives them, two digits each: "0102FF" gives {01, 02, FF}.
	 */
	public static byte[] hexStringToLSBByteArray(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("Odd number of hex digits: " + hex);
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = hexStringToByte(hex.substring(2 * i, 2 * i + 2));
		}
		return bytes;
	}

	/**
	 * A big-endian hex number, most significant digits first, in wire order (least significant
	 * byte first): "03FFF800" gives {00, F8, FF, 03}. An odd digit count gets a leading 0.
	 */
	public static byte[] hexStringToMSBByteArray(String hex) {
		byte[] msbFirst = hexStringToLSBByteArray(hex.length() % 2 == 0 ? hex : "0" + hex);
		byte[] bytes = new byte[msbFirst.length];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = msbFirst[msbFirst.length - 1 - i];
		}
		return bytes;
	}

	/**
	 * As hexStringToMSBByteArray, as a number of exactly length bytes: "1A2B" with 2 gives
	 * {2B, 1A} and "5" gives {05, 00}. A longer number throws.
	 */
	public static byte[] hexStringToMSBByteArray(String hex, int length) {
		if (hex.isEmpty() || hex.length() > 2 * length) {
			throw new IllegalArgumentException("Not a " + length + "-byte hex value: " + hex);
		}
		StringBuilder padded = new StringBuilder(hex);
		while (padded.length() < 2 * length) {
			padded.insert(0, '0');
		}
		return hexStringToMSBByteArray(padded.toString());
	}

	/**
	 * The value's low digits as uppercase hex, zero-padded: toHexString(0x1A, 4) gives "001A".
	 */
	public static String toHexString(long value, int digits) {
		String hex = Long.toHexString(digits >= 16 ? value : value & ((1L << (4 * digits)) - 1)).toUpperCase();
		StringBuilder sb = new StringBuilder();
		for (int i = hex.length(); i < digits; i++) {
			sb.append('0');
		}
		return sb.append(hex).toString();
	}
}
