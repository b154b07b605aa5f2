/*
 * Records one device's upgrade state for one image file: its EUI64, node id, endpoint, file name,
 * progress and status text. The constructor starts progress at 0.0 and status as an empty string,
 * and endpoint stays 0 until setEnpoint is called. Equals and GetHashCode identify an entry by its
 * EUI64 and file name.
 */
package com.telnoren.rapidha_desktop.desktop.data;

import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;

import java.util.Objects;

public class OtaStatusEntry {

    private final String MODULE = "[OTA STATUS ENTRY]: ";

    private static byte[] magicNumbers = {30, -15, -18, 11};
    private final int ENTRY_ITEM_COUNT = 2;

    private final int EUI64_INDEX = 0;
    private final int FILE_NAME_INDEX = 1;
    private final int PROGRESS_INDEX = 2;

    private NodeId nodeId;
    private IEEEAddress eui64;
    private int endpoint;
    private String fileName;
    private double progress;
    private String status;

    public OtaStatusEntry(IEEEAddress eui64, NodeId nodeId, String fileName) {
        this.eui64 = eui64;
        this.nodeId = nodeId;
        this.fileName = fileName;
        this.progress = 0.0;
        this.status = "";
    }

    /**
     * True only for another OtaStatusEntry that holds the very same eui64 object, compared with
     * ==, and an equal file name. Node id, endpoint, progress and status play no part.
     */
    public boolean Equals(Object obj) {
        if(obj instanceof OtaStatusEntry){
            OtaStatusEntry ose = (OtaStatusEntry) obj;
            if((this.eui64 == ose.eui64)&&(Objects.equals(this.fileName, ose.fileName))){
                return true;
            }else{
                return false;
            }
        }
        return false;
    }

    /**
     * Hashes only eui64, so entries that match in Equals, which share that object, hash alike.
     */
    public int GetHashCode() { return this.eui64.hashCode();}

    public NodeId getNodeID()
    {
        return this.nodeId;
    }

    public void setNodeID(NodeId value)
    {
        this.nodeId = value;
    }


    public IEEEAddress getEUI64()
    {
        return this.eui64;
    }
    public void setEUI64(IEEEAddress value)
    {
        this.eui64 = value;
    }

    public int getEndpoint()
    {
        return this.endpoint;
    }
    public void setEnpoint(int value)
    {
        this.endpoint = value;
    }

    public String getFileName()
    {
        return this.fileName;
    }

    public void setFileName(String value)
    {
        this.fileName = value;
    }

    public double getProgress()
    {
        return this.progress;
    }

    public void setProgress(double value)
    {
        this.progress = value;
    }

    public String getStatus()
    {
        return this.status;
    }

    public void setStatus(String value)
    {
        this.status = value;
    }
}
