package com.telnoren.rapidha_desktop.desktop.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps clusters in insertion order, with no duplicate check.
 */
public abstract class ClusterList {
    private List<ClusterDescriptor> clusterList = new ArrayList<ClusterDescriptor>();

    /**
     * Whether we are on the server side or the client side
     */
    abstract boolean serverSide();

    /**
     * Add a cluster to the list
     */
    public void add(ClusterDescriptor cluster) {
        clusterList.add(cluster);
    }

    /**
     * Get number of entries
     */
    public int getSize() {
        return clusterList.size();
    }

    /**
     * Get an entry
     */
    public ClusterDescriptor get(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getSize() - 1.
        return clusterList.get(index);
    }
}
