/*
 * Maps ZigBee cluster codes to named constants, one 16-bit code each. getInstance turns a received
 * code back into a constant, while getValue and getClusterID hand the code out as a raw short or
 * as a serial-layer ClusterID.
 */
package com.telnoren.rapidha_desktop.zigbee;

import com.telnoren.serial.types.ClusterID;

public enum ClusterIDEnum { 
    Basic((short)0x0000), 
    Power_Configuration((short)0x0001),
    Identify((short)0x0003),
    Groups((short)0x0004),
    Scenes((short)0x0005),
    On_Off((short)0x0006),
    Level_Control((short)0x0008),
    Alarm((short)0x0009),
    Time((short)0x000A),
    OTA_Upgrade((short)0x0019),
    Poll_Control((short)0x0020),
    Door_Lock((short)0x0101),
    Window_Covering((short)0x0102),
    Thermostat((short)0x0201),
    Fan_Control((short)0x0202),
    Thermostat_UI_Config((short)0x0204),
    Temperature_Measurement((short)0x0402),
    Relative_Temperature_Measurement((short)0x0405),
    IAS_Zone((short)0x0500),
    IAS_ACE((short)0x0501),
    IAS_WD((short)0x0502),
    Electrical_Measurement((short)0x0B04),
    Diagnostics((short)0x0B05),
    ; 
    
    private short clusterID;
    private ClusterIDEnum(short clusterID){
        this.clusterID = clusterID;
    }
    
    /**
     * Scans every constant in turn and returns null when none carries the code. For example,
     * 0x0006 gives On_Off and 0x0007 gives null.
     */
    public static ClusterIDEnum getInstance(short clusterID){
        ClusterIDEnum[] list = values();
        for(int i = 0; i < list.length; i++){
            if(clusterID == list[i].clusterID){
                return list[i];
            }
        }
        return null;
    }
    
    /**
     * Builds a new ClusterID around the stored code on every call.
     */
    public ClusterID getClusterID(){
        return new ClusterID(clusterID);
    }
    
    public short getValue(){
        return clusterID;
    }
}
