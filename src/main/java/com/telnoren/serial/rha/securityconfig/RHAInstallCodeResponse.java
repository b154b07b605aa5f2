/*
 * Response frame whose only payload object is an InstallCode, reached through a getter and setter.
 * Each constructor passes ARHAFrame the same fixed code pair and sets the sequence when one is
 * given. It then either parses a copy of received bytes or builds from string fields.
 */
package com.telnoren.serial.rha.securityconfig;

import com.telnoren.serial.rha.ARHAFrame;
import com.telnoren.serial.types.ASerialType;
import com.telnoren.serial.types.InstallCode;

import java.util.ArrayList;
import java.util.List;

public class RHAInstallCodeResponse extends ARHAFrame {

    // Payload Object(s)
    private InstallCode                installCode     = new InstallCode();

    public RHAInstallCodeResponse() {
        super((byte) 0x02, (byte) 0x04);
    }

    public RHAInstallCodeResponse(byte frameSequence, byte[] payload) {
        super((byte) 0x02, (byte) 0x04);
        this.setFrameSequence(frameSequence);
        _payload = payload.clone();
        // Field initialisers run once super() returns, so installCode already exists when parse is
        // called here.
        parse();
    }

    public RHAInstallCodeResponse(byte frameSequence, String[] fields) {
        super((byte) 0x02, (byte) 0x04);
        this.setFrameSequence(frameSequence);
        build(fields);
    }

    public RHAInstallCodeResponse(String[] fields) {
        super((byte) 0x02, (byte) 0x04);
        build(fields);
    }

    @Override
    protected void updatePayloadObjects() {
        final List<ASerialType> payloadObjs = new ArrayList<ASerialType>(1);
        // The list holds this object itself, not a copy; after setInstallCode it still refers to
        // the old one until this method runs again.
        payloadObjs.add(this.installCode);

        setPayloadObjects(payloadObjs);
    }

    public InstallCode getInstallCode() {
        return this.installCode;
    }

    public void setInstallCode(InstallCode val) {
        this.installCode = val;
    }

}
