/*
 * Stores one network scan response frame with seven values: the channel, the short and extended
 * PAN ids, a joining flag, a stack profile, an LQI and a signed RSSI. Constructors decode a copied
 * byte payload with parse or fill the fields with build, both after the field initializers have
 * created default instances. updatePayloadObjects gives the base class these seven values in a
 * fixed order.
 */
package com.telnoren.serial.rha.diagnostics;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.ExtendedPanId;
import com.telnoren.serial.types.Int8;
import com.telnoren.serial.types.PanId;
import com.telnoren.serial.types.StackProfileEnum;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHANetworkScanResponse extends ARHAFrame
{
  public RHANetworkScanResponse()
  {
    super((byte) 0xd1, (byte) 0x01);
  }

  public RHANetworkScanResponse(byte frameSequence, byte[] payload)
  {
    super((byte) 0xd1, (byte) 0x01);
    setFrameSequence(frameSequence);
    // Cloning keeps this frame apart from later changes to the caller's array; a null array throws
    // NullPointerException here.
    _payload = payload.clone();
    parse();
  }

  public RHANetworkScanResponse(byte frameSequence, String[] fields)
  {
    super((byte) 0xd1, (byte) 0x01);
    setFrameSequence(frameSequence);
    build(fields);
  }

  public RHANetworkScanResponse(String[] fields)
  {
    super((byte) 0xd1, (byte) 0x01);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // Seven entries, channel first and RSSI last; this order is what setPayloadObjects receives.
    List<ASerialType> payloadObjs = new ArrayList<ASerialType>(7);
    payloadObjs.add(channel);
    payloadObjs.add(shortPANID);
    payloadObjs.add(extendedPANID);
    payloadObjs.add(permittingJoining);
    payloadObjs.add(stackProfile);
    payloadObjs.add(lqi);
    payloadObjs.add(rssi);
    setPayloadObjects(payloadObjs);
  }

  public UInt8 getChannel()
  {
    return channel;
  }

  public void setChannel(UInt8 val)
  {
    channel = val;
  }

  public PanId getShortPANID()
  {
    return shortPANID;
  }

  public void setShortPANID(PanId val)
  {
    shortPANID = val;
  }

  public ExtendedPanId getExtendedPANID()
  {
    return extendedPANID;
  }

  public void setExtendedPANID(ExtendedPanId val)
  {
    extendedPANID = val;
  }

  /**
   * Uses the package's own Boolean type, written fully qualified because the simple name would
   * resolve to java.lang.Boolean.
   */
  public com.telnoren.serial.types.Boolean getPermittingJoining()
  {
    return permittingJoining;
  }

  public void setPermittingJoining(com.telnoren.serial.types.Boolean val)
  {
    permittingJoining = val;
  }

  public StackProfileEnum getStackProfile()
  {
    return stackProfile;
  }

  public void setStackProfile(StackProfileEnum val)
  {
    stackProfile = val;
  }

  public UInt8 getLqi()
  {
    return lqi;
  }

  public void setLqi(UInt8 val)
  {
    lqi = val;
  }

  public Int8 getRssi()
  {
    return rssi;
  }

  /**
   * Replaces the field object; a list built by an earlier updatePayloadObjects call keeps the old
   * RSSI instance.
   */
  public void setRssi(Int8 val)
  {
    rssi = val;
  }

  private UInt8 channel = new UInt8();
  private PanId shortPANID = new PanId();
  private ExtendedPanId extendedPANID = new ExtendedPanId();
  private com.telnoren.serial.types.Boolean permittingJoining = new com.telnoren.serial.types.Boolean();
  private StackProfileEnum stackProfile = new StackProfileEnum();
  private UInt8 lqi = new UInt8();
  private Int8 rssi = new Int8();
}
