/*
 * Holds two one-byte values, registered in order: deviceFunctionType, then sleepy. Constructors
 * pass 0x03, 0x02 to ARHAFrame, then either copy and parse a byte payload or build from string
 * fields, optionally after setting the frame sequence.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * RHA Command: Device Type Response
 * Group: RHA Zigbee Support/Configuration
 * Description: Device Type Response
 */
public class RHADeviceTypeResponse extends ARHAFrame
{

  // Fields
  private UInt8 deviceFunctionType = new UInt8();
  private UInt8 sleepy             = new UInt8();

  // Constructor
  public RHADeviceTypeResponse()
  {
    super((byte) 0x03, (byte) 0x02);
  }

  public RHADeviceTypeResponse(byte frameSequence, byte[] payload)
  {
    super((byte) 0x03, (byte) 0x02);
    setFrameSequence(frameSequence);
    // Cloning gives this frame its own copy before parse() runs. A null payload throws here.
    _payload = payload.clone();
    parse();
  }

  public RHADeviceTypeResponse(byte frameSequence, String[] fields)
  {
    super((byte) 0x03, (byte) 0x02);
    setFrameSequence(frameSequence);
    build(fields);
  }

  public RHADeviceTypeResponse(String[] fields)
  {
    super((byte) 0x03, (byte) 0x02);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // Both entries are UInt8, so only their order tells them apart; swapping these adds would
    // exchange the function type and the sleepy byte.
    List<ASerialType> payloadObjs = new ArrayList<>(2);
    payloadObjs.add(deviceFunctionType);
    payloadObjs.add(sleepy);
    setPayloadObjects(payloadObjs);
  }

  public UInt8 getDeviceFunctionType()
  {
    return deviceFunctionType;
  }

  public void setDeviceFunctionType(UInt8 val)
  {
    deviceFunctionType = val;
  }

  public UInt8 getSleepy()
  {
    return sleepy;
  }

  public void setSleepy(UInt8 val)
  {
    sleepy = val;
  }

}
