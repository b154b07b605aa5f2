/*
 * Builds a one-row toolbar showing network status, the module's EUI64 and the device-config name,
 * and keeps it in step with the serial link. The constructor registers with the shared RHASerial
 * instance for port-state changes and three frame types. It then lays out and wires the widgets
 * and forces the closed-port state. Port callbacks enable, disable and reset controls directly.
 * Frame callbacks post their widget updates through asyncExec, reading values from the
 * CurrentNetworkState and LocalModuleInfo holders rather than from the frame.
 */
package com.telnoren.rapidha_desktop.desktop;

import com.telnoren.rapidha_desktop.desktop.data.CurrentNetworkState;
import com.telnoren.rapidha_desktop.desktop.data.DeviceConfigData;
import com.telnoren.rapidha_desktop.desktop.data.LocalModuleInfo;
import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.serial.RHASerialPortStatusListener;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;
import com.telnoren.serial.rha.utility.RHAStartupSyncRequest;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TopConfigBar implements RHASerialMessageListener, RHASerialPortStatusListener
{

    final RHASerial serialIO = RHASerial.getInstance();

    final Button btnConfigNetwork;
    final Button btnRediscover;
    final Label lblNetwork;
    final Button btnDeviceConfig;

    final Text txtNetworkStatus;
    final Text txtEui;

    final Text txtDeviceConfig;

    final Label lblEui;
    final Label lblDeviceConfig;
    /**
     * Built once when the field is initialised, so Display.getCurrent() must be non-null when a
     * TopConfigBar is created; the Manage button reopens this same instance on every click.
     */
    final NetworkManagementDialog networkManagementDialog = new NetworkManagementDialog(Display.getCurrent().getActiveShell());

    final String NETWORK_UNINITIALIZED = "Uninitialized";
    final String DEFAULT_EUI = "";
    final String DEFAULT_DEVICE_CONFIG = "";

    final Color READONLY_BG_COLOR = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);

    public TopConfigBar(Composite composite)
    {
        // Register for updates
        serialIO.addPortStatusListener(this);
        // Only these three frame types reach receiveMessage, so a type newly handled there must
        // also be registered here.
        serialIO.addReceiveMessageListener(RHANetworkStatusResponse.class, this);
        serialIO.addReceiveMessageListener(RHAModuleInfoResponse.class, this);
        serialIO.addReceiveMessageListener(RHAStartupSyncRequest.class, this);

        FormLayout formLayout = new FormLayout();
        composite.setLayout(formLayout);

        lblNetwork = new Label(composite, SWT.NONE);
        btnConfigNetwork = new Button(composite, SWT.PUSH);
        txtNetworkStatus = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
        lblEui = new Label(composite, SWT.NONE);
        txtEui = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
        btnRediscover = new Button(composite, SWT.PUSH);
        btnRediscover.setText("Rediscover");
        lblDeviceConfig = new Label(composite, SWT.NONE);
        txtDeviceConfig = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
        btnDeviceConfig = new Button(composite, SWT.PUSH);

        lblNetwork.setText("Network:");
        txtNetworkStatus.setText(NETWORK_UNINITIALIZED);
        txtNetworkStatus.setBackground(READONLY_BG_COLOR);
        btnConfigNetwork.setText("Manage");
        lblEui.setText("EUI64:");
        txtEui.setBackground(READONLY_BG_COLOR);
        lblDeviceConfig.setText("Device Config:");
        // The device-config text starts with the same "Uninitialized" string, but the closing
        // serialPortStatusCallback(false) replaces it with the empty default. It stays empty until
        // updateDeviceConfigName finds valid XML.
        txtDeviceConfig.setText(NETWORK_UNINITIALIZED);
        txtDeviceConfig.setBackground(READONLY_BG_COLOR);
        btnDeviceConfig.setText("Config");

        // Layout everything
        FormLayoutUtil.setAbsoluteLeft(lblNetwork, 0);
        FormLayoutUtil.attachRight(txtNetworkStatus, lblNetwork, 0);
        FormLayoutUtil.attachRight(btnConfigNetwork, txtNetworkStatus, 0);

        // Only the Manage button gets an absolute top; the status text is centred on it and the
        // label on the text, so the button's height fixes the row.
        FormLayoutUtil.setAbsoluteTop(btnConfigNetwork, 0);
        FormLayoutUtil.setVerticalAlign(txtNetworkStatus, btnConfigNetwork, FormLayoutUtil.CENTER);
        FormLayoutUtil.setVerticalAlign(lblNetwork, txtNetworkStatus, FormLayoutUtil.CENTER);

        FormLayoutUtil.attachRight(lblEui, btnConfigNetwork, 10);
        FormLayoutUtil.attachRight(txtEui, lblEui, 0);
        FormLayoutUtil.setWidth(txtEui, 150);
        FormLayoutUtil.attachRight(btnRediscover, txtEui, 5);
        // Rediscover is also attached to the device-config label further down, so it is tied
        // between the left-anchored group and the right-anchored group.
        FormLayoutUtil.setWidth(btnRediscover, 2000);

        // Device Config
        FormLayoutUtil.setAbsoluteRight(btnDeviceConfig, 0);
        FormLayoutUtil.attachLeft(txtDeviceConfig, btnDeviceConfig, 0);
        FormLayoutUtil.attachLeft(lblDeviceConfig, txtDeviceConfig, 0);
        FormLayoutUtil.setWidth(txtDeviceConfig, 200);

        // Rediscover last
        FormLayoutUtil.attachLeft(btnRediscover, lblDeviceConfig, 5);

        btnConfigNetwork.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                networkManagementDialog.open();
            }
        });

        btnDeviceConfig.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // A fresh dialog is made on each click, unlike the network dialog. The name
                // refresh after open() picks up any configuration loaded through it.
                DeviceConfigDialog deviceConfigDialog = new DeviceConfigDialog(Display.getCurrent().getActiveShell());
                deviceConfigDialog.open();

                updateDeviceConfigName();
            }
        });

        btnRediscover.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // TODO: Userinteraction might be a good idea here
                // Warning window to make sure the user wants to clear the device tree

                // Clear and start discovery
                MainShell.dvcPanel.clearDeviceTreeContent();
                // Uses the static MainShell.dvcPanel and clears the tree before restarting
                // discovery, with no confirmation step.
                MainShell.dvcPanel.startDeviceTreeDiscovery();
            }
        });

        // Start in the port-closed state
        serialPortStatusCallback(false);
    }

    // ---------------------------------------------------------------------------------------------
    //  Instance Methods
    // ---------------------------------------------------------------------------------------------

    // Update the Device config name textbox
    public void updateDeviceConfigName()
    {
        // Without valid XML the text is left as it was, for example still empty after the port
        // closed.
        if (DeviceConfigData.hasValidXml()) {
            txtDeviceConfig.setText(DeviceConfigData.getDeviceConfigName());
        }
    }

    @Override
    public void serialPortStatusCallback(boolean isPortOpen)
    {
        // Update controls
        txtNetworkStatus.setEnabled(isPortOpen);
        // Only these three controls follow the port state; the EUI and device-config texts stay
        // enabled and are just cleared below.
        btnConfigNetwork.setEnabled(isPortOpen);
        btnRediscover.setEnabled(isPortOpen);

        // Opening the port only re-enables controls. The texts keep their defaults until frames
        // arrive, and the Config button stays disabled until a startup sync or a network-status
        // frame arrives.
        if (!isPortOpen) {
            txtNetworkStatus.setText(NETWORK_UNINITIALIZED);
            // Clear any extra details
            txtEui.setText(DEFAULT_EUI);
            txtDeviceConfig.setText(DEFAULT_DEVICE_CONFIG);

            // Config is disabled on close but not re-enabled on open; only receiveMessage turns it
            // back on.
            btnDeviceConfig.setEnabled(false);
        }
    }

    @Override
    public void receiveMessage(IFrame messageFrame)
    {
        // SWT widgets must be changed on the UI thread, so each branch posts a Runnable. The state
        // holders are read when the Runnable runs, not when the frame arrives.
        if (messageFrame instanceof RHANetworkStatusResponse) {
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    // A status frame reporting the network up disables Config again, even after a
                    // startup sync enabled it.
                    txtNetworkStatus.setText(CurrentNetworkState.getNetworkStateString());
                    // Device config is only available while the network is down
                    btnDeviceConfig.setEnabled(CurrentNetworkState.isNetworkDown());
                }
            });
        }
        else if (messageFrame instanceof RHAModuleInfoResponse) {
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    // Shows whatever EUI LocalModuleInfo holds at run time, formatted by its
                    // toString.
                    txtEui.setText(LocalModuleInfo.getEui64().toString());
                }
            });
        }
        else if (messageFrame instanceof RHAStartupSyncRequest) {
            // Enable the device config handling
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    // Enabled unconditionally here; a later network-status frame can override
                    // this.
                    btnDeviceConfig.setEnabled(true);
                }
            });
        }
    }
}
