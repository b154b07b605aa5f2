package com.telnoren.serial;

/**
 * This interface is a way for the low-level serial byte processor to callback
 * when a complete frame is received. The frame is sent via object so all higher
 * layers can use polymorphism to handle the specific frame.
 */
public interface ISerialDelegate {
  /**
   * Gets each completed frame as a plain IFrame, whatever the concrete frame type is.
   */
  public void receiveMessage(IFrame message);
}
