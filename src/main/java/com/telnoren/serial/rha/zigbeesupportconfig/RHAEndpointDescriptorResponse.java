/*
 * Describes one endpoint in a frame built on ARHAFrame, with the byte pair 0x03 and 0x14 passed by
 * every constructor. The payload is six objects in this order: endpoint ID, profile ID, device ID,
 * device version, then a server list and a client list of ClusterID values held in ZigBeeArray
 * containers. A frame is made from a stored received payload followed by a parse() call, or from
 * string fields passed to build(). updatePayloadObjects tells the base class which objects make up
 * the payload and in what order.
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

//@formatter:off
public class RHAEndpointDescriptorResponse extends ARHAFrame
{
//@formatter:on

  ///////////////////////////////////////////////////////////////////////////////
  /// \name Data Fields
  ///////////////////////////////////////////////////////////////////////////////
  /// @{

  private UInt8 endpointID = new UInt8();
  private UInt16 profileID = new UInt16();
  private UInt16 deviceID = new UInt16();
  private UInt8 deviceVersion = new UInt8();
  /**
   * The server list comes before the client list in the payload order below. The two lists have
   * the same type, so only their position tells them apart.
   */
  private ZigBeeArray<ClusterID> serverClusterList = new ZigBeeArray<ClusterID>( ClusterID.class, 1 );
  private ZigBeeArray<ClusterID> clientClusterList = new ZigBeeArray<ClusterID>( ClusterID.class, 1 );

  /// @}

  ///////////////////////////////////////////////////////////////////////////////
  /// \name Interface
  ///////////////////////////////////////////////////////////////////////////////
  /// @{

  public RHAEndpointDescriptorResponse()
  {
    super( (byte) 0x03, (byte) 0x14 );
  }

  public RHAEndpointDescriptorResponse( byte frameSequence, byte[] payload )
  {
    super( (byte) 0x03, (byte) 0x14 );
    setFrameSequence( frameSequence );
    _payload = payload.clone();
    // parse() runs only after the sequence number and the cloned payload are in place. The field
    // objects already exist at this point, because Java runs field initializers before the rest of
    // a constructor body.
    parse();
  }

  public RHAEndpointDescriptorResponse( byte frameSequence, String[] fields )
  {
    super( (byte) 0x03, (byte) 0x14 );
    setFrameSequence( frameSequence );
    build( fields );
  }

  public RHAEndpointDescriptorResponse( String[] fields )
  {
    super( (byte) 0x03, (byte) 0x14 );
    build( fields );
  }

  @Override
  protected void updatePayloadObjects()
  {
    // The capacity of 6 matches the six adds below. The single values come first and the two
    // cluster lists come last.
    List<ASerialType> payloadObjs = new ArrayList<ASerialType>( 6 );

    payloadObjs.add( endpointID );
    payloadObjs.add( profileID );
    payloadObjs.add( deviceID );
    payloadObjs.add( deviceVersion );
    payloadObjs.add( serverClusterList );
    payloadObjs.add( clientClusterList );


    setPayloadObjects( payloadObjs );
  }

  
  /**
   * @return the endpointID
   */
  public UInt8 getEndpointID()
  {
    return endpointID;
  }

  
  /**
   * @param val the endpointID to set
   */
  public void setEndpointID( UInt8 val )
  {
    this.endpointID = val;
  }

  
  /**
   * @return the profileID
   */
  public UInt16 getProfileID()
  {
    return profileID;
  }

  
  /**
   * @param val the profileID to set
   */
  public void setProfileID( UInt16 val )
  {
    this.profileID = val;
  }

  
  /**
   * @return the deviceID
   */
  public UInt16 getDeviceID()
  {
    return deviceID;
  }

  
  /**
   * @param val the deviceID to set
   */
  public void setDeviceID( UInt16 val )
  {
    this.deviceID = val;
  }

  
  /**
   * @return the deviceVersion
   */
  public UInt8 getDeviceVersion()
  {
    return deviceVersion;
  }

  
  /**
   * @param val the deviceVersion to set
   */
  public void setDeviceVersion( UInt8 val )
  {
    this.deviceVersion = val;
  }

  
  /**
   * @return the serverClusterList
   */
  public ZigBeeArray<ClusterID> getServerClusterList()
  {
    return serverClusterList;
  }

  
  /**
   * @param val the serverClusterList to set
   */
  public void setServerClusterList( ZigBeeArray<ClusterID> val )
  {
    // If a list object is replaced after updatePayloadObjects has run, the payload list keeps
    // holding the old one until that method runs again. Changing the entries of the list returned
    // by the getter keeps the same object in place.
    this.serverClusterList = val;
  }

  
  /**
   * @return the clientClusterList
   */
  public ZigBeeArray<ClusterID> getClientClusterList()
  {
    return clientClusterList;
  }

  
  /**
   * @param val the clientClusterList to set
   */
  public void setClientClusterList( ZigBeeArray<ClusterID> val )
  {
    this.clientClusterList = val;
  }

  /// @}

}
