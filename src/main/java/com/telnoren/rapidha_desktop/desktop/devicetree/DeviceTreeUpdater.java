package com.telnoren.rapidha_desktop.desktop.devicetree;

import com.telnoren.rapidha_desktop.desktop.data.ApplicationPreferences;
import com.telnoren.rapidha_desktop.desktop.data.AttributeDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.ClusterDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.ClusterList;
import com.telnoren.rapidha_desktop.desktop.data.CurrentNetworkState;
import com.telnoren.rapidha_desktop.desktop.data.CurrentNetworkStateListener;
import com.telnoren.rapidha_desktop.desktop.data.DeviceDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.EndpointDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.LocalModuleInfo;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.zigbee.ZCLGeneralCommandId;
import com.telnoren.rapidha_desktop.zigbee.ZCLStatus;
import com.telnoren.rapidha_desktop.zigbee.ZDOCommandID;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.networkcomissioning.RHATrustCenterDeviceUpdate;
import com.telnoren.serial.rha.utility.RHAStartupSyncRequest;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;
import com.telnoren.serial.rha.zdomessages.RHASendZDOUnicast;
import com.telnoren.serial.rha.zdomessages.RHAZDODeviceAnnounceReceived;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseReceived;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.DeviceTypeEnum;
import com.telnoren.serial.types.DeviceTypeEnum.ConcreteDeviceTypeEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Keeps the device tree in step with the network. It listens for ZDO and ZCL responses, device
 * announcements, leave updates and network state changes, and drives discovery one request at a
 * time.
 */
public class DeviceTreeUpdater implements RHASerialMessageListener, CurrentNetworkStateListener {

    private static DeviceTreeUpdater instance = null;

    private final RHASerial serialIO;

    private DeviceTreeContent deviceTree;
    private LinkedList<DeviceTreeUpdateListener> listeners;
    private Timer discoveryTimer;

    /**
     * True while a discovery request is outstanding. The timer sends nothing while it is set.
     */
    private boolean waitForDiscoverResponse;
    /**
     * Set on timeout, so the next tick marks the unanswered item as done instead of sending again.
     */
    private boolean failedReceive;
    /**
     * Ticks spent waiting for the current response. Reaching 60 triggers the timeout.
     */
    private int discoverWaitCount;
    private RHASendZCLUnicast unicast;

    private final int RECHECK_LQI_TABLE_DELAY_SECONDS = 3;
    private final int RECHECK_LQI_TABLE_COUNT = 3;
    private int recheckCount;

    private DeviceTreeUpdater() {
        this.serialIO = RHASerial.getInstance();
    	deviceTree = DeviceTreeContent.getInstance();
    	listeners = new LinkedList<DeviceTreeUpdateListener>();
    	this.waitForDiscoverResponse = false;
    	this.failedReceive = false;
    	this.discoverWaitCount = 0;
        this.recheckCount = 0;

        CurrentNetworkState.addNetworkStateListener(this);
    	// Listen for commands that update the device tree.
    	serialIO.addReceiveMessageListener(RHAZDOResponseReceived.class, this);
    	serialIO.addReceiveMessageListener(RHAZCLResponseReceived.class, this);
    	serialIO.addReceiveMessageListener(RHAZDODeviceAnnounceReceived.class, this);
    	serialIO.addReceiveMessageListener(RHATrustCenterDeviceUpdate.class, this);
        serialIO.addReceiveMessageListener(RHAZCLSendStatus.class, this);
        serialIO.addReceiveMessageListener(RHAStartupSyncRequest.class, this);

    }

    /**
     * Creates the single instance on first use. The constructor registers it as a listener, so
     * creating it starts frame delivery.
     */
    public static DeviceTreeUpdater getInstance() {
		if (instance == null)
            instance = new DeviceTreeUpdater();

		return instance;
	}

    @Override
    public void receiveMessage(IFrame frame) {

        // Handle updates to the device tree.
        if (frame instanceof RHAZDOResponseReceived) {
            // A zdo message has been received.
            // Parse the data in the message.
            handleZdoResponse((RHAZDOResponseReceived) frame);

            triggerDeviceTreeUpdateListener();
        } else if (frame instanceof RHAZCLResponseReceived) {
            // A zcl message has been received.
            // Parse the data in the message.
            RHAZCLResponseReceived rxFrame =  (RHAZCLResponseReceived) frame;
            handleZclResponse(rxFrame);
            triggerDeviceTreeUpdateListener();
        } else if (frame instanceof RHAZDODeviceAnnounceReceived){
            RHAZDODeviceAnnounceReceived rxFrame = (RHAZDODeviceAnnounceReceived) frame;

            // Get the device by node id.
            DeviceDescriptor d = deviceTree.getDeviceByNodeId(rxFrame.getNodeID());

            // An announce from a node id already in the tree keeps the existing descriptor.
            if(d == null){
                // The device was not in the existing device tree, so create a new one.
                d = new DeviceDescriptor();

                d.ieeeAddress = rxFrame.getEui64();
                d.nodeId = rxFrame.getNodeID();

                // Extract information from the capability bits of the announce.
                boolean ieeeDeviceTypeSet = rxFrame.getCapability().isBitSet(1);
                boolean recieverOnWhenIdleSet = rxFrame.getCapability().isBitSet(3);

                // Capability bit 1 marks a full-function device and bit 3 receiver-on-when-idle.
                // With both set the device is a router, or the coordinator at node id 0x0000. With
                // neither set it is a sleepy end device. Bit 1 set without bit 3 gets a default
                // type.
                if(ieeeDeviceTypeSet && recieverOnWhenIdleSet){
                    if(isCoordinator(d.nodeId)){
                        d.deviceType = new DeviceTypeEnum(ConcreteDeviceTypeEnum.COORDINATOR.getCode());
                    }else{
                        d.deviceType = new DeviceTypeEnum(ConcreteDeviceTypeEnum.ROUTER.getCode());
                    }
                }else if(!ieeeDeviceTypeSet && recieverOnWhenIdleSet){
                    d.deviceType = new DeviceTypeEnum(ConcreteDeviceTypeEnum.END_DEVICE.getCode());
                }else if(!ieeeDeviceTypeSet && !recieverOnWhenIdleSet){
                    d.deviceType = new DeviceTypeEnum(ConcreteDeviceTypeEnum.SLEEPY_END_DEVICE.getCode());
                }else{
                    // Something else that there is no code for...
                    d.deviceType = new DeviceTypeEnum();
                }

                // Get the custom name from the preferences. If one is not found, make it empty.
                d.customDeviceName = ApplicationPreferences.getPrefs().get(d.ieeeAddress.toString() + "_custom_name","");
            }

            // Fully discovered devices are left as they are. Otherwise the device is added or
            // updated, and discovery starts if no timer runs.
            if(!d.isFullyDiscovered()) {
                deviceTree.addOrUpdateDevice(d);
                triggerDeviceTreeUpdateListener();
                // Start the device discovery if it has not been started right now.
                if (discoveryTimer == null) {
                    discoveryTimer = new Timer("device tree updater");
                    discoverWaitCount = 0;
                    waitForDiscoverResponse = false;
                    discoveryTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            discoverNext();
                        }
                    }, 0, 250);
                }
            }

        }else if(frame instanceof RHATrustCenterDeviceUpdate){
            RHATrustCenterDeviceUpdate tcdu = (RHATrustCenterDeviceUpdate) frame;
            // Only a "Network Leave" event removes the device; other update events are ignored.
            if(tcdu.getDeviceUpdateEvent().getLabel().equals("Network Leave")){
                deviceTree.removeDevice(deviceTree.getDeviceByNodeId(tcdu.getNodeID()));
                triggerDeviceTreeUpdateListener();
            }
        }
    }

    /**
     * A helper method to determine if a node id belongs to the coordinator (all bytes zero).

     * @param nodeId NodeId to test.
     * @return True if the node id is the coordinator. False otherwise.
     */
    private boolean isCoordinator(NodeId nodeId){

        // The coordinator is node id 0x0000, so every byte must be zero.
        for(byte b : nodeId.getBytes()){
            if(b != 0){
                return false;
            }
        }

        return true;
    }

    /**
     * The local radio is added first, so the first tick queries its LQI table and the rest of the
     * network is found from there.
     */
    public void startDeviceDiscovery() {

        // Create a descriptor for the local device and populate it.
        DeviceDescriptor localRadio = new DeviceDescriptor();

        localRadio.deviceType = CurrentNetworkState.getZigBeeDeviceType();
        localRadio.ieeeAddress = LocalModuleInfo.getEui64();
        localRadio.nodeId = CurrentNetworkState.getNodeId();
        localRadio.customDeviceName = ApplicationPreferences.getPrefs().get(localRadio.ieeeAddress.toString() + "_custom_name","");

        deviceTree.addOrUpdateDevice(localRadio);
        triggerDeviceTreeUpdateListener();

        // If a timer already runs, only the local descriptor is refreshed and the counters are
        // left alone.
        if (discoveryTimer == null) {
            discoveryTimer = new Timer();
            discoverWaitCount = 0;
            recheckCount = 0;
            waitForDiscoverResponse = false;
            discoveryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    discoverNext();
                }
            }, 0, 250);
        }

    }

    /**
     * Runs on the timer thread every 250 ms and sends at most one request per tick. Work goes in
     * fixed phases across all known nodes: LQI tables, then active endpoints, then simple
     * descriptors, then attribute discovery. The node list is fetched again on each tick, so nodes
     * added by an LQI response are picked up by later ticks. When no item is pending anywhere, the
     * timer stops itself.
     */
    private void discoverNext() {
        // A request is in flight, and the response handlers clear this flag. Each tick spent
        // waiting counts toward the timeout: 60 ticks × 250 ms gives the 15 seconds below.
        if (waitForDiscoverResponse) {
            // While waiting for a discover response, nothing will be sent.
        	discoverWaitCount++;
        	// Stop trying...after 15 seconds.
        	if (discoverWaitCount >= 60) {
            	discoverWaitCount = 0;
            	waitForDiscoverResponse = false;
            	failedReceive = true; // This causes the next tick to mark the pending item as done and move on.
            	final String errorMessage = "Discovery timed out waiting for a response.";
            	// The dialog must be opened on the SWT UI thread, so it is queued with asyncExec
            	// rather than shown from the timer thread.
            	Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error Status",
                                "Discovery timed out waiting for a response.");
                    }
                });
            	System.out.println("Discovery timed out waiting for a response.");
        	}
            return;
        }
        discoverWaitCount = 0;

        // Loop through list of nodes to find any not queried.
        List<DeviceDescriptor> nodeList = deviceTree.getNodes();

        // LQI Table
        for (int i = 0; i < nodeList.size(); i++) {
            DeviceDescriptor node = nodeList.get(i);
            if (node.queriedLqiTable == false) {

                // With failedReceive set, the first pending item found is marked done without
                // sending. This relies on the scan order matching the one used when the timed-out
                // request was sent, so the skipped item is the one that got no answer. The same
                // rule holds in all four phases.
                if (failedReceive == false) {

                    RHASendZDOUnicast lqiTableRequest = new RHASendZDOUnicast();

                    Bitmap8 sendOptions = new Bitmap8();
                    sendOptions.setBit(2); // Set APS option of 'Enable APS Retries'

                    byte[] payload = new byte[1];
                    payload[0] = 0; // StartIndex
                    OctetString payloadOctetString = new OctetString();
                    payloadOctetString.setValue(payload);

                    lqiTableRequest.setZDOCommandID(ZDOCommandID.LQI_Table_Request.getUInt16());
                    lqiTableRequest.setDestinationNodeID(node.nodeId);
                    lqiTableRequest.setOptions(sendOptions);
                    lqiTableRequest.setTransactionSequenceNumber(new UInt8((short) 0)); // Driver will set.

                    lqiTableRequest.setPayload(payloadOctetString);

                    System.out.println("Query LQI Table of " + node.nodeId);

                    serialIO.sendMessage(lqiTableRequest);

                    waitForDiscoverResponse = true;
                    // Returning right after the send keeps at most one discovery request
                    // outstanding.
                    return;
                } else {
                    node.queriedLqiTable = true;
                    failedReceive = false;
                }
            }
        }

        // Begin descriptor discovery

        // Active Endpoint Descriptor
        for (int i = 0; i < nodeList.size(); i++) {
            DeviceDescriptor node = nodeList.get(i);
            if (node.queriedActiveEndpointDescriptor == false) {

                if (failedReceive == false) {

                    RHASendZDOUnicast activeEndpointsRequest = new RHASendZDOUnicast();

                    Bitmap8 sendOptions = new Bitmap8();
                    sendOptions.setBit(2); // Set APS option of 'Enable APS Retries'

                    OctetString payloadOctetString = new OctetString();
                    payloadOctetString.setValue(node.nodeId.getValue());

                    activeEndpointsRequest.setZDOCommandID(ZDOCommandID.Active_Endpoints_Request.getUInt16());
                    activeEndpointsRequest.setDestinationNodeID(node.nodeId);
                    activeEndpointsRequest.setOptions(sendOptions);
                    activeEndpointsRequest.setTransactionSequenceNumber(new UInt8((short) 0)); // Driver will set.

                    activeEndpointsRequest.setPayload(payloadOctetString);

                    System.out.println("Query Active Endpoint of " + node.nodeId);

                    serialIO.sendMessage(activeEndpointsRequest);

                    waitForDiscoverResponse = true;
                    return;
                } else {
                    node.queriedActiveEndpointDescriptor = true;
                    failedReceive = false;
                }
            }
        }

        // Simple Descriptor
        for (int i = 0; i < nodeList.size(); i++) {
            DeviceDescriptor node = nodeList.get(i);
            for (int j = 0; j < node.endpointList.size(); j++) {
                EndpointDescriptor endpoint = node.endpointList.get(j);
                if (endpoint.discovered == false) {

                    if (failedReceive == false) {

                        RHASendZDOUnicast simpleDescriptorRequest = new RHASendZDOUnicast();

                        Bitmap8 sendOptions = new Bitmap8();
                        sendOptions.setBit(2); // Set APS option of 'Enable APS Retries'

                        byte[] payload = new byte[3];

                        payload[0] = node.nodeId.getValue()[0]; // NWK bytes
                        payload[1] = node.nodeId.getValue()[1]; // NWK bytes

                        // Endpoint ids are 0–255, so the low 8 bits hold the whole value.
                        payload[2] = (byte) endpoint.endpointId; // EndPoint of the simple descriptor request's location

                        OctetString payloadOctetString = new OctetString();
                        payloadOctetString.setValue(payload);

                        simpleDescriptorRequest.setZDOCommandID(ZDOCommandID.Simple_Descriptor_Request.getUInt16());
                        simpleDescriptorRequest.setDestinationNodeID(node.nodeId);
                        simpleDescriptorRequest.setOptions(sendOptions);
                        simpleDescriptorRequest.setTransactionSequenceNumber(new UInt8((short) 0)); // Driver will set.

                        simpleDescriptorRequest.setPayload(payloadOctetString);

                        System.out.println("Query Simple Descriptor of " + node.nodeId + " endpoint " + endpoint.endpointId);

                        serialIO.sendMessage(simpleDescriptorRequest);

                        waitForDiscoverResponse = true;
                        return;

                    } else {
                        endpoint.discovered = true;
                        failedReceive = false;
                    }
                }
            }
        }

        // Attributes
        for (int i = 0; i < nodeList.size(); i++) {
            DeviceDescriptor node = nodeList.get(i);
            for (int j = 0; j < node.endpointList.size(); j++) {
                EndpointDescriptor endpoint = node.endpointList.get(j);
                // Server clusters of an endpoint are finished before its client clusters. The
                // boolean passed to sendDiscoverAttributes selects the direction.
                for (int k = 0; k < endpoint.serverClusterList.getSize(); k++) {
                    ClusterDescriptor cluster = endpoint.serverClusterList.get(k);
                    if (cluster.discovered == false) {

                        if (failedReceive == false) {

                            // Start at attribute id zero to do a full and complete discovery.
                            sendDiscoverAttributes(serialize(0x00), node.nodeId, endpoint.endpointId, cluster.getClusterID(), true);

                            waitForDiscoverResponse = true;
                            return;

                        } else {
                            cluster.discovered = true;
                            failedReceive = false;
                        }
                    }
                }

                for (int k = 0; k < endpoint.clientClusterList.getSize(); k++) {
                    ClusterDescriptor cluster = endpoint.clientClusterList.get(k);
                    if (cluster.discovered == false) {

                        if (failedReceive == false) {

                            // Start at attribute id zero to do a full and complete discovery.
                            sendDiscoverAttributes(serialize(0x00), node.nodeId, endpoint.endpointId, cluster.getClusterID(), false);

                            waitForDiscoverResponse = true;
                            return;

                        } else {
                            cluster.discovered = true;
                            failedReceive = false;
                        }
                    }
                }

            }
        }

        // Reached only when no phase has a pending item.
        System.out.println("Finished Discovery");
        stopDiscoverTimer();

    }
    
    /**
     * Can be called when no timer runs. Listeners are notified either way, so the tree view
     * reflects the end of discovery.
     */
    public void stopDiscoverTimer() {

        if (discoveryTimer != null) {
    		discoveryTimer.cancel();
    		discoveryTimer = null;
    	}
    	
    	discoverWaitCount = 0;
    	waitForDiscoverResponse = false;

        triggerDeviceTreeUpdateListener();
    }

    /**
     * Sends ZCL Discover Attribute Command
     * @param startAttributeId - The Attribute identifier field contains the identifier of the first attribute to be returned in the resulting ZCL Discover_Attributes_Response
     * @param destNodeId - Node id of the destination device.
     * @param destEndpoint - Endpoint on the destination device.
     * @param clusterId - Cluster whose attributes are discovered.
     * @param clusterServer - Server flag. Set to true if this is a question to the server. Otherwise question goes to the client.
     */
    private void sendDiscoverAttributes(byte[] startAttributeId, NodeId destNodeId, short destEndpoint, ClusterID clusterId, boolean clusterServer) {

        Bitmap8 frameControl = new Bitmap8();

        // Cluster server or client?
        // By default, the cluster is a server
        if (false == clusterServer){
            // Frame control bit 3 is the ZCL direction bit. Setting it addresses the request to
            // the cluster client instead of the server.
            frameControl.setBit(3);
        }

        Bitmap8 sendOptions = new Bitmap8();
        sendOptions.setBit(2); // Set APS option of 'Enable APS Retries'

        // The payload is the start attribute id as two bytes, low byte first, followed by the
        // maximum number of attributes to return.
        byte[] payload = new byte[3];

        payload[0] = startAttributeId[0];
        payload[1] = startAttributeId[1];

        payload[2] = -1; // 255 attributes

        OctetString payloadOctetString = new OctetString();
        payloadOctetString.setValue(payload);

        unicast = new RHASendZCLUnicast();
        unicast.setDestinationNodeID(destNodeId);
        unicast.setDestinationEndpoint(new UInt8(destEndpoint));
        unicast.setClusterID(clusterId);
        // Requires the local device descriptor to list at least one endpoint, or get(0) throws.
        unicast.setLocalEndpoint(new UInt8(LocalModuleInfo.localDeviceDescriptor.endpointList.get(0).endpointId)); // use first endpoint
        unicast.setFrameControl(frameControl);
        unicast.setCommandID(new UInt8((short) ((byte) ZCLGeneralCommandId.Discover_Attributes.getValue()))); // Discover Attributes command.
        unicast.setEncryptionLevel(new UInt8((short) 0));
        unicast.setOptions(sendOptions);
        unicast.setManufacturerCode(new UInt16(0));
        unicast.setTransactionSequenceNumber(new UInt8((short) 0)); // set to 0 as it will be set by RHA Serial.
        unicast.setPayload(payloadOctetString);

        serialIO.sendMessage(unicast);
    }

    private void handleZdoResponse(RHAZDOResponseReceived zrr) {

        if (zrr.getZDOCommandID().equals(ZDOCommandID.LQI_Table_Response.getUInt16())) {
            // Handle LQI table response
            handleLqiTableResponse(zrr);

        } else if (zrr.getZDOCommandID().equals(ZDOCommandID.Active_Endpoints_Response.getUInt16())) {
            // Active Endpoint Descriptor
            handleActiveEndpointResponse(zrr);

        } else if (zrr.getZDOCommandID().equals(ZDOCommandID.Simple_Descriptor_Response.getUInt16())) {
            // Simple Descriptor Response
            handleSimpleDescriptorResponse(zrr);
        }
    }

    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two uppercase hex digits, high nibble first: {0x0A, 0xFF} gives "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Payload as read here: byte 1 is status, 2 is total neighbor entries, 3 is start index, 4 is
     * the entry count in this response, and 22-byte entries start at byte 5. Within an entry, the
     * EUI64 is read from offset 8, the node id from 16 and the device type byte from 18. Only
     * start index 0 is ever requested.
     */
    private void handleLqiTableResponse(RHAZDOResponseReceived zrr) {
    	// Cleared before any checks, so a short or failed response still lets discovery move on.
    	// The sender is marked as queried for the same reason.
    	waitForDiscoverResponse = false;
    	
    	NodeId senderNodeId = zrr.getSenderNodeID();
    	
    	System.out.println("Received LQI Table Response from " + senderNodeId);

        // Determine the NodeIds of all nodes in the LQI table and check to see if they have been discovered already.
        DeviceDescriptor queriedDevice = deviceTree.getDeviceByNodeId(senderNodeId);

        if (queriedDevice != null) {
            queriedDevice.queriedLqiTable = true;
        }

    	byte[] payload = zrr.getPayload().getBytes();
        if (payload.length < 5) return;
        if (payload[1] != 0) return; // Status (payload byte 1) is 0 if command to be received by radio correctly (successfully).

    	// payload[2] = neighborTableEntries
    	// payload[3] = startIndex
    	// payload[4] = neighborListCount
    	
    	int neighborListCount = payload[4];

    	int index = 5;

        for( int i = 0;  i < neighborListCount; i++){

            // Each entry is bounded against the payload, so a count larger than the data stops the
            // loop instead of reading past the end.
            if (index + 19 > payload.length) break;

            DeviceDescriptor device = new DeviceDescriptor();

            // Read an EUI64.
            byte[] ieeeAddressBytes = new byte[8];
            for (int j = 0; j < 8; j++) {
                ieeeAddressBytes[j] = payload[index + 8 + j];
            }

            device.ieeeAddress = new IEEEAddress();

            byte[] nodeIdBytes = new byte[2];
            for (int j = 0; j < 2; j++) {
                nodeIdBytes[j] = payload[index + 16 + j];
            }

            device.nodeId = new NodeId();
            device.nodeId.setBytes(nodeIdBytes);

            // If the address reported is an invalid one (all bytes 0xFF), check if the node is already in the
            // device tree and if it is, take its eui64 address from there and add it to the device tree.
            boolean addDeviceToTable = false;
            // An entry whose EUI64 is all 0xFF is kept only if its node id is already in the tree,
            // and then it takes that device's address. Otherwise the entry is not added.
            if (checkEuiValidity(ieeeAddressBytes)) {
                // If valid then add the device from the LQI table entry.
                device.ieeeAddress.setBytes(ieeeAddressBytes);
                addDeviceToTable = true;
            } else if (null != deviceTree.getDeviceByNodeId(device.nodeId)){
                // If invalid then check to see if the node is already present in the device tree.
                // If it is then fix the address.
                device.ieeeAddress =  deviceTree.getDeviceByNodeId(device.nodeId).ieeeAddress;
                addDeviceToTable = true;
            }

            // Read the device type information.
            byte deviceTypeByte = payload[index + 18];

            // The low two bits give the type: 0 is coordinator, 1 is router, and anything else is
            // an end device, sleepy when bit 2 (receiver on when idle) is clear. For example, 0x05
            // gives router, and 0x02 gives sleepy end device.
            if ((deviceTypeByte & 0x03) == 0) {
               device.deviceType = new DeviceTypeEnum(ConcreteDeviceTypeEnum.COORDINATOR.getCode());
            } else if ((deviceTypeByte & 0x03) == 1) {
                device.deviceType = new DeviceTypeEnum(ConcreteDeviceTypeEnum.ROUTER.getCode());
            } else if ((deviceTypeByte & 0x04) == 0) {
                device.deviceType = new DeviceTypeEnum(ConcreteDeviceTypeEnum.SLEEPY_END_DEVICE.getCode());
            } else {
                device.deviceType = new DeviceTypeEnum(ConcreteDeviceTypeEnum.END_DEVICE.getCode());
            }

            // Set the custom name of the device from the preferences.
            device.customDeviceName = ApplicationPreferences.getPrefs().get(device.ieeeAddress.toString() + "_custom_name","");

            // Once the LQI table entry has been parsed and filled in then add it to the device tree if required.
            if (addDeviceToTable){
                deviceTree.addOrUpdateDevice(device);
            }

            // Entry n starts at byte 5 + 22 × n.
            index += 22;

        }

    }

    /**
     * A helper method to check to see if the eui64 received in a message is a valid one. If every byte of the
     * eui64 is 0xFF then the eui64 is considered to not be valid.
     *
     * @param bytes The input eui64 to check.
     * @return True if valid address and false if invalid.
     */
    public boolean checkEuiValidity(byte[] bytes){
        // The address is valid if any byte differs from 0xFF. Both an all-0xFF array and an empty
        // array return false.
        boolean validEui = false;

        for(byte b : bytes){
            if(b != -1){
                validEui = true;
            }
        }

        return validEui;
    }

    /**
     * Payload: byte 0 is status, 1–2 the node id, 3 the endpoint count, and endpoint ids follow
     * from byte 4.
     */
    private void handleActiveEndpointResponse(RHAZDOResponseReceived zrr) {
    	NodeId senderNodeId = zrr.getSenderNodeID();
    	
    	System.out.println("Received Active Endpoint Response from " + senderNodeId);
    	
    	// Cleared before the null and status checks, so discovery advances even when the response
    	// cannot be used.
    	waitForDiscoverResponse = false;
    	
        DeviceDescriptor queriedDevice = deviceTree.getDeviceByNodeId(senderNodeId);
        if (queriedDevice == null) return;
        if (queriedDevice.queriedActiveEndpointDescriptor) return; // a repeated response adds nothing

        queriedDevice.queriedActiveEndpointDescriptor = true;

        byte[] payload = zrr.getPayload().getValue();
        if (payload.length < 4) return;
        byte status = payload[0];

        if (status != ZCLStatus.SUCCESS.getValue()) return;

        // Nwk address of node endpoint in question is 1 & 2, but this is already known, so it is skipped...
        // activeEndpointCount is 3, though
        int endpointCount = Math.min(payload[3], payload.length - 4);

        // The count is capped by the bytes present. A count of 3 with a 6-byte payload yields 2
        // endpoints.
        for (int i = 0; i < endpointCount; i++) {

            EndpointDescriptor endpointDescriptor = new EndpointDescriptor();

            // Masking reads the endpoint as 0–255 instead of a negative byte.
            endpointDescriptor.endpointId = (short) (payload[4 + i] & 0xFF);
            queriedDevice.endpointList.add(endpointDescriptor);

            System.out.println("Found endpoint " + endpointDescriptor.endpointId);

        }
    }
    
    /**
     * Payload: 0 is status, 1–2 the node id, 3 the descriptor length, 4 the endpoint, 5–6 the
     * profile id, 7–8 the device id, 9 the version, and 10 the input cluster count. Input clusters
     * follow at 2 bytes each from 11, then the output count and the output clusters. Input
     * clusters go to the server list and output clusters to the client list.
     */
    private void handleSimpleDescriptorResponse (RHAZDOResponseReceived zrr) {
    	
    	NodeId senderNodeId = zrr.getSenderNodeID();
    	
    	System.out.println("Received Simple Descriptor Response from " + senderNodeId);
    	
    	waitForDiscoverResponse = false;
    	
        DeviceDescriptor queriedDevice = deviceTree.getDeviceByNodeId(senderNodeId);
        if (queriedDevice == null) return;

        byte[] payload = zrr.getPayload().getValue();

        if (payload.length < 11) { failedReceive = true; return; }

        byte status = payload[0];

        if (status != ZCLStatus.SUCCESS.getValue()) { failedReceive = true; return; }

        // Nwk address of node endpoint in question is 1 & 2, but this is already known, so it is skipped...
        // descriptor length is 3, endpoint is 4
        short endpointId = (short) (payload[4] & 0xFF);

        // Only endpoints already listed by an active endpoint response are filled in. A repeated
        // response for an endpoint already discovered changes nothing.
        EndpointDescriptor endpointDescriptor = null;
        for (int i = 0; i < queriedDevice.endpointList.size(); i++) {
            if (queriedDevice.endpointList.get(i).endpointId == endpointId) {
                endpointDescriptor = queriedDevice.endpointList.get(i);
                break;
            }
        }

        // If no endpoint descriptor, or it has already been discovered, return.
        if (endpointDescriptor == null || endpointDescriptor.discovered) return;

        // Endpoint was found and is not already discovered.

        // Set discovered.
        endpointDescriptor.discovered = true;

        endpointDescriptor.profileId = (short) ((payload[6] << 8) + (payload[5] & 0xFF));
        endpointDescriptor.deviceId = (short) ((payload[8] << 8) + (payload[7] & 0xFF));
        endpointDescriptor.deviceVersion = (short) payload[9];

        int inputClusterCount = payload[10];

        int index = 11;

        ClusterID clusterID;
        
        for (int i = 0; i < inputClusterCount; i++) {
            if (index + 1 >= payload.length) break;
            try {
                // Cluster ids arrive low byte first: bytes 0x06, 0x00 give 0x0006.
                int cluster = ((payload[index + 1] << 8) + (payload[index] & 0xFF)) & (0xFFFF); // Little to Big Endian
                clusterID = new ClusterID(cluster);
            } catch(Exception e){
                e.printStackTrace();
                continue;
            }


            ClusterDescriptor clusterDescriptor = new ClusterDescriptor(clusterID);

            endpointDescriptor.serverClusterList.add(clusterDescriptor);
            index += 2;
        }

        // If the input list reaches the end of the payload, the output count is taken as 0.
        int outputClusterCount = index < payload.length ? payload[index] : 0;
        index++;

        for (int i = 0; i < outputClusterCount; i++) {

            if (index + 1 >= payload.length) break;

            int cluster = ((payload[index + 1] << 8) + (payload[index] & 0xFF)) & (0xFFFF); // Little to Big Endian
            clusterID = new ClusterID(cluster);

            ClusterDescriptor clusterDescriptor = new ClusterDescriptor(clusterID);

            endpointDescriptor.clientClusterList.add(clusterDescriptor);
            index += 2;
        }
    }
 
    
    /**
     * Handles replies to attribute discovery. The reply is matched to its cluster by sender node,
     * source endpoint, direction bit and cluster id, not by sequence number.
     */
    private void handleZclResponse (RHAZCLResponseReceived zclResponse) {
    	if (zclResponse.getCommandID().getValue() == ZCLGeneralCommandId.Discover_Attributes_Response.getValue()
                || zclResponse.getCommandID().getValue() == ZCLGeneralCommandId.Default_Response.getValue()) {        // Attribute Discovery
    		NodeId senderNodeId = zclResponse.getSourceNodeID();
        	
        	System.out.println("Received ZCL Response from " + senderNodeId + " FS " + zclResponse.getFrameSequence() + " TS " + zclResponse.getTransactionSequenceNumber() + " Clus " + zclResponse.getClusterID() + " Cmd " + zclResponse.getCommandID());
        	
        	DeviceDescriptor queriedDevice = deviceTree.getDeviceByNodeId(senderNodeId);
        	
        	if (queriedDevice == null) {
        		System.out.println("Received zcl response from unknown Node ID.");
        		return;
        	}
        	
        	// Get the endpoint (index by ID because it may be the wrong one)...
        	
        	short endpointId = zclResponse.getSourceEndpoint().getValue();
        	
        	EndpointDescriptor endpointDescriptor = null;
        	for (int i = 0; i < queriedDevice.endpointList.size(); i++) {
        		if (queriedDevice.endpointList.get(i).endpointId == endpointId) {
        			endpointDescriptor = queriedDevice.endpointList.get(i);
        			break;
        		}
        	}
        	
        	if (endpointDescriptor == null) {
        		System.out.println("Received zcl response from unknown endpoint.");
        		return;
        	}
        	
        	// Check if this response is for a cluster server or client...
        	
        	ClusterList clusterList;
        	
        	// A reply with the direction bit set comes from a cluster server, so it is matched
        	// against the server list.
        	if (zclResponse.getFrameControl().isBitSet(3)) {
        		
        		// This is a cluster server...
        		clusterList = endpointDescriptor.serverClusterList;
        		
        	} else {
        		
        		// This is a cluster client...
        		clusterList = endpointDescriptor.clientClusterList;
        	}
        	
        	// Get the cluster...
        	
        	ClusterID cluster = zclResponse.getClusterID();
        	
        	ClusterDescriptor clusterDescriptor = null;
        	
        	for (int i = 0; i < clusterList.getSize(); i++) {
        		if (cluster.getValue() == clusterList.get(i).getClusterID().getValue()) {
        			clusterDescriptor = clusterList.get(i);
        			break;
        		}
        	}
        	
        	if (clusterDescriptor == null || clusterDescriptor.discovered) {
        		System.out.println("Received zcl response from unknown cluster OR cluster was already discovered.");
        		return;
        	}
        	
        	// Find and add the attributes...
        	
        	byte[] payloadBytes = zclResponse.getPayload().getValue();

            if (zclResponse.getCommandID().getValue() == ZCLGeneralCommandId.Discover_Attributes_Response.getValue()) {

                int lastDiscoveredAttribute = 0;

                // Discover Attributes Response payload: byte 0 is the discovery complete flag,
                // followed by 3-byte records of attribute id (low byte first) and data type. For
                // example, 0x00 0x04 0x42 gives attribute 0x0400 with type 0x42.
                int index = 1; // Skip the discovery complete byte
                while (index + 3 <= payloadBytes.length) { // Use 3, since the items are an attribute id and data type

                    AttributeDescriptor attributeDescriptor = new AttributeDescriptor();

                    attributeDescriptor.attributeId = (((int) payloadBytes[index+1]) & 0xFF) << 8; // Hi byte
                    attributeDescriptor.attributeId += ((int) payloadBytes[index] & 0xFF); // Low byte

                     lastDiscoveredAttribute = attributeDescriptor.attributeId;

                    attributeDescriptor.dataType = (short) ((int) payloadBytes[index + 2] & 0xFF);

                    clusterDescriptor.addAttribute(attributeDescriptor);
                    index += 3;

                }


                // Check the discovery complete byte
                if (payloadBytes.length > 0 && payloadBytes[0] == 0x00) { // False

                    System.out.println("Discovery Complete is false and there are more attributes to be discovered.");

                    clusterDescriptor.discovered = false;

                    // The wait flag stays set, so the timer sends nothing else while the follow-up
                    // request runs. Discovery resumes after the last id seen: after attribute
                    // 0x0005, the next request starts at 0x0006.
                    waitForDiscoverResponse = true;
                    discoverWaitCount = 0;

                    short destinationEndpoint = zclResponse.getSourceEndpoint().getValue();
                    NodeId destNodeId = zclResponse.getSourceNodeID();

                    boolean isServerCluster = zclResponse.getFrameControl().isBitSet(3);

                    // Continue the discovery after the last attribute received.
                    sendDiscoverAttributes(serialize(lastDiscoveredAttribute + 1), destNodeId, destinationEndpoint, cluster, isServerCluster);

                } else {

                    clusterDescriptor.discovered = true;

                    waitForDiscoverResponse = false;

                }

            }  else if (zclResponse.getCommandID().getValue() == ZCLGeneralCommandId.Default_Response.getValue()) {
                // A default response to Discover Attributes (0x0C) with a non-zero status ends discovery of this cluster.
                if(payloadBytes.length >= 2 && payloadBytes[0] == 0x0C && payloadBytes[1] != 0){
                    clusterDescriptor.discovered = true;
                    waitForDiscoverResponse = false;
                }
            }

    	}
    }

    /**
     * Writes two bytes, low byte first, and drops higher bits: 0x0123 gives {0x23, 0x01}, and
     * 0x10000 gives {0x00, 0x00}.
     */
    private byte[] serialize(int v) {

      byte[] ba = new byte[2]; // Use two bytes as we are using 16 bit number

      for(int i=0; i<2; i++) {
         ba[i] = (byte)((v >> (8 * i)) & 0xFF);
      }

      return ba;
    }


    @Override
    public void changedNetworkState(RHANetworkStatusResponse before, RHANetworkStatusResponse after) {
        // Network state 1 starts discovery, and 0 stops it and clears the tree. Any other value
        // changes nothing.
        if(after.getNetworkState().getValue() == CurrentNetworkState.NETWORK_UP) {
            startDeviceDiscovery();
        } else if(after.getNetworkState().getValue() == CurrentNetworkState.NETWORK_DOWN) {
            stopDiscoverTimer();
            deviceTree.clear();
            triggerDeviceTreeUpdateListener();
        }
    }

    public void addListener(DeviceTreeUpdateListener listener) {
    	listeners.add(listener);
    }

    public void removeListener(DeviceTreeUpdateListener listener) {
    	listeners.remove(listener);
    }

    /**
     * Callbacks run synchronously on the calling thread, which can be the discovery timer thread.
     */
    public void triggerDeviceTreeUpdateListener() {
    	for (int i = 0; i < listeners.size(); i++) {
    		listeners.get(i).deviceTreeUpdateCallback();
    	}
    }
}
