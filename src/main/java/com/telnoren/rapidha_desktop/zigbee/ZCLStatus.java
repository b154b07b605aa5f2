/*
 * Maps ZCL one-byte status codes to named constants and readable text. getInstance decodes a byte,
 * toString gives the spaced name, and describe uses that name or falls back to hex. Codes from
 * 0x80 upward are negative as bytes and are compared as byte values.
 */
package com.telnoren.rapidha_desktop.zigbee;

import com.telnoren.rapidha_desktop.serial.RHASerialUtil;

public enum ZCLStatus {
    SUCCESS(                        (byte) 0x00),
    FAILURE(                        (byte) 0x01),
    //0x02-0x7d Reserved to Success & Failure
    NOT_AUTHORIZED(                 (byte) 0x7e),
    //0x7f Reserved to Not Authorized
    MALFORMED_COMMAND(              (byte) 0x80),
    UNSUP_CLUSTER_COMMAND(          (byte) 0x81),
    UNSUP_GENERAL_COMMAND(          (byte) 0x82),
    UNSUP_MANUF_CLUSTER_COMMAND(    (byte) 0x83),
    UNSUP_MANUF_GENERAL_COMMAND(    (byte) 0x84),
    INVALID_FIELD(                  (byte) 0x85),
    UNSUPPORTED_ATTRIBUTE(          (byte) 0x86),
    INVALID_VALUE(                  (byte) 0x87),
    READ_ONLY(                      (byte) 0x88),
    INSUFFICIENT_SPACE(             (byte) 0x89),
    DUPLICATE_EXISTS(               (byte) 0x8a),
    NOT_FOUND(                      (byte) 0x8b),
    UNREPORTABLE_ATTRIBUTE(         (byte) 0x8c),
    INVALID_DATA_TYPE(              (byte) 0x8d),
    //0x8e-0x94 Reserved to ZCL definitions
    ABORT(                          (byte) 0x95),
    INVALID_IMAGE(                  (byte) 0x96),
    WAIT_FOR_DATA(                  (byte) 0x97),
    NO_IMAGE_AVAILABLE(             (byte) 0x98),
    REQUIRE_MORE_IMAGE(             (byte) 0x99),
    //0x9a-0xbf Reserved Set to ZCL definitions
    HARDWARE_FAILURE(               (byte) 0xc0),
    SOFTWARE_FAILURE(               (byte) 0xc1),
    CALIBRATION_ERROR(              (byte) 0xc2),
    //0xc3-0xff Reserved Set to ZCL definitions
    ;

    private byte status;
    private ZCLStatus(byte status){
        this.status = status;
    }
    
    public byte getValue(){
        return status;
    }
    
    /**
     * Scans the constants in order and returns null for any code not listed, including the
     * reserved ranges noted above, such as 0x02 or 0x7f.
     */
    public static ZCLStatus getInstance(byte status){
        ZCLStatus[] list = ZCLStatus.class.getEnumConstants();
        for(int i = 0; i < list.length; i++){
            if(status == list[i].getValue()) return list[i];
        }
        return null;
    }
    
    /**
     * The status's name, or its code in hex, e.g. "0x8D", when no entry has it.
     */
    public static String describe(byte status){
        // For example, 0x8d maps to INVALID_DATA_TYPE and prints as "INVALID DATA TYPE", while the
        // reserved 0x90 falls through to the hex form.
        ZCLStatus zclStatus = getInstance(status);
        return zclStatus != null ? zclStatus.toString() : "0x" + RHASerialUtil.bytesToHex(new byte[] { status });
    }
    
    /**
     * Turns underscores into spaces, so UNSUP_CLUSTER_COMMAND becomes "UNSUP CLUSTER COMMAND".
     * replaceAll reads "_" as a regex, which matches only the underscore itself.
     */
    @Override
    public String toString(){
        return super.toString().replaceAll("_", " ");
    }
}
