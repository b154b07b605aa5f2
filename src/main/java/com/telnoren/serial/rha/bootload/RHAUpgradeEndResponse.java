/*
 * Models an upgrade-end response frame with eight values and no status field. They are the node
 * id, EUI-64 and endpoint, then the manufacturer code, image type and file version, then two UTC
 * time values. Raw bytes are copied and decoded by parse, string fields go through build, and
 * updatePayloadObjects gives the base class all eight values in one fixed order. Getters return
 * the held objects, not copies, so a returned object is the one this frame uses.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.UTCTime;

import java.util.ArrayList;
import java.util.List;

public class RHAUpgradeEndResponse extends ARHAFrame
{
  public RHAUpgradeEndResponse()
  {
    super((byte) 0x0b, (byte) 0x07);
  }

  public RHAUpgradeEndResponse(byte frameSequence, byte[] payload)
  {
    super((byte) 0x0b, (byte) 0x07);
    setFrameSequence(frameSequence);
    // Cloning means parse works on bytes the caller can no longer change; a null array throws
    // NullPointerException.
    _payload = payload.clone();
    parse();
  }

  public RHAUpgradeEndResponse(byte frameSequence, String[] fields)
  {
    super((byte) 0x0b, (byte) 0x07);
    setFrameSequence(frameSequence);
    build(fields);
  }

  public RHAUpgradeEndResponse(String[] fields)
  {
    super((byte) 0x0b, (byte) 0x07);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // Eight slots, with the two UTCTime values last and current time before upgrade time; this
    // order is the order setPayloadObjects receives.
    List<ASerialType> payloadObjs = new ArrayList<ASerialType>(8);
    payloadObjs.add(nodeId);
    payloadObjs.add(eui64);
    payloadObjs.add(endpoint);
    payloadObjs.add(manufacturerCode);
    payloadObjs.add(imageType);
    payloadObjs.add(fileVersion);
    payloadObjs.add(currentTime);
    payloadObjs.add(upgradeTime);
    setPayloadObjects(payloadObjs);
  }

  public NodeId getNodeId()
  {
    return nodeId;
  }

  public void setNodeId(NodeId val)
  {
    nodeId = val;
  }

  public IEEEAddress getEui64()
  {
    return eui64;
  }

  public void setEui64(IEEEAddress val)
  {
    eui64 = val;
  }

  public UInt8 getEndpoint()
  {
    return endpoint;
  }

  public void setEndpoint(UInt8 val)
  {
    endpoint = val;
  }

  public UInt16 getManufacturerCode()
  {
    return manufacturerCode;
  }

  public void setManufacturerCode(UInt16 val)
  {
    manufacturerCode = val;
  }

  public UInt16 getImageType()
  {
    return imageType;
  }

  public void setImageType(UInt16 val)
  {
    imageType = val;
  }

  public UInt32 getFileVersion()
  {
    return fileVersion;
  }

  public void setFileVersion(UInt32 val)
  {
    fileVersion = val;
  }

  public UTCTime getCurrentTime()
  {
    return currentTime;
  }

  public void setCurrentTime(UTCTime val)
  {
    currentTime = val;
  }

  public UTCTime getUpgradeTime()
  {
    return upgradeTime;
  }

  /**
   * Replaces the field object; any list built by an earlier updatePayloadObjects call keeps the
   * previous instance until that method runs again.
   */
  public void setUpgradeTime(UTCTime val)
  {
    upgradeTime = val;
  }

  private NodeId nodeId = new NodeId();
  private IEEEAddress eui64 = new IEEEAddress();
  private UInt8 endpoint = new UInt8();
  private UInt16 manufacturerCode = new UInt16();
  private UInt16 imageType = new UInt16();
  private UInt32 fileVersion = new UInt32();
  /**
   * Each time field starts as its own UTCTime instance, so the two share no object unless a setter
   * makes them.
   */
  private UTCTime currentTime = new UTCTime();
  private UTCTime upgradeTime = new UTCTime();
}
