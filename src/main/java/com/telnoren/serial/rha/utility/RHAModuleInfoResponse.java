/*
 * Frame for cluster 0x55 and command 0x03 whose payload has seven typed fields: three UInt8
 * values, an ApplicationInformationEnum, an IEEEAddress, a HardwareTypeEnum and a
 * BootloaderTypeEnum. It is decoded from raw bytes through parse() or built from string fields
 * through build(). updatePayloadObjects hands these fields to the base class in one fixed order,
 * and the getters and setters expose the same objects it collects.
 */
package com.telnoren.serial.rha.utility;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ApplicationInformationEnum;
import com.telnoren.serial.types.BootloaderTypeEnum;
import com.telnoren.serial.types.HardwareTypeEnum;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHAModuleInfoResponse extends ARHAFrame
{

	public final static byte CLUSTER_ID         = (byte)0x55;
	public final static byte COMMAND_ID         = (byte)0x03;

	/**
	 * All seven fields are initialized right after super(...) returns, so each one exists before
	 * parse() or build() runs in the constructors.
	 */
	private UInt8 majorFirmwareVersion = new UInt8();
	private UInt8 minorFirmwareVersion = new UInt8();
	private UInt8 buildFirmwareVersion = new UInt8();
	private ApplicationInformationEnum applicationInformation = new ApplicationInformationEnum();
	private IEEEAddress eui64 = new IEEEAddress();
	private HardwareTypeEnum hardwareType = new HardwareTypeEnum();
	private BootloaderTypeEnum bootloaderType = new BootloaderTypeEnum();

	public RHAModuleInfoResponse()
	{
		super(CLUSTER_ID, COMMAND_ID);
	}

	public RHAModuleInfoResponse(byte frameSequence, byte[] payload)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		// The payload is cloned before parse() runs, so parsing works on a private copy and not on
		// the caller's array.
		_payload = payload.clone();
		parse();
	}

	public RHAModuleInfoResponse(byte frameSequence, String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		setFrameSequence(frameSequence);
		build(fields);
	}

	public RHAModuleInfoResponse(String[] fields)
	{
		super(CLUSTER_ID, COMMAND_ID);
		build(fields);
	}

	@Override
	protected void updatePayloadObjects()
	{
		// The seven adds define the order the base class receives. For example, eui64 is fifth,
		// after the three UInt8 fields and applicationInformation. Moving a line changes that
		// order, so it must match the payload layout. The capacity of 7 matches the field count.
		List<ASerialType> payloadObjs = new ArrayList<ASerialType>(7);
		payloadObjs.add(majorFirmwareVersion);
		payloadObjs.add(minorFirmwareVersion);
		payloadObjs.add(buildFirmwareVersion);
		payloadObjs.add(applicationInformation);
		payloadObjs.add(eui64);
		payloadObjs.add(hardwareType);
		payloadObjs.add(bootloaderType);
		setPayloadObjects(payloadObjs);
	}

	public UInt8 getMajorFirmwareVersion() 
	{
		return majorFirmwareVersion;
	}
	public void setMajorFirmwareVersion(UInt8 val) 
	{
		majorFirmwareVersion = val;
	}
	public UInt8 getMinorFirmwareVersion() 
	{
		return minorFirmwareVersion;
	}
	public void setMinorFirmwareVersion(UInt8 val) 
	{
		minorFirmwareVersion = val;
	}
	public UInt8 getBuildFirmwareVersion() 
	{
		return buildFirmwareVersion;
	}
	public void setBuildFirmwareVersion(UInt8 val) 
	{
		buildFirmwareVersion = val;
	}
	public ApplicationInformationEnum getApplicationInformation() 
	{
		return applicationInformation;
	}
	/**
	 * Replacing a field object here affects only lists built by later calls to
	 * updatePayloadObjects, because earlier lists keep the old reference.
	 */
	public void setApplicationInformation(ApplicationInformationEnum val) 
	{
		applicationInformation = val;
	}
	public IEEEAddress getEui64() 
	{
		return eui64;
	}
	public void setEui64(IEEEAddress val) 
	{
		eui64 = val;
	}
	public HardwareTypeEnum getHardwareType() 
	{
		return hardwareType;
	}
	public void setHardwareType(HardwareTypeEnum val) 
	{
		hardwareType = val;
	}
	public BootloaderTypeEnum getBootloaderType() 
	{
		return bootloaderType;
	}
	public void setBootloaderType(BootloaderTypeEnum val) 
	{
		bootloaderType = val;
	}
}
