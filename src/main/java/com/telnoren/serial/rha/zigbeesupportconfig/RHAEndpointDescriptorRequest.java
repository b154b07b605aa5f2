/*
 * Represents a frame whose whole payload is a single UInt8, endpointID, built on ARHAFrame with
 * the byte pair 0x03 and 0x13 passed by every constructor. A frame is made from a sequence number
 * and a received payload, which is stored and handed to parse(), or from string fields passed to
 * build(), with or without a sequence number.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

//@formatter:off
public class RHAEndpointDescriptorRequest extends ARHAFrame
{
//@formatter:on

  ///////////////////////////////////////////////////////////////////////////////
  /// \name Data Fields
  ///////////////////////////////////////////////////////////////////////////////
  /// @{

  private UInt8 endpointID = new UInt8();

  /// @}

  ///////////////////////////////////////////////////////////////////////////////
  /// \name Interface
  ///////////////////////////////////////////////////////////////////////////////
  /// @{

  public RHAEndpointDescriptorRequest()
  {
    super( (byte) 0x03, (byte) 0x13 );
  }

  public RHAEndpointDescriptorRequest( byte frameSequence, byte[] payload )
  {
    super( (byte) 0x03, (byte) 0x13 );
    setFrameSequence( frameSequence );
    _payload = payload.clone();
    parse();
  }

  public RHAEndpointDescriptorRequest( byte frameSequence, String[] fields )
  {
    super( (byte) 0x03, (byte) 0x13 );
    setFrameSequence( frameSequence );
    build( fields );
  }

  /**
   * No sequence number is set here, so the frame keeps whatever value the superclass gives it.
   */
  public RHAEndpointDescriptorRequest( String[] fields )
  {
    super( (byte) 0x03, (byte) 0x13 );
    build( fields );
  }

  @Override
  protected void updatePayloadObjects()
  {
    List<ASerialType> payloadObjs = new ArrayList<ASerialType>( 1 );

    payloadObjs.add( endpointID );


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
    // The list built by updatePayloadObjects holds the object present when that method ran. A
    // replacement set here reaches the payload only once that method runs again.
    this.endpointID = val;
  }

  /// @}

}
