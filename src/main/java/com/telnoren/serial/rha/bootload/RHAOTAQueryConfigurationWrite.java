/*
 * Holds the same four fields as RHAOTAQueryConfigurationResponse, with the same types in the same
 * order, under the byte codes 0x0b and 0x22. Apart from the class name, the only difference
 * between the two classes is that second byte code, 0x22 here against 0x21. Keeping the two
 * layouts aligned therefore means editing both field lists together. Instances are created empty,
 * from a copied raw payload through parse(), or from strings through build().
 */
package com.telnoren.serial.rha.bootload;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;

import java.util.ArrayList;
import java.util.List;

/**
 * This overwrites the current OTA query configuration.
 */
public class RHAOTAQueryConfigurationWrite extends ARHAFrame {

    /**
     * These initializers run after super(...) and before the constructor body, so all four fields
     * exist when parse() or build() runs.
     */
    private UInt16 discoveryRetryRate = new UInt16();
    private UInt32 firstImageQueryDelay = new UInt32();
    private UInt32 imageQueryRate = new UInt32();
    private UInt32 blockRequestRate = new UInt32();

    public RHAOTAQueryConfigurationWrite() {
        super((byte) 0x0b, (byte) 0x22);
    }

    public RHAOTAQueryConfigurationWrite(byte frameSequence, byte[] payload) {
        super((byte) 0x0b, (byte) 0x22);
        setFrameSequence(frameSequence);
        // Copies the caller's array so later changes to it do not alter this frame; a null payload
        // throws NullPointerException before parse().
        _payload = payload.clone();
        parse();
    }

    public RHAOTAQueryConfigurationWrite(byte frameSequence, String[] fields) {
        super((byte) 0x0b, (byte) 0x22);
        setFrameSequence(frameSequence);
        build(fields);
    }

    /**
     * Leaves the frame sequence at the superclass's starting value, unlike the two-argument form
     * above.
     */
    public RHAOTAQueryConfigurationWrite(String[] fields) {
        super((byte) 0x0b, (byte) 0x22);
        build(fields);
    }

    protected void updatePayloadObjects() {
        // Same order as the response frame's list: discoveryRetryRate first and blockRequestRate
        // last, four entries for capacity 4.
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

    /**
     * Replacing the field does not update a list that updatePayloadObjects has already built; that
     * list keeps the previous object.
     */
    public void setBlockRequestRate(UInt32 val) {
        blockRequestRate = val;
    }

}
