/*
 * Keeps the local module's latest info response and device descriptor in static fields that the
 * whole application shares. Callers store new data with receivedModuleInfo and
 * receivedDeviceDescriptor. The firmware, application, EUI64 and bootloader getters then read from
 * whichever response is current, and until one arrives they read from a default-constructed
 * response. clearInfo resets both values to fresh defaults, and clearDeviceDescriptor resets only
 * the descriptor.
 */
package com.telnoren.rapidha_desktop.desktop.data;

import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;
import com.telnoren.serial.types.ApplicationInformationEnum;
import com.telnoren.serial.types.BootloaderTypeEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.UInt8;

public class LocalModuleInfo {
    private static RHAModuleInfoResponse moduleInfo = new RHAModuleInfoResponse();
    /**
     * This field is public as well as returned by getLocalDeviceDescriptor, so outside code can
     * reassign it directly. The clear methods replace the object rather than change it.
     */
    public static DeviceDescriptor localDeviceDescriptor = new DeviceDescriptor();

    public static UInt8 getMajorFirmwareVersion() {
        return moduleInfo.getMajorFirmwareVersion();
    }

    public static UInt8 getMinorFirmwareVersion() {
        return moduleInfo.getMinorFirmwareVersion();
    }

    public static UInt8 getBuildFirmwareVersion() {
        return moduleInfo.getBuildFirmwareVersion();
    }

    public static ApplicationInformationEnum getApplicationInformation() {
        return moduleInfo.getApplicationInformation();
    }

    public static IEEEAddress getEui64() {
        return moduleInfo.getEui64();
    }

    public static BootloaderTypeEnum getBootloaderType() {
        return moduleInfo.getBootloaderType();
    }
    public static DeviceDescriptor getLocalDeviceDescriptor() {
        return localDeviceDescriptor;
    }

    private LocalModuleInfo() {
    }

    public static void clearInfo() {
        moduleInfo = new RHAModuleInfoResponse();
        localDeviceDescriptor = new DeviceDescriptor();
    }
    
    public static void clearDeviceDescriptor() {localDeviceDescriptor = new DeviceDescriptor();}

    /**
     * Stores the given response by reference, and every delegating getter reads from it
     * afterwards.
     */
    public static void receivedModuleInfo(RHAModuleInfoResponse moduleInfo) {
        LocalModuleInfo.moduleInfo = moduleInfo;
    }
    
    public static void receivedDeviceDescriptor(DeviceDescriptor deviceDescriptor) {
        localDeviceDescriptor = deviceDescriptor;
    }
}
