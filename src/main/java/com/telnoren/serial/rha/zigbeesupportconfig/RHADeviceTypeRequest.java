/*
 * Frame with no payload values. It passes 0x03, 0x01 to ARHAFrame and registers an empty list,
 * while keeping the same four constructor forms as the other frames.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * RHA Command: Device Type Request
 * Group: RHA Zigbee Support/Configuration
 * Description: Get Device Type
 */
public class RHADeviceTypeRequest extends ARHAFrame
{

  // Constructor
  public RHADeviceTypeRequest()
  {
    super((byte) 0x03, (byte) 0x01);
  }

  public RHADeviceTypeRequest(byte frameSequence, byte[] payload)
  {
    super((byte) 0x03, (byte) 0x01);
    setFrameSequence(frameSequence);
    // The payload is copied and handed to parse() even though this frame registers no values. A
    // null array throws NullPointerException.
    _payload = payload.clone();
    parse();
  }

  public RHADeviceTypeRequest(byte frameSequence, String[] fields)
  {
    super((byte) 0x03, (byte) 0x01);
    setFrameSequence(frameSequence);
    build(fields);
  }

  public RHADeviceTypeRequest(String[] fields)
  {
    super((byte) 0x03, (byte) 0x01);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // Zero entries are registered, so setPayloadObjects receives an empty list.
    List<ASerialType> payloadObjs = new ArrayList<>(0);
    setPayloadObjects(payloadObjs);
  }

}
