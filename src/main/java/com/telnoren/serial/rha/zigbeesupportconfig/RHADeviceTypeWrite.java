/*
 * Holds a frame whose payload is two UInt8 values, deviceFunctionType followed by sleepy, on top
 * of ARHAFrame. Every constructor passes the same two bytes, 0x03 and 0, to the superclass. One
 * constructor stores a received payload and calls parse(), and two others pass string fields to
 * build(). updatePayloadObjects gives the base class the two field objects in their payload order.
 */
package com.telnoren.serial.rha.zigbeesupportconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

//@formatter:off
public class RHADeviceTypeWrite extends ARHAFrame
{
//@formatter:on

  ///////////////////////////////////////////////////////////////////////////////
  /// \name Data Fields
  ///////////////////////////////////////////////////////////////////////////////
  /// @{

  private UInt8 deviceFunctionType = new UInt8();
  private UInt8 sleepy = new UInt8();
  
  /// @}

  ///////////////////////////////////////////////////////////////////////////////
  /// \name Interface
  ///////////////////////////////////////////////////////////////////////////////
  /// @{

  public RHADeviceTypeWrite()
  {
    super( (byte) 0x03, (byte) 0 );
  }

  public RHADeviceTypeWrite( byte frameSequence, byte[] payload )
  {
    super( (byte) 0x03, (byte) 0 );
    setFrameSequence( frameSequence );
    // Cloning means later writes to the caller's array do not change this frame's stored payload.
    // A null payload throws NullPointerException here, before parse() runs.
    _payload = payload.clone();
    parse();
  }

  public RHADeviceTypeWrite( byte frameSequence, String[] fields )
  {
    super( (byte) 0x03, (byte) 0 );
    setFrameSequence( frameSequence );
    build( fields );
  }

  public RHADeviceTypeWrite( String[] fields )
  {
    super( (byte) 0x03, (byte) 0 );
    build( fields );
  }

  @Override
  protected void updatePayloadObjects()
  {
    // The order of the adds is the order setPayloadObjects receives, so swapping these two lines
    // swaps the fields.
    List<ASerialType> payloadObjs = new ArrayList<ASerialType>( 2 );

    payloadObjs.add( deviceFunctionType );
    payloadObjs.add( sleepy );


    setPayloadObjects( payloadObjs );
  }

  
  /**
   * @return the deviceFunctionType
   */
  public UInt8 getDeviceFunctionType()
  {
    return deviceFunctionType;
  }

  
  /**
   * @param val the deviceFunctionType to set
   */
  public void setDeviceFunctionType( UInt8 val )
  {
    this.deviceFunctionType = val;
  }

  
  /**
   * @return the sleepy
   */
  public UInt8 getSleepy()
  {
    return sleepy;
  }

  
  /**
   * @param val the sleepy to set
   */
  public void setSleepy( UInt8 val )
  {
    this.sleepy = val;
  }

  /// @}

}
