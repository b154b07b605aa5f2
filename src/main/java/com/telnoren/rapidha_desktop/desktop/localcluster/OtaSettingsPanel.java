/*
 * Builds and shows a small SWT window with three checkboxes for the OTA upgrade, downgrade and
 * same-version policy flags. The panel is created as soon as it is constructed, and the
 * constructor opens the window itself. Each checkbox is seeded from a public static flag, and the
 * flags are written back only when OK is pressed, so Cancel or closing the window leaves them
 * unchanged. OK and Cancel both dispose the shell, so a later open() call builds a fresh panel and
 * replaces the shared instance.
 */
package com.telnoren.rapidha_desktop.desktop.localcluster;

import com.telnoren.rapidha_desktop.desktop.MainShell;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class OtaSettingsPanel {

    /**
     * Shared panel, created lazily by getInstance() and replaced by open() once its shell has been
     * disposed.
     */
    private static OtaSettingsPanel instance = null;
    
    final Display display = Display.getDefault();
    /**
     * Created when the panel is constructed, so each new panel owns its own top-level window on
     * the default display.
     */
    final Shell shell = new Shell(display);

    /**
     * Kept static so the policy outlives each panel. A new panel reads these values to set its
     * checkboxes, and only the OK handler changes them.
     */
    public static boolean allowUpgrade = true;
    public static boolean allowDowngrade = false;
    public static boolean allowUpgradeToSameVersion = false;
    
    // Panel elements
    private Button[] checkBoxes;
    
    public OtaSettingsPanel() {
        shell.setText("OTA Settings");
        shell.setSize(350, 200);
        
        FormLayout formLayout = new FormLayout();
        formLayout.marginHeight = 5;
        formLayout.marginWidth = 5;
        shell.setLayout(formLayout);
        
        shell.setSize(240, 200);
        // The try-with-resources closes the icon stream once the Image has been built from it, and
        // the loaded image stays usable after the stream is closed.
        try (InputStream stream = MainShell.class.getResourceAsStream("/res/RapidHA.ico")) {
            final Image imgTrayIcon = new Image(display, stream);
            shell.setImage(imgTrayIcon);
            // An SWT Image holds an OS resource that must be disposed explicitly; tying it to the
            // shell's disposal frees it whenever OK, Cancel or the window close disposes the
            // shell.
            shell.addDisposeListener(new DisposeListener(){
                @Override
                public void widgetDisposed(DisposeEvent e){
                    imgTrayIcon.dispose();
                }
            });
        } catch (IOException e) {
            // Closing the icon stream failed; the image is already loaded.
        }
        
        Group policyGroup = new Group(shell, SWT.NONE);
        policyGroup.setText("Policy");
        
        // Index 0 is upgrade, 1 is downgrade and 2 is same-version; the OK handler reads back by
        // these same indexes.
        checkBoxes = new Button[5];
        
        // Controls inside the group are placed by absolute coordinates and sized to their text by
        // pack().
        checkBoxes[0] = new Button(policyGroup, SWT.CHECK);
        checkBoxes[0].setSelection(allowUpgrade);
        checkBoxes[0].setText("Allow Upgrade");
        checkBoxes[0].setLocation(10, 25);
        checkBoxes[0].pack();
        
        checkBoxes[1] = new Button(policyGroup, SWT.CHECK);
        checkBoxes[1].setSelection(allowDowngrade);
        checkBoxes[1].setText("Allow Downgrade");
        checkBoxes[1].setLocation(10, 50);
        checkBoxes[1].pack();
        
        checkBoxes[2] = new Button(policyGroup, SWT.CHECK);
        checkBoxes[2].setSelection(allowUpgradeToSameVersion);
        checkBoxes[2].setText("Allow Upgrade to Same Version");
        checkBoxes[2].setLocation(10, 75);
        checkBoxes[2].pack();
        
        Button okButton = new Button(policyGroup, SWT.NONE);
        okButton.setText("        OK        ");
        okButton.setLocation(10, 110);
        okButton.pack();
        
        Button cancelButton = new Button(policyGroup, SWT.NONE);
        cancelButton.setText("      Cancel      ");
        cancelButton.setLocation(110, 110);
        cancelButton.pack();
        
        
        okButton.addSelectionListener(new SelectionAdapter(){
            @Override
            public void widgetSelected(SelectionEvent e){
                // Copies the checkbox states into the statics before disposal, because the
                // checkboxes cannot be read once the shell is disposed.
                allowUpgrade = checkBoxes[0].getSelection();
                allowDowngrade = checkBoxes[1].getSelection();
                allowUpgradeToSameVersion = checkBoxes[2].getSelection();
                
                shell.dispose();
            }
        });
        
        // Disposes the shell without writing back, so the statics keep the values the panel was
        // opened with.
        cancelButton.addSelectionListener(new SelectionAdapter(){
            @Override
            public void widgetSelected(SelectionEvent e){
                shell.dispose();
            }
        });
        
        // Opening here means that both getInstance() and open() show the window just by
        // constructing a panel.
        shell.open();
    }

    /**
     * The first call builds the panel, which also shows it; later calls return the same object and
     * do not reopen a closed window.
     */
    public static OtaSettingsPanel getInstance() {
        if (instance == null) {
            instance = new OtaSettingsPanel();
        }
        return instance;
    }

    public void open() {
        // A disposed shell cannot be reopened, so a new panel is built and stored as the instance;
        // otherwise the existing window is shown again.
        if ((shell == null) || (shell.isDisposed())) {
            instance = new OtaSettingsPanel();
        }
        else {
            shell.open();
        }
    }
    
}
