/*
 * Produces the display text for each node of the cluster tree. The server and client cluster lists
 * get fixed headings, and clusters get a name plus their hex ID. Attributes get a hex ID, an
 * optional attribute name, the lowercase data type and an access mode. Any other element gets an
 * empty string.
 */
package com.telnoren.rapidha_desktop.desktop.devicetree;

import com.telnoren.rapidha_desktop.desktop.data.AttributeDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.ClientClusterList;
import com.telnoren.rapidha_desktop.desktop.data.ClusterDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.ServerClusterList;
import com.telnoren.rapidha_desktop.serial.SerialUtil;
import com.telnoren.rapidha_desktop.zigbee.ClusterIDEnum;
import com.telnoren.rapidha_desktop.zigbee.HAAttributeDefines;
import com.telnoren.rapidha_desktop.zigbee.ZCLDataType;

import org.eclipse.jface.viewers.LabelProvider;

public class ClusterTreeLabelProvider extends LabelProvider {

    @Override
    public String getText(Object element) {
        if (element instanceof ServerClusterList) {
            return "Server Clusters";
        } else if (element instanceof ClientClusterList) {
            return "Client Clusters";
        } else if (element instanceof ClusterDescriptor) {
            ClusterDescriptor cluster = (ClusterDescriptor) element;
            // The cluster ID is narrowed to short for the enum lookup; a null result means the ID
            // has no ClusterIDEnum entry, and only the hex ID is shown.
            ClusterIDEnum clusterEnum = ClusterIDEnum.getInstance((short) cluster.getClusterID().getValue());
            if (clusterEnum != null) {
                return clusterEnum.toString().replace('_', ' ') + " (0x" + cluster.getClusterID() + ")";
            } else {
                return "0x" + cluster.getClusterID();
            }
        } else if (element instanceof AttributeDescriptor) {
            AttributeDescriptor attribute = (AttributeDescriptor) element;
            String attributeName = HAAttributeDefines.getAttributeName(attribute.clusterId, attribute.attributeId);
            // An empty name from HAAttributeDefines is left as it is, so the label never shows
            // empty parentheses.
            if (!attributeName.isEmpty()) {
                attributeName = "(" + attributeName + ") ";
            }
            String attributeLabel = "Attribute 0x" + SerialUtil.toHexString(attribute.attributeId, 4) + " " + attributeName + ZCLDataType.getInstance((byte) attribute.dataType).toString().toLowerCase();
            // Read/Write or Read Only is appended only when discoveredPermission is set; otherwise
            // writeable is never consulted.
            if (attribute.discoveredPermission) {
                if (attribute.writeable) {
                    attributeLabel += " Read/Write";
                } else {
                    attributeLabel += " Read Only";
                }
            }
            return attributeLabel;
        } else {
            return "";
        }
    }
}
