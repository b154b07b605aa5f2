/*
 * Converts a Calendar instant into the whole-second count used for ZigBee time values.
 */
package com.telnoren.rapidha_desktop.zigbee;

import java.util.Calendar;

public class ZigBeeTimeUtil {
    private ZigBeeTimeUtil(){
        
    }
    
    public static long getZigBeeTimeLong(Calendar cal){
        //ZigBee Epoch:
        //      00:00:00 January 1st 2000
        Calendar zigbeeEpochCal = Calendar.getInstance();
        // The epoch is built in the default time zone. Instants before it give negative counts,
        // truncated toward zero by the division.
        zigbeeEpochCal.set(2000, Calendar.JANUARY, 1, 0, 0, 0);
        // set() leaves the current milliseconds in place, so they are cleared to keep the epoch
        // exact.
        zigbeeEpochCal.set( Calendar.MILLISECOND, 0 );
        //Seconds elapsed since the ZigBee epoch
        return (cal.getTimeInMillis() - zigbeeEpochCal.getTimeInMillis()) / 1000;
    }
}
