/*
 * Feeds the device discovery tree from the shared DeviceTreeContent, whose devices form the roots.
 * A device expands to its ZigBee device type, when set, followed by its endpoints. An endpoint
 * expands to its server and client cluster lists, a list to its clusters and a cluster to its
 * attributes. getParent always returns null.
 */
package com.telnoren.rapidha_desktop.desktop.devicetree;

import com.telnoren.rapidha_desktop.desktop.data.ClusterDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.ClusterList;
import com.telnoren.rapidha_desktop.desktop.data.DeviceDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.EndpointDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DeviceDiscoveryTreeContentProvider implements ITreeContentProvider {

	/**
	 * Set only through inputChanged; getElements ignores its argument and reads this field, so it
	 * throws NullPointerException if no input has been set.
	 */
	private DeviceTreeContent content;
	
	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		content = (DeviceTreeContent)newInput;

	}

	@Override
	public Object[] getElements(Object inputElement) {
		return content.getNodes().toArray();
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
	    // Returns true for every container type even when it is empty, so an empty endpoint list
	    // or cluster can show an expand arrow that opens to nothing.
	    if (element instanceof DeviceDescriptor ||
            element instanceof EndpointDescriptor ||
            element instanceof ClusterList ||
            element instanceof ClusterDescriptor) {
            return true;
        }
        return false;
	}

    @Override
    public Object[] getChildren(Object parentElement) {
        List<Object> objectList = new ArrayList<Object>();
        if (parentElement instanceof DeviceDescriptor) {
            DeviceDescriptor node = (DeviceDescriptor) parentElement;
            // The device type is added only when present, and it is placed before the endpoints as
            // the first child.
            if (node.getZigBeeDeviceType() != null) {
                objectList.add(node.getZigBeeDeviceType());
            }
            for (int i = 0; i < node.endpointList.size(); i++) {
                objectList.add(node.endpointList.get(i));
            }
            return objectList.toArray();
        } else if (parentElement instanceof EndpointDescriptor) {
            EndpointDescriptor endpointDescriptor = (EndpointDescriptor) parentElement;
            objectList.add(endpointDescriptor.serverClusterList);
            objectList.add(endpointDescriptor.clientClusterList);
            return objectList.toArray();
        } else if (parentElement instanceof ClusterList) {
            ClusterList clusterList = (ClusterList) parentElement;
            for (int i = 0; i < clusterList.getSize(); i++) {
                objectList.add(clusterList.get(i));
            }
            return objectList.toArray();
        } else if (parentElement instanceof ClusterDescriptor) {
            ClusterDescriptor cluster = (ClusterDescriptor) parentElement;
            for (int i = 0; i < cluster.getAttributeList().size(); i++) {
                objectList.add(cluster.getAttributeList().get(i));
            }
            return objectList.toArray();
        }
        // Leaf elements such as a DeviceTypeEnum or an attribute return null.
        return null;
    }

}
