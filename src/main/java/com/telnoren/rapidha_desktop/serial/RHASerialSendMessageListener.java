/*
 * Called with each frame sendMessage queues for the writer thread.
 */
package com.telnoren.rapidha_desktop.serial;

import com.telnoren.serial.IFrame;

public interface RHASerialSendMessageListener {
	void sentMessage(IFrame frame);

}
