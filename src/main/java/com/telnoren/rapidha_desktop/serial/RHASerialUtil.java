package com.telnoren.rapidha_desktop.serial;

import com.telnoren.serial.schedule.DeviceSchedulePanel;
import com.telnoren.serial.types.StatusEnum;

/**
 * Conversions the program uses to show and read serial values.
 */
public class RHASerialUtil {

	/**
	 * Two uppercase hex digits per byte: {0x0A, 0xFF} gives "0AFF".
	 */
	public static String bytesToHex(byte[] bytes) {
		return DeviceSchedulePanel.bytesToHex(bytes);
	}

	/**
	 * Each pair of hex digits as one character: "4142" gives "AB".
	 */
	public static String hexToAscii(String hex) {
		StringBuilder sb = new StringBuilder();
		for (byte b : SerialUtil.hexStringToLSBByteArray(hex)) {
			sb.append((char) (b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * The value as bytes bytes of uppercase hex, most significant first: (0x1A, 2) gives "001A".
	 * A negative value that fits is given in two's complement, so (-1, 1) gives "FF"; a value
	 * that does not fit keeps all its digits, so (70000, 2) gives "11170".
	 */
	public static String integerToHexString(long value, int bytes) {
		boolean fits = bytes >= 8 || (value >= -(1L << (8 * bytes - 1)) && value < 1L << (8 * bytes));
		return fits ? SerialUtil.toHexString(value, 2 * bytes) : Long.toHexString(value).toUpperCase();
	}

	public static byte byteFromHexString(String hex) {
		return SerialUtil.hexStringToByte(hex);
	}

	public static byte[] hexStringToLSBByteArray(String hex) {
		return SerialUtil.hexStringToLSBByteArray(hex);
	}

	/**
	 * Four bytes, least significant first, as ZigBee sends a 32-bit value.
	 */
	public static byte[] longTo4Bytes(long value) {
		byte[] bytes = new byte[4];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (value >> (8 * i));
		}
		return bytes;
	}

	public static short twoBytesToShort(byte high, byte low) {
		return (short) (((high & 0xFF) << 8) | (low & 0xFF));
	}

	/**
	 * The label of a module status code, such as "Success" for 0.
	 */
	public static String getRHAStatusString(short status) {
		return new StatusEnum((byte) status).getLabel();
	}
}
