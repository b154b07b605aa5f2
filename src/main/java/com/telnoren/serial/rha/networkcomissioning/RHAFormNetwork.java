/*
 * Describes one ARHAFrame frame type whose payload is a Bitmap32 channel mask, a Bitmap8 of
 * options, a PanId and an ExtendedPanId. Every constructor first gives all four fields fresh
 * default objects. It then either stops there, or copies a received payload and calls the
 * inherited parse(), or passes text fields to the inherited build(). updatePayloadObjects hands
 * the four current objects, in a fixed order, to setPayloadObjects.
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

public class RHAFormNetwork extends ARHAFrame {
    //Attributes
    private Bitmap32 channelMask;
    private Bitmap8 autoOptions;
    private PanId shortPANID;
    private ExtendedPanId extendedPANID;

    //Constructor creating an empty message
    public RHAFormNetwork() {
        // The byte pair given to ARHAFrame is the only difference from RHAJoinNetwork, which
        // passes 0x01, 0x00 instead of 0x01, 0x01.
        super((byte) 0x01, (byte) 0x01);
        channelMask = new Bitmap32();
        autoOptions = new Bitmap8();
        shortPANID = new PanId();
        extendedPANID = new ExtendedPanId();
    }

    //Constructor to be used when decoding a message, sets the sequence number and payload, then calls the parse Method
    public RHAFormNetwork(final byte frameSequence, final byte[] payload) {
        super((byte) 0x01, (byte) 0x01);
        channelMask = new Bitmap32();
        autoOptions = new Bitmap8();
        shortPANID = new PanId();
        extendedPANID = new ExtendedPanId();
        setFrameSequence(frameSequence);
        // Copying means later writes to the caller's array do not reach this frame. A null payload
        // throws NullPointerException here, before parse() runs.
        _payload = payload.clone();
        parse();
    }

    //Constructor to be used when building a message
    public RHAFormNetwork(final byte frameSequence, final String[] fields) {
        super((byte) 0x01, (byte) 0x01);
        channelMask = new Bitmap32();
        autoOptions = new Bitmap8();
        shortPANID = new PanId();
        extendedPANID = new ExtendedPanId();
        setFrameSequence(frameSequence);
        build(fields);
    }

    //Constructor to be used when building a message
    public RHAFormNetwork(final String[] fields) {
        super((byte) 0x01, (byte) 0x01);
        channelMask = new Bitmap32();
        autoOptions = new Bitmap8();
        shortPANID = new PanId();
        extendedPANID = new ExtendedPanId();
        // With no sequence argument, the frame sequence keeps whatever value ARHAFrame starts it
        // with.
        build(fields);
    }

    protected void updatePayloadObjects() {

        // The list holds the field objects themselves, not copies, in this order: channel mask,
        // options, short PANID, extended PANID.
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
    /**
     * No null check. The new object reaches the payload list only when updatePayloadObjects runs
     * again; a list already handed over keeps the old one.
     */
    public void setChannelMask(final Bitmap32 val) {
        channelMask = val;
    }

    public Bitmap8 getAutoOptions() {
        return autoOptions;
    }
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
        return extendedPANID;
    }
    public void setExtendedPANID(final ExtendedPanId val) {
        extendedPANID = val;
    }

}
