/*
 * Drives NetworkManagementDialog against a PtyModule over the RHASerial singleton. The test
 * connects, asks for network status so that the static CurrentNetworkState starts out down, then
 * clicks the dialog's buttons in a fixed order and waits on CurrentNetworkState after each click.
 * Every frame the program sends is collected through a send listener, so the Form Network frame's
 * channel mask can be checked as sent. Each step relies on the state the step before left: Leave
 * needs a formed network, Permit Join a joined one, and the link-key buttons are waited on after
 * leaving again.
 */
package com.telnoren.rapidha_desktop.desktop;

import static com.telnoren.rapidha_desktop.Ui.all;
import static com.telnoren.rapidha_desktop.Ui.button;
import static com.telnoren.rapidha_desktop.Ui.click;
import static com.telnoren.rapidha_desktop.Ui.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telnoren.rapidha_desktop.desktop.data.CurrentNetworkState;
import com.telnoren.rapidha_desktop.desktop.data.GeneralSerialHandler;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialSendMessageListener;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.networkcomissioning.RHAFormNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusRequest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import standin.PtyModule;

/** Network management through the Manage dialog. */
public class NetworkManagementDialogTest {

    @Test
    public void formLeaveJoinPermitJoinAndLinkKey() throws Exception {
        RHASerial serial = RHASerial.getInstance();
        // Registers itself with the serial singleton for received frames, as its removal as a
        // receive listener in the finally block shows.
        GeneralSerialHandler handler = new GeneralSerialHandler();
        List<IFrame> sent = new CopyOnWriteArrayList<>();
        // Held in a variable so that the same listener instance can be removed in the finally
        // block.
        RHASerialSendMessageListener sends = sent::add;
        serial.addSendMessageListener(sends);
        Shell parent = new Shell();
        // Created before the try so that the finally block can close the dialog and dispose the
        // parent even when the port fails to open.
        NetworkManagementDialog dialog = new NetworkManagementDialog(parent);
        try (PtyModule pty = new PtyModule()) {
            serial.connect(pty.port());
            // CurrentNetworkState is static, so the state is asked for first and the dialog opens
            // on a known down network.
            serial.sendMessage(new RHANetworkStatusRequest());
            waitUntil(CurrentNetworkState::isNetworkDown);
            // Lets open return at once, so that the test thread can go on to drive the dialog
            // itself.
            dialog.setBlockOnOpen(false);
            dialog.open();
            Shell s = dialog.getShell();

            click(button(s, "Form Network"));
            waitUntil(CurrentNetworkState::isNetworkUp);
            int channel = CurrentNetworkState.getChannel().getValue();
            // With automatic channel selection the module may pick any channel from 11 to 25, so
            // only the range is checked.
            assertTrue(channel >= 11 && channel <= 25);
            RHAFormNetwork form = (RHAFormNetwork) sent.stream().filter(f -> f instanceof RHAFormNetwork).findFirst().get();
            // "Auto" is 03FFF800, channels 11 to 25, least significant byte first on the wire
            assertArrayEquals(new byte[] { 0x00, (byte) 0xF8, (byte) 0xFF, 0x03 }, form.getChannelMask().getValue());
            // The shown PAN ID must match the module's own state as four lowercase hex digits; for
            // example, 0x1A62 becomes "1a62".
            assertEquals(String.format("%04x", pty.state().panId), CurrentNetworkState.getPanId().toString());

            click(button(s, "Leave Network"));
            waitUntil(CurrentNetworkState::isNetworkDown);
            click(button(s, "Join Network"));
            waitUntil(CurrentNetworkState::isNetworkUp);
            assertEquals(15, CurrentNetworkState.getChannel().getValue());
            assertEquals("1a62", CurrentNetworkState.getPanId().toString());
            assertEquals("00124b0001c0ffee", CurrentNetworkState.getExtendedPanId().toString());

            waitUntil(() -> button(s, "Open").getEnabled());
            // The second combo holds the permit-join duration; its index 1 is the 15-second entry.
            all(s, Combo.class).get(1).select(1); // 15 s
            click(button(s, "Open"));
            waitUntil(CurrentNetworkState::getPermitJoinOpen);

            click(button(s, "Leave Network"));
            waitUntil(() -> button(s, "Write ASCII").getEnabled());
            // The fields are taken by position: index 3 holds the key in hex and index 4 holds it
            // in ASCII.
            Text hex = all(s, Text.class).get(3), ascii = all(s, Text.class).get(4);
            ascii.setText("TestKeyAbcdefghi");
            click(button(s, "Write ASCII"));
            // Cleared so that the wait below can pass only on what the read brings back.
            hex.setText("");
            click(button(s, "Read APS Link Key"));
            // The same sixteen bytes that were written as ASCII, now shown as uppercase hex.
            waitUntil(() -> hex.getText().equals("546573744B6579416263646566676869"));
            assertArrayEquals("TestKeyAbcdefghi".getBytes(), pty.state().linkKey);
        } finally {
            // Runs in reverse order of setup: the dialog, its parent shell, both listeners and
            // then the port, so that later tests inherit nothing from this one.
            dialog.close();
            parent.dispose();
            serial.removeSendMessageListener(sends);
            serial.removeReceiveMessageListener(handler);
            serial.close();
        }
    }
}
