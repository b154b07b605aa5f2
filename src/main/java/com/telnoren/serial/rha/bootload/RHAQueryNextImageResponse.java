/*
 * Holds one query-next-image response frame as eight typed values, and moves it between raw bytes,
 * string fields and objects. The constructor chosen sets the source: a byte payload goes through
 * parse, and a string array goes through build. Both run after the field initializers have given
 * each field a default instance. updatePayloadObjects hands the base class the eight fields in one
 * fixed order, and the getters and setters read and replace those same field objects.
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

public class RHAQueryNextImageResponse extends ARHAFrame
{
  /**
   * Leaves every field at its default instance; all four constructors pass the same two byte codes
   * to the base constructor.
   */
  public RHAQueryNextImageResponse()
  {
    super((byte) 0x0b, (byte) 0x02);
  }

  public RHAQueryNextImageResponse(byte frameSequence, byte[] payload)
  {
    super((byte) 0x0b, (byte) 0x02);
    setFrameSequence(frameSequence);
    // Copies the array so later writes to the caller's buffer do not reach this frame; a null
    // payload throws NullPointerException here, before parse runs.
    _payload = payload.clone();
    parse();
  }

  public RHAQueryNextImageResponse(byte frameSequence, String[] fields)
  {
    super((byte) 0x0b, (byte) 0x02);
    setFrameSequence(frameSequence);
    build(fields);
  }

  /**
   * Unlike the form that takes a sequence, this sets no frame sequence, so the frame keeps
   * whatever value the base class starts with.
   */
  public RHAQueryNextImageResponse(String[] fields)
  {
    super((byte) 0x0b, (byte) 0x02);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // The capacity of eight matches the eight entries added below. The add order is the order the
    // base class receives, so moving a line changes the order it sees.
    List<ASerialType> payloadObjs = new ArrayList<ASerialType>(8);
    payloadObjs.add(nodeId);
    payloadObjs.add(eui64);
    payloadObjs.add(endpoint);
    payloadObjs.add(status);
    payloadObjs.add(manufacturerCode);
    payloadObjs.add(imageType);
    payloadObjs.add(fileVersion);
    payloadObjs.add(imageSize);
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

  public UInt32 getImageSize()
  {
    return imageSize;
  }

  public void setImageSize(UInt32 val)
  {
    imageSize = val;
  }

  private NodeId nodeId = new NodeId();
  private IEEEAddress eui64 = new IEEEAddress();
  private UInt8 endpoint = new UInt8();
  private ZCLStatusEnum status = new ZCLStatusEnum();
  private UInt16 manufacturerCode = new UInt16();
  private UInt16 imageType = new UInt16();
  private UInt32 fileVersion = new UInt32();
  private UInt32 imageSize = new UInt32();
}
