package com.telnoren.serial;

/**
 * A parser fed one byte at a time. A true from receiveByte means the byte was consumed. MMBParser
 * keeps the same parser while waitingToCompleteFrame() is true.
 */
public interface IParser
{
   /*
    * Once a parser consumes bytes and signals that these bytes have made up a
    * frame it will parse this frame. Once this parsing is completed the frame
    * is created along with any necessary data and is returned to the
    * ISerialDelegate. At this point the parser resets itself and begins to wait
    * for the start of the next frame.
    */
   public boolean receiveByte(byte newByte, ISerialDelegate delegate);

   /*
    * Once a parser has consumed bytes that make up a partial frame this usually
    * means that the parser will be in one of two states. 1) waiting for the
    * start of the next frame, in which case this would return false 2) the
    * parser has consumed some bytes and it is waiting to consume bytes to
    * complete that frame. In this case this method will return true.
    */
   public boolean waitingToCompleteFrame();

}
