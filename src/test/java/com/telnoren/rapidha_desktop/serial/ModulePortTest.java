package com.telnoren.rapidha_desktop.serial;

import static com.telnoren.rapidha_desktop.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnoren.rapidha_desktop.desktop.data.CurrentNetworkState;
import com.telnoren.rapidha_desktop.desktop.data.EndpointDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.GeneralSerialHandler;
import com.telnoren.rapidha_desktop.desktop.data.LocalModuleInfo;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusRequest;
import com.telnoren.serial.rha.utility.RHAApplicationVersionCountRequest;
import com.telnoren.serial.rha.utility.RHAModuleInfoRequest;
import com.telnoren.serial.rha.utility.RHAReset;
import com.telnoren.serial.rha.utility.RHAStartupSyncRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListRequest;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import standin.ModuleState;
import standin.PtyModule;

/** Jobs 2 (open the port) and 13 (reset the module). */
public class ModulePortTest {

    private final RHASerial serial = RHASerial.getInstance();

    @Test
    public void openReadsModuleInfoNetworkAndEndpointsOnce() throws Exception {
        LocalModuleInfo.clearInfo();
        GeneralSerialHandler handler = new GeneralSerialHandler();
        try (PtyModule pty = new PtyModule()) {
            ModuleState.Endpoint e = new ModuleState.Endpoint();
            e.id = 1;
            e.profileId = 0x0104;
            e.deviceId = 0x0100;
            e.serverClusters.add(0x0006);
            e.clientClusters.add(0x0019);
            pty.state().endpoints.put(1, e);
            serial.connect(pty.port());
            // What the Open button sends
            serial.setSerialAck(false);
            serial.sendMessage(new RHAModuleInfoRequest());
            serial.sendMessage(new RHAApplicationVersionCountRequest());
            serial.sendMessage(new RHANetworkStatusRequest());
            serial.sendMessage(new RHAEndpointListRequest());
            List<EndpointDescriptor> endpoints = LocalModuleInfo.localDeviceDescriptor.endpointList;
            waitUntil(() -> !endpoints.isEmpty() && endpoints.get(0).clientClusterList.getSize() > 0);

            assertEquals("000d6f0000a1b2c3", LocalModuleInfo.getEui64().toString());
            assertEquals(4, LocalModuleInfo.getMinorFirmwareVersion().getValue());
            assertTrue(CurrentNetworkState.isNetworkDown());
            assertEquals(1, endpoints.size());
            assertEquals(0x0100, endpoints.get(0).deviceId);
            assertEquals(1, endpoints.get(0).serverClusterList.getSize());
            assertEquals(0x0006, endpoints.get(0).serverClusterList.get(0).getClusterID().getValue());
            assertEquals(0x0019, endpoints.get(0).clientClusterList.get(0).getClusterID().getValue());
        } finally {
            serial.removeReceiveMessageListener(handler);
            serial.close();
        }
    }

    @Test
    public void resetAnswersWithStartupSync() throws Exception {
        BlockingQueue<IFrame> got = new ArrayBlockingQueue<>(10);
        RHASerialMessageListener listener = got::add;
        serial.addReceiveMessageListener(RHAStartupSyncRequest.class, listener);
        try (PtyModule pty = new PtyModule()) {
            serial.connect(pty.port());
            serial.sendMessage(new RHAReset());
            RHAStartupSyncRequest sync = (RHAStartupSyncRequest) got.poll(3, TimeUnit.SECONDS);
            assertEquals(0x00, sync.getRunningState().getValue());
        } finally {
            serial.removeReceiveMessageListener(listener);
            serial.close();
        }
    }
}
