package com.telnoren.serial;

import java.util.Date;

/**
 * A message is composed of the raw byte buffer and the time the message was
 * built or parsed.
 * 
 */
public interface IFrame {

  /* Message Getters */
  public Date getMessageTime();

  /**
   * The complete encoded frame. ARHAFrame rebuilds its payload and refreshes the message time on
   * every call.
   */
  public byte[] getBytes();
}
