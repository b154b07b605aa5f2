/*
 * Carries the endpoint, direction, rate and withOnOff values of an ARHAFrame whose constructors
 * all pass the values 18 and 0x21 to ARHAFrame. Received bytes are copied and passed to the
 * inherited parse(), and text fields are passed to the inherited build(). updatePayloadObjects
 * hands the base class the four field objects in one fixed order.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * FUNCTION: Move at a specified rate up or down
 */
public class RHALevelServerMove extends ARHAFrame {
    /**
     * Field initializers run right after super(...) returns, so these objects exist before any
     * constructor body calls parse() or build().
     */
    private UInt8 endpoint = new UInt8();
    private UInt8 direction = new UInt8();
    private UInt8 rate = new UInt8();
    private com.telnoren.serial.types.Boolean withOnOff = new com.telnoren.serial.types.Boolean();

    public RHALevelServerMove() {
        super((byte) 18, (byte) 0x21);
    }

    public RHALevelServerMove(byte frameSequence, byte[] payload) {
        super((byte) 18, (byte) 0x21);
        setFrameSequence(frameSequence);
        // The clone keeps later edits to the caller's array out of this frame; a null payload
        // fails here with NullPointerException.
        _payload = payload.clone();
        parse();
    }

    public RHALevelServerMove(byte frameSequence, String[] fields) {
        super((byte) 18, (byte) 0x21);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHALevelServerMove(String[] fields) {
        super((byte) 18, (byte) 0x21);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<>(4);
        payloadObjs.add(endpoint);
        payloadObjs.add(direction);
        payloadObjs.add(rate);
        payloadObjs.add(withOnOff);
        // The list holds the objects the fields point to at this moment; a later setter swaps the
        // field, not an entry of a list already passed on.
        setPayloadObjects(payloadObjs);
    }

    public UInt8 getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(UInt8 val) {
        endpoint = val;
    }

    public UInt8 getDirection() {
        return direction;
    }

    public void setDirection(UInt8 val) {
        direction = val;
    }

    public UInt8 getRate() {
        return rate;
    }

    public void setRate(UInt8 val) {
        rate = val;
    }

    public com.telnoren.serial.types.Boolean getWithOnOff() {
        return withOnOff;
    }

    public void setWithOnOff(com.telnoren.serial.types.Boolean val) {
        withOnOff = val;
    }
}
