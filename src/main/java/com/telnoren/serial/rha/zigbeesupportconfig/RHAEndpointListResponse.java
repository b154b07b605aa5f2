/*
 * Represents a frame whose payload is one ZigBeeArray of UInt8 endpoint IDs, built on ARHAFrame
 * with the byte pair 0x03 and 0x12 in every constructor. A frame is made from a stored received
 * payload followed by a parse() call, or from string fields passed to build().
 * updatePayloadObjects gives the base class that single array as the whole payload.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZigBeeArray;

import java.util.ArrayList;
import java.util.List;

//@formatter:off
public class RHAEndpointListResponse extends ARHAFrame
{
//@formatter:on

  ///////////////////////////////////////////////////////////////////////////////
  /// \name Data Fields
  ///////////////////////////////////////////////////////////////////////////////
  /// @{

  private ZigBeeArray<UInt8> endpointIDList = new ZigBeeArray<UInt8>( UInt8.class, 1 );

  /// @}

  ///////////////////////////////////////////////////////////////////////////////
  /// \name Interface
  ///////////////////////////////////////////////////////////////////////////////
  /// @{

  public RHAEndpointListResponse()
  {
    super( (byte) 0x03, (byte) 0x12 );
  }

  public RHAEndpointListResponse( byte frameSequence, byte[] payload )
  {
    super( (byte) 0x03, (byte) 0x12 );
    setFrameSequence( frameSequence );
    // The copy means later changes to the caller's array leave this frame's stored bytes
    // unchanged.
    _payload = payload.clone();
    parse();
  }

  public RHAEndpointListResponse( byte frameSequence, String[] fields )
  {
    super( (byte) 0x03, (byte) 0x12 );
    setFrameSequence( frameSequence );
    build( fields );
  }

  public RHAEndpointListResponse( String[] fields )
  {
    super( (byte) 0x03, (byte) 0x12 );
    build( fields );
  }

  @Override
  protected void updatePayloadObjects()
  {
    List<ASerialType> payloadObjs = new ArrayList<ASerialType>( 1 );

    payloadObjs.add( endpointIDList );


    setPayloadObjects( payloadObjs );
  }

  
  /**
   * @return the endpointIDList
   */
  public ZigBeeArray<UInt8> getEndpointIDList()
  {
    // The array object itself is returned, so adding entries to it changes what this frame holds
    // without any setter call.
    return endpointIDList;
  }

  
  /**
   * @param val the endpointIDList to set
   */
  public void setEndpointIDList( ZigBeeArray<UInt8> val )
  {
    this.endpointIDList = val;
  }

  /// @}

}
