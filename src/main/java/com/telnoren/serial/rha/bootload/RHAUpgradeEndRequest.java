/*
 * Represents an upgrade-end request frame with seven typed values, built from a byte payload
 * through parse or from string fields through build. Its layout is the query-next-image response
 * without the image size, and updatePayloadObjects passes the seven fields to the base class in a
 * fixed order. Field initializers run right after the base constructor returns, so parse and build
 * in these constructors always find default instances in place.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class RHAUpgradeEndRequest extends ARHAFrame
{
  public RHAUpgradeEndRequest()
  {
    super((byte) 0x0b, (byte) 0x06);
  }

  public RHAUpgradeEndRequest(byte frameSequence, byte[] payload)
  {
    super((byte) 0x0b, (byte) 0x06);
    setFrameSequence(frameSequence);
    // parse reads this private copy of the caller's bytes; passing null fails here with
    // NullPointerException.
    _payload = payload.clone();
    parse();
  }

  /**
   * Sets the frame sequence first, then fills the fields from the strings; the form below does
   * only the second step.
   */
  public RHAUpgradeEndRequest(byte frameSequence, String[] fields)
  {
    super((byte) 0x0b, (byte) 0x06);
    setFrameSequence(frameSequence);
    build(fields);
  }

  public RHAUpgradeEndRequest(String[] fields)
  {
    super((byte) 0x0b, (byte) 0x06);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // The capacity of seven equals the number of entries added, and their order is what
    // setPayloadObjects receives.
    List<ASerialType> payloadObjs = new ArrayList<ASerialType>(7);
    payloadObjs.add(nodeId);
    payloadObjs.add(eui64);
    payloadObjs.add(endpoint);
    payloadObjs.add(status);
    payloadObjs.add(manufacturerCode);
    payloadObjs.add(imageType);
    payloadObjs.add(fileVersion);
    setPayloadObjects(payloadObjs);
  }

  public NodeId getNodeId()
  {
    return nodeId;
  }

  /**
   * Setters replace the field object itself, so a list built earlier by updatePayloadObjects still
   * holds the old object until that method runs again.
   */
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

  public ZCLStatusEnum getStatus()
  {
    return status;
  }

  public void setStatus(ZCLStatusEnum val)
  {
    status = val;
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

  private NodeId nodeId = new NodeId();
  private IEEEAddress eui64 = new IEEEAddress();
  private UInt8 endpoint = new UInt8();
  private ZCLStatusEnum status = new ZCLStatusEnum();
  private UInt16 manufacturerCode = new UInt16();
  private UInt16 imageType = new UInt16();
  private UInt32 fileVersion = new UInt32();
}
