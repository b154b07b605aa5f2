/*
 * Carries a latency request frame with two values, a destination node id and an eight-bit options
 * bitmap. It can be decoded from a copied byte payload by parse, filled from strings by build, or
 * set directly. updatePayloadObjects gives the base class the destination first and the options
 * second.
 */
package com.telnoren.serial.rha.diagnostics;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.NodeId;

import java.util.ArrayList;
import java.util.List;

public class RHALatencyRequest extends ARHAFrame
{
  public RHALatencyRequest()
  {
    super((byte) 0xd1, (byte) 0x10);
  }

  public RHALatencyRequest(byte frameSequence, byte[] payload)
  {
    super((byte) 0xd1, (byte) 0x10);
    setFrameSequence(frameSequence);
    _payload = payload.clone();
    parse();
  }

  public RHALatencyRequest(byte frameSequence, String[] fields)
  {
    super((byte) 0xd1, (byte) 0x10);
    setFrameSequence(frameSequence);
    build(fields);
  }

  public RHALatencyRequest(String[] fields)
  {
    super((byte) 0xd1, (byte) 0x10);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // The capacity of two equals the number of entries; destination before options is the order
    // the base class receives.
    List<ASerialType> payloadObjs = new ArrayList<ASerialType>(2);
    payloadObjs.add(destinationNodeID);
    payloadObjs.add(optionsBitmask);
    setPayloadObjects(payloadObjs);
  }

  public NodeId getDestinationNodeID()
  {
    return destinationNodeID;
  }

  public void setDestinationNodeID(NodeId val)
  {
    destinationNodeID = val;
  }

  public Bitmap8 getOptionsBitmask()
  {
    return optionsBitmask;
  }

  public void setOptionsBitmask(Bitmap8 val)
  {
    optionsBitmask = val;
  }

  private NodeId destinationNodeID = new NodeId();
  private Bitmap8 optionsBitmask = new Bitmap8();
}
