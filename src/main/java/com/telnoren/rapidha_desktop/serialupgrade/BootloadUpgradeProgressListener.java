/*
 * Receives the upgrade percentage and whether the upgrade was aborted.
 */
package com.telnoren.rapidha_desktop.serialupgrade;

public interface BootloadUpgradeProgressListener {

	void progressUpdate(int progress, boolean aborted);

}
