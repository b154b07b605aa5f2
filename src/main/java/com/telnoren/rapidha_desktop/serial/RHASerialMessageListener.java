/*
 * Receives decoded frames whose class name matches its registered class.
 */
package com.telnoren.rapidha_desktop.serial;

import com.telnoren.serial.IFrame;

public interface RHASerialMessageListener {
	
	void receiveMessage(IFrame frame);

}
