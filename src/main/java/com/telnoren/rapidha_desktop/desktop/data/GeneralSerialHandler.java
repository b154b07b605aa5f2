/*
 * Registers itself with the RHASerial singleton for four response types and turns each received
 * response into shared state. Module info and network status responses update LocalModuleInfo and
 * CurrentNetworkState. An endpoint list response creates endpoint descriptors on the local device
 * and sends a descriptor request for each; each descriptor response then fills in the matching
 * endpoint. The local device descriptor is written in place, so the order of responses decides
 * what it holds.
 */
package com.telnoren.rapidha_desktop.desktop.data;

import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointDescriptorRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointDescriptorResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListResponse;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;

public class GeneralSerialHandler implements RHASerialMessageListener {
    private final RHASerial serialIO = RHASerial.getInstance();

    public GeneralSerialHandler() {
        // Registration happens in the constructor, so messages are handled only once an instance
        // exists. Any other frame type reaching receiveMessage is ignored.
        serialIO.addReceiveMessageListener(RHANetworkStatusResponse.class, this);
        serialIO.addReceiveMessageListener(
                RHAModuleInfoResponse.class, this);
        serialIO.addReceiveMessageListener(
                RHAEndpointListResponse.class, this);
        serialIO.addReceiveMessageListener(
                RHAEndpointDescriptorResponse.class, this);
    }

    @Override
    public void receiveMessage(IFrame frame) {
        if (frame instanceof RHAModuleInfoResponse) {
            System.out.println("GSH Received Module Info Response");
            // LocalModuleInfo processes the response first; the EUI64 is then copied to the local
            // device descriptor as its IEEE address.
            LocalModuleInfo.receivedModuleInfo((RHAModuleInfoResponse) frame);

            LocalModuleInfo.localDeviceDescriptor.ieeeAddress = ((RHAModuleInfoResponse) frame)
                    .getEui64();
        } else if (frame instanceof RHANetworkStatusResponse) {
            System.out.println("GSH Received Network Status Response");
            RHANetworkStatusResponse networkStatus = (RHANetworkStatusResponse) frame;
            // Listeners are notified before the node ID is copied, so a listener reading the local
            // device descriptor still sees the previous node ID.
            CurrentNetworkState.updateNetworkState(networkStatus);

            LocalModuleInfo.localDeviceDescriptor.setNodeId(networkStatus
                    .getNodeID());
        } else if (frame instanceof RHAEndpointListResponse) {
            System.out.println("GSH Received Endpoint List Response");
            RHAEndpointListResponse endpointList = (RHAEndpointListResponse) frame;

            // Add each endpoint and query its details
            for (UInt8 i : endpointList.getEndpointIDList().getValue()) {
                // Endpoints are appended rather than replacing existing entries, so a repeated
                // list response adds a second descriptor for each ID.
                EndpointDescriptor e = new EndpointDescriptor();
                e.endpointId = i.getValue();
                LocalModuleInfo.localDeviceDescriptor.endpointList.add(e);
            }

            // Go query each of those endpoints for their descriptor (profile, device, server/client cluster lists)
            for (EndpointDescriptor ed : LocalModuleInfo.localDeviceDescriptor.endpointList) {
                // The loop walks the whole endpoint list, not just the new entries, so every
                // stored endpoint gets a fresh descriptor request.
                RHAEndpointDescriptorRequest rdr = new RHAEndpointDescriptorRequest();
                rdr.setEndpointID(new UInt8(ed.endpointId));
                serialIO.sendMessage(rdr);
            }
        }// Expect an endpoint descriptor request to have been sent after the response to the endpoint list request
        else if (frame instanceof RHAEndpointDescriptorResponse) {
            System.out.println("GSH Received Endpoint Descriptor Response");
            RHAEndpointDescriptorResponse endpointDescriptor = (RHAEndpointDescriptorResponse) frame;

            // Get the endpoint entry for the endpoint the response was for and
            // fill out its data
            for (EndpointDescriptor ed : LocalModuleInfo.localDeviceDescriptor.endpointList) {
                // Responses for IDs not in the list change nothing; if an ID appears more than
                // once, every matching entry is filled.
                if (ed.endpointId == endpointDescriptor.getEndpointID()
                        .getValue()) {
                    ed.profileId = endpointDescriptor.getProfileID().getValue();
                    ed.deviceId = endpointDescriptor.getDeviceID().getValue();
                    ed.deviceVersion = endpointDescriptor.getDeviceVersion()
                            .getValue();

                    // Server Cluster List
                    for (ClusterID cid : endpointDescriptor
                            .getServerClusterList().getValue()) {
                        // New clusters start undiscovered, so DeviceDescriptor.isFullyDiscovered
                        // stays false until each is marked discovered. Clusters are appended, so a
                        // repeated response for the same endpoint duplicates them.
                        ClusterDescriptor cd = new ClusterDescriptor(cid);

                        ed.serverClusterList.add(cd);
                    }

                    // Client Cluster List
                    for (ClusterID cid : endpointDescriptor
                            .getClientClusterList().getValue()) {
                        ClusterDescriptor cd = new ClusterDescriptor(cid);

                        ed.clientClusterList.add(cd);
                    }
                }
            }

        }
    }

}
