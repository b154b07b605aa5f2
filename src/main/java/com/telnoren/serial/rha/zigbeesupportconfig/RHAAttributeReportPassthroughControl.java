/*
 * Holds a single one-byte control value. updatePayloadObjects registers that value as the frame's
 * only payload entry. Constructors pass 0x03, 0x26 to ARHAFrame, then parse a copied byte array or
 * build from string fields.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * RHA Command: Attribute Report Passthrough Control
 * Group: RHA Zigbee Support/Configuration
 * Description: Attribute Report to Host Pass Through Control
 */
public class RHAAttributeReportPassthroughControl extends ARHAFrame
{

  // Fields
  private UInt8 attributePassthroughControl = new UInt8();

  // Constructor
  public RHAAttributeReportPassthroughControl()
  {
    super((byte) 0x03, (byte) 0x26);
  }

  public RHAAttributeReportPassthroughControl(byte frameSequence, byte[] payload)
  {
    super((byte) 0x03, (byte) 0x26);
    setFrameSequence(frameSequence);
    // The payload is cloned before parse(), so the frame owns its bytes. A null array throws
    // NullPointerException.
    _payload = payload.clone();
    parse();
  }

  public RHAAttributeReportPassthroughControl(byte frameSequence, String[] fields)
  {
    super((byte) 0x03, (byte) 0x26);
    setFrameSequence(frameSequence);
    build(fields);
  }

  public RHAAttributeReportPassthroughControl(String[] fields)
  {
    super((byte) 0x03, (byte) 0x26);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // The list always has exactly one entry, the control byte. A setter replacing it takes effect
    // in the list only on the next call here.
    List<ASerialType> payloadObjs = new ArrayList<>(1);
    payloadObjs.add(attributePassthroughControl);
    setPayloadObjects(payloadObjs);
  }

  public UInt8 getAttributePassthroughControl()
  {
    return attributePassthroughControl;
  }

  public void setAttributePassthroughControl(UInt8 val)
  {
    attributePassthroughControl = val;
  }

}
