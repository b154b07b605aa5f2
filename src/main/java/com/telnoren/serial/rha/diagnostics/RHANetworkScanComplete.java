/*
 * Wraps a network-scan-complete frame whose only payload value is a scan status, filled by parse
 * from a copied byte array, by build from strings, or by the setter.
 */
package com.telnoren.serial.rha.diagnostics;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ScanStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class RHANetworkScanComplete extends ARHAFrame
{
  public RHANetworkScanComplete()
  {
    super((byte) 0xd1, (byte) 0x02);
  }

  public RHANetworkScanComplete(byte frameSequence, byte[] payload)
  {
    super((byte) 0xd1, (byte) 0x02);
    setFrameSequence(frameSequence);
    _payload = payload.clone();
    parse();
  }

  public RHANetworkScanComplete(byte frameSequence, String[] fields)
  {
    super((byte) 0xd1, (byte) 0x02);
    setFrameSequence(frameSequence);
    build(fields);
  }

  public RHANetworkScanComplete(String[] fields)
  {
    super((byte) 0xd1, (byte) 0x02);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // The list has one entry, so the base class sees a payload of just the scan status.
    List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
    payloadObjs.add(scanStatus);
    setPayloadObjects(payloadObjs);
  }

  public ScanStatusEnum getScanStatus()
  {
    return scanStatus;
  }

  public void setScanStatus(ScanStatusEnum val)
  {
    scanStatus = val;
  }

  /**
   * Starts as a default instance, so getScanStatus returns non-null unless a setter passes null.
   */
  private ScanStatusEnum scanStatus = new ScanStatusEnum();
}
