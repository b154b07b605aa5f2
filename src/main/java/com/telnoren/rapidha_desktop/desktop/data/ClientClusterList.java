/*
 * ClusterList variant whose serverSide returns false, marking its clusters as client side.
 */
package com.telnoren.rapidha_desktop.desktop.data;

public class ClientClusterList extends ClusterList {
    boolean serverSide() {
        return false;
    }
}
