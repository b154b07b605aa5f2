/*
 * Loads the attribute definitions from XML, creates the serial handler, then the main shell, and
 * exits the JVM once the shell constructor returns.
 */
package com.telnoren.rapidha_desktop.desktop;

import com.telnoren.rapidha_desktop.desktop.data.GeneralSerialHandler;
import com.telnoren.rapidha_desktop.zigbee.HAAttributeDefines;

public class Main {

	/**
	 * @param args Program input arguments (none)
	 */
	public static void main(String[] args) throws Exception {
		HAAttributeDefines.loadXml();
		new GeneralSerialHandler();
		new MainShell();
		System.exit(0);
	}
}
