/*
 * Told whether a port is open after each connect or close.
 */
package com.telnoren.rapidha_desktop.serial;

public interface RHASerialPortStatusListener {
	public void serialPortStatusCallback(boolean connected);
}
