/*
 * Receives every raw chunk read from the port, before frame parsing.
 */
package com.telnoren.rapidha_desktop.serial;

public interface RHASerialByteListener {
	void receiveBytes(byte[] buffer);

}
