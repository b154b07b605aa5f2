/*
 * Describes one ARHAFrame frame type with the same four payload fields as RHAFormNetwork: channel
 * mask, options, short PANID and extended PANID. Every constructor first creates fresh defaults
 * for each field. It then either stops, or parses a cloned byte payload, or builds from text
 * fields, using inherited parse() and build(). updatePayloadObjects collects the fields for
 * setPayloadObjects in a fixed order.
 */
package com.telnoren.serial.rha.networkcomissioning;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.Bitmap32;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ExtendedPanId;
import com.telnoren.serial.types.PanId;

import java.util.ArrayList;
import java.util.List;

public class RHAJoinNetwork extends ARHAFrame {
    //Attributes
    private Bitmap32 channelMask;
    private Bitmap8 autoOptions;
    private PanId shortPANID;
    private ExtendedPanId extendedPANID;

    //Constructor creating an empty message
    public RHAJoinNetwork() {
        // The second byte, 0x00, is what separates this class from RHAFormNetwork, which uses
        // 0x01. The field layout is otherwise identical.
        super((byte) 0x01, (byte) 0x00);
        channelMask = new Bitmap32();
        autoOptions = new Bitmap8();
        shortPANID = new PanId();
        extendedPANID = new ExtendedPanId();
    }

    //Constructor to be used when decoding a message, sets the sequence number and payload, then calls the parse Method
    public RHAJoinNetwork(final byte frameSequence, final byte[] payload) {
        super((byte) 0x01, (byte) 0x00);
        channelMask = new Bitmap32();
        autoOptions = new Bitmap8();
        shortPANID = new PanId();
        extendedPANID = new ExtendedPanId();
        setFrameSequence(frameSequence);
        // The clone keeps the frame independent of the caller's array. Passing null fails here
        // with NullPointerException, so parse() is never reached.
        _payload = payload.clone();
        parse();
    }

    //Constructor to be used when building a message
    public RHAJoinNetwork(final byte frameSequence, final String[] fields) {
        super((byte) 0x01, (byte) 0x00);
        channelMask = new Bitmap32();
        autoOptions = new Bitmap8();
        shortPANID = new PanId();
        extendedPANID = new ExtendedPanId();
        setFrameSequence(frameSequence);
        build(fields);
    }

    //Constructor to be used when building a message
    public RHAJoinNetwork(final String[] fields) {
        super((byte) 0x01, (byte) 0x00);
        channelMask = new Bitmap32();
        autoOptions = new Bitmap8();
        shortPANID = new PanId();
        extendedPANID = new ExtendedPanId();
        // The frame sequence is left to ARHAFrame's initial value because none is given.
        build(fields);
    }

    protected void updatePayloadObjects() {

        // The field objects are added by reference, so changes made through a getter's returned
        // object show up in this list.
        final List<ASerialType> payloadObjs = new ArrayList<>(4);
        payloadObjs.add(channelMask);
        payloadObjs.add(autoOptions);
        payloadObjs.add(shortPANID);
        payloadObjs.add(extendedPANID);
        setPayloadObjects(payloadObjs);
    }


    public Bitmap32 getChannelMask() {
        return channelMask;
    }
    public void setChannelMask(final Bitmap32 val) {
        channelMask = val;
    }

    public Bitmap8 getAutoOptions() {
        return autoOptions;
    }
    /**
     * The field is overwritten without a null check. The payload list only picks up the new object
     * on the next updatePayloadObjects call.
     */
    public void setAutoOptions(final Bitmap8 val) {
        autoOptions = val;
    }

    public PanId getShortPANID() {
        return shortPANID;
    }
    public void setShortPANID(final PanId val) {
        shortPANID = val;
    }

    public ExtendedPanId getExtendedPANID() {
        // Returns the live field object, not a copy, so mutating it changes this frame.
        return extendedPANID;
    }
    public void setExtendedPANID(final ExtendedPanId val) {
        extendedPANID = val;
    }

}
