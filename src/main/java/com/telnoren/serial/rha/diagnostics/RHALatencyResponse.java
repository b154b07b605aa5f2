/*
 * Holds a latency response frame with six values: the target node, a latency status, a 16-bit
 * latency, a direct-or-indirect value, and the last hop's LQI and signed RSSI. Its constructors
 * either copy and parse a byte payload or build from strings, after the field initializers have
 * set default instances. updatePayloadObjects fixes the six-value order the base class receives.
 */
package com.telnoren.serial.rha.diagnostics;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.DirectOrIndirectEnum;
import com.telnoren.serial.types.Int8;
import com.telnoren.serial.types.LatencyStatusEnum;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

public class RHALatencyResponse extends ARHAFrame
{
  public RHALatencyResponse()
  {
    super((byte) 0xd1, (byte) 0x11);
  }

  public RHALatencyResponse(byte frameSequence, byte[] payload)
  {
    super((byte) 0xd1, (byte) 0x11);
    setFrameSequence(frameSequence);
    // The copy means parse never sees later changes to the caller's array.
    _payload = payload.clone();
    parse();
  }

  public RHALatencyResponse(byte frameSequence, String[] fields)
  {
    super((byte) 0xd1, (byte) 0x11);
    setFrameSequence(frameSequence);
    build(fields);
  }

  public RHALatencyResponse(String[] fields)
  {
    super((byte) 0xd1, (byte) 0x11);
    build(fields);
  }

  @Override
  protected void updatePayloadObjects()
  {
    // Six entries in a fixed order. The last two differ only in signedness, UInt8 for the LQI and
    // Int8 for the RSSI, so the list's element type would not catch a mix-up here.
    List<ASerialType> payloadObjs = new ArrayList<ASerialType>(6);
    payloadObjs.add(targetNodeID);
    payloadObjs.add(latencyStatus);
    payloadObjs.add(latency);
    payloadObjs.add(directorIndirect);
    payloadObjs.add(lastHopLQI);
    payloadObjs.add(lastHopRSSI);
    setPayloadObjects(payloadObjs);
  }

  public NodeId getTargetNodeID()
  {
    return targetNodeID;
  }

  public void setTargetNodeID(NodeId val)
  {
    targetNodeID = val;
  }

  public LatencyStatusEnum getLatencyStatus()
  {
    return latencyStatus;
  }

  public void setLatencyStatus(LatencyStatusEnum val)
  {
    latencyStatus = val;
  }

  public UInt16 getLatency()
  {
    return latency;
  }

  public void setLatency(UInt16 val)
  {
    latency = val;
  }

  public DirectOrIndirectEnum getDirectorIndirect()
  {
    return directorIndirect;
  }

  /**
   * Replaces the field object; a list built by an earlier updatePayloadObjects call keeps the old
   * one.
   */
  public void setDirectorIndirect(DirectOrIndirectEnum val)
  {
    directorIndirect = val;
  }

  public UInt8 getLastHopLQI()
  {
    return lastHopLQI;
  }

  public void setLastHopLQI(UInt8 val)
  {
    lastHopLQI = val;
  }

  public Int8 getLastHopRSSI()
  {
    return lastHopRSSI;
  }

  public void setLastHopRSSI(Int8 val)
  {
    lastHopRSSI = val;
  }

  private NodeId targetNodeID = new NodeId();
  private LatencyStatusEnum latencyStatus = new LatencyStatusEnum();
  private UInt16 latency = new UInt16();
  private DirectOrIndirectEnum directorIndirect = new DirectOrIndirectEnum();
  private UInt8 lastHopLQI = new UInt8();
  private Int8 lastHopRSSI = new Int8();
}
