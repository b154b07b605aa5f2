/*
 * Describes a request naming an endpoint, a cluster and a one-byte server/client value. These
 * three values are registered with setPayloadObjects in that order. Constructors pass 0x03, 0x21
 * to ARHAFrame and then either parse a copied byte payload or build from string fields.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * RHA Command: Attribute List Request
 * Group: RHA Zigbee Support/Configuration
 * Description: Attribute List in Cluster Request
 */
public class RHAAttributeListRequest extends ARHAFrame
{

  // Fields
  private UInt8     endpointID              = new UInt8();
  private ClusterID clusterID               = new ClusterID();
  /**
   * This is a plain one-byte value, not a boolean; whatever byte is stored is what gets
   * registered.
   */
  private UInt8     clusterServerClient     = new UInt8();

  // Constructor
  public RHAAttributeListRequest()
  {
    super((byte) 0x03, (byte) 0x21);
  }

  public RHAAttributeListRequest(byte frameSequence, byte[] payload)
  {
    super((byte) 0x03, (byte) 0x21);
    setFrameSequence(frameSequence);
    // Cloning isolates the frame from later changes to the caller's array. A null payload throws
    // before parse() is reached.
    _payload = payload.clone();
    parse();
  }

  public RHAAttributeListRequest(byte frameSequence, String[] fields)
  {
    super((byte) 0x03, (byte) 0x21);
    setFrameSequence(frameSequence);
    build(fields);
  }

  public RHAAttributeListRequest(String[] fields)
  {
    super((byte) 0x03, (byte) 0x21);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // Three entries in fixed order: endpoint, cluster, server/client. Reordering changes the
    // sequence the superclass receives.
    List<ASerialType> payloadObjs = new ArrayList<>(3);
    payloadObjs.add(endpointID);
    payloadObjs.add(clusterID);
    payloadObjs.add(clusterServerClient);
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

}
