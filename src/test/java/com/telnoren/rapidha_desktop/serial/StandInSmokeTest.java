package com.telnoren.rapidha_desktop.serial;

import static org.junit.Assert.assertEquals;

import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.utility.RHAModuleInfoRequest;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import standin.PtyModule;

public class StandInSmokeTest {
    @Test
    public void moduleInfo() throws Exception {
        try (PtyModule pty = new PtyModule()) {
            RHASerial serial = RHASerial.getInstance();
            BlockingQueue<IFrame> got = new ArrayBlockingQueue<>(10);
            serial.addReceiveMessageListener(RHAModuleInfoResponse.class, got::add);
            serial.connect(pty.port());
            serial.sendMessage(new RHAModuleInfoRequest());
            RHAModuleInfoResponse r = (RHAModuleInfoResponse) got.poll(3, TimeUnit.SECONDS);
            assertEquals("RapidHA", r.getApplicationInformation().getLabel());
            serial.close();
        }
    }
}
