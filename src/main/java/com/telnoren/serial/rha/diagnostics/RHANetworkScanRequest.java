/*
 * Describes a network scan request frame made of a 32-bit channel mask and a scan duration value.
 * It is created empty, from a copied byte payload that parse decodes, or from strings that build
 * reads. updatePayloadObjects passes the mask first and the duration second to the base class.
 */
package com.telnoren.serial.rha.diagnostics;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap32;
import com.telnoren.serial.types.ScanDurationEnum;

import java.util.ArrayList;
import java.util.List;

public class RHANetworkScanRequest extends ARHAFrame
{
  public RHANetworkScanRequest()
  {
    super((byte) 0xd1, (byte) 0x00);
  }

  public RHANetworkScanRequest(byte frameSequence, byte[] payload)
  {
    super((byte) 0xd1, (byte) 0x00);
    setFrameSequence(frameSequence);
    _payload = payload.clone();
    parse();
  }

  public RHANetworkScanRequest(byte frameSequence, String[] fields)
  {
    super((byte) 0xd1, (byte) 0x00);
    setFrameSequence(frameSequence);
    build(fields);
  }

  /**
   * Sets no frame sequence, unlike the two-argument string constructor above.
   */
  public RHANetworkScanRequest(String[] fields)
  {
    super((byte) 0xd1, (byte) 0x00);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // The capacity of two matches the two entries, and their order is the one the base class
    // receives.
    List<ASerialType> payloadObjs = new ArrayList<ASerialType>(2);
    payloadObjs.add(channelMask);
    payloadObjs.add(scanDuration);
    setPayloadObjects(payloadObjs);
  }

  public Bitmap32 getChannelMask()
  {
    return channelMask;
  }

  public void setChannelMask(Bitmap32 val)
  {
    channelMask = val;
  }

  public ScanDurationEnum getScanDuration()
  {
    return scanDuration;
  }

  public void setScanDuration(ScanDurationEnum val)
  {
    scanDuration = val;
  }

  private Bitmap32 channelMask = new Bitmap32();
  private ScanDurationEnum scanDuration = new ScanDurationEnum();
}
