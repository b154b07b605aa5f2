/*
 * Turns a serial byte stream into typed frame objects and hands each one to a delegate.
 * processByte runs a byte-at-a-time state machine in a shared RHAFrameControl: start byte, primary
 * header, secondary header, sequence, length, payload, then a two-byte checksum. Once the checksum
 * matches, processFrame combines the two headers into an integer key and looks up a (byte, byte[])
 * constructor in the static protocolMap. Header pairs with no entry become RHAUndefined. The
 * static block fills the map, and addFrameToParser / addFramesToParser add more entries at runtime
 * without replacing existing keys.
 */
package com.telnoren.serial.rha;

import com.telnoren.serial.AParser;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.ISerialDelegate;
import com.telnoren.serial.rha.bootload.RHAImageBlockRequest;
import com.telnoren.serial.rha.bootload.RHAImageBlockResponse;
import com.telnoren.serial.rha.bootload.RHAImageProgressNotification;
import com.telnoren.serial.rha.bootload.RHAOTAQueryConfigurationRequest;
import com.telnoren.serial.rha.bootload.RHAOTAQueryConfigurationResponse;
import com.telnoren.serial.rha.bootload.RHAOTAQueryConfigurationWrite;
import com.telnoren.serial.rha.bootload.RHAOTAVersionConfigurationRequest;
import com.telnoren.serial.rha.bootload.RHAOTAVersionConfigurationResponse;
import com.telnoren.serial.rha.bootload.RHAOTAVersionConfigurationWrite;
import com.telnoren.serial.rha.bootload.RHAQueryNextImageResponse;
import com.telnoren.serial.rha.bootload.RHAUpgradeEndRequest;
import com.telnoren.serial.rha.bootload.RHAUpgradeEndResponse;
import com.telnoren.serial.rha.diagnostics.RHALatencyRequest;
import com.telnoren.serial.rha.diagnostics.RHALatencyResponse;
import com.telnoren.serial.rha.diagnostics.RHANetworkScanComplete;
import com.telnoren.serial.rha.diagnostics.RHANetworkScanRequest;
import com.telnoren.serial.rha.diagnostics.RHANetworkScanResponse;
import com.telnoren.serial.rha.generalclusters.RHAIdentifyStart;
import com.telnoren.serial.rha.generalclusters.RHAIdentifyStop;
import com.telnoren.serial.rha.generalclusters.RHANetworkTimeSyncPeriodRequest;
import com.telnoren.serial.rha.generalclusters.RHANetworkTimeSyncPeriodResponse;
import com.telnoren.serial.rha.generalclusters.RHANetworkTimeSyncPeriodWrite;
import com.telnoren.serial.rha.generalclusters.RHAReceivedFactoryDefaultReset;
import com.telnoren.serial.rha.generalclusters.RHATimeClientGetTime;
import com.telnoren.serial.rha.generalclusters.RHATimeClientGetTimeResponse;
import com.telnoren.serial.rha.generalclusters.RHATimeClientTimeChanged;
import com.telnoren.serial.rha.haclusters.RHALevelServerMove;
import com.telnoren.serial.rha.haclusters.RHALevelServerMoveToLevel;
import com.telnoren.serial.rha.haclusters.RHALevelServerStep;
import com.telnoren.serial.rha.haclusters.RHALevelServerStop;
import com.telnoren.serial.rha.haclusters.RHALockConfirm;
import com.telnoren.serial.rha.haclusters.RHALockDoor;
import com.telnoren.serial.rha.haclusters.RHAOnOffStateUpdate;
import com.telnoren.serial.rha.haclusters.RHAPowerConfigurationCheckBatteryVoltageToSendAlarm;
import com.telnoren.serial.rha.haclusters.RHAUnlockDoor;
import com.telnoren.serial.rha.networkcomissioning.RHAFormNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHAJoinNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHALeaveNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkAutoJoin;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkResetAutoJoin;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusRequest;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.networkcomissioning.RHAPermitJoin;
import com.telnoren.serial.rha.networkcomissioning.RHARejoinNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHATrustCenterDeviceUpdate;
import com.telnoren.serial.rha.otabootload.RHAOTAImageBlockRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAImageBlockResponse;
import com.telnoren.serial.rha.otabootload.RHAOTAImageNotification;
import com.telnoren.serial.rha.otabootload.RHAOTAQueryNextImageRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAQueryNextImageResponse;
import com.telnoren.serial.rha.otabootload.RHAOTAUpgradeEndRequest;
import com.telnoren.serial.rha.otabootload.RHAOTAUpgradeEndResponse;
import com.telnoren.serial.rha.securityconfig.RHAInstallCodeRequest;
import com.telnoren.serial.rha.securityconfig.RHAInstallCodeResponse;
import com.telnoren.serial.rha.securityconfig.RHALinkKeyRequest;
import com.telnoren.serial.rha.securityconfig.RHALinkKeyResponse;
import com.telnoren.serial.rha.securityconfig.RHALinkKeyWrite;
import com.telnoren.serial.rha.securityconfig.RHANetworkKeyRequest;
import com.telnoren.serial.rha.securityconfig.RHANetworkKeyResponse;
import com.telnoren.serial.rha.securityconfig.RHANetworkKeyWrite;
import com.telnoren.serial.rha.securityconfig.RHAPreconfiguredKeyOptionRequest;
import com.telnoren.serial.rha.securityconfig.RHAPreconfiguredKeyOptionResponse;
import com.telnoren.serial.rha.securityconfig.RHAPreconfiguredKeyOptionWrite;
import com.telnoren.serial.rha.undefined.RHAUndefined;
import com.telnoren.serial.rha.utility.RHAAntennaeConfigurationRequest;
import com.telnoren.serial.rha.utility.RHAAntennaeConfigurationResponse;
import com.telnoren.serial.rha.utility.RHAAntennaeConfigurationWrite;
import com.telnoren.serial.rha.utility.RHAApplicationVersionCountRequest;
import com.telnoren.serial.rha.utility.RHAApplicationVersionCountResponse;
import com.telnoren.serial.rha.utility.RHAApplicationVersionRequest;
import com.telnoren.serial.rha.utility.RHAApplicationVersionResponse;
import com.telnoren.serial.rha.utility.RHABootloaderVersionRequest;
import com.telnoren.serial.rha.utility.RHABootloaderVersionResponse;
import com.telnoren.serial.rha.utility.RHADisableFilterLayer;
import com.telnoren.serial.rha.utility.RHAEnableFilterLayer;
import com.telnoren.serial.rha.utility.RHAError;
import com.telnoren.serial.rha.utility.RHAHostStartupReady;
import com.telnoren.serial.rha.utility.RHAHostUserActionComplete;
import com.telnoren.serial.rha.utility.RHAHostUserActionStart;
import com.telnoren.serial.rha.utility.RHALEDConfigurationRequest;
import com.telnoren.serial.rha.utility.RHALEDConfigurationResponse;
import com.telnoren.serial.rha.utility.RHALEDConfigurationWrite;
import com.telnoren.serial.rha.utility.RHAManufacturerIdRequest;
import com.telnoren.serial.rha.utility.RHAManufacturerIdResponse;
import com.telnoren.serial.rha.utility.RHAManufacturerIdWrite;
import com.telnoren.serial.rha.utility.RHAModuleInfoRequest;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;
import com.telnoren.serial.rha.utility.RHAReset;
import com.telnoren.serial.rha.utility.RHARestoreDefaults;
import com.telnoren.serial.rha.utility.RHASerialACKConfigRequest;
import com.telnoren.serial.rha.utility.RHASerialACKConfigResponse;
import com.telnoren.serial.rha.utility.RHASerialACKConfigWrite;
import com.telnoren.serial.rha.utility.RHASleepyHibernateDurationRequest;
import com.telnoren.serial.rha.utility.RHASleepyHibernateDurationResponse;
import com.telnoren.serial.rha.utility.RHASleepyHibernateDurationWrite;
import com.telnoren.serial.rha.utility.RHASleepyParametersRequest;
import com.telnoren.serial.rha.utility.RHASleepyParametersResponse;
import com.telnoren.serial.rha.utility.RHASleepyParametersWrite;
import com.telnoren.serial.rha.utility.RHAStartupSyncComplete;
import com.telnoren.serial.rha.utility.RHAStartupSyncRequest;
import com.telnoren.serial.rha.utility.RHAStatusResponse;
import com.telnoren.serial.rha.zclmessages.RHAReceivedWriteAttribute;
import com.telnoren.serial.rha.zclmessages.RHASendZCLBroadcast;
import com.telnoren.serial.rha.zclmessages.RHASendZCLMulticast;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLAPSAcknowledgement;
import com.telnoren.serial.rha.zclmessages.RHAZCLPassthroughMessage;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeRequest;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeResponse;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseTimeout;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeRequest;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeResponse;
import com.telnoren.serial.rha.zdomessages.RHASendZDOBroadcast;
import com.telnoren.serial.rha.zdomessages.RHASendZDOUnicast;
import com.telnoren.serial.rha.zdomessages.RHAZDOAPSAcknowledgement;
import com.telnoren.serial.rha.zdomessages.RHAZDODeviceAnnounceReceived;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseReceived;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseTimeout;
import com.telnoren.serial.rha.zdomessages.RHAZDOSendStatus;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAddAttributesToCluster;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAddEndpoint;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeListRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeListResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeReportPassthroughControl;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeWrite;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAClearEndpointConfig;
import com.telnoren.serial.rha.zigbeesupportconfig.RHADeviceTypeRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHADeviceTypeResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHADeviceTypeWrite;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointDescriptorRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointDescriptorResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHARegisterCommandsPassThru;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Parser for one framing format whose frames carry a one-byte primary and a one-byte secondary
 * header. Each instance keeps its own in-progress frame state, but all instances share the single
 * static constructor table.
 */
public class RHAParser extends AParser {

	/**
	 * Mutable state for the frame currently being assembled. The boolean flags are checked in
	 * order by processByte, so the first false flag names the field the next byte fills. reset()
	 * replaces the whole object rather than clearing fields, so every field starts from its
	 * initializer for each new frame.
	 */
	protected final class RHAFrameControl {
		/**
		 * Position within a multi-byte field. It counts payload bytes from 0 to payload length,
		 * then checksum bytes from 0 to 2. The single-byte states set it back to 0 so each
		 * multi-byte field starts at zero.
		 */
		int index = 0;
		/**
		 * Set only by the 0xF1 start byte. Until then every byte is ignored and processByte
		 * returns false.
		 */
		boolean startofFrameReceived = false;
		boolean primaryHeaderReceived = false;
		byte primaryHeader = 0;
		boolean secondaryHeaderReceived = false;
		byte secondaryHeader = 0;
		boolean frameSequenceReceived = false;
		byte frameSequence = 0;
		boolean lengthReceived = false;
		boolean payloadReceived = false;
		/**
		 * Sized from the length byte. It stays null when the length is zero, which processFrame
		 * turns into an empty array before building the frame.
		 */
		byte[] payload;
		boolean checksumReceived = false;
		/**
		 * Checksum as received, built little-endian across two bytes. Compound assignment narrows
		 * each step to a short, so a high byte of 0x80 or above makes it negative, exactly as the
		 * running sum wraps.
		 */
		short checksum = 0;
		/**
		 * Running sum of the unsigned values of the primary header, secondary header, sequence,
		 * length and payload bytes. The start byte and the checksum bytes themselves are not
		 * added. Narrowing to short keeps it a 16-bit sum that wraps.
		 */
		short checksumCalc = 0;
	}

	/**
	 * Replaced wholesale by reset() after each complete frame, whether the checksum matched or
	 * not.
	 */
	private RHAFrameControl control = new RHAFrameControl();
	/**
	 * Key to (sequence, payload) constructor table, shared by every parser instance. Runtime
	 * registrations through addFrameToParser therefore affect all instances. Keys are built from
	 * sign-extended header bytes, so a header byte of 0x80 or above yields a key below the group
	 * base or a negative key.
	 */
	private static HashMap<Integer, Constructor<? extends IRHAFrame>> protocolMap;

	// Keys follow the signed byte arithmetic used in processFrame:
	// (primaryHeader << 8) + secondaryHeader with both headers sign-extended.
	static {
		// Filled once at class initialization, so lookups in processFrame see every entry that was
		// registered without an exception.
		protocolMap = new HashMap<Integer, Constructor<? extends IRHAFrame>>();

		try {
			// Every registered frame class must expose a public constructor taking (byte sequence,
			// byte[] payload). processFrame calls it with exactly these two arguments.
			Class[] parameterTypes = new Class[] { byte.class, byte[].class };
			Integer key;

			// Utility Command Map
			key = 0x5500;
			// Each group sets key to its primary header shifted left by 8 and adds the secondary
			// header. For example, 0x5500 + 0x02 = 0x5502 matches primary 0x55 with secondary
			// 0x02.
			protocolMap.put(key + 0x00, RHAReset.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x02, RHAModuleInfoRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x03, RHAModuleInfoResponse.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x04, RHABootloaderVersionRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x05, RHABootloaderVersionResponse.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x06, RHAApplicationVersionCountRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x07, RHAApplicationVersionCountResponse.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x08, RHAApplicationVersionRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x09, RHAApplicationVersionResponse.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x10, RHARestoreDefaults.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x20, RHAHostStartupReady.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x21, RHAStartupSyncRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x22, RHAStartupSyncComplete.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x23, RHAAntennaeConfigurationRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x24, RHAAntennaeConfigurationResponse.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x25, RHAAntennaeConfigurationWrite.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x26, RHALEDConfigurationRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x27, RHALEDConfigurationResponse.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x28, RHALEDConfigurationWrite.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x30, RHASerialACKConfigWrite.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x31, RHASerialACKConfigRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x32, RHASerialACKConfigResponse.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x40, RHAManufacturerIdRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x41, RHAManufacturerIdResponse.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x42, RHAManufacturerIdWrite.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x50, RHASleepyParametersRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x51, RHASleepyParametersResponse.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x52, RHASleepyParametersWrite.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x53, RHASleepyHibernateDurationRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x54, RHASleepyHibernateDurationResponse.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x55, RHASleepyHibernateDurationWrite.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x56, RHAHostUserActionStart.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x57, RHAHostUserActionComplete.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x60, RHAEnableFilterLayer.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x61, RHADisableFilterLayer.class.getConstructor(parameterTypes));

			// Secondary header 0x80 is -128 as a signed byte, so its key is 0x5500 - 0x80 =
			// 0x5480, the value processFrame computes for bytes 55 80.
			protocolMap.put(key - 0x80, RHAStatusResponse.class.getConstructor(parameterTypes));
			// Secondary header 0xE0 is -32 signed, giving 0x5500 - 0x20 = 0x54E0.
			protocolMap.put(key - 0x20, RHAError.class.getConstructor(parameterTypes));

			// Network commissioning map

			key = 0x0100;

			// The order of put calls within a group does not matter, since each key is distinct;
			// here 0x0101 is simply registered before 0x0100.
			protocolMap.put(key + 0x01, RHAFormNetwork.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x00, RHAJoinNetwork.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x03, RHAPermitJoin.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x04, RHALeaveNetwork.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x05, RHARejoinNetwork.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x08, RHANetworkStatusRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x09, RHANetworkStatusResponse.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x10, RHATrustCenterDeviceUpdate.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x11, RHANetworkAutoJoin.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x12, RHANetworkResetAutoJoin.class.getConstructor(parameterTypes));

			// Security configuration map

			key = 0x0200;

			protocolMap.put(key + 0x00, RHAPreconfiguredKeyOptionWrite.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x01, RHAPreconfiguredKeyOptionRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x02, RHAPreconfiguredKeyOptionResponse.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x03, RHAInstallCodeRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x04, RHAInstallCodeResponse.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x05, RHALinkKeyWrite.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x06, RHALinkKeyRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x07, RHALinkKeyResponse.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x08, RHANetworkKeyWrite.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x09, RHANetworkKeyRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x0A, RHANetworkKeyResponse.class.getConstructor(parameterTypes));

			// Zigbee support configuration map
			key = 0x0300;

			protocolMap.put(key + 0x00, RHADeviceTypeWrite.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x01, RHADeviceTypeRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x02, RHADeviceTypeResponse.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x10, RHAAddEndpoint.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x11, RHAEndpointListRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x12, RHAEndpointListResponse.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x13, RHAEndpointDescriptorRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x14, RHAEndpointDescriptorResponse.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x20, RHAAddAttributesToCluster.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x21, RHAAttributeListRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x22, RHAAttributeListResponse.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x23, RHAAttributeRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x24, RHAAttributeResponse.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x25, RHAAttributeWrite.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x26, RHAAttributeReportPassthroughControl.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x30, RHAClearEndpointConfig.class.getConstructor(parameterTypes));

			// Secondary header 0x80 under primary 0x03 gives 0x0300 - 0x80 = 0x0280.
			protocolMap.put(key - 0x80, RHARegisterCommandsPassThru.class.getConstructor(parameterTypes));

			// ZDO message map
			key = 0x0400;

			protocolMap.put(key + 0x01, RHASendZDOUnicast.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x02, RHASendZDOBroadcast.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x03, RHAZDOSendStatus.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x04, RHAZDOAPSAcknowledgement.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x05, RHAZDOResponseReceived.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x06, RHAZDOResponseTimeout.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x1E, RHAZDODeviceAnnounceReceived.class.getConstructor(parameterTypes));

			// ZCL message map
			key = 0x0500;

			protocolMap.put(key + 0x00, RHASendZCLUnicast.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x01, RHASendZCLMulticast.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x02, RHASendZCLBroadcast.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x03, RHAZCLSendStatus.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x10, RHAZCLAPSAcknowledgement.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x11, RHAZCLResponseReceived.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x12, RHAZCLResponseTimeout.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x14, RHAReceivedWriteAttribute.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x20, RHAZCLPassthroughMessage.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x30, RHAZCLReadAttributeRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x31, RHAZCLReadAttributeResponse.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x32, RHAZCLWriteAttributeRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x33, RHAZCLWriteAttributeResponse.class.getConstructor(parameterTypes));

			// Common Cluster Messages DataIndications
			key = 0x1100;
			protocolMap.put(key + 0x00, RHAReceivedFactoryDefaultReset.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x10, RHAIdentifyStart.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x11, RHAIdentifyStop.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x40, RHATimeClientGetTime.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x41, RHATimeClientGetTimeResponse.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x42, RHATimeClientTimeChanged.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x43, RHANetworkTimeSyncPeriodWrite.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x44, RHANetworkTimeSyncPeriodRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x45, RHANetworkTimeSyncPeriodResponse.class.getConstructor(parameterTypes));

			// HA Cluster Messages DataIndications
			key = 0x1200;
			protocolMap.put(key + 0x00, RHAOnOffStateUpdate.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x12,
					RHAPowerConfigurationCheckBatteryVoltageToSendAlarm.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x20, RHALevelServerMoveToLevel.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x21, RHALevelServerMove.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x22, RHALevelServerStep.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x23, RHALevelServerStop.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x60, RHALockDoor.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x61, RHAUnlockDoor.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x63, RHALockConfirm.class.getConstructor(parameterTypes));

			// OTA Bootload Cluster Messages Responses
			key = 0x0B00;

			protocolMap.put(key + 0x02, RHAQueryNextImageResponse.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x03, RHAImageBlockRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x05, RHAImageBlockResponse.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x06, RHAUpgradeEndRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x07, RHAUpgradeEndResponse.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x20, RHAOTAQueryConfigurationRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x21, RHAOTAQueryConfigurationResponse.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x22, RHAOTAQueryConfigurationWrite.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x23, RHAImageProgressNotification.class.getConstructor(parameterTypes));

			protocolMap.put(key + 0x24, RHAOTAVersionConfigurationRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x25, RHAOTAVersionConfigurationResponse.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x26, RHAOTAVersionConfigurationWrite.class.getConstructor(parameterTypes));

			// OTA Bootloader Cluster Messages Requests
			key = (int) (short) 0xB000;
			// Primary 0xB0 is -80 signed, and -80 << 8 = -20480, which equals (int)(short)0xB000.
			// So these keys are negative and stay distinct from the 0x0B00 group above.
			protocolMap.put(key + 0x00, RHAOTAImageNotification.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x01, RHAOTAQueryNextImageRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x02, RHAOTAQueryNextImageResponse.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x03, RHAOTAImageBlockRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x05, RHAOTAImageBlockResponse.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x06, RHAOTAUpgradeEndRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x07, RHAOTAUpgradeEndResponse.class.getConstructor(parameterTypes));

			// Diagnostics messages
			key = (int) (short) 0xD100;

			// Primary 0xD1 is -47 signed, and -47 << 8 = -12032, which equals (int)(short)0xD100.
			protocolMap.put(key + 0x00, RHANetworkScanRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x01, RHANetworkScanResponse.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x02, RHANetworkScanComplete.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x10, RHALatencyRequest.class.getConstructor(parameterTypes));
			protocolMap.put(key + 0x11, RHALatencyResponse.class.getConstructor(parameterTypes));

		} catch (Exception e) {
			// A getConstructor failure jumps here and aborts the rest of the block. Entries put
			// before the failing one stay registered, and every later one is missing, so those
			// frames fall back to RHAUndefined.
			e.printStackTrace();
		}
	}

	/**
	 * Builds the frame object for a completed, checksum-verified frame. It looks up the header key
	 * and invokes the registered constructor, or falls back to RHAUndefined with the raw headers.
	 * It reads the frame-control object passed in, not the field, although processByte passes the
	 * field.
	 */
	private IRHAFrame processFrame(RHAFrameControl cc) {
		IRHAFrame retVal = null;

		// A zero length byte leaves payload null, so frame constructors always receive an array,
		// possibly of length 0.
		if (null == cc.payload) {
			cc.payload = new byte[0];
		}

		// Both bytes are sign-extended before the shift and add, matching how the static keys were
		// built. For bytes 55 02 the key is 0x5502; for bytes B0 01 it is -20480 + 1 = -20479.
		int key = (cc.primaryHeader << 8) + cc.secondaryHeader;
		Constructor<? extends IRHAFrame> c = protocolMap.get(key);

		if (null != c) {
			try {
				// The byte sequence value autoboxes to Byte and is unboxed to match the (byte,
				// byte[]) parameter list.
				retVal = c.newInstance(cc.frameSequence, cc.payload);
			} catch (Exception e) {
				// A throwing constructor leaves retVal null, and processByte then passes null to
				// the delegate.
				e.printStackTrace();
			}
		} else {
			// Unregistered header pairs still produce a frame. The raw headers are kept so the
			// receiver can tell which unknown message arrived.
			retVal = new RHAUndefined(cc.primaryHeader, cc.secondaryHeader,
					cc.frameSequence, cc.payload);
		}

		return retVal;
	}

	/**
	 * Consumes one byte and advances the frame state. It returns true when the byte belongs to a
	 * frame and false only while hunting for the start byte. For example, F1 55 02 07 00 5E 00
	 * gives a sum of 0x55+0x02+0x07+0x00 = 0x5E, the checksum bytes 5E 00 read as 0x005E, and a
	 * frame with key 0x5502 is built and delivered.
	 */
	@Override
	protected boolean processByte(byte b, ISerialDelegate delegate) {
		boolean retVal = false;

		if (false == control.startofFrameReceived) {
			// Any other byte before a start byte is discarded, which resynchronizes the stream
			// after noise or a dropped frame.
			if((byte) 0xF1 == b){
				control.startofFrameReceived = true;
				control.index = 0;
				retVal = true;
			}
		} else if (false == control.primaryHeaderReceived) {
			control.primaryHeaderReceived = true;
			control.primaryHeader = b;
			control.index = 0;
			retVal = true;
			// Header, sequence, length and payload bytes are summed unsigned, so 0xFF adds 255
			// rather than -1.
			control.checksumCalc += (b & 0xFF);
		} else if (false == control.secondaryHeaderReceived) {
			control.secondaryHeaderReceived = true;
			control.secondaryHeader = b;
			control.index = 0;
			retVal = true;
			control.checksumCalc += (b & 0xFF);
		} else if (false == control.frameSequenceReceived) {
			control.frameSequence = b;
			control.frameSequenceReceived = true;
			control.index = 0;
			retVal = true;
			control.checksumCalc += (b & 0xFF);
		} else if (false == control.lengthReceived) {
			// Masking with 0xFF lets lengths run from 1 to 255. A zero length marks the payload as
			// received straight away, so the next byte goes to the checksum.
			if (0 != b) {
				control.payload = new byte[b & 0xFF];
			} else {
				control.payloadReceived = true;
			}
			control.lengthReceived = true;
			control.index = 0;
			retVal = true;
			control.checksumCalc += (b & 0xFF);
		} else if (false == control.payloadReceived) {
			// The array was sized from the length byte, and payloadReceived flips once index
			// reaches that size. Writes therefore never go past the end, and index goes back to 0
			// for the checksum bytes.
			control.payload[control.index++] = b;
			if (control.payload.length == control.index) {
				control.payloadReceived = true;
				control.index = 0;
			}
			retVal = true;
			control.checksumCalc += (b & 0xFF);
		} else if(false == control.checksumReceived) {
			// Checksum arrives little-endian over two bytes
			control.checksum += ((b&0xFF) << (8*control.index++));
			// The frame is finished once both checksum bytes have arrived.
			if(2 == control.index){
				// Both sides are 16-bit and wrap the same way. For example, a running sum of
				// 0xFE01 narrows to -511, and checksum bytes 01 FE build 0xFE01, also narrowed to
				// -511, so they match.
				if(control.checksumCalc == control.checksum){
					IRHAFrame c = processFrame(control);
					// With no delegate the frame is still built but then dropped.
					if(null != delegate){
						delegate.receiveMessage(c);
					}
				}
				// Reset happens whether or not the checksum matched, so a bad frame is silently
				// discarded and the parser waits for the next 0xF1.
				reset();
			}
			
			retVal = true;
		}

		return retVal;
	}

	/**
	 * True from the start byte until the frame completes and reset() runs.
	 */
	@Override
	public boolean waitingToCompleteFrame() {
		boolean inFrame = false;
		inFrame |= control.startofFrameReceived;

		return inFrame;
	}

	/**
	 * A fresh control object clears every flag, the index, both checksums and the payload in one
	 * step.
	 */
	@Override
	protected void reset() {
		control = new RHAFrameControl();
	}

	/**
	 * Registers the runtime class of an existing frame instance under the key built from its
	 * header fields. It uses the same shift-and-add formula as processFrame. It returns false
	 * without changes when the key is taken, when the frame is not an ARHAFrame, or when its class
	 * lacks a (byte, byte[]) constructor.
	 */
	@Override
	public boolean addFrameToParser(IFrame frame) {
		try {
			Class[] parameterTypes = new Class[] { byte.class, byte[].class };
			// A non-ARHAFrame argument throws ClassCastException here, which the catch turns into
			// a false return.
			ARHAFrame rhaFrame = (ARHAFrame) frame;
			Integer key = (rhaFrame.primaryHeader << 8) + rhaFrame.secondaryHeader;

			// Existing entries, including the built-in ones, are never replaced. A second class
			// with the same headers is rejected.
			if(protocolMap.containsKey(key)){
				return false;
			}

			// The constructor is looked up on the concrete class, so processFrame later creates
			// that subclass.
			protocolMap.put(key, rhaFrame.getClass().getConstructor(parameterTypes));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Bulk registration from classes rather than instances. Each class is instantiated once just
	 * to read its header fields, then its (byte, byte[]) constructor is stored. It stops and
	 * returns false at the first duplicate key or failure, and classes registered earlier in the
	 * loop stay in the map.
	 */
	@Override
	public boolean addFramesToParser(Set<Class<? extends IFrame>> frames) {

		try {
			Class[] parameterTypes = new Class[] { byte.class, byte[].class };
			Iterator<Class<? extends IFrame>> rhaFrames = frames.iterator();

			while (rhaFrames.hasNext()) {
				// Requires an accessible no-argument constructor on each class in addition to the
				// (byte, byte[]) one; without it the exception ends the loop.
				ARHAFrame rhaFrame = (ARHAFrame) rhaFrames.next().newInstance();
				Integer key = (rhaFrame.primaryHeader << 8) + rhaFrame.secondaryHeader;

				// Which classes got registered before this return depends on the set's iteration
				// order.
				if(protocolMap.containsKey(key)){
					return false;
				}

				protocolMap.put(key, rhaFrame.getClass().getConstructor(parameterTypes));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
