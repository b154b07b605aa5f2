/*
 * Carries one endpoint value for an ARHAFrame whose constructors all pass the values 18 and 0x12
 * to ARHAFrame. Apart from the no-argument one, the constructors fill the endpoint from copied
 * bytes via parse() or from text fields via build(). Two of them also set the frame sequence
 * first.
 */
package com.telnoren.serial.rha.haclusters;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

/**
 * FUNCTION: Check battery voltage to send alarm
 */
public class RHAPowerConfigurationCheckBatteryVoltageToSendAlarm extends ARHAFrame {
    /**
     * Created together with the frame, so getEndpoint returns a usable object even when neither
     * parse() nor build() has run.
     */
    private UInt8 endpoint = new UInt8();

    public RHAPowerConfigurationCheckBatteryVoltageToSendAlarm() {
        super((byte) 18, (byte) 0x12);
    }

    public RHAPowerConfigurationCheckBatteryVoltageToSendAlarm(byte frameSequence, byte[] payload) {
        super((byte) 18, (byte) 0x12);
        setFrameSequence(frameSequence);
        _payload = payload.clone();
        parse();
    }

    public RHAPowerConfigurationCheckBatteryVoltageToSendAlarm(byte frameSequence, String[] fields) {
        super((byte) 18, (byte) 0x12);
        setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAPowerConfigurationCheckBatteryVoltageToSendAlarm(String[] fields) {
        super((byte) 18, (byte) 0x12);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        List<ASerialType> payloadObjs = new ArrayList<>(1);
        payloadObjs.add(endpoint);
        setPayloadObjects(payloadObjs);
    }

    public UInt8 getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(UInt8 val) {
        endpoint = val;
    }
}
