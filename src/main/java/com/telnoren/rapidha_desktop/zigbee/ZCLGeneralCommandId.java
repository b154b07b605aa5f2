/*
 * Names a set of ZCL general command codes. Most requests pair with a response one code higher,
 * for example Discover_Attributes 0x0c with 0x0d, while Default_Response stands alone. There is no
 * reverse lookup, only getValue.
 */
package com.telnoren.rapidha_desktop.zigbee;

public enum ZCLGeneralCommandId {
    Configure_Reporting(                0x06),
    Configure_Reporting_Response(       0x07),
    Default_Response(                   0x0b),
    Discover_Attributes(                0x0c),
    Discover_Attributes_Response(       0x0d),
    Discover_Commands_Received(         0x11),
    Discover_Commands_Received_Response(0x12),
    Discover_Commands_Generated(        0x13),
    Discover_Commands_Generated_Response(0x14),
    Discover_Attributes_Extended(       0x15),
    Discover_Attributes_Extended_Response(0x16),
    ;
    
    private int commandId;
    private ZCLGeneralCommandId(int commandId){
        this.commandId = commandId;
    }
    
    public int getValue(){
        return commandId;
    }
}
