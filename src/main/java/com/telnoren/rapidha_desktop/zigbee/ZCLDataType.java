/*
 * Lists ZCL data types by their one-byte type code and classifies them. getInstance decodes a
 * received code, getDataTypeSize gives a value's fixed byte length, and isAnalog, isEnum and
 * isBoolean sort types into kinds. Codes from 0x80 upward are stored as negative bytes, so lookups
 * must pass byte values such as (byte)0xE2.
 */
package com.telnoren.rapidha_desktop.zigbee;

public enum ZCLDataType {
    DATA8(          (byte) 0x08),
    DATA16(         (byte) 0x09),
    DATA24(         (byte) 0x0a),
    DATA32(         (byte) 0x0b),
    DATA40(         (byte) 0x0c),
    DATA48(         (byte) 0x0d),
    DATA56(         (byte) 0x0e),
    DATA64(         (byte) 0x0f),
    BOOLEAN(        (byte) 0x10),
    BITMAP8(        (byte) 0x18),
    BITMAP16(       (byte) 0x19),
    BITMAP24(       (byte) 0x1a),
    BITMAP32(       (byte) 0x1b),
    BITMAP40(       (byte) 0x1c),
    BITMAP48(       (byte) 0x1d),
    BITMAP56(       (byte) 0x1e),
    BITMAP64(       (byte) 0x1f),
    UINT8(          (byte) 0x20),
    UINT16(         (byte) 0x21),
    UINT24(         (byte) 0x22),
    UINT32(         (byte) 0x23),
    UINT40(         (byte) 0x24),
    UINT48(         (byte) 0x25),
    UINT56(         (byte) 0x26),
    UINT64(         (byte) 0x27),
    INT8(           (byte) 0x28),
    INT16(          (byte) 0x29),
    INT24(          (byte) 0x2a),
    INT32(          (byte) 0x2b),
    INT40(          (byte) 0x2c),
    INT48(          (byte) 0x2d),
    INT56(          (byte) 0x2e),
    INT64(          (byte) 0x2f),

    ENUM8(          (byte) 0x30),
    ENUM16(         (byte) 0x31),

    OCTET_STRING(           (byte) 0x41),
    CHARACTER_STRING(       (byte) 0x42),
    LONG_OCTET_STRING(      (byte) 0x43),
    LONG_CHARACTER_STRING(  (byte) 0x44),

    ZIGBEEARRAY(    (byte) 0x48),  //Array

    UTC_TIME(       (byte) 0xe2),
    
    CLUSTER_ID(     (byte) 0xe8),
    ATTRIBUTE_ID(   (byte) 0xe9),
    BACNET_OID(     (byte) 0xea),

    IEEE_ADDRESS(   (byte) 0xf0),
    SECURITY_KEY(   (byte) 0xf1),
    
    ;
    
    private byte dataType;
    private ZCLDataType(byte dataType){
        this.dataType = dataType;
    }
    
    /**
     * Returns the signed byte, for example -16 for IEEE_ADDRESS, whose code is 0xF0.
     */
    public byte getValue(){
        return dataType;
    }
    
    /**
     * Because && binds tighter than ||, this is true for codes 0x20 to 0x2F (UINT8 through INT64)
     * and for UTC_TIME. BOOLEAN (0x10) lies outside both and gives false.
     */
    public boolean isAnalog(){
        return dataType >= UINT8.dataType && dataType <= INT64.dataType || 
                dataType == UTC_TIME.dataType 
                && dataType != BOOLEAN.dataType;
    }
    
    public boolean isEnum(){
        return dataType == ENUM8.dataType || dataType == ENUM16.dataType;
    }
    
    public boolean isBoolean(){
        return dataType == BOOLEAN.dataType;
    }
    
    /**
     * Gives the value width in bytes, following the type's bit count, so UINT24 gives 3. The
     * string types, ZIGBEEARRAY and any unlisted type give 0, meaning no fixed width is known
     * here.
     */
    public int getDataTypeSize(){
        switch(this){
            case BOOLEAN:
            case DATA8:
            case ENUM8:
            case INT8:
            case UINT8:
            case BITMAP8:
                return 1;
            case ENUM16:
            case INT16:
            case UINT16:
            case DATA16:
            case BITMAP16:
            case ATTRIBUTE_ID:
            case CLUSTER_ID:
                return 2;
            case INT24:
            case DATA24:
            case UINT24:
            case BITMAP24:
                return 3;
            case INT32:
            case DATA32:
            case UINT32:
            case BITMAP32:
            case UTC_TIME:
            case BACNET_OID:
                return 4;    
            case DATA40:
            case INT40:
            case UINT40:
            case BITMAP40:
                return 5;
            case DATA48:
            case INT48:
            case UINT48:
            case BITMAP48:
                return 6;
            case DATA56:
            case INT56:
            case UINT56:
            case BITMAP56:
                return 7;
            case DATA64:
            case INT64:
            case UINT64:
            case BITMAP64:
            case IEEE_ADDRESS: 
                return 8;
            case SECURITY_KEY: 
                return 16;
            default:
                return 0;
        }
    }

    /**
     * Returns the same constants as values(), in declaration order.
     */
    public static ZCLDataType[] getAll(){
        return ZCLDataType.class.getEnumConstants();
    }
    
    /**
     * Compares byte codes one constant at a time. A code not listed, such as 0x11 or 0x38, returns
     * null.
     */
    public static ZCLDataType getInstance(byte dataType){
        ZCLDataType[] list = getAll();
        for(int i = 0; i < list.length; i++){
            if(dataType == list[i].getValue()) return list[i];
        }
        return null;
    }
}
