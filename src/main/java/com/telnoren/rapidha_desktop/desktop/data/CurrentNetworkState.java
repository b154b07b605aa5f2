/*
 * Keeps the most recent network status response in static state and hands it out through typed
 * getters and display strings. updateNetworkState replaces the stored response, then calls every
 * registered listener with the previous and new responses. Until the first update, the getters
 * read a freshly constructed response, and the first update passes that response as the previous
 * one.
 */
package com.telnoren.rapidha_desktop.desktop.data;

import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.types.DeviceTypeEnum;
import com.telnoren.serial.types.ExtendedPanId;
import com.telnoren.serial.types.NetworkStateEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.PanId;
import com.telnoren.serial.types.UInt8;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class CurrentNetworkState {

    /**
     * These match the network state values decoded by getNetworkStateString and are compared in
     * isNetworkUp and isNetworkDown.
     */
    public static final int NETWORK_DOWN = 0;
    public static final int NETWORK_UP = 1;
    public static final int JOINING = 2;
    public static final int FORMING = 3;
    public static final int REJOINING = 4;

    private static RHANetworkStatusResponse state = new RHANetworkStatusResponse();
    private static RHANetworkStatusResponse prev_state;
    /**
     * A LinkedBlockingQueue iterator is weakly consistent, so listeners added or removed during a
     * notification do not raise ConcurrentModificationException.
     */
    private static LinkedBlockingQueue<CurrentNetworkStateListener> listenerQueue = new LinkedBlockingQueue<CurrentNetworkStateListener>();

    private CurrentNetworkState() {
    }

    public static void updateNetworkState(RHANetworkStatusResponse state) {
        // prev_state is overwritten on every call, so it holds only the response that preceded the
        // latest one.
        prev_state = CurrentNetworkState.state;

        CurrentNetworkState.state = state;
        Iterator<CurrentNetworkStateListener> i = listenerQueue.iterator();

        while (i.hasNext()) {
            CurrentNetworkStateListener c = i.next();
            // Listeners run in registration order on the caller's thread, after the new state is
            // stored. Getters called inside a listener therefore already return the new values.
            c.changedNetworkState(prev_state, state);

        }
    }

    public static UInt8 getChannel() {
        return state.getChannel();
    }

    public static DeviceTypeEnum getZigBeeDeviceType() {
        return state.getZigBeeDeviceType();
    }

    public static String getZigBeeDeviceTypeString() {
        // Values outside 0 to 3 fall through to "Unknown".
        switch (state.getZigBeeDeviceType().getValue()) {
            case 0:
                return "Coordinator";
            case 1:
                return "Router";
            case 2:
                return "End Device";
            case 3:
                return "Sleepy";
        }

        return "Unknown";
    }

    public static NetworkStateEnum getNetworkState() {
        return state.getNetworkState();
    }

    public static String getNetworkStateString() {
        switch (state.getNetworkState().getValue()) {
            case 0:
                return "Down";
            case 1:
                return "Up";
            case 2:
                return "Joining";
            case 3:
                return "Forming";
            case 4:
                return "Rejoining";
        }

        return "Unknown";
    }

    public static NodeId getNodeId() {
        return state.getNodeID();
    }

    public static PanId getPanId() {
        return state.getShortPANID();
    }

    public static ExtendedPanId getExtendedPanId() {
        return state.getExtendedPANID();
    }

    public static boolean getPermitJoinOpen() {
        // Open whenever the permit join time is above zero; for example, 0 gives false and 60
        // gives true.
        return state.getPermitJoinTime().getValue() > 0;
    }

    public static boolean isNetworkUp() {
        return getNetworkState().getValue() == NETWORK_UP;
    }

    public static boolean isNetworkDown() {
        return getNetworkState().getValue() == NETWORK_DOWN;
    }

    public static boolean addNetworkStateListener(CurrentNetworkStateListener listener) {
        return listenerQueue.add(listener);
    }

    public static boolean removeNetworkStateListener(CurrentNetworkStateListener listener) {
        // Removes a single matching registration, so a listener added twice stays registered once.
        return listenerQueue.remove(listener);
    }
}
