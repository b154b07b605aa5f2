/*
 * Hands out one shared ZDO sequence byte per call, counting 0 to 127, then -128 to -1, and
 * repeating every 256 calls.
 */
package com.telnoren.rapidha_desktop.zigbee;

public class ZDOSequenceTracker {
    private static byte sequenceNum = 0;
    
    private ZDOSequenceTracker(){
    }
    
    public static byte getNextSeqenceNumber(){
        return sequenceNum ++;
    }
}
