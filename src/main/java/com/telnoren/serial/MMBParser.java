package com.telnoren.serial;

import com.telnoren.serial.rha.RHAParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Sends each incoming byte to one registered parser. A parser that is part-way through a frame
 * gets first chance at the next byte.
 */
public class MMBParser
{
   private ISerialDelegate delegate = null;

   /**
    * Order matters: the first parser that accepts a byte becomes the active parser. Only RHAParser
    * is registered.
    */
   private List<AParser> parsers = null;

   private AParser activeParser = null;

   /*
    * Currently our in house messaging is the only MMB protocol and it is default
    * added to our regular parsers.
    */
   public MMBParser()
   {
      // Parsers are handed a null delegate until setDelegate is called.
      this(null);
   }

   public MMBParser(ISerialDelegate delegate)
   {
      this.delegate = delegate;
      parsers = new ArrayList<AParser>(1);
      parsers.add(new RHAParser());
   }

   /**
    * Parses a new incoming bytes.
    * 
    * @param b - incoming serial bytes
    */
   public final void receiveBytes(byte[] b)
   {
      // A null array throws NullPointerException. An empty array changes nothing.
      for (int i = 0; i < b.length; i++)
      {
         // If the last byte completed a message then set the current parser to
         // null so we dont
         // stick in an infinite loop trying the same parser over and over again
         // or we can break
         // apart frames that dont need to be
         if (waitingToCompleteFrame() == false)
         {
            // Dropping the parser after a finished frame makes the next byte go to every parser
            // from the start of the list.
            activeParser = null;
         }

         // If there is an active parser then assume the parser will consume
         // this byte and will
         // complete the frame
         if (activeParser != null)
         {
            // If the active parser rejects the byte, the loop below offers it to every parser,
            // including the one that just rejected it.
            if (activeParser.receiveByte(b[i], delegate) == false)
            {
               // if the last used parser didn't consume this byte then we need
               // to cycle through
               // the other parsers to find it
               for (AParser aParser : parsers)
               {
                  // If no parser accepts the byte, it is dropped and activeParser stays as it was.
                  if (aParser.receiveByte(b[i], delegate) == true)
                  {
                     activeParser = aParser;
                     break;
                  }
               }
            }
         }
         else
         {
            // Should only get here if we aren't waiting for a message. Iterate
            // through the list
            // of parsers and determine which parser should consume this byte
            for (AParser aParser : parsers)
            {
               // If no parser accepts the byte, it is dropped and activeParser stays null.
               if (aParser.receiveByte(b[i], delegate) == true)
               {
                  activeParser = aParser;
                  break;
               }
            }
         }
      }
   }

   /**
    * If the last parser that was cycled through didn't complete a frame then
    * this bit will return true. Indicating that the next byte received will go
    * to a specific parser that will consume it as the bulk of the frame.
    * 
    * @return If the last parser needs the next byte received
    */
   public final boolean waitingToCompleteFrame()
   {
      if (activeParser == null)
         return false;

      // True only while the parser that last took a byte is in the middle of a frame.
      return activeParser.waitingToCompleteFrame();
   }

   /**
    * This is called by implementers to set the delegate. This is the class that
    * will be callback on when a frame has been completed. In the case of this
    * class its expected that a higher level the MMB transactional layer will use
    * this delegate.
    * 
    * @param delegate
    */
   public final void setDelegate(ISerialDelegate delegate)
   {
      this.delegate = delegate;
   }

   /**
    * This is used by higher level protocol stacks to get access to the
    * delegate. At this level, the MMB parsers, the delegate is used to pass off
    * parsed frames to the next layer up the stack.
    * 
    * @return The ISerialDelegate currently set.
    */
   public final ISerialDelegate getDelegate()
   {
      return delegate;
   }

   /*
    * Adds the frame to every registered parser of the given type. Returns true
    * if no parser of that type is registered.
    */
   public final boolean addFrameToParser(Class<? extends AParser> parserType, IFrame message)
   {
      // Classes must match exactly, so subclasses of parserType are skipped. The result comes from
      // the last matching parser only. It is true when nothing matches.
      boolean result = true;
      for (AParser aParser : parsers)
      {
         if (aParser.getClass().equals(parserType))
         {
            result = aParser.addFrameToParser(message);
         }
      }
      return result;
   }

   /*
    * Adds the frames to every registered parser of the given type. Returns true
    * if no parser of that type is registered.
    */
   public final boolean addFramesToParser(Class<? extends AParser> parserType, Set<Class<? extends IFrame>> messages)
   {
      // Same rules as addFrameToParser: exact class match, last result wins, true when nothing
      // matches.
      boolean result = true;
      for (AParser aParser : parsers)
      {
         if (aParser.getClass().equals(parserType))
         {
            result = aParser.addFramesToParser(messages);
         }
      }
      return result;
   }
}
