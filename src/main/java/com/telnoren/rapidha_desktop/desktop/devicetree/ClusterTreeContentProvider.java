/*
 * Supplies a JFace tree viewer with the cluster structure of one endpoint. The input given to
 * inputChanged is kept as an EndpointDescriptor, and getElements returns its server and client
 * cluster lists as the two roots. getChildren and hasChildren then expand a list into its clusters
 * and a cluster into its attributes. getParent always returns null, so parent lookup is not
 * supported.
 */
package com.telnoren.rapidha_desktop.desktop.devicetree;

import com.telnoren.rapidha_desktop.desktop.data.ClusterDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.ClusterList;
import com.telnoren.rapidha_desktop.desktop.data.EndpointDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ClusterTreeContentProvider implements ITreeContentProvider {

    /**
     * Holds the current input endpoint and is null until inputChanged runs; getElements
     * dereferences it, so the viewer input must be set before the tree is drawn.
     */
    private EndpointDescriptor content;

    @Override
    public void dispose() {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // The cast raises ClassCastException for any input that is not an EndpointDescriptor,
        // while a null input is stored as null.
        content = (EndpointDescriptor) newInput;
    }

    @Override
    public Object[] getChildren(Object parentElement) {
        List<Object> objectList = new ArrayList<Object>();

        if (parentElement instanceof ClusterList) {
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
        // Any other element, such as an attribute, yields null rather than an empty array.
        return null;
    }

    @Override
    public Object[] getElements(Object inputElement) {
        List<Object> objectList = new ArrayList<Object>();
        objectList.add(content.serverClusterList);
        objectList.add(content.clientClusterList);

        return objectList.toArray();
    }

    @Override
    public Object getParent(Object element) {
        return null;
    }

    @Override
    public boolean hasChildren(Object element) {
        // Agrees with getChildren: only non-empty cluster lists and clusters with at least one
        // attribute report children, so empty ones show no expand arrow.
        if (element instanceof ClusterList) {
            ClusterList clusterList = (ClusterList) element;
            if (clusterList.getSize() > 0) {
                return true;
            }
        }
        if (element instanceof ClusterDescriptor) {
            if (!((ClusterDescriptor) element).getAttributeList().isEmpty()) {
                return true;
            }
        }
        return false;
    }

}
