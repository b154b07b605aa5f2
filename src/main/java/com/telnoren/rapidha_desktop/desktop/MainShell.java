/*
 * Builds and runs the main desktop window for a serial-connected module: a menu bar, a top bar
 * with logo, port selector and version labels, a configuration bar, a tabbed main panel and a
 * status bar. The constructor builds the widgets, syncs the port state, registers this object with
 * the RHASerial singleton and then runs the SWT event loop until the window closes. Opening the
 * port sends a fixed set of requests, and the responses arrive through receiveMessage, which
 * dispatches on frame type. Work from callbacks and timers reaches widgets only through
 * Display.asyncExec. The flags portOpen, isDesktopStartup, permitJoinTime and
 * permitJoinWindowOpened are shared between the button handler, the port status callback, the
 * frame handlers and the timers.
 */
package com.telnoren.rapidha_desktop.desktop;

import com.telnoren.rapidha_desktop.desktop.data.ApplicationPreferences;
import com.telnoren.rapidha_desktop.desktop.data.DeviceConfigData;
import com.telnoren.rapidha_desktop.desktop.data.LocalModuleInfo;
import com.telnoren.rapidha_desktop.desktop.devicetree.DeviceTreeUpdater;
import com.telnoren.rapidha_desktop.desktop.util.ErrorReporting;
import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.serial.RHASerialPortStatusListener;
import com.telnoren.rapidha_desktop.serial.RHASerialSendErrorListener;
import com.telnoren.rapidha_desktop.serialupgrade.StandaloneSerialUpgrade;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusRequest;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.networkcomissioning.RHAPermitJoin;
import com.telnoren.serial.rha.utility.RHAApplicationVersionCountRequest;
import com.telnoren.serial.rha.utility.RHAApplicationVersionCountResponse;
import com.telnoren.serial.rha.utility.RHAApplicationVersionRequest;
import com.telnoren.serial.rha.utility.RHAApplicationVersionResponse;
import com.telnoren.serial.rha.utility.RHAModuleInfoRequest;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;
import com.telnoren.serial.rha.utility.RHAReset;
import com.telnoren.serial.rha.utility.RHAStartupSyncRequest;
import com.telnoren.serial.rha.utility.RHAStatusResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAEndpointListRequest;
import com.telnoren.serial.schedule.DeviceSchedulePanel;
import com.telnoren.serial.types.StatusEnum;
import com.telnoren.serial.types.UInt8;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.AbstractList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TooManyListenersException;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import jssc.SerialPortException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.xml.sax.SAXException;

/**
 * Listens both for received frames and for port open/close changes. Constructing it never returns
 * normally, because the constructor runs the event loop and then ends the process.
 */
public class MainShell implements RHASerialMessageListener, RHASerialPortStatusListener
{
    /**
     * One shared serial connection is used for every request sent here and for every listener
     * registered here.
     */
    final RHASerial serialIO = RHASerial.getInstance();
    final Display display = Display.getDefault();
    final Shell shell = new Shell(display);
    /**
     * Anonymous classes cannot use "this" to mean the shell object, so this alias is passed to the
     * upgrade dialog instead.
     */
    final MainShell thisInstance = this;
    /**
     * Its discovery timer is stopped before an application upload starts.
     */
    private DeviceTreeUpdater deviceTreeUpdater = DeviceTreeUpdater.getInstance();
    /**
     * Drives the permit-join countdown. A cancelled Timer cannot schedule again, so
     * updateStatusBarWithNetworkStatus replaces it with a new Timer each time a countdown starts.
     */
    Timer t = new Timer("mainshell timer t");

    /**
     * Static so that clearDeviceData can reach it without an instance. It stays null until the
     * constructor has run, so clearDeviceData must only be called after that.
     */
    public static DevicePanel dvcPanel;
    public static DeviceSchedulePanel dvcSchedPanel;

    Combo cmbPortList;
    Button btnPort;
    Label lblTopLogo;
    Label statusBar;
    Label lblFirmwareVersion;
    Label lblApplicationVersion;
    TopConfigBar topConfigBar;

    /**
     * Mirrors whether the port is open. The button handler and the port status callback set it. It
     * stops the COM list refresh while true and decides which port name the upgrade dialog
     * receives.
     */
    private boolean portOpen = false;

    /**
     * True at launch and again on every open attempt. The first module info response after that
     * loads the device configuration and clears it, so later responses only refresh the firmware
     * label.
     */
    private boolean isDesktopStartup = true;
    /**
     * Seconds left in the permit-join window as reported by the module. The countdown task
     * decrements it once per second.
     */
    private int permitJoinTime = 0;
    /**
     * Set when a permit-join frame arrives. The next network status response consumes it to start
     * the countdown.
     */
    private boolean permitJoinWindowOpened = false;

    private MenuItem uploadApplicationItem;

    public MainShell()
    {
        ClassLoader cl = getClass().getClassLoader();
        // Any failure while reading the manifest, including a missing resource, is caught here and
        // only leaves the window title unset.
        try
        {
            // Load build version from manifest file
            URL url = cl.getResource("META-INF/MANIFEST.MF");
            Manifest manifest;
            // The try-with-resources closes the manifest stream even when parsing throws.
            try (InputStream manifestStream = url.openStream())
            {
                manifest = new Manifest(manifestStream);
            }
            Attributes mainAttribs = manifest.getMainAttributes();
            String version = mainAttribs.getValue("Implementation-Build");
            shell.setText("RapidHA Desktop v" + version);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Every direct child of the shell is positioned by FormData attachments. Controls
        // referenced by an attachment are created first, so the status bar is created before the
        // main panel that attaches to it.
        FormLayout formLayout = new FormLayout();
        shell.setLayout(formLayout);
        shell.setSize(1000, 800);
        shell.setMinimumSize(500, 500);

        InputStream stream = MainShell.class.getResourceAsStream("/res/RapidHA.ico");
        // The Image reads the icon data while it is being constructed, so the stream can be closed
        // right after. The image is disposed once the event loop ends.
        Image imgTrayIcon = new Image(display, stream);
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        shell.setImage(imgTrayIcon);

        // Menu
        initMenu(shell);

        // Status bar at bottom of main window
        statusBar = new Label(shell, SWT.BORDER);
        // The status bar is pinned to the bottom edge at a fixed 20 pixel height. The main panel
        // attaches its bottom to it.
        FormData formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.right = new FormAttachment(100);
        formData.bottom = new FormAttachment(100);
        formData.height = 20;
        statusBar.setLayoutData(formData);

        // Top bar with logo and other controls
        Composite topBar = new Composite(shell, SWT.NONE);
        // The top bar is pinned to the top edge at full width, and its height follows its
        // contents.
        formData = new FormData();
        formData.left = new FormAttachment(0);
        formData.right = new FormAttachment(100);
        formData.top = new FormAttachment(0);
        topBar.setLayoutData(formData);
        initTopBar(topBar);

        // Top configuration bar
        Composite configBar = new Composite(shell, SWT.BORDER);
        // The configuration bar sits directly under the top bar and stretches across the shell.
        FormLayoutUtil.attachBottom(configBar, topBar, 0, FormLayoutUtil.LEFT);
        FormLayoutUtil.fillHorizontal(configBar);
        topConfigBar = new TopConfigBar(configBar);

        // Main panel
        Composite mainPanel = new Composite(shell, SWT.BORDER);
        // The main panel fills the space between the configuration bar and the status bar, so it
        // takes up any change in the window height.
        formData = new FormData();
        formData.top = new FormAttachment(configBar, 0);
        formData.bottom = new FormAttachment(statusBar, 0);
        formData.left = new FormAttachment(0);
        formData.right = new FormAttachment(100);
        mainPanel.setLayoutData(formData);
        mainPanel.setLayout(new FillLayout());

        // The tab folder fills the main panel through the FillLayout set above.
        CTabFolder mainTabFolder = new CTabFolder(mainPanel, SWT.BORDER | SWT.FLAT);

        // Device tree panel
        CTabItem deviceTabItem = new CTabItem(mainTabFolder, SWT.NONE);
        deviceTabItem.setText("Devices");
        Composite deviceTabComposite = new Composite(mainTabFolder, SWT.NONE);
        deviceTabItem.setControl(deviceTabComposite);
        dvcPanel = new DevicePanel(deviceTabComposite);

        // ZCL Custom message tab
        CTabItem zclTabItem = new CTabItem (mainTabFolder, SWT.NONE);
        zclTabItem.setText("ZCL Message");
        Composite zclTabComposite = new Composite (mainTabFolder, SWT.NONE);
        zclTabItem.setControl (zclTabComposite);
        new ZclCustomMessageComposite(zclTabComposite);

        // ZDO Custom message tab
        CTabItem zdoTabItem = new CTabItem(mainTabFolder, SWT.NONE);
        zdoTabItem.setText("ZDO Message");
        Composite zdoTabComposite = new Composite(mainTabFolder, SWT.NONE);
        zdoTabItem.setControl(zdoTabComposite);
        new ZdoCustomMessageComposite(shell, zdoTabComposite);

        // Ensure Devices is the default selection
        mainTabFolder.setSelection(deviceTabItem);

        // Schedule device tree panel
        CTabItem deviceSchedTabItem = new CTabItem(mainTabFolder, SWT.NONE);
        deviceSchedTabItem.setText("Device Schedule");
        Composite deviceSchedTabComposite = new Composite(mainTabFolder, SWT.NONE);
        deviceSchedTabItem.setControl(deviceSchedTabComposite);
        // This tab is added after the Devices tab was selected, so Devices stays the initial tab.
        dvcSchedPanel = new DeviceSchedulePanel(deviceSchedTabComposite);

        // Set initial status
        serialPortStatusCallback(serialIO.isConnected());

        // Show window and start event loop
        shell.open();

        // Listeners are registered only after the initial port status has been applied and the
        // window is open, so frames are handled only once the widgets exist.
        addSerialListeners();

        // Runs until the shell is disposed. readAndDispatch returns false when no events are
        // queued, and sleep then blocks until more arrive.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        if (imgTrayIcon != null)
            imgTrayIcon.dispose();
        // The timers created in this class use non-daemon threads, so the JVM would keep running
        // after the window closes without this exit.
        System.exit(0);

        display.dispose();
    }

    /**
     * Builds the Diagnostics, Options and Tools menus. Each item routes widgetSelected to
     * widgetDefaultSelected, so both kinds of selection do the same thing.
     */
    private void initMenu( Shell shell )
    {
        // The top menu bar
        Menu menuBar = new Menu(shell, SWT.BAR);
        shell.setMenuBar(menuBar);

        // The Diagnostics menu
        MenuItem fileItem = new MenuItem(menuBar, SWT.CASCADE);
        fileItem.setText("Diagnostics");
        Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
        fileItem.setMenu(fileMenu);

        // The serial log menu item
        MenuItem serialLogItem = new MenuItem(fileMenu, SWT.PUSH);
        serialLogItem.setText("Serial Log");
        serialLogItem.addSelectionListener( new SelectionListener()
        {
            public void widgetDefaultSelected( SelectionEvent arg0 )
            {
                // Opens the shared serial log window through its singleton accessor.
                SerialLogShell.getInstance().open();
            }

            public void widgetSelected( SelectionEvent arg0 )
            {
                widgetDefaultSelected(arg0);
            }
        });

        // The reset module menu item
        MenuItem resetItem = new MenuItem(fileMenu, SWT.PUSH);
        resetItem.setText("Reset Module");
        resetItem.addSelectionListener( new SelectionListener()
        {
            public void widgetDefaultSelected( SelectionEvent arg0 )
            {
                // Sends the reset frame straight to the module, whatever the current UI state.
                serialIO.sendMessage(new RHAReset());
            }

            public void widgetSelected( SelectionEvent arg0 )
            {
                widgetDefaultSelected(arg0);
            }
        });

        // The Options menu
        MenuItem optionsItem = new MenuItem(menuBar, SWT.CASCADE);
        optionsItem.setText("Options");
        Menu optionsMenu = new Menu(shell, SWT.DROP_DOWN);
        optionsItem.setMenu(optionsMenu);

        // The notifications item
        MenuItem notificationsItem = new MenuItem(optionsMenu, SWT.PUSH);
        notificationsItem.setText("Notifications");
        notificationsItem.addSelectionListener( new SelectionListener()
        {
            public void widgetDefaultSelected( SelectionEvent arg0 )
            {
                NotificationsShell.getInstance().open();
            }

            public void widgetSelected( SelectionEvent arg0 )
            {
                widgetDefaultSelected(arg0);
            }
        });

        // The Tools menu
        MenuItem toolsItem = new MenuItem(menuBar, SWT.CASCADE);
        toolsItem.setText("Tools");
        Menu toolsMenu = new Menu(shell, SWT.DROP_DOWN);
        toolsItem.setMenu(toolsMenu);

        // The Upload Application menu item
        uploadApplicationItem = new MenuItem(toolsMenu, SWT.PUSH);
        uploadApplicationItem.setText("Upload Application");
        uploadApplicationItem.addSelectionListener(new SelectionListener()
        {
            public void widgetDefaultSelected(SelectionEvent arg0)
            {
                // The listener runs on the UI thread, so Display.getCurrent returns this display.
                // The current port name goes to the dialog only while the port is open; otherwise
                // it gets an empty string.
                StandaloneSerialUpgrade standAloneSerialUpgrade = new StandaloneSerialUpgrade(Display.getCurrent()
                        .getActiveShell(), portOpen ? cmbPortList.getText() : "", thisInstance);
                // Discovery is stopped and this object's message listeners are removed before
                // open() is called, so both are already off while the upgrade dialog runs.
                deviceTreeUpdater.stopDiscoverTimer();
                removeSerialListeners();
                standAloneSerialUpgrade.open();
            }

            public void widgetSelected(SelectionEvent arg0)
            {
                widgetDefaultSelected(arg0);
            }
        });
    }

    /**
     * Initialize top bar
     * 
     * @param composite
     */
    private void initTopBar( Composite composite )
    {
        // The top bar gets its own FormLayout, and its controls are positioned relative to one
        // another through FormLayoutUtil.
        composite.setLayout(new FormLayout());
        lblTopLogo = new Label(composite, SWT.NONE);
        lblFirmwareVersion = new Label(composite, SWT.NONE);

        // Set bold for firmware version
        FontData fontData = lblFirmwareVersion.getFont().getFontData()[0];
        // A bold copy of the label's default font, built from its name and height. Both version
        // labels share it.
        Font font = new Font(display, new FontData(fontData.getName(), fontData.getHeight(), SWT.BOLD));
        lblFirmwareVersion.setFont(font);

        lblApplicationVersion = new Label(composite, SWT.NONE);
        lblApplicationVersion.setFont(font);

        cmbPortList = new Combo(composite, SWT.READ_ONLY);
        btnPort = new Button(composite, SWT.PUSH);

        // The button is vertically centred on the logo and held 5 pixels from the right edge. The
        // combo and both 150 pixel wide version labels are placed in a chain relative to it.
        FormLayoutUtil.setAbsoluteLeft(lblTopLogo, 5);
        FormLayoutUtil.setVerticalAlign(btnPort, lblTopLogo, FormLayoutUtil.CENTER);
        FormLayoutUtil.setAbsoluteRight(btnPort, 5);
        FormLayoutUtil.attachLeft(cmbPortList, btnPort, 5);
        FormLayoutUtil.attachLeft(lblFirmwareVersion, cmbPortList, 50);
        FormLayoutUtil.setWidth(lblFirmwareVersion, 150);
        FormLayoutUtil.attachLeft(lblApplicationVersion, lblFirmwareVersion, 5);
        FormLayoutUtil.setWidth(lblApplicationVersion, 150);

        String mmbHorizRes = "/res/mmbnetworkslogohorizontal-resized.png";
        // The leading "/" makes the path absolute.
        InputStream iS = MainShell.class.getResourceAsStream(mmbHorizRes);
        Image logoImage = new Image(display, iS);
        try
        {
            iS.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        lblTopLogo.setImage(logoImage);

        // Selects the last port listed: with three ports, index 2 is selected. With no ports the
        // index is -1, which SWT ignores as out of range.
        AbstractList<String> portNameList = RHASerial.listPortNames();

        for (int i = 0; i < portNameList.size(); i++)
        {
            cmbPortList.add(portNameList.get(i));
        }

        cmbPortList.select(portNameList.size() - 1);

        // COM Port open button initial setup
        btnPort.setText("Open");
        // Toggles between connecting and disconnecting, based on portOpen rather than on the
        // connection itself.
        btnPort.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected( SelectionEvent e )
            {
                if (!portOpen)
                {
                    try
                    {
                        // portOpen becomes true only if connect does not throw. Even after a
                        // failed attempt, isDesktopStartup is set back to true below.
                        serialIO.connect(cmbPortList.getText());
                        portOpen = true;
                        serialIO.setSerialAck(false);
                        // The module info response triggers the configuration load, and the
                        // version count response triggers the version request. The network status
                        // and endpoint list are asked for here as well.
                        serialIO.sendMessage(new RHAModuleInfoRequest());
                        serialIO.sendMessage(new RHAApplicationVersionCountRequest());
                        serialIO.sendMessage(new RHANetworkStatusRequest());
                        serialIO.sendMessage(new RHAEndpointListRequest());
                    }
                    catch (SerialPortException e1)
                    {
                        e1.printStackTrace();
                    }
                    catch (TooManyListenersException e1)
                    {
                        e1.printStackTrace();
                    }
                    isDesktopStartup = true;
                }
                else
                {
                    try
                    {
                        // Module descriptor data and the device tree are cleared only when close
                        // succeeds. portOpen stays true if close throws.
                        serialIO.close();
                        LocalModuleInfo.clearDeviceDescriptor();
                        dvcPanel.clearDeviceTreeContent();
                        portOpen = false;
                    }
                    catch (SerialPortException e1)
                    {
                        e1.printStackTrace();
                    }
                }

                // The combo and the button label follow the real connection state, so after a
                // failed connect the button still reads Open and the combo stays enabled.
                if (serialIO.isConnected())
                {
                    cmbPortList.setEnabled(false);
                    btnPort.setText("Close");
                }
                else
                {
                    cmbPortList.setEnabled(true);
                    btnPort.setText("Open");
                }
            }
        });

        // Create a Runnable which will periodically update the list of com ports
        Timer timer = new Timer("COM list update");
        // Polls every 5 seconds after a 100 ms delay. Each tick is skipped while the port is open,
        // so the selection is not replaced during a session.
        timer.schedule(new TimerTask() {
            @Override
            public void run()
            {
                if (portOpen) return;

                // Widgets may only be touched on the UI thread, so the rebuild is posted there
                // from the timer thread.
                Display.getDefault().asyncExec(new Runnable() {
                    public void run()
                    {
                        AbstractList<String> portNameList = RHASerial.listPortNames();

                        // Check if the size of the port name list is same as the drop down menu
                        if (portNameList.size() == cmbPortList.getItemCount()) return;

                        cmbPortList.removeAll();

                        for (int i = 0; i < portNameList.size(); i++)
                        {
                            cmbPortList.add(portNameList.get(i));
                        }

                        cmbPortList.select(portNameList.size() - 1);
                    }
                });
            }
        }, 100, 5000);
    }

    /**
     * Registers this object for seven frame types and for port status changes. Each call also
     * registers a newly created send error listener.
     */
    public void addSerialListeners()
    {
        serialIO.addSendErrorListener(new SerialErrorListener());
        serialIO.addReceiveMessageListener(RHAStartupSyncRequest.class, this);
        // Add callbacks for polled status frames
        serialIO.addReceiveMessageListener(RHANetworkStatusResponse.class, this);
        serialIO.addReceiveMessageListener(RHAStatusResponse.class, this);
        serialIO.addReceiveMessageListener(RHAModuleInfoResponse.class, this);
        serialIO.addReceiveMessageListener(RHAPermitJoin.class, this);
        serialIO.addReceiveMessageListener(RHAApplicationVersionResponse.class, this);
        serialIO.addReceiveMessageListener(RHAApplicationVersionCountResponse.class, this);
        serialIO.addPortStatusListener(this);
    }

    /**
     * Takes away the frame listeners registered for this object.
     */
    public void removeSerialListeners()
    {
        // Remove message listener callbacks
        serialIO.removeReceiveMessageListener(this);
    }

    /**
     * Callbacks for serial receives
     */
    @Override
    public void receiveMessage( final IFrame frame )
    {
        // Dispatches on the concrete frame type, and the first matching branch handles the frame.
        // Frame types not listed here are ignored.
        if (frame instanceof RHAStartupSyncRequest)
        {
            System.out.println("Received Startup Sync Request");
        }
        else if (frame instanceof RHAModuleInfoResponse)
        {
            System.out.println("Received Module Info Response");
            // The label update and any dialog must run on the UI thread, so the whole handler is
            // posted with asyncExec.
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    RHAModuleInfoResponse r = (RHAModuleInfoResponse) frame;
                    // Update main shell firmware version
                    String versionString = "Firmware v" + r.getMajorFirmwareVersion().toString() + "."
                            + r.getMinorFirmwareVersion().toString() + "." + r.getBuildFirmwareVersion();
                    // Firmware version 1.2.3 shows as "Firmware v1.2.3".
                    lblFirmwareVersion.setText(versionString);

                    // Don't open the Device Configuration File Dialog if the desktop isn't starting up
                    if (!isDesktopStartup)
                        return;

                    // Cleared before any dialog opens, so module info responses that arrive later
                    // only refresh the label.
                    isDesktopStartup = false;

                    // Asks the user for a configuration file when no file is stored in preferences
                    // or no parsed document is held. Otherwise it reloads the stored file.
                    if (ApplicationPreferences.getDeviceConfigFile() == null || DeviceConfigData.getXmlDoc() == null)
                    {
                        // Open the Device Configuration File Dialog
                        DeviceConfigDialog dialog = new DeviceConfigDialog(Display.getDefault().getActiveShell());
                        dialog.open();
                    }
                    else
                    {
                        try
                        {
                            // If loading fails, an error popup is shown and then the same
                            // selection dialog opens.
                            DeviceConfigData.loadDeviceConfigXml(ApplicationPreferences.getDeviceConfigFile());
                        }
                        catch (IOException | SAXException | ParserConfigurationException e)
                        {
                            e.printStackTrace();
                            ErrorReporting.popupErrorString(shell,
                                    "There was a problem loading the device cconfiguration data.");
                            // Open the Device Configuration File Dialog
                            DeviceConfigDialog dialog = new DeviceConfigDialog(Display.getDefault().getActiveShell());
                            dialog.open();
                        }
                    }

                    // Runs on both paths, so the bar shows whichever configuration ended up
                    // loaded.
                    topConfigBar.updateDeviceConfigName();

                    // Send network status request; the endpoint list was asked for at the open
                    serialIO.sendMessage(new RHANetworkStatusRequest());

                }
            });
        }
        else if (frame instanceof RHANetworkStatusResponse)
        {
            // Handled without asyncExec here, because updateStatusBarWithNetworkStatus posts its
            // own widget updates.
            RHANetworkStatusResponse networkStatus = (RHANetworkStatusResponse) frame;
            updateStatusBarWithNetworkStatus(networkStatus);
        }
        else if (frame instanceof RHAStatusResponse)
        {
            StatusEnum status = ((RHAStatusResponse) frame).getStatus();
            // A status value of 0 counts as success. Any other value is shown as an error dialog.
            if (status.getValue() != 0) popupStatusResponseError(status);
        }
        else if (frame instanceof RHAPermitJoin)
        {
            // Only records the window and its duration. The countdown starts when the next network
            // status response arrives.
            permitJoinWindowOpened = true;
            permitJoinTime = ((RHAPermitJoin) frame).getJoinDuration().getValue();
        }
        else if (frame instanceof RHAApplicationVersionResponse)
        {
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run()
                {

                    RHAApplicationVersionResponse r = (RHAApplicationVersionResponse) frame;
                    // Update main shell application version
                    if (r.toString().length() > 0)
                    {
                        // The label shows "Application v" followed by the version type's text.
                        String versionString = "Application v" + r.getVersionType().toString();
                        lblApplicationVersion.setText(versionString);
                    }
                }
            });
        }
        else if (frame instanceof RHAApplicationVersionCountResponse)
        {
            RHAApplicationVersionCountResponse r = (RHAApplicationVersionCountResponse) frame;
            RHAApplicationVersionRequest ravr = new RHAApplicationVersionRequest();
            // Asks for the last version index: a count of 3 requests index 2.
            ravr.setVersionIndex(new UInt8((short) (r.getApplicationVersionCount().getValue() - 1)));
            serialIO.sendMessage(ravr);
        }
    }

    /**
     * Maps network states 0 to 4 to text, with any other value shown as Unknown. For up and
     * rejoining it adds channel and PAN IDs, then posts the status line and may start a
     * permit-join countdown.
     */
    private void updateStatusBarWithNetworkStatus( RHANetworkStatusResponse nsr )
    {
        String networkStateText;
        switch (nsr.getNetworkState().getValue())
        {
            case 0:
                networkStateText = "Network Down";
                break;
            case 1:
                networkStateText = "Network Up";
                break;
            case 2:
                networkStateText = "Joining";
                break;
            case 3:
                networkStateText = "Forming";
                break;
            case 4:
                networkStateText = "Rejoining";
                break;
            default:
                networkStateText = "Unknown";
        }

        final String statusText;
        switch (nsr.getNetworkState().getValue())
        {
            // Case 1 has no break and falls through into case 4, so up and rejoining share the
            // detailed text.
            case 1:
                // Network is up
            case 4:
                // Network is rejoining
                statusText = networkStateText + " | Channel: " + nsr.getChannel() + " | PAN ID: 0x"
                        + nsr.getShortPANID().toString().toUpperCase() + " | Extended PAN ID: 0x"
                        + nsr.getExtendedPANID().toString().toUpperCase();
                break;
            default:
                statusText = networkStateText;
                break;
        }

        // In state 2 the bar reads "Joining | Permit Join Time: " followed by the response's
        // permit join time and "s".
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run()
            {
                statusBar.setText(statusText + " | Permit Join Time: " + nsr.getPermitJoinTime() + "s");
            }
        });

        // Starts only if a permit-join frame came in since the last network status response. The
        // old timer is cancelled and replaced, because a cancelled Timer cannot schedule new
        // tasks.
        if (permitJoinWindowOpened)
        {
            permitJoinWindowOpened = false;
            t.cancel();
            t.purge();
            t = new Timer();
            TimerTask setLabel = new TimerTask() {
                @Override
                public void run()
                {
                    Display.getDefault().asyncExec(new Runnable() {
                        @Override
                        public void run()
                        {
                            statusBar.setText(statusText + " | Permit Join Time: " + permitJoinTime + "s");
                            if (permitJoinTime == 0)
                            {
                                t.cancel();
                                t.purge();
                            }
                            permitJoinTime--;
                        }
                    });
                }
            };
            // Ticks at once and then every second. Starting at 3, the bar shows 3, 2, 1 and 0, and
            // the timer is cancelled on the tick that shows 0.
            t.schedule(setLabel, 0, 1000);
        }
    }

    private void popupStatusResponseError( final StatusEnum statusEnum )
    {
        // A status with value 5 reads "Error 5: " followed by that status's label.
        final String errorMessage = "Error " + statusEnum.getValue() + ": " + statusEnum.getLabel();
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run()
            {
                MessageDialog.openError(shell, "Error Status", errorMessage);
            }
        });
    }

    /**
     * Public entry point that lets other code show an error from any thread, because the dialog is
     * posted to the UI thread.
     */
    public void popupError( final String error )
    {
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run()
            {
                MessageDialog.openError(shell, "Error: ", error);
            }
        });
    }

    /**
     * Send message error listener
     */
    private class SerialErrorListener implements RHASerialSendErrorListener
    {
        /**
         * Opens the dialog directly rather than through asyncExec, so this callback relies on
         * being invoked on the UI thread.
         */
        @Override
        public void serialSendErrorCallback()
        {
            MessageDialog.openError(shell, "Serial Port Not Open",
                    "Serial port is closed. Open serial port before message can be sent");
        }
    }

    /**
     * Serial port status change callback
     */
    @Override
    public void serialPortStatusCallback( final boolean portStatusOpen )
    {
        // Called once by the constructor to set the initial state and afterwards on port changes.
        // The widget work is posted to the UI thread.
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                if (portStatusOpen)
                {
                    cmbPortList.setEnabled(false);
                    btnPort.setText("Close");
                    statusBar.setText("Serial Port Open");
                    // Pulls the first "COM" plus digits out of the port name; a name containing
                    // COM12 gives "COM12". On a read-only combo, setText takes effect only if that
                    // name is already in the list.
                    final Pattern pattern = Pattern.compile("COM[0-9]+");
                    final Matcher matcher = pattern.matcher(serialIO.getPortName());
                    if (matcher.find())
                    {
                        System.out.println("set Text " + matcher.group(0));
                        cmbPortList.setText(matcher.group(0));
                    }
                    // Set here as well as in the button handler, so a port opened or closed
                    // elsewhere keeps the flag in step.
                    portOpen = true;

                }
                else
                {
                    cmbPortList.setEnabled(true);
                    btnPort.setText("Open");
                    statusBar.setText("Serial Port Closed");
                    portOpen = false;

                    // Clear module data info
                    LocalModuleInfo.clearInfo();
                    // Clears both version labels, because they describe a module that is no longer
                    // connected.
                    lblFirmwareVersion.setText("");
                    lblApplicationVersion.setText("");
                }
            }
        });
    }

    /**
     * Static helper that clears the module descriptor and the device tree. It uses the static
     * panel, so a MainShell must have been constructed first.
     */
    public static void clearDeviceData()
    {
        LocalModuleInfo.clearDeviceDescriptor();
        dvcPanel.clearDeviceTreeContent();
    }

}
