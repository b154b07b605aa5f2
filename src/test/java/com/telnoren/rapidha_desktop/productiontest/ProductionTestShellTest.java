package com.telnoren.rapidha_desktop.productiontest;

import static com.telnoren.rapidha_desktop.Ui.all;
import static com.telnoren.rapidha_desktop.Ui.button;
import static com.telnoren.rapidha_desktop.Ui.click;
import static com.telnoren.rapidha_desktop.Ui.waitUntil;
import static org.junit.Assert.assertEquals;

import com.telnoren.rapidha_desktop.serial.RHASerial;
import java.util.List;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import standin.PtyModule;

/** The production-test window opens the port, restores defaults and joins a network. */
public class ProductionTestShellTest {

    @Test
    public void openRestoreAndJoin() throws Exception {
        RHASerial serial = RHASerial.getInstance();
        ProductionTestShell window = null;
        try (PtyModule pty = new PtyModule()) {
            // The constructor runs the window's event loop; the test drives it from there.
            Display.getDefault().timerExec(100, () -> {
                try {
                    drive(pty);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            window = new ProductionTestShell();
        } finally {
            // The window stays registered on the serial singleton, so it is removed even when
            // drive failed. The port is closed again in case drive did not get that far.
            serial.removeReceiveMessageListener(window);
            serial.close();
        }
    }

    private void drive(PtyModule pty) throws Exception {
        Shell shell = null;
        // Finds the window by its title; the last match wins.
        for (Shell each : Display.getDefault().getShells()) {
            if ("RapidHA Production Testing".equals(each.getText())) {
                shell = each;
            }
        }
        List<Combo> combos = all(shell, Combo.class);
        List<Text> texts = all(shell, Text.class); // version, network state, EUI64, channel, PAN ID, XPAN ID
        combos.get(0).setText(pty.port());
        click(button(shell, "Open"));
        // The EUI64 field filling in shows that the port is open and the module's details have
        // been read.
        waitUntil(() -> !texts.get(2).getText().isEmpty());
        assertEquals("1.4.2", texts.get(0).getText());
        assertEquals("000d6f0000a1b2c3", texts.get(2).getText());

        // Emptying the version field first proves that restoring defaults fills it in again.
        texts.get(0).setText("");
        click(button(shell, "Restore to Default"));
        waitUntil(() -> texts.get(0).getText().equals("1.4.2"));

        combos.get(1).select(4); // channel 15
        click(button(shell, "Join Network"));
        waitUntil(() -> texts.get(1).getText().equals("Network Up"));
        assertEquals("15", texts.get(3).getText());
        assertEquals("1a62", texts.get(4).getText());
        assertEquals("00124b0001c0ffee", texts.get(5).getText());

        click(button(shell, "Restore to Default")); // takes the network down
        waitUntil(() -> texts.get(1).getText().equals("Network Down"));
        RHASerial.getInstance().close();
        shell.dispose();
    }
}
