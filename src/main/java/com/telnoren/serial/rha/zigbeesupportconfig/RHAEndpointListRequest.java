/*
 * Builds a frame with an empty payload on ARHAFrame, passing the byte pair 0x03 and 0x11 in every
 * constructor. It has the same parse and build constructors as the other frames, but
 * updatePayloadObjects supplies no payload objects.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;

import java.util.ArrayList;
import java.util.List;

//@formatter:off
public class RHAEndpointListRequest extends ARHAFrame
{
  //@formatter:on

  ///////////////////////////////////////////////////////////////////////////////
  /// \name Interface
  ///////////////////////////////////////////////////////////////////////////////
  /// @{

  public RHAEndpointListRequest()
  {
    super( (byte) 0x03, (byte) 0x11 );
  }

  public RHAEndpointListRequest( byte frameSequence, byte[] payload )
  {
    super( (byte) 0x03, (byte) 0x11 );
    setFrameSequence( frameSequence );
    _payload = payload.clone();
    parse();
  }

  public RHAEndpointListRequest( byte frameSequence, String[] fields )
  {
    super( (byte) 0x03, (byte) 0x11 );
    setFrameSequence( frameSequence );
    build( fields );
  }

  public RHAEndpointListRequest( String[] fields )
  {
    super( (byte) 0x03, (byte) 0x11 );
    build( fields );
  }

  @Override
  protected void updatePayloadObjects()
  {
    // An empty list, not null, is handed over, so the base class gets a list with zero entries.
    List<ASerialType> payloadObjs = new ArrayList<ASerialType>( 0 );

    setPayloadObjects( payloadObjs );
  }

  /// @}

}
