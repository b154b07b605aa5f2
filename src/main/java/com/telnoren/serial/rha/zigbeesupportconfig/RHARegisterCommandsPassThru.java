/*
 * Models a frame that names an endpoint, a cluster, a one-byte clusterServerClient value and a
 * list of one-byte command IDs. It is built on ARHAFrame with the byte pair 0x03 and 0x80 passed
 * by every constructor. A frame is made from a stored received payload followed by a parse() call,
 * or from string fields passed to build(). updatePayloadObjects lists the four field objects in
 * payload order for the base class, and the getters and setters expose those objects directly.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZigBeeArray;

import java.util.ArrayList;
import java.util.List;

//@formatter:off
public class RHARegisterCommandsPassThru extends ARHAFrame
{
//@formatter:on

  ///////////////////////////////////////////////////////////////////////////////
  /// \name Data Fields
  ///////////////////////////////////////////////////////////////////////////////
  /// @{

  private UInt8 endpointID = new UInt8();
  private ClusterID clusterID = new ClusterID();
  private UInt8 clusterServerClient = new UInt8();
  private ZigBeeArray<UInt8> commandIDsList = new ZigBeeArray<UInt8>( UInt8.class, 1 );

  /// @}

  ///////////////////////////////////////////////////////////////////////////////
  /// \name Interface
  ///////////////////////////////////////////////////////////////////////////////
  /// @{

  public RHARegisterCommandsPassThru()
  {
    // The value 0x80 is outside the signed byte range, so the cast wraps it to -128. The bit
    // pattern passed is still 0x80.
    super( (byte) 0x03, (byte) 0x80 );
  }

  public RHARegisterCommandsPassThru( byte frameSequence, byte[] payload )
  {
    super( (byte) 0x03, (byte) 0x80 );
    setFrameSequence( frameSequence );
    _payload = payload.clone();
    parse();
  }

  public RHARegisterCommandsPassThru( byte frameSequence, String[] fields )
  {
    super( (byte) 0x03, (byte) 0x80 );
    setFrameSequence( frameSequence );
    build( fields );
  }

  public RHARegisterCommandsPassThru( String[] fields )
  {
    super( (byte) 0x03, (byte) 0x80 );
    build( fields );
  }

  @Override
  protected void updatePayloadObjects()
  {
    // The adds fix the order endpointID, clusterID, clusterServerClient, commandIDsList.
    // Reordering them changes the layout the base class receives.
    List<ASerialType> payloadObjs = new ArrayList<ASerialType>( 4 );

    payloadObjs.add( endpointID );
    payloadObjs.add( clusterID );
    payloadObjs.add( clusterServerClient );
    payloadObjs.add( commandIDsList );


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
   * @return the clusterID
   */
  public ClusterID getClusterID()
  {
    return clusterID;
  }

  
  /**
   * @param val the clusterID to set
   */
  public void setClusterID( ClusterID val )
  {
    this.clusterID = val;
  }

  
  /**
   * @return the clusterServerClient
   */
  public UInt8 getClusterServerClient()
  {
    return clusterServerClient;
  }

  
  /**
   * @param val the clusterServerClient to set
   */
  public void setClusterServerClient( UInt8 val )
  {
    this.clusterServerClient = val;
  }

  
  /**
   * @return the commandIDsList
   */
  public ZigBeeArray<UInt8> getCommandIDsList()
  {
    return commandIDsList;
  }

  
  /**
   * @param val the commandIDsList to set
   */
  public void setCommandIDsList( ZigBeeArray<UInt8> val )
  {
    // As with the other setters, a new list takes effect in the payload objects only after
    // updatePayloadObjects runs again.
    this.commandIDsList = val;
  }

  /// @}

}
