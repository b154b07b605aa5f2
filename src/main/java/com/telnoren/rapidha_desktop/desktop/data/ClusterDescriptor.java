/*
 * Holds one cluster's ID, a discovered flag that DeviceDescriptor.isFullyDiscovered reads, and the
 * attributes added to the cluster.
 */
package com.telnoren.rapidha_desktop.desktop.data;

import com.telnoren.serial.types.ClusterID;

import java.util.ArrayList;
import java.util.List;

public class ClusterDescriptor {
    private ClusterID clusterId;

    public boolean discovered = false;
    private List<AttributeDescriptor> attributeList = new ArrayList<AttributeDescriptor>();

    public ClusterDescriptor(ClusterID clusterId) {
        this.clusterId = clusterId;
    }

    public ClusterID getClusterID() {
        return this.clusterId;
    }

    public void addAttribute(AttributeDescriptor attribute) {
        // Overwrites the attribute's clusterId with this cluster's value, so an attribute added to
        // two clusters keeps the last one.
        attribute.clusterId = clusterId.getValue();
        attributeList.add(attribute);
    }

    /**
     * Returns the live list; attributes added directly to it skip the clusterId stamping.
     */
    public List<AttributeDescriptor> getAttributeList() {
        return attributeList;
    }
}
