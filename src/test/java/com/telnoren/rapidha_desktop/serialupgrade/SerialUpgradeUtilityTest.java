package com.telnoren.rapidha_desktop.serialupgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.serial.rha.utility.RHAStartupSyncRequest;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.UInt16;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import standin.PtyModule;

/** Uploads a firmware file to the stand-in module's bootloader. */
public class SerialUpgradeUtilityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final RHASerial serial = RHASerial.getInstance();
    private final BlockingQueue<Object> started = new LinkedBlockingQueue<>();
    private final RHASerialMessageListener startup = started::add;
    private final BlockingQueue<Integer> progress = new LinkedBlockingQueue<>();
    private PtyModule pty;
    private File firmware, kept;
    private byte[] bytes = new byte[1000]; // blocks of 128 bytes and a last one of 104

    @Before
    public void setUp() throws Exception {
        // A fixed seed gives the same 1000 bytes on every run.
        new Random(7).nextBytes(bytes);
        firmware = tmp.newFile("app.mbl");
        Files.write(firmware.toPath(), bytes);
        kept = new File(tmp.getRoot(), "module-firmware.bin");
        System.setProperty("standin.firmwareOut", kept.getPath());
        pty = new PtyModule();
        serial.addReceiveMessageListener(RHAStartupSyncRequest.class, startup);
        serial.connect(pty.port());
    }

    @After
    public void tearDown() throws Exception {
        serial.removeReceiveMessageListener(startup);
        serial.close();
        pty.close();
        System.clearProperty("standin.firmwareOut");
    }

    private SerialUpgradeUtility upload() {
        return new SerialUpgradeUtility(firmware.getPath(), new IEEEAddress(pty.state().eui64.clone()),
                new UInt16(pty.state().manufacturerId), (percent, aborted) -> progress.add(aborted ? -1 : percent));
    }

    @Test
    public void theModuleEndsUpHoldingTheFileByteForByte() throws Exception {
        upload();
        assertNotNull("startup sync after the upload", started.poll(10, TimeUnit.SECONDS));
        assertArrayEquals(bytes, Files.readAllBytes(kept.toPath()));
        int last = 0;
        // Walks the whole queue to keep only the final report.
        for (Integer p : progress) {
            last = p;
        }
        assertEquals(100, last);
    }

    @Test
    public void anAbortEndsTheUploadAtTheNextBlock() throws Exception {
        upload().abortUpgrade();
        assertEquals(Integer.valueOf(-1), progress.poll(5, TimeUnit.SECONDS));
        Thread.sleep(300);
        assertFalse(kept.exists());
        assertEquals(null, started.poll());
    }
}
