/*
 * Names two profile codes, HA 0x0104 and SE 0x0109. getInstance returns the matching constant for
 * a received int code, or null for any other value.
 */
package com.telnoren.rapidha_desktop.zigbee;

public enum ProfileIDEnum {
    HA((short)0x0104),
    SE((short)0x0109),
    ;
    
    private short profileId;
    private ProfileIDEnum(short profileId){
        this.profileId = profileId;
    }
    
    public static ProfileIDEnum getInstance(int profileId){
        ProfileIDEnum[] list = values();
        for(int i = 0; i < list.length; i++){
            if(profileId == list[i].profileId){
                return list[i];
            }
        }
        return null;
    }
}
