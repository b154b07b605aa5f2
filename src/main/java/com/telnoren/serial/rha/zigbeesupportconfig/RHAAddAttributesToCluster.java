/*
 * Holds the four payload values of one frame: an endpoint, a cluster, a one-byte server/client
 * value and a list of attribute definitions. updatePayloadObjects hands them in that order to the
 * inherited setPayloadObjects. Every constructor passes the byte pair 0x03, 0x20 to ARHAFrame. One
 * constructor then copies and parses a received byte array, and two others build the frame from
 * string fields, one of them after setting a frame sequence. Getters and setters work on the live
 * field objects, not on copies.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.AttributeDefinition;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * RHA Command: Add Attributes To Cluster
 * Group: RHA Zigbee Support/Configuration
 * Description: Add Attributes to a Cluster
 */
public class RHAAddAttributesToCluster extends ARHAFrame
{

  // Fields
  private UInt8                             endpointID                 = new UInt8();
  private ClusterID                         clusterID                  = new ClusterID();
  private UInt8                             clusterServerClient        = new UInt8();
  /**
   * Typed by AttributeDefinition.class, this is the only list-valued entry, and it is handed to
   * setPayloadObjects last, after the three single values.
   */
  private SerialList<AttributeDefinition>   attributeDefinitionList    = new SerialList<>(AttributeDefinition.class, 1);

  // Constructor
  public RHAAddAttributesToCluster()
  {
    super((byte) 0x03, (byte) 0x20);
  }

  public RHAAddAttributesToCluster(byte frameSequence, byte[] payload)
  {
    super((byte) 0x03, (byte) 0x20);
    setFrameSequence(frameSequence);
    // clone() copies the caller's array, so later writes to that array do not reach this frame. A
    // null payload throws NullPointerException here, before parse() runs.
    _payload = payload.clone();
    parse();
  }

  public RHAAddAttributesToCluster(byte frameSequence, String[] fields)
  {
    super((byte) 0x03, (byte) 0x20);
    setFrameSequence(frameSequence);
    build(fields);
  }

  public RHAAddAttributesToCluster(String[] fields)
  {
    super((byte) 0x03, (byte) 0x20);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // The order of the adds is the order setPayloadObjects receives. The list holds whatever
    // objects the fields refer to at this moment, so a setter called afterwards is only reflected
    // once this method runs again.
    List<ASerialType> payloadObjs = new ArrayList<>(4);
    payloadObjs.add(endpointID);
    payloadObjs.add(clusterID);
    payloadObjs.add(clusterServerClient);
    payloadObjs.add(attributeDefinitionList);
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

  public SerialList<AttributeDefinition> getAttributeDefinitionList()
  {
    return attributeDefinitionList;
  }

  public void setAttributeDefinitionList(SerialList<AttributeDefinition> val)
  {
    attributeDefinitionList = val;
  }

}
