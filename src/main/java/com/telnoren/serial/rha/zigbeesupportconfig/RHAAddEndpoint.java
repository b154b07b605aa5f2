/*
 * Carries one endpoint description: an endpoint, profile and device number, a device version, and
 * two cluster arrays, one for server and one for client. updatePayloadObjects registers these six
 * values in that fixed order with the inherited setPayloadObjects. Each constructor passes 0x03,
 * 0x10 to ARHAFrame. The byte[] variant stores a private copy of the payload and parses it, and
 * the String[] variants call build, optionally after setting the frame sequence.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZigBeeArray;

import java.util.ArrayList;
import java.util.List;

/**
 * RHA Command: Add Endpoint
 * Group: RHA Zigbee Support/Configuration
 * Description: Endpoint Descriptor
 */
public class RHAAddEndpoint extends ARHAFrame
{

  // Fields
  private UInt8 endpointID = new UInt8();
  private UInt16 profileID = new UInt16();
  private UInt16 deviceID = new UInt16();
  private UInt8 deviceVersion = new UInt8();
  /**
   * Both cluster arrays share element type and constructor arguments; only their place in the
   * payload list tells them apart, with the server list registered before this one.
   */
  private ZigBeeArray<ClusterID> serverClusterList = new ZigBeeArray<>(ClusterID.class, 1);
  private ZigBeeArray<ClusterID> clientClusterList = new ZigBeeArray<>(ClusterID.class, 1);

  // Constructor
  public RHAAddEndpoint()
  {
    super((byte) 0x03, (byte) 0x10);
  }

  public RHAAddEndpoint(byte frameSequence, byte[] payload)
  {
    super((byte) 0x03, (byte) 0x10);
    setFrameSequence(frameSequence);
    // A copy is stored, so the caller may reuse its buffer. A null array fails here with
    // NullPointerException.
    _payload = payload.clone();
    parse();
  }

  public RHAAddEndpoint(byte frameSequence, String[] fields)
  {
    super((byte) 0x03, (byte) 0x10);
    setFrameSequence(frameSequence);
    build(fields);
  }

  public RHAAddEndpoint(String[] fields)
  {
    super((byte) 0x03, (byte) 0x10);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // The capacity matches the six entries added below. Swapping the two cluster-list adds would
    // silently exchange server and client clusters in the registered order.
    List<ASerialType> payloadObjs = new ArrayList<>(6);
    payloadObjs.add(endpointID);
    payloadObjs.add(profileID);
    payloadObjs.add(deviceID);
    payloadObjs.add(deviceVersion);
    payloadObjs.add(serverClusterList);
    payloadObjs.add(clientClusterList);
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

  public UInt16 getProfileID()
  {
    return profileID;
  }

  public void setProfileID(UInt16 val)
  {
    profileID = val;
  }

  public UInt16 getDeviceID()
  {
    return deviceID;
  }

  public void setDeviceID(UInt16 val)
  {
    deviceID = val;
  }

  public UInt8 getDeviceVersion()
  {
    return deviceVersion;
  }

  public void setDeviceVersion(UInt8 val)
  {
    deviceVersion = val;
  }

  public ZigBeeArray<ClusterID> getServerClusterList()
  {
    return serverClusterList;
  }

  /**
   * This replaces the object reference only. A list already registered by updatePayloadObjects
   * keeps the old array until that method runs again.
   */
  public void setServerClusterList(ZigBeeArray<ClusterID> val)
  {
    serverClusterList = val;
  }

  public ZigBeeArray<ClusterID> getClientClusterList()
  {
    return clientClusterList;
  }

  public void setClientClusterList(ZigBeeArray<ClusterID> val)
  {
    clientClusterList = val;
  }

}
