/*
 * Carries a write of one attribute value through five values registered in order: endpoint,
 * cluster, server/client byte, attribute ID and an AnyType value. This matches the response
 * frame's layout minus its property bitmap. Every constructor passes 0x03, 0x25 to ARHAFrame; the
 * payload form copies and parses bytes, and the field forms call build.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * RHA Command: Attribute Write
 * Group: RHA Zigbee Support/Configuration
 * Description: Attribute Write
 */
public class RHAAttributeWrite extends ARHAFrame
{

  // Fields
  private UInt8           endpointID              = new UInt8();
  private ClusterID       clusterID               = new ClusterID();
  private UInt8           clusterServerClient     = new UInt8();
  private AttributeID     attributeID             = new AttributeID();
  /**
   * The AnyType value is registered last, after the attribute ID that names it.
   */
  private AnyType         attribute               = new AnyType();

  // Constructor
  public RHAAttributeWrite()
  {
    super((byte) 0x03, (byte) 0x25);
  }

  public RHAAttributeWrite(byte frameSequence, byte[] payload)
  {
    super((byte) 0x03, (byte) 0x25);
    setFrameSequence(frameSequence);
    // The caller's array is cloned before parse(). A null array throws NullPointerException here.
    _payload = payload.clone();
    parse();
  }

  public RHAAttributeWrite(byte frameSequence, String[] fields)
  {
    super((byte) 0x03, (byte) 0x25);
    setFrameSequence(frameSequence);
    build(fields);
  }

  public RHAAttributeWrite(String[] fields)
  {
    super((byte) 0x03, (byte) 0x25);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // Five entries in fixed order. Unlike the response frame, no bitmap sits between the attribute
    // ID and the value.
    List<ASerialType> payloadObjs = new ArrayList<>(5);
    payloadObjs.add(endpointID);
    payloadObjs.add(clusterID);
    payloadObjs.add(clusterServerClient);
    payloadObjs.add(attributeID);
    payloadObjs.add(attribute);
    setPayloadObjects(payloadObjs);
  }

  public UInt8 getEndpointID()
  {
    return endpointID;
  }

  public void setEndpointID(UInt8 val)
  {
    endpointID = val;
  }

  public ClusterID getClusterID()
  {
    return clusterID;
  }

  public void setClusterID(ClusterID val)
  {
    clusterID = val;
  }

  public UInt8 getClusterServerClient()
  {
    return clusterServerClient;
  }

  public void setClusterServerClient(UInt8 val)
  {
    clusterServerClient = val;
  }

  public AttributeID getAttributeID()
  {
    return attributeID;
  }

  public void setAttributeID(AttributeID val)
  {
    attributeID = val;
  }

  public AnyType getAttribute()
  {
    return attribute;
  }

  public void setAttribute(AnyType val)
  {
    attribute = val;
  }

}
