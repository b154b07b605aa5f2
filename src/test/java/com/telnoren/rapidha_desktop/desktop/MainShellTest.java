package com.telnoren.rapidha_desktop.desktop;

import static com.telnoren.rapidha_desktop.Ui.find;
import static com.telnoren.rapidha_desktop.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telnoren.rapidha_desktop.Ui;
import com.telnoren.rapidha_desktop.desktop.data.EndpointDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.GeneralSerialHandler;
import com.telnoren.rapidha_desktop.desktop.data.LocalModuleInfo;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.zigbee.HAAttributeDefines;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointDescriptorRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListRequest;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import standin.ModuleState;
import standin.PtyModule;

/**
 * Start, opening and closing the port, and resetting the module through the main window,
 * started as Main starts it, on a port that the window lists.
 */
public class MainShellTest {

    /** Leaves the event loop that MainShell's constructor runs (closing the window ends the JVM). */
    private static class Done extends RuntimeException {
    }

    @Test
    public void opensShowsTheModuleResetsAndCloses() throws Exception {
        List<IFrame> sent = new CopyOnWriteArrayList<>();
        RHASerial.getInstance().addSendMessageListener(sent::add);
        try (PtyModule pty = new PtyModule("/dev/COM" + ProcessHandle.current().pid())) {
            ModuleState s = pty.state();
            // An EUI64 of its own, with no device configuration remembered; serial ack on; its network up
            s.serialAck = true;
            System.arraycopy(new byte[] { 0x02, 0x57, 0x0E, 0, 0, 0x6F, 0x0D, 0 }, 0, s.eui64, 0, 8);
            s.networkState = 0x01;
            s.channel = 15;
            s.nodeId = 0x0000;
            s.panId = 0x1A62;
            ModuleState.Endpoint e = new ModuleState.Endpoint();
            e.id = 1;
            e.profileId = 0x0104;
            e.deviceId = 0x0100;
            e.serverClusters.add(0x0006);
            e.clientClusters.add(0x0019);
            s.endpoints.put(1, e);
            Ui.closeDialogs();
            whenStarted(() -> {
                drive(pty, sent);
                throw new Done();
            });
            HAAttributeDefines.loadXml();
            new GeneralSerialHandler();
            new MainShell();
        } catch (Done done) {
            // driven to the end
        }
    }

    /**
     * Runs the test in the window's event loop, once the window listens to the serial port: its last
     * step before that loop (opening the window runs a loop of its own).
     */
    private static void whenStarted(Runnable test) {
        Display.getDefault().timerExec(100, () -> {
            try {
                Field f = RHASerial.class.getDeclaredField("portStatusListenerList");
                f.setAccessible(true);
                if (!((List<?>) f.get(RHASerial.getInstance())).stream().anyMatch(l -> l instanceof MainShell)) {
                    whenStarted(test);
                    return;
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            test.run();
        });
    }

    private static void drive(PtyModule pty, List<IFrame> sent) {
        Shell shell = Arrays.stream(Display.getDefault().getShells())
                .filter(each -> each.getText().startsWith("RapidHA Desktop v")).findFirst().get();
        assertNotNull(shell.getImage());
        assertNotNull(find(shell, Label.class, l -> l.getImage() != null)); // the logo
        assertEquals(List.of("Devices", "ZCL Message", "ZDO Message", "Device Schedule"), Arrays.stream(
                find(shell, CTabFolder.class, t -> true).getItems()).map(CTabItem::getText).toList());
        Combo ports = find(shell, Combo.class, c -> true);
        assertTrue(ports.indexOf(pty.port()) >= 0);
        ports.select(ports.indexOf(pty.port()));
        Button open = Ui.button(shell, "Open");
        Ui.click(open);

        waitUntil(() -> Ui.dialogs.contains("Device Config:") // the device configuration dialog, closed
                && shows(shell, Label.class, "Firmware v1.4.2") && shows(shell, Label.class, "Application v1.0.7")
                && shows(shell, Text.class, "000d6f00000e5702") && shows(shell, Text.class, "Up")
                && shows(shell, Label.class, "Network Up | Channel: 15 | PAN ID: 0x1A62")
                && endpoints().size() == 1 && endpoints().get(0).clientClusterList.getSize() == 1);
        Ui.pump(500);
        List<EndpointDescriptor> endpoints = endpoints();
        assertFalse(pty.state().serialAck);
        assertEquals(1, endpoints.size());
        assertEquals(0x0006, endpoints.get(0).serverClusterList.get(0).getClusterID().getValue());
        assertEquals(1, sent.stream().filter(f -> f instanceof RHAEndpointListRequest).count());
        assertEquals(1, sent.stream().filter(f -> f instanceof RHAEndpointDescriptorRequest).count());

        Button config = Ui.button(shell, "Config");
        assertFalse(config.getEnabled()); // while the network is up
        MenuItem diagnostics = Arrays.stream(shell.getMenuBar().getItems())
                .filter(m -> m.getText().equals("Diagnostics")).findFirst().get();
        Arrays.stream(diagnostics.getMenu().getItems()).filter(m -> m.getText().equals("Reset Module"))
                .findFirst().get().notifyListeners(SWT.Selection, new Event());
        waitUntil(config::getEnabled); // by the startup sync request that the reset brings

        Ui.click(Ui.button(shell, "Close"));
        waitUntil(() -> shows(shell, Label.class, "Serial Port Closed"));
        assertFalse(shows(shell, Label.class, "Firmware v") || shows(shell, Label.class, "Application v")
                || shows(shell, Text.class, "000d6f") || shows(shell, Text.class, "Up"));
        assertEquals("Open", open.getText());
    }

    /** The module's own endpoints, as the program holds them now. */
    private static List<EndpointDescriptor> endpoints() {
        return LocalModuleInfo.localDeviceDescriptor.endpointList;
    }

    /** Whether a control of the type shows a text that starts so. */
    private static <T extends Control> boolean shows(Shell shell, Class<T> type, String start) {
        return find(shell, type, c -> (c instanceof Label ? ((Label) c).getText() : ((Text) c).getText())
                .startsWith(start)) != null;
    }
}
