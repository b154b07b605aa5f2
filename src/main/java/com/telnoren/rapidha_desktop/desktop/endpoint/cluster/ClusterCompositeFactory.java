package com.telnoren.rapidha_desktop.desktop.endpoint.cluster;

import com.telnoren.rapidha_desktop.zigbee.ClusterIDEnum;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;

import org.eclipse.swt.widgets.Composite;

/**
 * Static-only factory. The private constructor prevents instances.
 */
public class ClusterCompositeFactory {
	
	private ClusterCompositeFactory() {
		//do not instantiate
	}
	
	/**
	 * Creates an instance of the appropriate ClusterComposite object depending on the 
	 * clusterId and serverSide arguments.
	 * 
	 * @param clusterId the ClusterID of the cluster to be controlled
	 * @param serverSide tells whether the cluster should be controlled from the server side or client side
	 * @param parent the parent Composite
	 * @param targetNodeId the node that hosts the cluster
	 * @param targetEndpointId the endpoint on the target node that hosts the cluster
	 * @return a fresh, blank ClusterComposite, or null if the cluster is not supported
	 */
	public static ClusterComposite createClusterComposite(ClusterID clusterId, boolean serverSide, Composite parent, NodeId targetNodeId, short targetEndpointId) {
		// Cluster ids with no ClusterIDEnum entry, and enum values without a case below, both
		// return null, so callers must handle null.
		ClusterIDEnum clusterEnum = ClusterIDEnum.getInstance((short) clusterId.getValue());
		if(clusterEnum == null) {
			return null;
		}
		
		ClusterComposite clusterComposite = null;
		
		switch(clusterEnum) {
		
		case Identify:
			clusterComposite = new IdentifyServerComposite(parent);
			break;
			
		case On_Off:
			clusterComposite = new OnOffServerComposite(parent);
			break;
		
		case Level_Control:
			clusterComposite = new LevelControlServerComposite(parent);
			break;
			
		case Alarm:
			clusterComposite = new AlarmServerComposite(parent);
			break;
			
		case Door_Lock:
			clusterComposite = new DoorLockServerComposite(parent);
			break;
			
		case Thermostat:
			clusterComposite = new ThermostatServerComposite(parent);
			break;
			
		case Thermostat_UI_Config:
			// This is the only composite that receives the target and cluster in its constructor.
			// The block below still assigns them again, as for every other case.
			clusterComposite = new ThermostatUIConfigurationServerComposite(parent, targetNodeId, targetEndpointId, clusterId, serverSide);
			break;
			
		case Groups:
			clusterComposite = new GroupServerComposite(parent);
			break;
			
		case Scenes:
			clusterComposite = new SceneServerComposite(parent);
			break;

		default:
			return null;
		}
		
		// These fields are set after construction, so the other subclass constructors cannot use
		// them. Until clusterId is set here, receiveMessage drops every incoming frame.
		if(clusterComposite != null) {
			clusterComposite.setTarget(targetNodeId, targetEndpointId);
			clusterComposite.clusterId = clusterId;
			clusterComposite.serverSide = serverSide;
		}
		
		return clusterComposite;
	}
	
}
