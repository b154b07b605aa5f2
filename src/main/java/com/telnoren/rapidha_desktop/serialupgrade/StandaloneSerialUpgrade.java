/*
 * Drives a firmware upload to a serial module from a dialog over the shared RHASerial connection.
 * The user opens a port, which sends queries whose replies arrive in receiveMessage and fill
 * read-only version and EUI fields while storing the EUI and manufacturer ID. Upload then hands
 * those stored values, the chosen .mbl path and this dialog to SerialUpgradeUtility, which reports
 * back through progressUpdate. Reaching 100 percent calls uploadComplete; for non-V-Host firmware
 * the upload is only marked finished when a startup sync request arrives afterwards. A timer
 * refreshes the port list while disconnected, and close returns the serial listeners to the main
 * shell only when no upload is running.
 */
package com.telnoren.rapidha_desktop.serialupgrade;

import com.telnoren.rapidha_desktop.desktop.MainShell;
import com.telnoren.rapidha_desktop.desktop.custom_controls.ProgressBar;
import com.telnoren.rapidha_desktop.desktop.util.ErrorReporting;
import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.serial.RHASerialSendErrorListener;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.utility.RHAApplicationVersionCountRequest;
import com.telnoren.serial.rha.utility.RHAApplicationVersionCountResponse;
import com.telnoren.serial.rha.utility.RHAApplicationVersionRequest;
import com.telnoren.serial.rha.utility.RHAApplicationVersionResponse;
import com.telnoren.serial.rha.utility.RHAError;
import com.telnoren.serial.rha.utility.RHAManufacturerIdRequest;
import com.telnoren.serial.rha.utility.RHAManufacturerIdResponse;
import com.telnoren.serial.rha.utility.RHAModuleInfoRequest;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;
import com.telnoren.serial.rha.utility.RHAStartupSyncRequest;
import com.telnoren.serial.rha.utility.RHAStatusResponse;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.StatusEnum;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.io.File;
import java.util.AbstractList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TooManyListenersException;

import jssc.SerialPortException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * One instance serves both as the receiver for eight frame classes on the shared serial connection
 * and as the progress listener passed to SerialUpgradeUtility, so the upload state fields below
 * are read and written from both paths.
 */
public class StandaloneSerialUpgrade extends Dialog implements RHASerialMessageListener, BootloadUpgradeProgressListener {
    private final String BOOTLOADER_UPLOAD_FAILED = "Bootloader Failed"; //$NON-NLS-1$
    private final String ERROR_LOCAL_BOOTLOAD = "Local Bootloader Error"; //$NON-NLS-1$
    private final String ERROR_INVALID_MANUFACTURER_ID = "Invalid Manufacturer ID Error"; //$NON-NLS-1$
    private final String ERROR_INVALID_TARGET_EUI64 = "Invalid target EUI64 Error"; //$NON-NLS-1$
    private final String ERROR_INVALID_IMAGE = "Invalid Image Error"; //$NON-NLS-1$
    private MainShell parent;
    /**
     * Process-wide serial connection shared with MainShell; this dialog adds its own listeners to
     * it in createDialogArea and removes them again in close.
     */
    final RHASerial serialIO = RHASerial.getInstance();
    final Display display = Display.getDefault();
    /**
     * A separate shell used as the parent of file and message dialogs, distinct from the dialog's
     * own getShell(); close disposes it, and the send-error popup checks it for disposal first.
     */
    final Shell shell = new Shell(display);

    private Combo cmbPortList;
    private Button btnPort;
    private Label lblVersion;
    private Text txtVersion;
    private Label lblApplicationVersion;
    private Text txtApplicationVersion;
    private Label lblEui;
    private Text txtEui;
    private Button btnBrowseFile;
    private Text txtFilePath;
    private Button btnUpload;
    private Button btnAbort;
    private ProgressBar progressBar;
    private Timer timer;
    /**
     * Outer-instance reference for use inside anonymous classes, where this would mean the
     * Runnable; passed to SerialUpgradeUtility as the progress listener.
     */
    private final StandaloneSerialUpgrade thisClass = this;

    /**
     * Starts as an empty address and is replaced by every Module Info Response, so an upload
     * started before any reply arrives gets the empty value.
     */
    private IEEEAddress eui = new IEEEAddress();

    /**
     * Set by the Upload button and cleared by finishedUpload's runnable, by an aborting
     * progressUpdate or by the post-upgrade startup sync; while true, close refuses to close and a
     * second Upload click does nothing.
     */
    private boolean startedUpload = false;
    private SerialUpgradeUtility bootloadUpgrade;

    private String activePortName;
    private String initialVersionString;
    private String initialEuiString;
    private IEEEAddress initialEui;

    /**
     * Replaced by each Manufacturer Id Response and passed to SerialUpgradeUtility when an upload
     * starts.
     */
    private UInt16 manufacturerId = new UInt16();

    // whether the selected file is a valid file
    private boolean validFile = false;

    /**
     * Static, so the value is shared by every instance of this dialog. A startup sync while an
     * upload runs counts as the post-upgrade restart only when this is true.
     */
    protected static boolean uploadComplete = false;

    // isVHostFirmware determines which version of firmware the upgrader is talking with
    protected boolean isVHostFirmware = false;

    public StandaloneSerialUpgrade(Shell parentShell, String activePortName, MainShell parent) {
        super(parentShell);
        // Clearing SWT.CLOSE removes the window's close box, so the dialog can only be left
        // through its button or close().
        setShellStyle(getShellStyle() & ~SWT.CLOSE);

        this.activePortName = activePortName;
        this.parent = parent;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        parent.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        // Only an OK button is created; the dialog has no Cancel button.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        container.setSize(350, 200);
        FormLayout formLayout = new FormLayout();
        formLayout.marginHeight = 5;
        formLayout.marginWidth = 5;

        cmbPortList = new Combo(container, SWT.READ_ONLY);
        btnPort = new Button(container, SWT.PUSH);
        AbstractList<String> portNameList = RHASerial.listPortNames();
        for (int i = 0; i < portNameList.size(); i++) {
            cmbPortList.add(portNameList.get(i));
        }
        // Selects the last port listed; with an empty list the index is -1, which SWT's
        // Combo.select ignores as out of range.
        cmbPortList.select(portNameList.size() - 1);

        if (serialIO.isConnected()) {
            // When a connection already exists, the combo shows the port the main shell opened
            // rather than the last list entry.
            cmbPortList.setText(activePortName);
        }

        container.setLayout(formLayout);
        lblVersion = new Label(container, SWT.NONE);
        txtVersion = new Text(container, SWT.BORDER | SWT.READ_ONLY);
        lblApplicationVersion = new Label(container, SWT.NONE);
        txtApplicationVersion = new Text(container, SWT.BORDER | SWT.READ_ONLY);
        lblEui = new Label(container, SWT.NONE);
        txtEui = new Text(container, SWT.BORDER | SWT.READ_ONLY);
        btnBrowseFile = new Button(container, SWT.PUSH);
        txtFilePath = new Text(container, SWT.BORDER | SWT.READ_ONLY);
        btnUpload = new Button(container, SWT.PUSH);
        // Upload stays disabled until a real file has been chosen; setOpenPortButtonsState and the
        // browse handler are the only places shown that enable it from validFile.
        btnUpload.setEnabled(false);
        btnAbort = new Button(container, SWT.PUSH);
        progressBar = new ProgressBar(container, SWT.SMOOTH);

        lblVersion.setText("Version:");
        lblApplicationVersion.setText("Applciation v:");
        lblEui.setText("EUI:");
        btnBrowseFile.setText("Browse");
        btnUpload.setText("Upload");
        btnAbort.setText("Abort");
        // The 0 to 100 range matches the percentages progressUpdate receives, where exactly 100
        // triggers completion.
        progressBar.setMinimum(0);
        progressBar.setMaximum(100);

        // Layout
        FormData formData = new FormData();
        // The combo is pinned to the top-left corner and every later row is attached below the
        // previous one with an 8 pixel gap, each value control 5 pixels to the right of its label.
        formData.top = new FormAttachment(0);
        formData.left = new FormAttachment(0);
        cmbPortList.setLayoutData(formData);
        FormLayoutUtil.setAbsoluteRight(btnAbort, 0);
        FormLayoutUtil.attachBottom(lblVersion, cmbPortList, 8, FormLayoutUtil.RIGHT);
        FormLayoutUtil.attachBottom(lblApplicationVersion, lblVersion, 8, FormLayoutUtil.RIGHT);
        FormLayoutUtil.attachBottom(lblEui, lblApplicationVersion, 8, FormLayoutUtil.RIGHT);
        FormLayoutUtil.attachBottom(btnBrowseFile, lblEui, 8, FormLayoutUtil.RIGHT);
        FormLayoutUtil.attachBottom(btnUpload, btnBrowseFile, 8, FormLayoutUtil.RIGHT);
        FormLayoutUtil.attachRight(btnPort, cmbPortList, 5);
        FormLayoutUtil.attachRight(txtVersion, lblVersion, 5);
        FormLayoutUtil.attachRight(txtApplicationVersion, lblApplicationVersion, 5);
        FormLayoutUtil.attachRight(txtEui, lblEui, 5);
        FormLayoutUtil.attachRight(txtFilePath, btnBrowseFile, 5);
        FormLayoutUtil.attachRight(progressBar, btnUpload, 5);
        FormLayoutUtil.setWidth(txtVersion, 50);
        FormLayoutUtil.setWidth(txtEui, 100);
        FormLayoutUtil.setWidth(txtFilePath, 200);
        FormLayoutUtil.setWidth(progressBar, 230);

        if (serialIO.isConnected()) {
            // With the port already open, the controls go straight to the open state and the
            // module is queried at once; otherwise the port button offers Open.
            setOpenPortButtonsState();
            getInfo();
        } else {
            btnPort.setText("Open");
        }
        // Handle Error Sends
        serialIO.addSendErrorListener(new SerialErrorListener());
        // The dialog registers itself once per frame class; close later removes it with a single
        // removeReceiveMessageListener(this) call.
        serialIO.addReceiveMessageListener(RHAStartupSyncRequest.class, this);
        serialIO.addReceiveMessageListener(RHANetworkStatusResponse.class, this);
        serialIO.addReceiveMessageListener(RHAStatusResponse.class, this);
        serialIO.addReceiveMessageListener(RHAModuleInfoResponse.class, this);
        serialIO.addReceiveMessageListener(RHAError.class, this);
        serialIO.addReceiveMessageListener(RHAApplicationVersionResponse.class, this);
        serialIO.addReceiveMessageListener(RHAApplicationVersionCountResponse.class, this);
        serialIO.addReceiveMessageListener(RHAManufacturerIdResponse.class, this);

        btnPort.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // The same button toggles between opening and closing, depending on the live
                // connection state rather than on its label; port exceptions are only printed.
                if (!serialIO.isConnected()) {
                    try {
                        openPort(); // open the serial port
                    } catch (SerialPortException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        closePort();
                    } catch (SerialPortException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        btnBrowseFile.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                FileDialog dialog = new FileDialog(shell, SWT.NONE);
                dialog.setText("Select MBL Image for Upgrade");
                dialog.setFilterExtensions(new String[] { "*.mbl" });
                dialog.setFilterNames(new String[] { "*.mbl" });

                // If the user selects a file, display it in the Text
                String path = dialog.open();
                // A cancelled file dialog returns null and leaves the previous path and Upload
                // button state unchanged.
                if (path != null) {
                    File file = new File(path);
                    // isFile is false for directories and paths that do not exist. validFile is
                    // kept so reopening the port can re-enable Upload.
                    validFile = file.isFile();
                    if (validFile) {
                        btnUpload.setEnabled(true);
                        displayFiles(new String[] { file.toString() });
                    } else {
                        btnUpload.setEnabled(false);
                    }
                }
            }
        });

        btnUpload.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                System.out.println("Begin Upload...");
                // The flag guard ignores repeated clicks while an upload is running.
                if (!startedUpload) {
                    startedUpload = true;
                    // Clearing the completion flag makes any startup sync that arrives during the
                    // transfer count as an interrupted reset and be ignored.
                    uploadComplete = false;
                    disableAllButtons();
                    // The upgrade object is created in a later UI-thread runnable from the path,
                    // EUI and manufacturer ID held at that moment, after the other controls have
                    // been disabled.
                    Display.getDefault().asyncExec(new Runnable() {

                        @Override
                        public void run() {
                            btnAbort.setEnabled(true);
                            bootloadUpgrade = new SerialUpgradeUtility(txtFilePath.getText(), eui, manufacturerId, thisClass);
                        }
                    });
                }
            }
        });

        btnAbort.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // Abort acts only while an upload is running. finishedUpload only posts its reset,
                // so startedUpload is still true when abortUpgrade is called.
                if (startedUpload) {
                    finishedUpload();
                    bootloadUpgrade.abortUpgrade();
                }
            }
        });

        timer = new Timer("Serial Upgrade");
        // Runs on the timer's own thread, first after 100 ms and then every 5000 ms. It does
        // nothing while connected and otherwise posts the list refresh to the UI thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (serialIO.isConnected()) {
                    // If we are connected then do nothing
                    return;
                }
                Display.getDefault().asyncExec(new Runnable() {

                    @Override
                    public void run() {
                        // The runnable can run after the dialog closed but before the timer was
                        // cancelled, so the combo may already be disposed.
                        if (!cmbPortList.isDisposed()) {
                            AbstractList<String> portNameList = RHASerial.listPortNames();
                            // Change detection compares only counts: for example three ports
                            // replaced by three other ports leaves the list as it is.
                            if (portNameList.size() == cmbPortList.getItemCount()) {
                                // Don't recreate the list box if nothing has changed
                                return;
                            }

                            cmbPortList.removeAll();
                            for (int i = 0; i < portNameList.size(); i++) {
                                cmbPortList.add(portNameList.get(i));
                            }
                            cmbPortList.select(portNameList.size() - 1);
                        }
                    }
                });
            }
        }, 100, 5000);

        return container;
    }

    /**
     * Display the given selected files
     * @param fileNames - array of files
     */
    public void displayFiles(String[] fileNames) {
        // Each name overwrites the text, so with several names the last one is shown; a null array
        // leaves the field unchanged.
        for (int i = 0; (fileNames != null) && (i < fileNames.length); i++) {
            txtFilePath.setText(fileNames[i]);
        }
    }

    @Override
    public void receiveMessage(IFrame frame) {
        // A startup sync matters only during an upload: before uploadComplete is set it is a
        // mid-upload reset and is ignored; after it, module info is requested again, the controls
        // are reset and the user is told the firmware is running.
        if (frame instanceof RHAStartupSyncRequest) {
            System.out.println("Received Startup Sync Request");
            if (startedUpload) {
                if (!uploadComplete) {
                    // A reset occurred prior to upgrade being completed, ignore it
                    return;
                }
                getInfo();
                finishedUpload();
                Display.getDefault().asyncExec(new Runnable() {

                    @Override
                    public void run() {
                        MessageDialog.openInformation(shell, "Device startup detected.",
                                "After the firmware upload the Startup Sync Request frame has been detected, which indicates the firmware is running.");
                    }
                });
                startedUpload = false;
                uploadComplete = false;
            }
        } else if (frame instanceof RHANetworkStatusResponse) {
            RHANetworkStatusResponse nsr = (RHANetworkStatusResponse) frame;
            System.out.println("Received Network Status Response: " + nsr.getNetworkState());
        } else if (frame instanceof RHAModuleInfoResponse) {
            System.out.println("Received Module Info Response");
            RHAModuleInfoResponse mir = (RHAModuleInfoResponse) frame;
            // if module is not running RapidHA labeled firmware give error message
            if (!mir.getApplicationInformation().getLabel().equals("RapidHA")) {
                Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        // Later replies to the repeated request find the port already closed.
                        if (!serialIO.isConnected()) {
                            return;
                        }
                        // Reset serial port connection so if Upgrade attempted on different port no problem
                        try {
                            closePort();
                        } catch (SerialPortException e) {
                            e.printStackTrace();
                        }
                        MessageDialog.openError(shell, "Error", "Module is not running RapidHA Firmware");
                    }
                });
                return;
            }
            // Builds a dotted version, for example major 1, minor 2, build 3 gives "1.2.3".
            String versionString = mir.getMajorFirmwareVersion().toString() + "." + mir.getMinorFirmwareVersion().toString() + "."
                    + mir.getBuildFirmwareVersion().toString();
            final String euiString = mir.getEui64().toString();
            // Stored for the next upload even if the text fields are already disposed.
            eui = mir.getEui64();
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    // Replies can still arrive after the dialog's widgets have been disposed, so
                    // the update is skipped then.
                    if (!txtVersion.isDisposed() && !txtEui.isDisposed()) {
                        txtVersion.setText(versionString);
                        txtEui.setText(euiString);
                    }
                }
            });
        } else if (frame instanceof RHAApplicationVersionResponse) {
            System.out.println("Received Application Version Response");
            final RHAApplicationVersionResponse r = (RHAApplicationVersionResponse) frame;
            // check to see if empty response returned
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    if (r.toString().length() > 0) {
                        // Only the reply's version type is shown in the field.
                        String versionString = r.getVersionType().toString();
                        txtApplicationVersion.setText(versionString);
                    }
                }
            });
        } else if (frame instanceof RHAApplicationVersionCountResponse) {
            RHAApplicationVersionCountResponse r = (RHAApplicationVersionCountResponse) frame;
            RHAApplicationVersionRequest ravr = new RHAApplicationVersionRequest();
            // set the index to count - 1
            ravr.setVersionIndex(new UInt8((short) (r.getApplicationVersionCount().getValue() - 1)));
            serialIO.sendMessage(ravr);
            // A count above 2 indicates V Host firmware
            if (r.getApplicationVersionCount().getValue() > 2) {
                // This flag makes uploadComplete finish the upload immediately instead of waiting
                // for a startup sync.
                isVHostFirmware = true;
            }
            System.out.println("Send Application Version Request");
        } else if (frame instanceof RHAManufacturerIdResponse) {
            RHAManufacturerIdResponse mir = (RHAManufacturerIdResponse) frame;
            manufacturerId = mir.getManufacturerId();
        } else if (frame instanceof RHAError) {
            RHAError rE = (RHAError) frame;
            // Module error frames are shown in a popup over the dialog's own shell, tagged "SSU".
            ErrorReporting.popupError(getShell(), rE, "SSU");
        } else if (frame instanceof RHAStatusResponse) {
            StatusEnum status = ((RHAStatusResponse) frame).getStatus();
            // A status value of 0 is treated as success and shown nothing; any other value is
            // reported in a popup.
            if (status.getValue() != 0) {
                ErrorReporting.popupStatusResponseError(getShell(), status, "SSU");
            }
        }
    }

    /**
     * Reports a failed send as a popup on the UI thread, skipped once the helper shell has been
     * disposed by close.
     */
    private class SerialErrorListener implements RHASerialSendErrorListener {

        @Override
        public void serialSendErrorCallback() {
            Display.getDefault().asyncExec(new Runnable() {

                @Override
                public void run() {
                    if (shell.isDisposed()) {
                        return;
                    }
                    String errorMessage = "Serial port is closed. Open serial port before message can be sent";
                    MessageDialog.openError(shell, "Serial Port Not Open", errorMessage);
                    System.out.println("Error: " + errorMessage);
                }
            });
        }
    }

    /**
     * Open the port specified by the drop down list.
     * Also configure the UI elements and send messages
     * to the module to get the required information
     * for firwmare upgrade
     * @throws SerialPortException if for some reason it really does not want to open
     */
    public void openPort() throws SerialPortException {
        System.out.println("opening port " + cmbPortList.getText());
        try {
            // Connects to whatever name the combo shows; the controls switch to the open state
            // only if connect returns without throwing.
            serialIO.connect(cmbPortList.getText());
            setOpenPortButtonsState();
            System.out.println(".. done");
        } catch (SerialPortException | TooManyListenersException e) {
            e.printStackTrace();
            // Puts the buttons back in the closed state so another port can be chosen. getInfo
            // below runs only when the connect succeeded.
            closePort();
            return;
        }
        getInfo();
    }

    /**
     * Close the currently open port.
     * Also configure the UI elements.
     * @throws SerialPortException if for some reason it really does not want to close
     */
    public void closePort() throws SerialPortException {
        System.out.println("closing port " + cmbPortList.getText());
        // Closes the shared connection itself, not only this dialog's use of it; Browse and Upload
        // are disabled because both need an open port.
        serialIO.close();
        cmbPortList.setEnabled(true);
        btnPort.setEnabled(true);
        btnPort.setText("Open");
        btnBrowseFile.setEnabled(false);
        btnUpload.setEnabled(false);
        System.out.println(".. done");
    }

    /**
     * Set the buttons on the upgrade dialog to
     * the state following a port being opened
     */
    public void setOpenPortButtonsState() {
        // The combo is locked while a port is open so the selection always names the connected
        // port; Upload comes back only if a valid file was already chosen.
        cmbPortList.setEnabled(false);
        btnPort.setEnabled(true);
        btnPort.setText("Close");
        btnBrowseFile.setEnabled(true);
        btnUpload.setEnabled(validFile);
    }

    /**
     * gathers module information such as the EUI address
     * the module firmware version, and the manufacturer ID
     */
    public void getInfo() {
        // The Module Info Request is sent four times
        serialIO.sendMessage(new RHAModuleInfoRequest());
        serialIO.sendMessage(new RHAModuleInfoRequest());
        serialIO.sendMessage(new RHAModuleInfoRequest());
        serialIO.sendMessage(new RHAModuleInfoRequest());
        System.out.println("Send Module Info Request");
        serialIO.sendMessage(new RHAApplicationVersionCountRequest());
        System.out.println("Send Application Version Count Request");
        serialIO.sendMessage(new RHAManufacturerIdRequest());
        System.out.println("Send Manufacturer Id Request");
    }

    /**
     * disable all buttons on the upgrade dialog
     */
    private void disableAllButtons() {
        // Abort is not touched here; the Upload handler enables it in its UI-thread runnable.
        btnUpload.setEnabled(false);
        btnBrowseFile.setEnabled(false);
        btnPort.setEnabled(false);
        cmbPortList.setEnabled(false);
    }

    /**
     * enable all buttons on the upgrade dialog
     */
    private void enableAllButtons() {
        btnUpload.setEnabled(true);
        btnBrowseFile.setEnabled(true);
        btnPort.setEnabled(true);
        cmbPortList.setEnabled(true);
    }

    /**
     * cleanup after an upload is completed or aborted.
     */
    public void finishedUpload() {
        // The reset is posted to the UI thread, so the flags change only when the runnable runs,
        // not when this method returns. Port button and combo keep the state they had.
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                btnUpload.setEnabled(true);
                btnBrowseFile.setEnabled(true);
                btnAbort.setEnabled(false);
                progressBar.setSelection(0);
                startedUpload = false;
                uploadComplete = true;
            }
        });
    }

    /**
     * States that the upload has finished. This will also cleanup.
     */
    public void uploadComplete() {
        // Set at once rather than in a runnable, so a startup sync arriving after this point is
        // taken as the post-upgrade restart. progressUpdate calls this on the UI thread.
        uploadComplete = true;
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                // Put up dialog box stating firmware upload completed
                MessageDialog.openInformation(shell, "Upload Completed",
                        "Upload to the device has completed. Devices running RapidHA firmware will now be reset and startup will be verified.\n All other devices will be reset and resume according to their specification.");
                System.out.println("Upload to the device has completed. Devices running RapidHA firmware will now be reset and startup will be verified.\n All other devices will be reset and resume according to their specification.");
            }
        });
        // need to get the Version and EUI of device
        // mark the upload as finished at this point
        if (isVHostFirmware) {
            getInfo();
            finishedUpload();
        }
    }

    /**
     * Set the properties of the standalone upgrade application
     */
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // Sets the title of the dialog's own window, not of the helper shell.
        newShell.setText("Serial Upgrade");
    }
    // override the close functionality to hand the serial listeners back to the parent
    @Override
    public boolean close() {
        // Returning false keeps the dialog open during an upload. Otherwise this removes the
        // dialog's listeners, returns them to MainShell, queries the module again so its replies
        // reach the main shell's listeners, stops the timer and disposes the helper shell.
        if (!startedUpload) {
            System.out.println("Serial Upgrade Dialog Close");
            serialIO.removeReceiveMessageListener(this);
            parent.addSerialListeners();
            getInfo();
            timer.cancel();
            boolean closed = super.close();
            shell.dispose();
            return closed;
        } else
            return false;
    }

    @Override
    protected void okPressed() {
        // JFace's okPressed ends by calling close(), which refuses while an upload runs, so the
        // timer is cancelled only when the dialog can actually close.
        if (!startedUpload) {
            timer.cancel();
        }
        super.okPressed();
    }

    @Override
    protected void cancelPressed() {
        // Same guard as okPressed: the timer keeps running if close() will refuse because an
        // upload is in progress.
        if (!startedUpload) {
            timer.cancel();
        }
        super.cancelPressed();
    }

    /**
     * Update the progress bar on the standalone upgrade application dialog.
     * if aborting then reset and enable appropriate buttons.
     */
    @Override
    public void progressUpdate(final int progressPercent, final boolean abort) {
        // Called by the upgrade utility and posted to the UI thread. An abort resets the controls
        // and both flags. Otherwise the bar moves to the new percentage, and exactly 100 triggers
        // uploadComplete, so 99 only moves the bar.
        display.asyncExec(new Runnable() {

            @Override
            public void run() {
                if (abort) {
                    btnUpload.setEnabled(true);
                    btnBrowseFile.setEnabled(true);
                    btnPort.setEnabled(true);
                    // The combo stays disabled because the port is still open, matching
                    // setOpenPortButtonsState.
                    cmbPortList.setEnabled(false);
                    btnAbort.setEnabled(false);
                    progressBar.setSelection(0);
                    startedUpload = false;
                    uploadComplete = false;
                } else {
                    // Progress can keep arriving after the dialog is gone, so the update is
                    // skipped once the bar is disposed.
                    if (!progressBar.isDisposed()) {
                        progressBar.setSelection(progressPercent);
                        if (progressPercent == 100) {
                            uploadComplete();
                        }
                    }
                }
            }
        });
    }
}
