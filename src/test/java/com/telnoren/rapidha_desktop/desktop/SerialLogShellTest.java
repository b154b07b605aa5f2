package com.telnoren.rapidha_desktop.desktop;

import static com.telnoren.rapidha_desktop.Ui.all;
import static com.telnoren.rapidha_desktop.Ui.button;
import static com.telnoren.rapidha_desktop.Ui.click;
import static com.telnoren.rapidha_desktop.Ui.waitUntil;
import static org.junit.Assert.assertFalse;

import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialSendMessageListener;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.utility.RHAStatusResponse;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import standin.PtyModule;

/** The serial log shows and files every frame, sends raw frames and toggles serial ack. */
public class SerialLogShellTest {

    @Test
    public void rawFrameIsAnsweredAndLoggedAndAckToggles() throws Exception {
        RHASerial serial = RHASerial.getInstance();
        // A copy-on-write list lets waitUntil stream the list while the send listener appends to
        // it.
        List<IFrame> sent = new CopyOnWriteArrayList<>();
        RHASerialSendMessageListener sends = sent::add;
        serial.addSendMessageListener(sends);
        SerialLogShell.getInstance().open();
        SerialLogShell log = SerialLogShell.getInstance();
        Shell s = null;
        // Picks the window by its title; if several open windows share that title, the last one
        // wins.
        for (Shell shell : Display.getDefault().getShells()) {
            if ("Serial Log".equals(shell.getText()) && !shell.isDisposed()) {
                s = shell;
            }
        }
        try (PtyModule pty = new PtyModule()) {
            serial.connect(pty.port());
            List<Text> fields = all(s, Text.class);
            fields.get(0).setText("55"); // module info request
            fields.get(1).setText("02");
            click(button(s, "Send"));
            StyledText text = all(s, StyledText.class).get(0);
            waitUntil(() -> text.getText().contains("[RHAModuleInfoResponse]"));
            // the frame is queued for the port before the log hears of it, so its answer can come first
            waitUntil(() -> text.getText().contains("[RHASerialRawFrame]"));
            waitUntil(() -> {
                try {
                    // The file may not exist or be readable yet; any failure counts as not yet
                    // written, and the wait tries again.
                    return new String(Files.readAllBytes(Paths.get(log.getLogFileLocation()))).contains("[RHAModuleInfoResponse]");
                } catch (Exception e) {
                    return false;
                }
            });

            click(button(s, "Serial Ack Disabled"));
            waitUntil(() -> pty.state().serialAck);
            waitUntil(() -> sent.stream().anyMatch(f -> f instanceof RHAStatusResponse));
            click(button(s, "Serial Ack Enabled"));
            // The second click turns ack back off in the program's serial layer.
            assertFalse(serial.isSerialAck());
        } finally {
            serial.removeSendMessageListener(sends);
            serial.removeSendMessageListener(log);
            serial.removeReceiveMessageListener(log);
            serial.close();
            s.close();
        }
    }
}
