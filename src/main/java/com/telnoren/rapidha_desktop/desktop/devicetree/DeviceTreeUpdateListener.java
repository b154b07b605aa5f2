/*
 * Declares one no-argument callback for objects notified of device tree updates.
 */
package com.telnoren.rapidha_desktop.desktop.devicetree;

public interface DeviceTreeUpdateListener {

	public void deviceTreeUpdateCallback();
}
