/*
 * Drives the device configuration dialog against a PtyModule over RHASerial. The test reads the
 * module's EUI64 and enters configuration mode, then picks an XML file by typing into the native
 * file chooser with xdotool. It then checks the endpoint held by the module and by
 * LocalModuleInfo, and the file path saved in the preferences. Next it opens the dialog twice
 * more, once finished with OK and once closed from its shell, and each time waits for the module's
 * running state to return to 0x01. Last, it checks that a document with another root element
 * throws SAXException and leaves the loaded config name in place. The finally block removes the
 * saved preference, the listeners, the port and both temp files.
 */
package com.telnoren.rapidha_desktop.desktop;

import static com.telnoren.rapidha_desktop.Ui.button;
import static com.telnoren.rapidha_desktop.Ui.click;
import static com.telnoren.rapidha_desktop.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.telnoren.rapidha_desktop.desktop.data.ApplicationPreferences;
import com.telnoren.rapidha_desktop.desktop.data.DeviceConfigData;
import com.telnoren.rapidha_desktop.desktop.data.EndpointDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.GeneralSerialHandler;
import com.telnoren.rapidha_desktop.desktop.data.LocalModuleInfo;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.serial.rha.utility.RHAModuleInfoRequest;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.xml.sax.SAXException;
import standin.ModuleState;
import standin.PtyModule;

/** The device configuration dialog configures the module from an XML file. */
public class DeviceConfigDialogTest {

    /**
     * Describes one endpoint, 2, with two server clusters and one client cluster: 0x000A has three
     * attributes and 0x0201 has one. The assertions below check these ids and counts.
     */
    private static final String CONFIG = "<deviceConfig><name>Test Thermostat</name>"
            + "<deviceType><reducedFunctionDevice>false</reducedFunctionDevice><sleepy>false</sleepy></deviceType>"
            + "<endpoint id=\"2\" deviceId=\"0x0301\" profileId=\"0x0104\" deviceVersion=\"0\"><serverClusters>"
            + "<cluster id=\"0x000A\"><attribute id=\"0x0000\" type=\"0xE2\" writeable=\"true\"/>"
            + "<attribute id=\"0x0001\" type=\"0x18\" writeable=\"true\"/><attribute id=\"0x0007\" type=\"0x23\"/></cluster>"
            + "<cluster id=\"0x0201\"><attribute id=\"0x0000\" type=\"0x29\"/></cluster>"
            + "</serverClusters><clientClusters><cluster id=\"0x0019\"/></clientClusters></endpoint></deviceConfig>";

    @Test
    public void configuresModuleAndRemembersTheFile() throws Exception {
        // Creates two temp files: the config, and one whose root is not deviceConfig, for the
        // SAXException check at the end.
        File config = File.createTempFile("deviceConfig", ".xml"), bad = File.createTempFile("bad", ".xml");
        Files.writeString(config.toPath(), CONFIG);
        Files.writeString(bad.toPath(), "<other/>");
        RHASerial serial = RHASerial.getInstance();
        // Clears module info left by earlier runs, so the wait below can only end on this module's
        // answer.
        LocalModuleInfo.clearInfo();
        // Kept so that the finally block can remove it from RHASerial's receive listeners.
        GeneralSerialHandler handler = new GeneralSerialHandler();
        Shell parent = new Shell();
        MainShell.dvcPanel = new DevicePanel(parent); // as the main window holds it
        DeviceConfigDialog dialog = new DeviceConfigDialog(parent);
        try (PtyModule pty = new PtyModule()) {
            // An EUI64 of its own, so the remembered choice touches no other module's entry
            System.arraycopy(new byte[] { 0x01, 0x57, 0x0E, 0, 0, 0x6F, 0x0D, 0 }, 0, pty.state().eui64, 0, 8);
            serial.connect(pty.port());
            serial.sendMessage(new RHAModuleInfoRequest());
            // The EUI64 bytes set above print in reverse order: {01, 57, 0E, 00, 00, 6F, 0D, 00}
            // prints as 000d6f00000e5701.
            waitUntil(() -> LocalModuleInfo.getEui64().toString().equals("000d6f00000e5701"));
            // Without blocking, open returns, and the test drives the dialog from this thread
            // while Ui.waitUntil runs the event loop.
            dialog.setBlockOnOpen(false);
            dialog.open();
            click(button(dialog.getShell(), "Enter Configuration Mode"));
            waitUntil(() -> button(dialog.getShell(), "Select and Configure Device").getEnabled());
            // Starts the typing thread before the click, because the click opens the chooser and
            // returns only after a file is chosen. The flag is set only then, which stops the
            // thread pressing Enter.
            AtomicBoolean chosen = typeIntoFileChooser(config.getPath());
            click(button(dialog.getShell(), "Select and Configure Device"));
            chosen.set(true);
            click(button(dialog.getShell(), "OK"));

            List<EndpointDescriptor> endpoints = LocalModuleInfo.localDeviceDescriptor.endpointList;
            // Waits for exactly one endpoint with two server clusters, matching the XML's endpoint
            // 2 with clusters 0x000A and 0x0201.
            waitUntil(() -> endpoints.size() == 1 && endpoints.get(0).serverClusterList.getSize() == 2);
            assertEquals(2, endpoints.get(0).endpointId);
            assertEquals(0x0301, endpoints.get(0).deviceId);
            ModuleState.Endpoint e = pty.state().endpoint(2);
            // These are the running and configuration state values the test expects once
            // configuration has finished.
            assertEquals(0x01, pty.state().runningState);
            assertEquals(0x02, pty.state().configurationState);
            // new BigInteger(1, ...) reads the stored bytes as unsigned, so this passes when any
            // byte of the attribute's value is non-zero.
            assertNotEquals(BigInteger.ZERO, new BigInteger(1, e.server.get(0x000A).attributes.get(0x0000).value));
            assertEquals("[255]", e.server.get(0x0201).passthroughCommands.toString());
            // The dialog saves the chosen file's path in the application preferences.
            assertEquals(config.getPath(), ApplicationPreferences.getDeviceConfigFile());

            // Config again with the document loaded: Enter Configuration Mode, then OK
            DeviceConfigDialog again = new DeviceConfigDialog(parent);
            again.setBlockOnOpen(false);
            again.open();
            click(button(again.getShell(), "Enter Configuration Mode"));
            waitUntil(() -> button(again.getShell(), "Select and Configure Device").getEnabled());
            // No file is chosen this time, so the loaded document is used again.
            click(button(again.getShell(), "OK"));
            // Removing the dialog from the receive listeners keeps it from handling the messages
            // that follow.
            serial.removeReceiveMessageListener(again);
            waitUntil(() -> pty.state().runningState == 0x01);
            // Cleared, so the wait below ends only on the answer to the new request, not on info
            // already held.
            LocalModuleInfo.clearInfo();
            serial.sendMessage(new RHAModuleInfoRequest()); // answered after anything sent before it
            waitUntil(() -> LocalModuleInfo.getEui64() != null);
            // Configuring again with the same document still leaves one endpoint, not two.
            assertEquals(1, endpoints.size());

            // Config again, closed with Escape or the title bar: the module leaves configuration mode
            DeviceConfigDialog closed = new DeviceConfigDialog(parent);
            closed.setBlockOnOpen(false);
            closed.open();
            click(button(closed.getShell(), "Enter Configuration Mode"));
            waitUntil(() -> button(closed.getShell(), "Select and Configure Device").getEnabled());
            // Closes the shell without OK; the wait below checks that the module still returns to
            // running state 0x01.
            closed.getShell().close();
            serial.removeReceiveMessageListener(closed);
            waitUntil(() -> pty.state().runningState == 0x01);

            // The name check after this shows that the failed load left the earlier document's
            // name in place.
            assertThrows(SAXException.class, () -> DeviceConfigData.loadDeviceConfigXml(bad.getPath()));
            assertEquals("Test Thermostat", DeviceConfigData.getDeviceConfigName());
        } finally {
            // Removes the preference keyed by the test's own EUI64, in the same text form that the
            // first wait matched.
            ApplicationPreferences.getPrefs().remove("000d6f00000e5701");
            serial.removeReceiveMessageListener(dialog);
            serial.removeReceiveMessageListener(handler);
            serial.close();
            parent.dispose();
            config.delete();
            bad.delete();
        }
    }

    /**
     * Types the path into the file chooser that opens next, as a user would (with xdotool), and
     * presses Enter until the test sets the flag that it returns (the first Enter may only close the
     * field's completion).
     */
    private static AtomicBoolean typeIntoFileChooser(String path) {
        AtomicBoolean chosen = new AtomicBoolean();
        new Thread(() -> {
            try {
                Thread.sleep(3000); // the chooser opens
                // --delay 20 puts 20 ms between the typed keystrokes.
                xdotool("key", "ctrl+l", "type", "--delay", "20", path); // the location field
                // Makes at most 20 tries, 500 ms apart, so the thread gives up after about ten
                // seconds if the click never returns.
                for (int i = 0; i < 20 && !chosen.get(); i++) {
                    Thread.sleep(500);
                    // Checked again after the sleep, so no Enter is sent once the test has set the
                    // flag during that sleep.
                    if (!chosen.get()) {
                        xdotool("key", "Return");
                    }
                }
            } catch (Exception e) {
                // This is thrown on the helper thread, so it ends that thread and does not fail
                // the test directly.
                throw new IllegalStateException(e);
            }
        }).start();
        return chosen;
    }

    private static void xdotool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("xdotool"));
        command.addAll(List.of(args));
        // inheritIO sends xdotool's output to the test's own; waitFor makes each call finish
        // before the next one starts.
        new ProcessBuilder(command).inheritIO().start().waitFor();
    }
}
