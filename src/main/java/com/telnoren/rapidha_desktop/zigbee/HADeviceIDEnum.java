/*
 * Names HA device types by their 16-bit device codes, grouped into generic, lighting, closures,
 * HVAC and intruder alarm ranges. getInstance maps a received code back to a constant, and
 * toString gives a readable label.
 */
package com.telnoren.rapidha_desktop.zigbee;

public enum HADeviceIDEnum {

    //Generic Devices
    On_Off_Switch((short)0x0000),
    Level_Control_Switch((short)0x0001),
    On_Off_Output((short)0x0002),
    Level_Controllable_Output((short)0x0003),
    Scene_Selector((short)0x0004),
    Configuration_Tool((short)0x0005),
    Remote_Control((short)0x0006),
    Combined_Interface((short)0x0007),
    Range_Extender((short)0x0008),
    Mains_Power_Outlet((short)0x0009),
    Door_Lock((short)0x000A),
    Door_Lock_Controller((short)0x000B),
    Simple_Sensor((short)0x000C),
    Consumption_Awareness_Device((short)0x000D),
    
    Home_Gateway((short)0x0050),
    Smart_Plug((short)0x0051),
    White_Goods((short)0x0052),
    Meter_Interface((short)0x0053),
    
    //Lighting Devices
    On_Off_Light((short)0x0100),
    Dimmable_Light((short)0x0101),
    Color_Dimmable_Light((short)0x0102),
    On_Off_Light_Switch((short)0x0103),
    Dimmer_Switch((short)0x0104),
    Color_Dimmer_Switch((short)0x0105),
    Light_Sensor((short)0x0106),
    Occupancy_Sensor((short)0x0107),
    
    //Closures Devices
    Shade((short)0x0200),
    Shade_Controller((short)0x0201),
    Window_Covering_Device((short)0x0202),
    Window_Covering_Controller((short)0x0203),
    
    //HVAC Devices
    Heating_Cooling_Unit((short)0x0300),
    Thermostat((short)0x0301),
    Temperature_Sensor((short)0x0302),
    Pump((short)0x0303),
    Pump_Controller((short)0x0304),
    Pressure_Sensor((short)0x0305),
    Flow_Sensor((short)0x0306),
    Mini_Split_AC((short)0x0307),
    
    //Intruder Alarm Systems (IAS) Devices
    IAS_Control_and_Indicating_Equipment((short)0x0400),
    IAS_Ancillary_Control_Equipment((short)0x0401),
    IAS_Zone((short)0x0402),
    IAS_Warning_Device((short)0x0403),
    ;
    
    private short deviceId;
    private HADeviceIDEnum(short deviceId){
        this.deviceId = deviceId;
    }
    
    /**
     * Takes an int and compares it with the short code widened to int. Every listed code is below
     * 0x8000, so no sign change occurs: 0x0101 matches Dimmable_Light, and an unlisted code
     * returns null.
     */
    public static HADeviceIDEnum getInstance(int deviceId){
        HADeviceIDEnum[] list = values();
        for(int i = 0; i < list.length; i++){
            if(deviceId == list[i].deviceId){
                return list[i];
            }
        }
        return null;
    }
    
    public short getValue(){
        return deviceId;
    }
    
    /**
     * Replaces underscores with spaces, so Mini_Split_AC shows as "Mini Split AC". The result
     * differs from name(), so it cannot be passed back to valueOf.
     */
    @Override
    public String toString(){
        return super.toString().replace('_', ' ');
    }
}
