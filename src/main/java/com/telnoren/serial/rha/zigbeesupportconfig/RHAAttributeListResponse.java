/*
 * Holds one page of an attribute list for an endpoint and cluster. The page is described by the
 * endpoint, cluster, server/client byte, a total page count, the number of this page, and an array
 * of attribute IDs. updatePayloadObjects registers the six values in that order. Every constructor
 * passes 0x03, 0x22 to ARHAFrame, and the payload and field constructors then parse a copied array
 * or call build. Accessors expose the field objects themselves.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZigBeeArray;

import java.util.ArrayList;
import java.util.List;

/**
 * RHA Command: Attribute List Response
 * Group: RHA Zigbee Support/Configuration
 * Description: Attribute List in Cluster Response
 */
public class RHAAttributeListResponse extends ARHAFrame
{

  // Fields
  private UInt8                   endpointID                  = new UInt8();
  private ClusterID               clusterID                   = new ClusterID();
  private UInt8                   clusterServerClient         = new UInt8();
  /**
   * Both page fields are independent UInt8 values; nothing here checks that responsePage stays
   * within totalPageCount.
   */
  private UInt8                   totalPageCount              = new UInt8();
  private UInt8                   responsePage                = new UInt8();
  /**
   * The array is the only value of varying length and is registered last, after both page bytes.
   */
  private ZigBeeArray<AttributeID>  attributeList               = new ZigBeeArray<>(AttributeID.class, 1);

  // Constructor
  public RHAAttributeListResponse()
  {
    super((byte) 0x03, (byte) 0x22);
  }

  public RHAAttributeListResponse(byte frameSequence, byte[] payload)
  {
    super((byte) 0x03, (byte) 0x22);
    setFrameSequence(frameSequence);
    // The payload is copied before parsing, so the caller's array is never shared with this frame.
    // A null payload raises NullPointerException here.
    _payload = payload.clone();
    parse();
  }

  public RHAAttributeListResponse(byte frameSequence, String[] fields)
  {
    super((byte) 0x03, (byte) 0x22);
    setFrameSequence(frameSequence);
    build(fields);
  }

  public RHAAttributeListResponse(String[] fields)
  {
    super((byte) 0x03, (byte) 0x22);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // Order matters: endpoint, cluster, server/client, page count, page, attribute list. Moving
    // the two page bytes would swap their meaning in the registered list.
    List<ASerialType> payloadObjs = new ArrayList<>(6);
    payloadObjs.add(endpointID);
    payloadObjs.add(clusterID);
    payloadObjs.add(clusterServerClient);
    payloadObjs.add(totalPageCount);
    payloadObjs.add(responsePage);
    payloadObjs.add(attributeList);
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

  public UInt8 getTotalPageCount()
  {
    return totalPageCount;
  }

  public void setTotalPageCount(UInt8 val)
  {
    totalPageCount = val;
  }

  public UInt8 getResponsePage()
  {
    return responsePage;
  }

  public void setResponsePage(UInt8 val)
  {
    responsePage = val;
  }

  public ZigBeeArray<AttributeID> getAttributeList()
  {
    return attributeList;
  }

  public void setAttributeList(ZigBeeArray<AttributeID> val)
  {
    attributeList = val;
  }

}
