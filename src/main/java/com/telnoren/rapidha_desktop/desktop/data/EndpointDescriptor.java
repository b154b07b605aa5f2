/*
 * Mutable record of one endpoint's ID, profile, device type and version, cluster lists and
 * bindings. It starts with both cluster lists empty rather than null, and its discovered flag
 * feeds DeviceDescriptor.isFullyDiscovered.
 */
package com.telnoren.rapidha_desktop.desktop.data;

import java.util.ArrayList;
import java.util.List;

public class EndpointDescriptor {

    public short endpointId;
    public int profileId;
    public int deviceId;
    public short deviceVersion;
    public ServerClusterList serverClusterList;
    public ClientClusterList clientClusterList;
    public boolean discovered = false;

    private final int MAX_ENTRY_COUNT = 20;

    public List<BindingEntry> bindingEntryList = new ArrayList<BindingEntry>();

    public EndpointDescriptor() {
        serverClusterList = new ServerClusterList();
        clientClusterList = new ClientClusterList();
    }
}
