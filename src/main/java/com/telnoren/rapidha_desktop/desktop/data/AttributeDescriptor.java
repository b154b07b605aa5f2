/*
 * Mutable record of one attribute; ClusterDescriptor.addAttribute fills clusterId from the owning
 * cluster.
 */
package com.telnoren.rapidha_desktop.desktop.data;

public class AttributeDescriptor {
    public int attributeId;
    public short dataType;
    public int clusterId;
    public boolean writeable;
    public boolean discoveredPermission = false;
}
