/*
 * Frame without any payload values: updatePayloadObjects registers an empty list. Constructors
 * pass 0x03, 0x30 to ARHAFrame and still follow the common parse and build paths.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

/**
 * RHA Command: Clear Endpoint Config
 * Group: RHA Zigbee Support/Configuration
 * Description: Clear Endpoint Config
 */
public class RHAClearEndpointConfig extends ARHAFrame
{

  // Constructor
  public RHAClearEndpointConfig()
  {
    super((byte) 0x03, (byte) 0x30);
  }

  public RHAClearEndpointConfig(byte frameSequence, byte[] payload)
  {
    super((byte) 0x03, (byte) 0x30);
    setFrameSequence(frameSequence);
    // Even with no payload values registered, the supplied bytes are copied and parse() is called.
    // A null array throws here.
    _payload = payload.clone();
    parse();
  }

  public RHAClearEndpointConfig(byte frameSequence, String[] fields)
  {
    super((byte) 0x03, (byte) 0x30);
    setFrameSequence(frameSequence);
    build(fields);
  }

  public RHAClearEndpointConfig(String[] fields)
  {
    super((byte) 0x03, (byte) 0x30);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // An empty list is registered rather than none, so the superclass receives a list with zero
    // entries.
    List<ASerialType> payloadObjs = new ArrayList<>(0);
    setPayloadObjects(payloadObjs);
  }

}
