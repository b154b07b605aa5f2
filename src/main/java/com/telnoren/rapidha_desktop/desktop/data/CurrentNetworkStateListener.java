/*
 * Callback that CurrentNetworkState.updateNetworkState invokes with the previous and the newly
 * stored status responses.
 */
package com.telnoren.rapidha_desktop.desktop.data;

import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;

public interface CurrentNetworkStateListener {
    public void changedNetworkState(RHANetworkStatusResponse prevState,
                                    RHANetworkStatusResponse newState);
}
