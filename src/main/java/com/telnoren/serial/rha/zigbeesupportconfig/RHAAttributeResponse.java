/*
 * Carries one attribute reply through six values registered in order: endpoint, cluster,
 * server/client byte, attribute ID, an 8-bit property bitmap and the attribute value. The value is
 * an AnyType, so its width is not fixed by this class. Constructors pass 0x03, 0x24 to ARHAFrame
 * and then parse a cloned byte payload or build from string fields. Getters return the live
 * objects held in the fields.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * RHA Command: Attribute Response
 * Group: RHA Zigbee Support/Configuration
 * Description: Attribute Response
 */
public class RHAAttributeResponse extends ARHAFrame
{

  // Fields
  private UInt8       endpointID                  = new UInt8();
  private ClusterID   clusterID                   = new ClusterID();
  private UInt8       clusterServerClient         = new UInt8();
  private AttributeID attributeID                 = new AttributeID();
  /**
   * This is a Bitmap8, not a UInt8, and it sits between the attribute ID and the value in the
   * registered order.
   */
  private Bitmap8     attributePropertyBitmask    = new Bitmap8();
  /**
   * AnyType carries the attribute value itself and is registered last, so any change to its size
   * does not shift the earlier fields.
   */
  private AnyType     attribute                   = new AnyType();

  // Constructor
  public RHAAttributeResponse()
  {
    super((byte) 0x03, (byte) 0x24);
  }

  public RHAAttributeResponse(byte frameSequence, byte[] payload)
  {
    super((byte) 0x03, (byte) 0x24);
    setFrameSequence(frameSequence);
    // The copy means later edits to the caller's array leave this frame unchanged. A null payload
    // throws before parsing.
    _payload = payload.clone();
    parse();
  }

  public RHAAttributeResponse(byte frameSequence, String[] fields)
  {
    super((byte) 0x03, (byte) 0x24);
    setFrameSequence(frameSequence);
    build(fields);
  }

  public RHAAttributeResponse(String[] fields)
  {
    super((byte) 0x03, (byte) 0x24);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // The bitmap is added before the value; exchanging them would pair the property bits and the
    // value in the wrong positions.
    List<ASerialType> payloadObjs = new ArrayList<>(6);
    payloadObjs.add(endpointID);
    payloadObjs.add(clusterID);
    payloadObjs.add(clusterServerClient);
    payloadObjs.add(attributeID);
    payloadObjs.add(attributePropertyBitmask);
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

  public Bitmap8 getAttributePropertyBitmask()
  {
    return attributePropertyBitmask;
  }

  public void setAttributePropertyBitmask(Bitmap8 val)
  {
    attributePropertyBitmask = val;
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
