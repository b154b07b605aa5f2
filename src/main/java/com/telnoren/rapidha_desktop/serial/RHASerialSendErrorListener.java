/*
 * Called when sendMessage gets a frame while no port is open.
 */
package com.telnoren.rapidha_desktop.serial;

public interface RHASerialSendErrorListener {

	public void serialSendErrorCallback();
	
}
