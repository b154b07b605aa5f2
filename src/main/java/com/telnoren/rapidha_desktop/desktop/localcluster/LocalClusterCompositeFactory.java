/*
 * Maps a cluster ID to the panel subclass that shows it. It returns null when the ID has no
 * ClusterIDEnum entry or matches no case below. After construction it copies the endpoint, cluster
 * ID and side into the new panel and only then calls initValues, so subclasses see those values
 * there.
 */
package com.telnoren.rapidha_desktop.desktop.localcluster;

import com.telnoren.rapidha_desktop.zigbee.ClusterIDEnum;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;

import org.eclipse.swt.widgets.Composite;

public class LocalClusterCompositeFactory {

	private LocalClusterCompositeFactory() {}
	
	public static LocalClusterComposite createClusterComposite(ClusterID clusterId,
			boolean serverSide, Composite parent, short localEndpointId, NodeId nodeId) {
		ClusterIDEnum clusterEnum = ClusterIDEnum.getInstance((short)clusterId.getValue());

		if (clusterEnum == null) {
			return null;
		}

		LocalClusterComposite clusterComposite = null;

		switch (clusterEnum) {
		case Identify:
			clusterComposite = new LocalIdentifyComposite(parent);
			break;
		case OTA_Upgrade:
			clusterComposite = new LocalOtaServerComposite(parent);
			break;
		case Time:
			// Instantiate Client or Server, depending on the Node ID
			byte[] bytes = {0x00, 0x00};
			// For the Time cluster, node ID 0x0000 selects the server panel on the local endpoint,
			// and any other node gets the client panel bound to that node. nodeId is dereferenced
			// only in this case, so other clusters may pass null.
			if (nodeId.equals(new NodeId(bytes))) {
				clusterComposite = new LocalTimeComposite(parent, localEndpointId);
			} else {
				clusterComposite = new LocalTimeClientComposite(parent, nodeId);
			}
			break;
		case On_Off:
			clusterComposite = new LocalOnOffComposite(parent);
			break;
		case Level_Control:
			clusterComposite = new LocalLevelControlComposite(parent);
			break;
		// The alarm cluster always gets the server panel whatever serverSide says, and serverSide
		// is still stored on it below.
		case Alarm :
			clusterComposite = new LocalAlarmServerComposite(parent);
			break;
		case Thermostat :
			clusterComposite = new LocalThermostatComposite(parent);
			break;
		case Thermostat_UI_Config :
			clusterComposite = new LocalThermostatUIConfigurationComposite(parent);
			break;
		case Door_Lock :
			clusterComposite = new LocalDoorLockComposite(parent);
			break;
		case Fan_Control :
			clusterComposite = new LocalFanControlComposite(parent);
			break;
		default:
			return null;
		}

		if (clusterComposite != null) {
			clusterComposite.endpointId = localEndpointId;
			clusterComposite.clusterId = clusterId;
			clusterComposite.serverSide = serverSide;
			clusterComposite.initValues();
		}
		
		return clusterComposite;

	}
}
