package com.telnoren.serial;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base for byte-at-a-time parsers. Every byte that processByte accepts restarts a 100 ms
 * inactivity timer. When the timer fires, reset() drops any partial frame.
 */
public abstract class AParser implements IParser {
  /**
   * Longest gap in milliseconds allowed between accepted bytes of one frame.
   */
  private static final int SERIAL_TIMEOUT = 100; // 100ms timeout between serial
                                                 // bytes

  private Timer timer = null;

  /**
   * Runs on the Timer's own thread, so reset() can run while the caller's thread is inside
   * processByte.
   */
  protected final class SerialTimer extends TimerTask {

    private Timer owner = null;

    @Override
    public void run() {
      reset();
      this.cancel();
      if (owner != null) {
        owner.cancel();
      }
    }
  }

  /**
   * Resets internal state that is waiting to complete a frame
   */
  protected abstract void reset();

  /**
   * Returns true if the byte was taken as part of a frame. Returns false so another parser can try
   * the byte.
   */
  protected abstract boolean processByte(byte newByte, ISerialDelegate delegate);

  /**
   * Adds a single frame to the parsers list of supported Frames
   */
  public abstract boolean addFrameToParser(IFrame frame);

  /**
   * Adds a set of frames to the parsers list of supported Frames
   */
  public abstract boolean addFramesToParser(Set<Class<? extends IFrame>> frames);

  /**
   * Only accepted bytes restart the timeout. A rejected byte leaves any running timer alone.
   */
  public final boolean receiveByte(byte newByte, ISerialDelegate delegate) {
    boolean retVal = processByte(newByte, delegate);
    if (retVal == true) {
      if (timer != null) {
        // Each accepted byte cancels the previous Timer, so only the timeout scheduled by the
        // newest byte can fire.
        timer.cancel();
      }
      timer = new Timer();
      SerialTimer task = new SerialTimer();
      task.owner = timer;
      timer.schedule(task, SERIAL_TIMEOUT);
    }
    return retVal;
  }
}
