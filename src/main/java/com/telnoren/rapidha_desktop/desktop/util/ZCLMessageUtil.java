package com.telnoren.rapidha_desktop.desktop.util;

import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

public class ZCLMessageUtil {

    // Handle to the RHA serial singleton
    private static RHASerial serialIO = RHASerial.getInstance();

    private ZCLMessageUtil() {
    }

    /**
     *
     * @param destNodeId - Destination Node ID
     * @param destEndpoint - Destination Endpoint (Application endpoint 0x01 - 0xEF)
     * @param clusterId - Cluster ID enumeration value
     * @param clusterServer - True if you are sending a "To Server" command. Specify False for a "To Client" command.
     * @param commandId - ID of the command being sent
     * @param payload - Simple Payload encoded as a byte array
     */
    public static void sendZclUnicast(NodeId destNodeId, byte destEndpoint, ClusterID clusterId, boolean clusterServer, byte commandId, byte [] payload) {
        UInt8 endpoint = new UInt8((short) destEndpoint);

        Bitmap8 frameControl = new Bitmap8();
        // Frame Type: 0 - Global Command, 1 - ClusterCommand
        // Manufacturer option omitted
        // To Server: 0 - To Server, 1 - To Client

        if (false == clusterServer) {
            // Sets bit 3, the direction bit; clearing it sends toward the server.
            frameControl.setBit(3);
        }


        Bitmap8 sendOptions = new Bitmap8();
        // Setting the MakeACK bit, other bits are specific to the ZigBee Stack and don't need to be set.
        sendOptions.setBit(2);


        OctetString payloadOctetString = new OctetString();
        payloadOctetString.setValue(payload);

        RHASendZCLUnicast unicast = new RHASendZCLUnicast();
        unicast.setDestinationNodeID(destNodeId);
        unicast.setDestinationEndpoint(endpoint);
        unicast.setClusterID(clusterId);
        // Every unicast is sent from local endpoint 0x01 with encryption level 0, manufacturer
        // code 0 and sequence number 0.
        unicast.setLocalEndpoint(new UInt8((short) 0x01));
        unicast.setFrameControl(frameControl);
        unicast.setCommandID(new UInt8((short) commandId));
        unicast.setEncryptionLevel(new UInt8((short) 0x00));
        unicast.setOptions(sendOptions);
        unicast.setManufacturerCode(new UInt16(0));
        unicast.setTransactionSequenceNumber(new UInt8((short) 0));
        unicast.setPayload(payloadOctetString);

        serialIO.sendMessage(unicast);
    }
}
