/*
 * Addresses one attribute through four values registered in order: endpoint, cluster,
 * server/client byte and attribute ID. Each constructor passes 0x03, 0x23 to ARHAFrame. Depending
 * on the arguments, it then copies and parses a byte array or builds from string fields, the
 * latter optionally after setting the frame sequence.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * RHA Command: Attribute Request
 * Group: RHA Zigbee Support/Configuration
 * Description: Attribute Request
 */
public class RHAAttributeRequest extends ARHAFrame
{

  // Fields
  private UInt8             endpointID            = new UInt8();
  private ClusterID         clusterID             = new ClusterID();
  private UInt8             clusterServerClient   = new UInt8();
  /**
   * AttributeID is the last and only single-attribute value; unlike the list frames, this frame
   * holds no array.
   */
  private AttributeID       attributeID           = new AttributeID();

  // Constructor
  public RHAAttributeRequest()
  {
    super((byte) 0x03, (byte) 0x23);
  }

  public RHAAttributeRequest(byte frameSequence, byte[] payload)
  {
    super((byte) 0x03, (byte) 0x23);
    setFrameSequence(frameSequence);
    // A copy is taken before parse(), and a null payload fails with NullPointerException at this
    // line.
    _payload = payload.clone();
    parse();
  }

  public RHAAttributeRequest(byte frameSequence, String[] fields)
  {
    super((byte) 0x03, (byte) 0x23);
    setFrameSequence(frameSequence);
    build(fields);
  }

  public RHAAttributeRequest(String[] fields)
  {
    super((byte) 0x03, (byte) 0x23);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // The capacity of four matches the adds. The attribute ID must stay after the server/client
    // byte to keep the registered order.
    List<ASerialType> payloadObjs = new ArrayList<>(4);
    payloadObjs.add(endpointID);
    payloadObjs.add(clusterID);
    payloadObjs.add(clusterServerClient);
    payloadObjs.add(attributeID);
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

}
