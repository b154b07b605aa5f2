/*
 * Maps the listed ZDO status bytes to constants. getInstance returns null for any other byte, and
 * toString prints BINDING_TABLE_FULL as "BINDING TABLE FULL".
 */
package com.telnoren.rapidha_desktop.zigbee;

public enum ZDOStatus {
    SUCCESS( (byte)0x00 ),
    NOT_SUPPORTED( (byte)0x84 ),
    NO_ENTRY( (byte)0x88 ),
    TABLE_FULL( (byte)0x8c ),
    NOT_AUTHORIZED( (byte)0x8d ),
    BINDING_TABLE_FULL( (byte)0x8e ),
    ;
    
    private byte status;
    private ZDOStatus( byte status ) {
        this.status = status;
    }
    
    public byte getValue(){
        return status;
    }
    
    public static ZDOStatus getInstance( byte status ){
        ZDOStatus[] list = ZDOStatus.class.getEnumConstants();
        for( int i = 0; i < list.length; i++ ){
            if( status == list[i].getValue() ) return list[i];
        }
        return null;
    }
    
    @Override
    public String toString(){
        return super.toString().replaceAll( "_", " " );
    }
}
