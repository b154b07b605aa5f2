/*
 * Names ZDO request and response command codes. Each response code is its request code with bit
 * 0x8000 set, such as 0x0031 and 0x8031, and Leave_Request has no response entry. getUInt16 wraps
 * the code in the serial layer's UInt16.
 */
package com.telnoren.rapidha_desktop.zigbee;

import com.telnoren.serial.types.UInt16;

public enum ZDOCommandID {
    Match_Descriptor_Request(   0x0006 ),
    
    Match_Descriptor_Response(  0x8006 ),
    
    LQI_Table_Request(          0x0031 ),
    
    LQI_Table_Response(         0x8031 ),
    
    Active_Endpoints_Request(   0x0005 ),
    
    Active_Endpoints_Response(  0x8005 ),
    
    Simple_Descriptor_Request(  0x0004 ), 
    
    Simple_Descriptor_Response( 0x8004 ),
    
    Bind_Request ( 0x0021 ), 
    
    Bind_Response ( 0x8021 ),
    
    Unbind_Request ( 0x0022 ), 

    Unbind_Response ( 0x8022 ),
    
    Leave_Request ( 0x0034 ), 
    
    ;
    
    private int commandId;
    private ZDOCommandID(int commandId){
        this.commandId = commandId;
    }
    
    public int getValue(){
        return commandId;
    }
    
    public UInt16 getUInt16(){
        return new UInt16(commandId);
    }
}
