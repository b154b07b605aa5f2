/*
 * A ClusterList variant whose serverSide() always answers true.
 */
package com.telnoren.rapidha_desktop.desktop.data;

public class ServerClusterList extends ClusterList{

	@Override
	boolean serverSide() {
		return true;
	}
}
