package com.telnoren.serial.rha;

import com.telnoren.serial.types.ASerialType;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Wire layout: start token, primary header, secondary header, sequence, length, payload, then two
 * checksum bytes.
 */
public abstract class ARHAFrame implements IRHAFrame
{
   protected byte primaryHeader = 0;
   protected byte secondaryHeader = 0;
   /**
    * Shared by all frames and not synchronized. It counts 0 to 127, then wraps to 0.
    */
   private static byte nextFrameSequence = 0;
   protected Byte frameSequence = null;

   /* Contains a list of serial payload classes parsed out of a frame */
   private List<ASerialType> payloadObjects;

   /* contains the raw payload bytes of the frame */
   protected byte[] _payload;

   private Date messageTime;

   protected ARHAFrame()
   {

   }

   protected ARHAFrame(byte primaryHeader, byte secondaryHeader)
   {
      this.primaryHeader = primaryHeader;
      this.secondaryHeader = secondaryHeader;
   }

   /**
    * Each call rebuilds the payload and resets messageTime. The sequence number is claimed on the
    * first call and reused until clearFrameSequence().
    */
   public byte[] getBytes()
   {
      int p = 0;
      byte[] message = null;

      // Create the payload
      buildPayload();
      // buildPayload leaves _payload null when there are no payload objects. That case is sent as
      // an empty payload.
      int _payloadLength = _payload == null ? 0 : _payload.length;

      // Set fields that have values
      // We have 7 non-variable length headers:
      // 1 - Start Token
      // 1 - Primary Message Type
      // 1 - Secondary Message Type
      // 1 - Sequence Number
      // 1 - Length
      // 2 - Check Sum Bytes
      message = new byte[_payloadLength + 7];

      message[p++] = START_OF_FRAME;

      message[p++] = primaryHeader;

      message[p++] = secondaryHeader;

      // Lazy instantiation of the frame sequence...
      if (frameSequence == null)
      {
         frameSequence = nextSequence();
      }

      message[p++] = frameSequence;

      // Only the low 8 bits of the length are kept: a 300-byte payload writes 44, yet all 300
      // bytes follow.
      message[p++] = (byte) _payloadLength;

      if (_payload != null)
      {
         for (int i = 0; i < _payload.length; i++)
         {
            message[p++] = _payload[i];
         }
      }

      // Calculate the checksum
      byte[] cs = calculateCS(message, 1, message.length - 2);
      // The checksum covers the primary header through the end of the payload. It leaves out the
      // start token and the two checksum slots.
      for (int i = 0; i < cs.length; i++)
      {
         message[p++] = cs[i];
      }

      return message;
   }

   /**
    * Each string is big-endian hex for one payload object, stored little-endian. Example: "1A2" is
    * padded to "01A2" and becomes {0xA2, 0x01}. An empty string leaves its object untouched. A
    * count mismatch throws.
    */
   protected void build(String[] fields)
   {
      updatePayloadObjects();
      if (payloadObjects != null && payloadObjects.size() != 0 && fields != null)
      {
         int i = 0;
         if (fields.length != payloadObjects.size())
         {
            throw new IllegalArgumentException(new StringBuilder("String Array Must Contain ").append(payloadObjects.size()).append(" values").toString());
         }

         for (ASerialType f : payloadObjects)
         {
            if (fields[i].length() > 0)
            {
               if (fields[i].length() % 2 != 0) // odd number of data points
                  fields[i] = new StringBuilder("0").append(fields[i]).toString();

               byte[] data = new byte[fields[i].length() / 2];
               // parse from big endian String into little endian byte stream
               int k = 0;
               for (int j = data.length - 1; j >= 0; j--)
               {
                  data[k] = (byte) ((Character.digit(fields[i].charAt(j * 2), 16) << 4) + Character.digit(fields[i].charAt((j * 2) + 1), 16));

                  k++;
               }

               f.setBytes(data);
            }
            i++;
         }

      }
      buildPayload();
   }

   /**
    * Fields whose getBytes() is null are zero-filled to getMinLength(), so the payload always has
    * the minimum layout.
    */
   protected void buildPayload()
   {
      updatePayloadObjects();
      messageTime = new Date();
      int len = 0;
      if (payloadObjects == null || payloadObjects.size() == 0)
      {
         _payload = null;
         return;
      }

      int p = 0;
      for (ASerialType f : payloadObjects)
      {
         byte[] ba = f.getBytes();
         if (ba != null)
         {
            len += ba.length;
         }
         else
         {
            len += f.getMinLength();
         }
      }

      _payload = new byte[len];
      for (ASerialType f : payloadObjects)
      {
         if (f == null)
            continue;

         // get field as byte array
         byte[] ba = f.getBytes();

         // if field has no data, set to the min length, and fill with 0's
         if (ba == null)
         {
            ba = new byte[f.getMinLength()];
            Arrays.fill(ba, (byte) 0);
         }
         for (int i = 0; i < ba.length; i++)
         {
            _payload[p++] = ba[i];
         }
      }
   }

   /**
    * Splits _payload in list order, each object taking getTypeLength bytes from the current
    * offset. Arrays.copyOfRange zero-pads any length that runs past the end.
    */
   protected void parse()
   {
      updatePayloadObjects();

      int p = 0;
      for (ASerialType f : payloadObjects)
      {
         int len = f.getTypeLength(_payload, p);
         byte[] ba = Arrays.copyOfRange(_payload, p, p + len);
         p += len;
         f.setBytes(ba);
      }
      messageTime = new Date();
   }

   protected abstract void updatePayloadObjects();

   protected void setPayloadObjects(List<ASerialType> v)
   {
      payloadObjects = v;
   }

   public List<ASerialType> getPayloadObjects()
   {
      return payloadObjects;
   }

   public Date getMessageTime()
   {
      return messageTime;
   }

   /*
    * returns the next sequence number to use and bumps the next frame sequence
    * up by 1 so incrementing is taken care of here
    */
   private Byte nextSequence()
   {
      // Example: 127 is handed out, the counter overflows to -128 and is reset, so the next frame
      // gets 0.
      Byte ret = Byte.valueOf(nextFrameSequence);
      nextFrameSequence++;
      // wrap back to 0 once the sequence passes 127
      if (nextFrameSequence < 0)
      {
         nextFrameSequence = 0;
      }
      return ret;
   }

   public Byte getFrameSequence()
   {
      return frameSequence;
   }

   /*
    * Used to set the frame sequence if the default sequence logic is not wanted
    */
   public void setFrameSequence(byte seq)
   {
      frameSequence = Byte.valueOf(seq);
   }

   /*
    * Used to clear out the frame sequence so a new number can be claimed next
    * time bytes are requested.
    */
   public void clearFrameSequence()
   {
      frameSequence = null;
   }

   /**
    * Sums the bytes as unsigned values from start up to end-1 and keeps the low 16 bits, low byte
    * first. Example: 0xFF + 0x02 = 0x0101 gives {0x01, 0x01}.
    */
   protected byte[] calculateCS(byte[] message, int start, int end)
   {
      byte[] ba = new byte[2];
      int checksum = 0;

      for (int i = start; i < end; i++)
      {
         checksum += 0xff & message[i];
      }
      checksum &= 0x0000ffff;

      ba[0] = (byte) (checksum & 0x000000ff);
      ba[1] = (byte) ((checksum >> 8) & 0x000000ff);

      return ba;
   }
}
