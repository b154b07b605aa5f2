/*
 * Defines a frame of four typed fields, namely discovery retry rate, first image query delay,
 * image query rate and block request rate, under the byte codes 0x0b and 0x21.
 * RHAOTAQueryConfigurationWrite declares the same four types in the same order, so values read
 * here can be passed to its setters field by field. Passing the same objects makes the two frames
 * share them, because setters store the reference they are given.
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

public class RHAOTAQueryConfigurationResponse extends ARHAFrame {

    /**
     * Initialized after super(...) returns and before the constructor body continues, so parse()
     * and build() always find non-null fields.
     */
    private UInt16 discoveryRetryRate = new UInt16();
    private UInt32 firstImageQueryDelay = new UInt32();
    private UInt32 imageQueryRate = new UInt32();
    private UInt32 blockRequestRate = new UInt32();

    public RHAOTAQueryConfigurationResponse() {
        super((byte) 0x0b, (byte) 0x21);
    }

    public RHAOTAQueryConfigurationResponse(byte frameSequence, byte[] payload) {
        super((byte) 0x0b, (byte) 0x21);
        setFrameSequence(frameSequence);
        // Copied before parse() so the frame does not follow later changes to the caller's array;
        // a null array fails here.
        _payload = payload.clone();
        parse();
    }

    public RHAOTAQueryConfigurationResponse(byte frameSequence, String[] fields) {
        super((byte) 0x0b, (byte) 0x21);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAOTAQueryConfigurationResponse(String[] fields) {
        super((byte) 0x0b, (byte) 0x21);
        build(fields);
    }

    protected void updatePayloadObjects() {
        // Capacity 4 matches the four adds, and this order is the one
        // RHAOTAQueryConfigurationWrite uses, so a change to either list breaks that match unless
        // both are edited.
        List<ASerialType> payloadObjs = new ArrayList<>(4);
        payloadObjs.add(discoveryRetryRate);
        payloadObjs.add(firstImageQueryDelay);
        payloadObjs.add(imageQueryRate);
        payloadObjs.add(blockRequestRate);
        setPayloadObjects(payloadObjs);
    }

    public UInt16 getDiscoveryRetryRate() {
        return discoveryRetryRate;
    }

    /**
     * Stores the given object itself; a list built earlier by updatePayloadObjects keeps the old
     * one until updatePayloadObjects is called again.
     */
    public void setDiscoveryRetryRate(UInt16 val) {
        discoveryRetryRate = val;
    }

    public UInt32 getFirstImageQueryDelay() {
        return firstImageQueryDelay;
    }

    public void setFirstImageQueryDelay(UInt32 val) {
        firstImageQueryDelay = val;
    }

    public UInt32 getImageQueryRate() {
        return imageQueryRate;
    }

    public void setImageQueryRate(UInt32 val) {
        imageQueryRate = val;
    }

    public UInt32 getBlockRequestRate() {
        return blockRequestRate;
    }

    public void setBlockRequestRate(UInt32 val) {
        blockRequestRate = val;
    }

}
