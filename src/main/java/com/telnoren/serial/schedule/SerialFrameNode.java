/*
 * Holds one schedule step: the frames to send or expect, whether they are transmitted, the
 * timeouts, result frames, pass and reporting flags, two field-flag values and a start time.
 * SerialCommScheduleRunner sets the start time and removes matched frames from the frame list as
 * messages are sent or received. The three constructors differ in defaults. Only the transmit-only
 * one sets a label, and it leaves compareFieldFlags null; the full constructor stores the given
 * check flags and the other stores -1.
 */
package com.telnoren.serial.schedule;

import com.telnoren.serial.IFrame;

import java.util.Date;
import java.util.LinkedList;

public class SerialFrameNode {
  /**
   * The full constructors keep the caller's list itself, so frames the runner removes through
   * getSerialFrames also vanish from that list.
   */
  protected LinkedList<IFrame>       serialFrames = new LinkedList<IFrame>();
  protected LinkedList<IFrame>       resultSerialFrames = new LinkedList<IFrame>();
  /**
   * The runner compares both timeouts with the millisecond gap between a message's time and
   * startTime.
   */
  protected int                      pre_timeout;
  protected int                      post_timeout;
  protected boolean                  transmit;
  protected boolean                  passCondition = true;
  protected boolean                  silentOnPass = true;
  protected boolean                  stopOnFail = true;
  protected boolean                  showAsWarning = true;
  
  protected int                      identifyFrameFieldFlags = 0;
  /**
   * An Integer, so it can be null (transmit-only constructor) as well as -1 or a given value.
   */
  protected Integer                  compareFieldFlags = null;
  
  /**
   * Set by the runner's transceive; every node in one batch gets the same Date object.
   */
  protected Date                     startTime;

  private String                     label;
  
  
  /**
   * The other constructors leave label null, so the tree label provider returns null for those
   * nodes until setLabel is called.
   */
  public SerialFrameNode(final boolean transmit) {
    this.label = "No Frames set";
    this.transmit = transmit;
  }
  
  public SerialFrameNode(final boolean transmit, final int testFieldFlags, final int checkFieldFlags, final LinkedList<IFrame> elements, 
      final int pre_timeout, final int post_timeout, 
      final boolean passCondition, final boolean silentOnPass, final boolean stopOnFail, final boolean showAsWarning) {
    this.transmit = transmit;
    this.identifyFrameFieldFlags = testFieldFlags;
    this.serialFrames = elements;
    this.pre_timeout = pre_timeout;
    this.post_timeout = post_timeout;
    this.passCondition = passCondition;
    this.silentOnPass = silentOnPass;
    this.stopOnFail = stopOnFail;
    this.showAsWarning = showAsWarning;
    this.compareFieldFlags = new Integer(checkFieldFlags);
  }

  public SerialFrameNode(final boolean transmit, final int testFieldFlags, final LinkedList<IFrame> elements, 
      final int pre_timeout, final int post_timeout, 
      final boolean passCondition, final boolean silentOnPass, final boolean stopOnFail, final boolean showAsWarning) {
    this.transmit = transmit;
    this.identifyFrameFieldFlags = testFieldFlags;
    this.serialFrames = elements;
    this.pre_timeout = pre_timeout;
    this.post_timeout = post_timeout;
    this.passCondition = passCondition;
    this.silentOnPass = silentOnPass;
    this.stopOnFail = stopOnFail;
    this.showAsWarning = showAsWarning;
    this.compareFieldFlags = -1;
  }

  public LinkedList<IFrame> getSerialFrames() {
    return serialFrames;
  }
  
  public void addSerialFrame(final IFrame e) {
    serialFrames.add(e);
  }
  
  public LinkedList<IFrame> getResultSerialFrames() {
    return resultSerialFrames;
  }
  
  public void addResultSerialFrame(final IFrame e) {
    resultSerialFrames.add(e);
  }

  public int getPreTimeout() {
    return pre_timeout;
  }

  public int getPostTimeout() {
    return post_timeout;
  }  
  
  public boolean getTransmit() {
    return transmit;
  }  

  public boolean getPassCondition() {
    return passCondition;
  }
  
  public boolean getSilentOnPass() {
    return silentOnPass;
  }
  public void setSilentOnPass(final boolean silentOnPass) {
    this.silentOnPass = silentOnPass;
  }

  public boolean getStopOnFail() {
    return stopOnFail;
  }
  public void setStopOnFail(final boolean stopOnFail) {
    this.stopOnFail = stopOnFail;
  }
  
  public boolean getShowAsWarning() {
    return showAsWarning;
  }
  public void setShowAsWarning(final boolean showAsWarning) {
    this.showAsWarning = showAsWarning;
  }
  
  /**
   * The test flags are stored in identifyFrameFieldFlags and the check flags in compareFieldFlags.
   */
  public int getTestFieldFlags() {
    return identifyFrameFieldFlags;
  }
  
  public void setTestFieldFlags(final int testFieldFlags) {
    this.identifyFrameFieldFlags = testFieldFlags;
  }  

  public Integer getCheckFieldFlags() {
    return compareFieldFlags;
  }
  
  public void setCheckFieldFlags(final Integer checkFieldFlags) {
    this.compareFieldFlags = checkFieldFlags;
  }
  
  public Date getStartTime() {
    return startTime;
  }
  public void setStartTime(final Date startTime) {
    this.startTime = startTime;
  }

  public String getLabel() {
    return label;
  }
  
  public void setLabel(final String label) {
    this.label = label;
  }
}
