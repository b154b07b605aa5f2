/*
 * Runs a desktop window for production-testing a serial RapidHA module: the user picks a port and
 * opens it, and opening it sends a reset. When a startup sync request frame arrives,
 * receiveMessage replies with sync complete and asks for module info. The module info response
 * fills the version and EUI64 fields, and each network status response fills the state, channel
 * and PAN fields. The portOpen flag is shared by the button handler and a background timer that
 * refreshes the port list while no port is open. Widget updates from incoming frames are handed to
 * the UI thread through asyncExec. The constructor builds the widgets, then runs the SWT event
 * loop until the window closes.
 */
package com.telnoren.rapidha_desktop.productiontest;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.serial.RHASerialSendErrorListener;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.networkcomissioning.RHAJoinNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.utility.RHAModuleInfoRequest;
import com.telnoren.serial.rha.utility.RHAModuleInfoResponse;
import com.telnoren.serial.rha.utility.RHAReset;
import com.telnoren.serial.rha.utility.RHARestoreDefaults;
import com.telnoren.serial.rha.utility.RHAStartupSyncComplete;
import com.telnoren.serial.rha.utility.RHAStartupSyncRequest;
import com.telnoren.serial.types.Bitmap32;
import com.telnoren.serial.types.Bitmap8;

import java.util.AbstractList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TooManyListenersException;

import jssc.SerialPortException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Registers itself as the receive listener for three frame types, so receiveMessage is only
 * reached for startup sync requests, network status responses and module info responses.
 */
public class ProductionTestShell implements RHASerialMessageListener {

	final RHASerial serialIO = RHASerial.getInstance();
	final Display display = Display.getDefault();
	final Shell shell = new Shell(display);
	private final Combo portListCombo;
	private Text versionText;
	private Text networkStateText;
	private Text euiText;
	private Button btnRestoreToDefault;
	private Button btnJoinNetwork;
	private Button portButton;
	private Combo channelList;
	/**
	 * Volatile because the timer thread reads it while the Open/Close handler on the UI thread
	 * writes it.
	 */
	private volatile boolean portOpen = false;
	private Label lblNetworkChannel;
	private Text channelText;
	private Text panIdText;
	private Label lblPanId;
	private Text xpanText;
	private Label lblXpanId;

	/**
	 * The constructor returns only once the shell is disposed. System.exit then ends the JVM,
	 * including the non-daemon Timer thread that would otherwise keep it running.
	 */
	public static void main(String args[]) {
		new ProductionTestShell();
		System.exit(0);
	}

	public ProductionTestShell() {

		// Listeners are registered before any port is opened, so frames arriving right after
		// connect are not missed.
		serialIO.addSendErrorListener(new SerialErrorListener());
		serialIO.addReceiveMessageListener(RHAStartupSyncRequest.class, this);
		serialIO.addReceiveMessageListener(RHANetworkStatusResponse.class, this);
		serialIO.addReceiveMessageListener(RHAModuleInfoResponse.class, this);
		shell.setSize(420, 480);
		shell.setText("RapidHA Production Testing");
		shell.setLayout(new FormLayout());

		portListCombo = new Combo(shell, SWT.NONE);
		FormData fd_portListCombo = new FormData();
		fd_portListCombo.top = new FormAttachment(0, 10);
		fd_portListCombo.left = new FormAttachment(0, 10);
		portListCombo.setLayoutData(fd_portListCombo);

		AbstractList<String> portNameList = RHASerial.listPortNames();
		for (int i = 0; i < portNameList.size(); i++) {
			portListCombo.add(portNameList.get(i));
		}

		// Defaults to the last listed port. With no ports the index is -1, which SWT's
		// Combo.select ignores, leaving nothing selected.
		portListCombo.select(portNameList.size() - 1);

		portButton = new Button(shell, SWT.NONE);
		portButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Opens the port when closed and closes it when open. If connect throws, the
				// button text, the buttons' state and the flag stay as they were.
				if (portOpen == false) {
					try {
						serialIO.connect(portListCombo.getText());
						portButton.setText("Close");
						enableButtons();
						portOpen = true;

						// Only the reset is sent here. Version and EUI are requested later, once
						// the module's startup sync request arrives and receiveMessage answers it.
						serialIO.sendMessage(new RHAReset());

					} catch (SerialPortException e1) {
						e1.printStackTrace();
					} catch (TooManyListenersException e1) {
						e1.printStackTrace();
					}
				} else {

					try {
						// If close throws, the port is still treated as open and the Close label
						// stays.
						serialIO.close();
						portButton.setText("Open");
						disableButtons();
						portOpen = false;
					} catch (SerialPortException e) {
						e.printStackTrace();
					}
				}

			}
		});
		FormData fd_portButton = new FormData();
		fd_portButton.top = new FormAttachment(portListCombo, 0, SWT.TOP);
		fd_portButton.left = new FormAttachment(portListCombo, 7);
		portButton.setLayoutData(fd_portButton);
		portButton.setText("Open");

		Label lblVersion = new Label(shell, SWT.NONE);
		FormData fd_lblVersion = new FormData();
		fd_lblVersion.top = new FormAttachment(portListCombo, 19);
		fd_lblVersion.right = new FormAttachment(portListCombo, 0, SWT.RIGHT);
		lblVersion.setLayoutData(fd_lblVersion);
		lblVersion.setText("Version:");

		versionText = new Text(shell, SWT.BORDER);
		versionText.setEditable(false);
		FormLayoutUtil.attachRight(versionText, lblVersion, 5);

		networkStateText = new Text(shell, SWT.BORDER | SWT.READ_ONLY);
		networkStateText.setEditable(false);
		FormData fd_networkStateText = new FormData();
		networkStateText.setLayoutData(fd_networkStateText);
		// The button is created before the network-state text's top attachment can refer to it.
		// Several FormData fields below are filled after setLayoutData, which works because
		// FormLayout reads them only when it lays out the shell.
		btnJoinNetwork = new Button(shell, SWT.NONE);
		fd_networkStateText.top = new FormAttachment(btnJoinNetwork, 17);
		btnJoinNetwork.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				RHAJoinNetwork jn = new RHAJoinNetwork();
				// The combo lists channels 11 to 25 in order, so the selection index plus 11 is
				// the channel number.
				int channel = channelList.getSelectionIndex() + 11;
				// mask with only the selected channel's bit set, least significant byte first
				int ChannelMask32Bit = 1 << channel;
				byte channelMask[] = new byte[4];
				// Example: index 4 gives channel 15, so the mask is 1 << 15 = 0x00008000 and the
				// bytes come out as 0x00, 0x80, 0x00, 0x00.
				for (int i = 0; i < 4; i++) {
					channelMask[i] = (byte) (0xFF & ChannelMask32Bit);
					ChannelMask32Bit >>= 8;
				}
				jn.setChannelMask(new Bitmap32(channelMask));
				jn.setChannelMask(new Bitmap32(channelMask));
				jn.setAutoOptions(new Bitmap8(new byte[] { 3 }));
				serialIO.sendMessage(jn);

			}
		});
		FormData fd_btnJoinNetwork = new FormData();
		btnJoinNetwork.setLayoutData(fd_btnJoinNetwork);
		btnJoinNetwork.setText("Join Network");

		Label lblEui = new Label(shell, SWT.NONE);
		lblEui.setText("EUI64:");
		FormData fd_lblEui = new FormData();
		fd_lblEui.right = new FormAttachment(portListCombo, 0, SWT.RIGHT);
		lblEui.setLayoutData(fd_lblEui);

		euiText = new Text(shell, SWT.BORDER);
		fd_networkStateText.right = new FormAttachment(euiText, 0, SWT.RIGHT);
		fd_lblEui.top = new FormAttachment(euiText, 3, SWT.TOP);
		euiText.setEditable(false);
		FormData fd_euiText = new FormData();
		fd_euiText.left = new FormAttachment(lblEui, 7);
		fd_euiText.right = new FormAttachment(100, -10);
		fd_euiText.top = new FormAttachment(versionText, 6);
		euiText.setLayoutData(fd_euiText);

		channelList = new Combo(shell, SWT.NONE);
		fd_btnJoinNetwork.top = new FormAttachment(channelList, 0, SWT.TOP);
		fd_btnJoinNetwork.left = new FormAttachment(channelList, 23);
		FormData fd_combo = new FormData();
		fd_combo.top = new FormAttachment(euiText, 12);
		fd_combo.right = new FormAttachment(portListCombo, 77, SWT.RIGHT);
		fd_combo.left = new FormAttachment(portButton, 0, SWT.LEFT);
		channelList.setLayoutData(fd_combo);

		// Fifteen entries for channels 11 through 25. The join handler's index-plus-11 mapping
		// depends on this order and starting value.
		for (int i = 11; i < 26; i++) {
			channelList.add(Integer.toString(i));
		}

		// Preselects channel 11 so getSelectionIndex in the join handler does not return -1 by
		// default.
		channelList.select(0);

		Label lblChannel = new Label(shell, SWT.NONE);
		FormData fd_lblChannel = new FormData();
		fd_lblChannel.top = new FormAttachment(btnJoinNetwork, 5, SWT.TOP);
		fd_lblChannel.right = new FormAttachment(portListCombo, 0, SWT.RIGHT);
		lblChannel.setLayoutData(fd_lblChannel);
		lblChannel.setText("Channel:");

		Label lblNetworkState = new Label(shell, SWT.NONE);
		fd_networkStateText.left = new FormAttachment(lblNetworkState, 7);
		FormData fd_lblNetworkState = new FormData();
		fd_lblNetworkState.top = new FormAttachment(lblChannel, 25);
		fd_lblNetworkState.right = new FormAttachment(portListCombo, 0, SWT.RIGHT);
		lblNetworkState.setLayoutData(fd_lblNetworkState);
		lblNetworkState.setText("Network State:");

		btnRestoreToDefault = new Button(shell, SWT.NONE);
		btnRestoreToDefault.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				serialIO.sendMessage(new RHARestoreDefaults());
			}
		});
		FormData fd_btnRestoreToDefault = new FormData();
		fd_btnRestoreToDefault.left = new FormAttachment(portButton, 0, SWT.LEFT);
		btnRestoreToDefault.setLayoutData(fd_btnRestoreToDefault);
		btnRestoreToDefault.setText("Restore to Default");

		lblNetworkChannel = new Label(shell, SWT.NONE);
		FormData fd_lblNetworkChannel = new FormData();
		fd_lblNetworkChannel.right = new FormAttachment(portListCombo, 0, SWT.RIGHT);
		lblNetworkChannel.setLayoutData(fd_lblNetworkChannel);
		lblNetworkChannel.setText("Channel:");

		channelText = new Text(shell, SWT.BORDER);
		channelText.setText("");
		channelText.setEditable(false);
		FormData fd_channelText = new FormData();
		fd_channelText.top = new FormAttachment(networkStateText, 6);
		fd_channelText.left = new FormAttachment(portButton, 0, SWT.LEFT);
		fd_channelText.right = new FormAttachment(portButton, 0, SWT.RIGHT);
		channelText.setLayoutData(fd_channelText);
		fd_lblNetworkChannel.top = new FormAttachment(channelText, 3, SWT.TOP);

		panIdText = new Text(shell, SWT.BORDER | SWT.READ_ONLY);
		FormData fd_panIdText = new FormData();
		fd_panIdText.top = new FormAttachment(channelText, 9);
		fd_panIdText.left = new FormAttachment(portButton, 0, SWT.LEFT);
		panIdText.setLayoutData(fd_panIdText);

		lblPanId = new Label(shell, SWT.NONE);
		FormData fd_lblPanId = new FormData();
		fd_lblPanId.top = new FormAttachment(panIdText, 3, SWT.TOP);
		fd_lblPanId.right = new FormAttachment(portListCombo, 0, SWT.RIGHT);
		lblPanId.setLayoutData(fd_lblPanId);
		lblPanId.setText("Pan ID:");

		xpanText = new Text(shell, SWT.BORDER);
		xpanText.setText("");
		xpanText.setEditable(false);
		FormData fd_xpanText = new FormData();
		fd_xpanText.right = new FormAttachment(networkStateText, 0, SWT.RIGHT);
		fd_xpanText.top = new FormAttachment(panIdText, 6);
		fd_xpanText.left = new FormAttachment(portButton, 0, SWT.LEFT);
		xpanText.setLayoutData(fd_xpanText);
		fd_btnRestoreToDefault.top = new FormAttachment(xpanText, 12);

		lblXpanId = new Label(shell, SWT.NONE);
		FormData fd_lblXpanId = new FormData();
		fd_lblXpanId.bottom = new FormAttachment(xpanText, 0, SWT.BOTTOM);
		fd_lblXpanId.right = new FormAttachment(portListCombo, 0, SWT.RIGHT);
		lblXpanId.setLayoutData(fd_lblXpanId);
		lblXpanId.setText("XPAN ID:");
		// Starts in the closed-port state: action buttons disabled and all readouts empty until a
		// port is opened.
		disableButtons();

		// Polls every 200 ms, after a 100 ms delay, for ports being added or removed while no port
		// is open.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {

				// Checked on the timer thread to avoid queuing UI work while a port is open.
				if (portOpen) {
					return;
				}
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {

						// Checked again on the UI thread because the port may have been opened
						// between queuing and running.
						if (portOpen) {
							return;
						}

						// Widgets may only be touched on the UI thread, so the refresh runs inside
						// asyncExec rather than on the timer thread.
						AbstractList<String> portNameList = RHASerial.listPortNames();

						// Only a change in the number of ports rebuilds the combo. A rebuild
						// discards the user's choice and selects the last port again.
						if (portNameList.size() == portListCombo.getItemCount()) {
							return;
						}

						portListCombo.removeAll();

						for (int i = 0; i < portNameList.size(); i++) {
							portListCombo.add(portNameList.get(i));
						}

						portListCombo.select(portNameList.size() - 1);

					}
				});

			}
		}, 100, 200);

		shell.open();

		// Blocks the constructor, dispatching UI events and sleeping when none are pending.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();

	}

	@Override
	public void receiveMessage(IFrame frame) {
		if (frame instanceof RHAStartupSyncRequest) {
			System.out.println("Received Startup Sync Request");
			// Sync complete goes out before the module info request. The module info response is
			// handled by the last branch below.
			serialIO.sendMessage(new RHAStartupSyncComplete());
			serialIO.sendMessage(new RHAModuleInfoRequest());
		} else if (frame instanceof RHANetworkStatusResponse) {
			System.out.println("Received Network Status Response");
			final RHANetworkStatusResponse nsr = (RHANetworkStatusResponse) frame;
			// Values 0 to 4 map to named states; any other value is shown as Unknown.
			final short networkStateValue = (short) nsr.getNetworkState().getValue();
			final String networkState;
			switch (networkStateValue) {
			case 0:
				networkState = "Network Down";
				break;
			case 1:
				networkState = "Network Up";
				break;
			case 2:
				networkState = "Joining";
				break;
			case 3:
				networkState = "Forming";
				break;
			case 4:
				networkState = "Rejoining";
				break;
			default:
				networkState = "Unknown";
				break;
			}
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					networkStateText.setText(networkState);
					// Channel and PAN IDs are shown only for state 1 (Network Up); in every other
					// state the three fields are cleared so older values do not linger.
					if (networkStateValue == 1) {
						channelText.setText(nsr.getChannel().toString());
						panIdText.setText(nsr.getShortPANID().toString());
						xpanText.setText(nsr.getExtendedPANID().toString());
					} else {
						channelText.setText("");
						panIdText.setText("");
						xpanText.setText("");
					}
				}
			});
		} else if (frame instanceof RHAModuleInfoResponse) {
			System.out.println("Received Module Info Response");
			RHAModuleInfoResponse mir = (RHAModuleInfoResponse) frame;
			// Major, minor and build are joined with dots. If they print as 1, 2 and 7, the field
			// shows 1.2.7.
			final String versionString = mir.getMajorFirmwareVersion().toString() + "."
					+ mir.getMinorFirmwareVersion().toString() + "." + mir.getBuildFirmwareVersion().toString();
			final String euiString = mir.getEui64().toString();
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					versionText.setText(versionString);
					euiText.setText(euiString);
				}
			});

		}
	}

	/**
	 * Clears every readout as well as disabling the actions, so nothing from an earlier port
	 * session stays on screen after Close.
	 */
	private void disableButtons() {
		btnRestoreToDefault.setEnabled(false);
		btnJoinNetwork.setEnabled(false);
		versionText.setText("");
		euiText.setText("");
		networkStateText.setText("");
		channelText.setText("");
		panIdText.setText("");
		xpanText.setText("");

	}

	/**
	 * Only re-enables the two action buttons. The readouts stay empty until matching frames
	 * arrive.
	 */
	private void enableButtons() {
		btnRestoreToDefault.setEnabled(true);
		btnJoinNetwork.setEnabled(true);

	}

	/**
	 * Registered in the constructor as the send-error listener. It reports a failed send by
	 * opening a modal error dialog over the shell.
	 */
	private class SerialErrorListener implements RHASerialSendErrorListener {

		@Override
		public void serialSendErrorCallback() {
			MessageDialog.openError(shell, "Serial Port Not Open",
					"Serial port is closed. Open serial port before message can be sent");
		}

	}
}
