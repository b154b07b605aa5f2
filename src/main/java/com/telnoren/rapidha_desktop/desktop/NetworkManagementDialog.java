/*
 * Builds a JFace dialog that shows the radio's network state and sends RHA commissioning,
 * permit-join and APS link key frames over the shared serial link. Buttons build frames from
 * widget values and hand them to the RHASerial singleton. Network status and link key responses
 * come back through receiveMessage, which is registered in createDialogArea and removed in close.
 * Each status response re-reads CurrentNetworkState and re-enables controls by state:
 * commissioning and link key controls only while the network is down, and permit join only while
 * it is up. All widget changes are posted to the UI thread with asyncExec.
 */
package com.telnoren.rapidha_desktop.desktop;

import com.telnoren.rapidha_desktop.desktop.data.CurrentNetworkState;
import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.serial.RHASerialUtil;
import com.telnoren.rapidha_desktop.serial.SerialUtil;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.networkcomissioning.RHAFormNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHAJoinNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHALeaveNetwork;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkAutoJoin;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkResetAutoJoin;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusRequest;
import com.telnoren.serial.rha.networkcomissioning.RHANetworkStatusResponse;
import com.telnoren.serial.rha.networkcomissioning.RHAPermitJoin;
import com.telnoren.serial.rha.securityconfig.RHALinkKeyRequest;
import com.telnoren.serial.rha.securityconfig.RHALinkKeyResponse;
import com.telnoren.serial.rha.securityconfig.RHALinkKeyWrite;
import com.telnoren.serial.types.Bitmap32;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.SecurityKey;
import com.telnoren.serial.types.UInt8;

import java.math.BigInteger;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * Acts as its own serial listener, so the serial layer calls receiveMessage for each registered
 * response type until close deregisters it.
 */
public class NetworkManagementDialog extends Dialog implements RHASerialMessageListener {

	/**
	 * The same singleton is used for sending and for listener registration, so it outlives the
	 * dialog and keeps a reference to it until close removes the listener.
	 */
	final RHASerial serialIO = RHASerial.getInstance();

	//NETWORK STATUS
	Group grpNetworkStatus;
	Label lblStatus;
	Text txtStatusValue;
	Label lblDeviceType;
	Text txtDeviceTypeValue;
	Text txtNetworkInfo;

	//APS KEY
	Group grpApsLinkKey;
	Label apsLinkKeyHexLabel;
	Text apsLinkKeyHexText;
	Label apsLinkKeyAsciiLabel;
	Text apsLinkKeyAsciiText;
	Button readApsLinkKeybtn;
	Button writeHexApsLinkKeybtn;
	Button writeAsciiApsLinkKeybtn;

	//COMMISSIONING
	Group grpNetworkSetup;
	Label channelLabel;
	Combo channelList;
	private Spinner spnScanCount;
	private Label lblScanCount;
	private Spinner spnDelay;
	private Label lblDelay;
	private Button btnNetworkReset;
	Button btnFormNetwork;
	Button btnJoinNetwork;
	Button btnLeaveNetwork;
	

	//PERMIT JOIN CONTROLS
	Group grpPermitJoin;
	Combo cmbPermitJoinValue;
	Button btnPermitJoin;
	/**
	 * Permit-join durations in seconds. The combo is filled in this same order, so its selection
	 * index maps straight into this array, and the default entry 0 means a duration of 0.
	 */
	final int[] permitJoinValues = {0, 15, 30, 60, 240};

	/**
	 * Set only inside the updateNetworkStatus runnable. Both stay false when the state is neither
	 * up nor down. receiveMessage reads isNetworkUp to drop link key responses.
	 */
	boolean isNetworkUp;
	boolean isNetworkDown;

	/**
	 * Create the dialog.
	 * @param parentShell
	 * @wbp.parser.constructor
	 */
	public NetworkManagementDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		//add receive message listener
		serialIO.addReceiveMessageListener(RHANetworkStatusResponse.class, this);
		serialIO.addReceiveMessageListener(RHALinkKeyResponse.class, this);

		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		container.setLayout(formLayout);

		//Form Layout divs
		grpNetworkStatus = new Group(container, SWT.NONE);
		grpNetworkSetup = new Group(container, SWT.NONE);
		grpPermitJoin = new Group(container, SWT.NONE);
		grpApsLinkKey = new Group(container, SWT.NONE);

		//Titles
		grpNetworkStatus.setText("Network Status");
		grpNetworkSetup.setText("Commissioning");
		grpPermitJoin.setText("Permit Join Window");
		grpApsLinkKey.setText("APS Link Key");

		// Together with the two lines below, this chains the groups vertically: status, then APS
		// link key, then commissioning, then permit join.
		FormLayoutUtil.attachBottom(grpNetworkSetup, grpApsLinkKey, 5, FormLayoutUtil.LEFT);
		FormLayoutUtil.attachBottom(grpPermitJoin, grpNetworkSetup, 5, FormLayoutUtil.LEFT);
		FormLayoutUtil.attachBottom(grpApsLinkKey, grpNetworkStatus, 5, FormLayoutUtil.LEFT);
		//Control Divs for APS Link Key and Network Status
		FormLayoutUtil.fillHorizontal(grpApsLinkKey);
		FormLayoutUtil.fillHorizontal(grpNetworkStatus);

		//Network Status Placement
		lblStatus 			= new Label(grpNetworkStatus, SWT.NONE);
		txtStatusValue 		= new Text(grpNetworkStatus, SWT.BORDER | SWT.READ_ONLY);
		lblDeviceType 		= new Label(grpNetworkStatus, SWT.NONE);
		txtDeviceTypeValue 	= new Text(grpNetworkStatus, SWT.BORDER | SWT.READ_ONLY);
		txtNetworkInfo 		= new Text(grpNetworkStatus, SWT.READ_ONLY);
		

		//Setting Labels Text
		lblStatus.setText("Status:");
		lblDeviceType.setText("Role:");

		//grpNetworkStatus Layout
		formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;

		grpNetworkStatus.setLayout(formLayout);

		//formLayout glues around Labels
		FormLayoutUtil.attachBottom(txtNetworkInfo, lblStatus, 8, SWT.RIGHT);
		FormLayoutUtil.attachRight(txtStatusValue, lblStatus, 5);
		FormLayoutUtil.attachRight(lblDeviceType, txtStatusValue, 10);
		FormLayoutUtil.attachRight(txtDeviceTypeValue, lblDeviceType, 5);
		
		FormLayoutUtil.setWidth(txtStatusValue, 90);
		FormLayoutUtil.setWidth(txtDeviceTypeValue, 90);
		FormLayoutUtil.setWidth(txtNetworkInfo, 475);
		
		
		//APS_LINK_KEY Labels
		apsLinkKeyHexLabel = new Label(grpApsLinkKey, SWT.NONE);
		apsLinkKeyHexLabel.setText("HEX: ");

		apsLinkKeyHexText = new Text(grpApsLinkKey, SWT.BORDER);
		
		apsLinkKeyHexText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		apsLinkKeyHexText.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		
		writeHexApsLinkKeybtn = new Button(grpApsLinkKey, SWT.PUSH);
		writeHexApsLinkKeybtn.setText("Write HEX");
		

		apsLinkKeyAsciiLabel = new Label(grpApsLinkKey, SWT.NONE);
		apsLinkKeyAsciiLabel.setText("ASCII: ");
		
		apsLinkKeyAsciiText = new Text(grpApsLinkKey, SWT.BORDER);
		
		apsLinkKeyAsciiText.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		apsLinkKeyAsciiText.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		
		writeAsciiApsLinkKeybtn = new Button(grpApsLinkKey, SWT.PUSH);
		writeAsciiApsLinkKeybtn.setText("Write ASCII");

		readApsLinkKeybtn = new Button(grpApsLinkKey, SWT.PUSH);
		readApsLinkKeybtn.setText("Read APS Link Key");
		
		//APS KEY Layout
		formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		grpApsLinkKey.setLayout(formLayout);

		FormLayoutUtil.setAbsoluteLeft(apsLinkKeyHexLabel, 5);
		FormLayoutUtil.attachRight(apsLinkKeyHexText, apsLinkKeyHexLabel, 5);
		FormLayoutUtil.setWidth(apsLinkKeyHexText, 300);
		
		FormLayoutUtil.attachRight(writeHexApsLinkKeybtn, apsLinkKeyHexText, 5);

		
		FormLayoutUtil.attachBottom(apsLinkKeyAsciiLabel, apsLinkKeyHexLabel, 10, 0x1000000);
		FormLayoutUtil.attachRight(apsLinkKeyAsciiText, apsLinkKeyAsciiLabel, 5);
		FormLayoutUtil.setWidth(apsLinkKeyAsciiText, 300);
		
		FormLayoutUtil.attachRight(writeAsciiApsLinkKeybtn, apsLinkKeyAsciiText, 5);

		FormLayoutUtil.attachBottom(readApsLinkKeybtn, apsLinkKeyAsciiLabel, 5, 0x1000000);
		FormLayoutUtil.fillHorizontal(readApsLinkKeybtn);
		
		//Commissioning Labels
		channelLabel 		= new Label(grpNetworkSetup, SWT.NONE);
		channelList 		= new Combo(grpNetworkSetup, SWT.READ_ONLY);
		spnScanCount 		= new Spinner(grpNetworkSetup, SWT.NONE);
		lblScanCount 		= new Label(grpNetworkSetup, SWT.NONE);
		spnDelay 			= new Spinner(grpNetworkSetup, SWT.NONE);
		lblDelay 			= new Label(grpNetworkSetup, SWT.NONE);
		btnNetworkReset 	= new Button(grpNetworkSetup, SWT.CHECK);
		btnFormNetwork 		= new Button(grpNetworkSetup, SWT.PUSH);
		btnJoinNetwork		= new Button(grpNetworkSetup, SWT.PUSH);
		btnLeaveNetwork 	= new Button(grpNetworkSetup, SWT.PUSH);
		
		//Commissioning Text
		channelLabel.setText("Channel:");
		// "Auto" must stay at index 0. The channel listener tests index 0, and the form and join
		// handlers add 10 to the index to get a channel number.
		channelList.add("Auto");

		// Adds channels 11 through 25, so the entry at index i shows channel i + 10.
		for (int i=11; i<26; i++) {
			channelList.add(Integer.toString(i));
		}
		channelList.select(0);

		spnScanCount.setMaximum(255);
		spnScanCount.setMinimum(0);
		
		lblScanCount.setText("Number of Scans");
		
		spnDelay.setMaximum(255);
		spnDelay.setMinimum(0);
		
		lblDelay.setText("Delay Between Scans (s)");
		
		btnNetworkReset.setText("Reset Before Join");
		
		btnFormNetwork.setText("Form Network");
		btnJoinNetwork.setText("Join Network");
		btnLeaveNetwork.setText("Leave Network");

		//Commissioning Layout
		formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		grpNetworkSetup.setLayout(formLayout);

		FormLayoutUtil.setAbsoluteLeft(channelLabel, 0);
		FormLayoutUtil.attachRight(channelList, channelLabel, 5);
		FormLayoutUtil.attachBottom(lblScanCount, channelLabel, 5, SWT.LEFT);
		FormLayoutUtil.attachRight(spnScanCount, lblScanCount, 5);
		FormLayoutUtil.attachRight(lblDelay, spnScanCount, 10);
		FormLayoutUtil.attachRight(spnDelay, lblDelay, 5);
		FormLayoutUtil.attachRight(btnNetworkReset, spnDelay, 10);
		FormLayoutUtil.attachRight(btnFormNetwork, channelList, 5);
		FormLayoutUtil.attachRight(btnJoinNetwork, btnFormNetwork, 5);
		FormLayoutUtil.attachRight(btnLeaveNetwork, btnJoinNetwork, 5);
		
		channelList.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Any explicit channel turns off auto-join. setAutoJoinWidgets(false) zeroes the
				// scan count, so Join then takes the plain RHAJoinNetwork path with a
				// single-channel mask.
				if (channelList.getSelectionIndex() != 0) {
					setAutoJoinWidgets(false);
				}
				else {
					setAutoJoinWidgets(true);
				}				
			}
		});
		
		btnNetworkReset.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only acts while the network is up: Join is then enabled only while Reset Before
				// Join is checked. The next status update overrides this, because
				// updateNetworkStatus sets Join from isNetworkDown.
				if (CurrentNetworkState.isNetworkUp()) {
					btnJoinNetwork.setEnabled(btnNetworkReset.getSelection());
				}
			}
		});

		//Form Network Button event
		btnFormNetwork.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				RHAFormNetwork fn = new RHAFormNetwork();
				byte[] channelMask;

				// matches() must match the whole text, so this is true only for the "Auto" entry.
				if (channelList.getText().matches("Auto")) {
					// Fixed mask used when no channel is chosen. It is converted from its hex
					// string form instead of being built bit by bit like the single-channel mask
					// below.
					channelMask = SerialUtil.hexStringToMSBByteArray("03FFF800");
				}
				else {
					// Example: index 1 shows "11", so channel = 11 and the mask is 1 << 11 =
					// 0x00000800. Index 15 ("25") gives 0x02000000. The highest shift is 25, so
					// the int never overflows.
					int channel = channelList.getSelectionIndex() + 10;
					int channelMask32Bit = 1 << channel;
					
					channelMask = new byte[4];
					// Writes the 32-bit mask least significant byte first. 0x00000800 becomes
					// {0x00, 0x08, 0x00, 0x00}.
					for(int i=0; i < 4; i++) {
					    channelMask[i] = (byte) (0xFF & channelMask32Bit);
					    channelMask32Bit >>= 8;
					}
				}
				fn.setChannelMask(new Bitmap32(channelMask));
				fn.setAutoOptions(new Bitmap8(new byte[] {(byte) 0x03}));
				serialIO.sendMessage(fn);
			}
		});

		//Join Network Button event
		btnJoinNetwork.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				byte[] channelMask;

				// Same channel mask derivation as in the Form Network handler.
				if (channelList.getText().matches("Auto")) {
					channelMask = SerialUtil.hexStringToMSBByteArray("03FFF800");
				}
				else {
					int channel = channelList.getSelectionIndex() + 10;
					int channelMask32Bit = 1 << channel;
					
					channelMask = new byte[4];
					for(int i=0; i < 4; i++) {
					    channelMask[i] = (byte) (0xFF & channelMask32Bit);
					    channelMask32Bit >>= 8;
					}
				}
				IFrame jn;
				//RHA Network Auto Join or Network Auto Join with reset 
				if (spnScanCount.getSelection() > 0) {
					//Network Auto Join with reset
					if (btnNetworkReset.getSelection()) {
						RHANetworkResetAutoJoin rnraj = new RHANetworkResetAutoJoin();
						// The spinners are limited to 0..255, so the value always fits the UInt8
						// that is built from a short.
						rnraj.setScanCount(new UInt8((short)spnScanCount.getSelection()));
						rnraj.setDelay(new UInt8((short)spnDelay.getSelection()));
						jn = rnraj;
					}
					else {
						//Network Auto Join
						RHANetworkAutoJoin rnaj = new RHANetworkAutoJoin();
						rnaj.setScanCount(new UInt8((short)spnScanCount.getSelection()));
						rnaj.setDelay(new UInt8((short)spnDelay.getSelection()));
						jn = rnaj;
					}
				}
				else {
					//RHA Join Network
					RHAJoinNetwork rjn = new RHAJoinNetwork();
					// The mask is either the Auto mask or a single-channel mask built above.
					// Choosing a specific channel forces the scan count to 0, so an explicit
					// channel always ends up here.
					rjn.setChannelMask(new Bitmap32(channelMask));
					rjn.setAutoOptions(new Bitmap8(new byte[] {(byte) 0x03}));
					jn = rjn;
				}
				serialIO.sendMessage(jn);
			}
		});

		//Leave Network Button event
		btnLeaveNetwork.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e){
				serialIO.sendMessage(new RHALeaveNetwork());
			}
		});

		//Permit Join Controls and Layout
		cmbPermitJoinValue 	= new Combo(grpPermitJoin, SWT.READ_ONLY);
		btnPermitJoin 		= new Button(grpPermitJoin, SWT.PUSH);

		for (int i = 0; i < permitJoinValues.length; i++) {
			cmbPermitJoinValue.add("" + permitJoinValues[i] + "s");
		}
		cmbPermitJoinValue.select(0);

		btnPermitJoin.setText("Open");
		
		formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		grpPermitJoin.setLayout(formLayout);

		FormLayoutUtil.attachRight(btnPermitJoin, cmbPermitJoinValue, 5);

		// Permit Join Button event
		btnPermitJoin.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Open permit join button event
				RHAPermitJoin permitJoinMessage = new RHAPermitJoin();
				// Example: the entry "30s" is at index 2, so permitJoinValues[2] = 30 is sent as
				// the join duration.
				permitJoinMessage.setJoinDuration(new UInt8((short) permitJoinValues[cmbPermitJoinValue.getSelectionIndex()]));
				// send RHAPermitJoin message
				serialIO.sendMessage(permitJoinMessage);

				//request the network status to see the updated state
				serialIO.sendMessage(new RHANetworkStatusRequest());

				serialIO.receiveMessage(permitJoinMessage);

			}
		});
		
		/************************************************************************
		 * Action Listener for setting the APS Link Key (HEX)
		 ************************************************************************/
		writeHexApsLinkKeybtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// All whitespace is removed first, so grouped input such as "00 11 22 ..." is
				// accepted.
				String hexLinkKey = apsLinkKeyHexText.getText().replaceAll("\\s+","");

				try {
					// The parsed value is discarded and the call serves only as a hex check. Empty
					// or non-hex text throws NumberFormatException, which lands in the same catch
					// as a wrong length.
					new BigInteger(hexLinkKey, 16);
					// 32 hex digits make exactly 16 key bytes. Any other count is reported through
					// the error dialog.
					if (hexLinkKey.length() != 32) {
						throw new NumberFormatException();
					}

					// The key bytes are handed over through the LSB conversion helper before being
					// wrapped in a SecurityKey and sent.
					byte[] linkKey = RHASerialUtil.hexStringToLSBByteArray(hexLinkKey);
					RHALinkKeyWrite lkw = new RHALinkKeyWrite();
					SecurityKey sk = new SecurityKey();
					sk.setValue(linkKey);
					lkw.setLinkKey(sk);
					serialIO.sendMessage(lkw);
				} catch (NumberFormatException nfe) {
					// The error dialog is posted with asyncExec rather than opened inside the
					// listener.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openError(getShell(), "Error Status", "APS Link Key must be a valid 16 byte hexadecimal value");
						}
					});
				}
			}
		});
		
		/****************************************************************
		 * Action Listener for setting the APS Link Key (ASCII)
		 ****************************************************************/
		writeAsciiApsLinkKeybtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				String asciiLinkKey = apsLinkKeyAsciiText.getText();

			    // getBytes uses the platform default charset. A 16-character single-byte text such
			    // as "ABCDEFGHIJKLMNOP" gives 16 bytes, which is 32 hex digits.
			    String hexLinkKey = RHASerialUtil.bytesToHex(asciiLinkKey.getBytes()).replaceAll("\\s+","");
			    
				try {
					new BigInteger(hexLinkKey, 16);
					// Text whose characters encode to more or fewer than 16 bytes fails here.
					// Empty text gives an empty hex string, which BigInteger has already rejected
					// above.
					if (hexLinkKey.length() != 32) {
						throw new NumberFormatException();
					}

					byte[] linkKey = RHASerialUtil.hexStringToLSBByteArray(hexLinkKey);
					RHALinkKeyWrite lkw = new RHALinkKeyWrite();
					SecurityKey sk = new SecurityKey();
					sk.setValue(linkKey);
					lkw.setLinkKey(sk);
					serialIO.sendMessage(lkw);
				} catch (NumberFormatException nfe) {
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							MessageDialog.openError(getShell(), "Error Status", "APS Link Key must be a valid 16 byte hexadecimal value");
						}
					});
				}
			}
		});

		/*******************************************************************
		 * Action Listener for reading the APS Link Key
		 ******************************************************************/
		readApsLinkKeybtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The reply fills both key fields through receiveMessage, and only while the
				// network is not up.
				serialIO.sendMessage(new RHALinkKeyRequest());
			}
		});
		// Sets the initial status text and enablement from CurrentNetworkState before any response
		// arrives. When the network is down this also requests the link key.
		updateNetworkStatus();
		return container;
	}

	/**
	 * Configure the shell.
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Network Management");
	}

	/*
	NetworkManagementDialog Message Listener

	if we received a network or security status message, perform updates
	from the static methods in desktop.data.CurrentNetworkState
	*/
	@Override
	public void receiveMessage(IFrame frame) {

		if (frame instanceof RHANetworkStatusResponse) {

			// The response frame itself is not read here. The display is rebuilt from
			// CurrentNetworkState.
			updateNetworkStatus();

		}
		else if (frame instanceof RHALinkKeyResponse) {

			// Link key responses are ignored while the network is up, because the key controls are
			// cleared and disabled in that state.
			if (isNetworkUp) {
				return;
			}

			final RHALinkKeyResponse lkr = (RHALinkKeyResponse)frame;
			// The frame may arrive off the UI thread, and SWT widgets may only be changed on that
			// thread, so the update is posted with asyncExec. lkr is final so the runnable can
			// capture it.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					byte[] linkKeyBytes = lkr.getLinkKey().getValue();
					String linkKeyHex = RHASerialUtil.bytesToHex(linkKeyBytes);
					// The ASCII field shows the same key bytes as text, derived from the hex
					// string.
					String linkKeyAscii = RHASerialUtil.hexToAscii(linkKeyHex);
					apsLinkKeyHexText.setText(linkKeyHex);
					apsLinkKeyAsciiText.setText(linkKeyAscii);
				}
			});

		}
	}

	/********************************************************************
	 * Helper method to update and disable the APS Link Key Controls
	 ********************************************************************/
	private void disableApsLinkKeyControls() {
		// Clears both fields so a previously read key is not left visible while the controls are
		// disabled.
		apsLinkKeyHexText.setText("");
		apsLinkKeyAsciiText.setText("");
		apsLinkKeyHexText.setEnabled(false);
		apsLinkKeyAsciiText.setEnabled(false);
		writeHexApsLinkKeybtn.setEnabled(false);
		writeAsciiApsLinkKeybtn.setEnabled(false);
		readApsLinkKeybtn.setEnabled(false);
	}

	/********************************************************************
	 * Helper method to update and enable the APS Link Key Controls
	 ********************************************************************/
	private void enableApsLinkKeyControls() {
		apsLinkKeyHexText.setEnabled(true);
		apsLinkKeyAsciiText.setEnabled(true);
		writeHexApsLinkKeybtn.setEnabled(true);
		writeAsciiApsLinkKeybtn.setEnabled(true);
		readApsLinkKeybtn.setEnabled(true);
	}

	/********************************************************************
	 * Helper method to update and enable the different Network Status Controls
	 ********************************************************************/
	private void updateNetworkStatus() {
		// Called both from createDialogArea and from receiveMessage, which may run on a serial
		// thread, so all widget work goes through the UI thread.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				txtStatusValue.setText(CurrentNetworkState.getNetworkStateString());
				txtDeviceTypeValue.setText(CurrentNetworkState.getZigBeeDeviceTypeString());
				String networkInfo = "";
				
				// network info is shown only for network states 1 and 4
				switch(CurrentNetworkState.getNetworkState().getValue()){
				case 1:
				case 4:
					networkInfo = "Channel: " + CurrentNetworkState.getChannel() + "  PAN ID: 0x" + CurrentNetworkState.getPanId().toString().toUpperCase() +  "  Extended PAN ID: 0x" + CurrentNetworkState.getExtendedPanId().toString().toUpperCase();
					break;
				default:
					break;
				}
				
				txtNetworkInfo.setText(networkInfo);
				// The state flags are recomputed on every status update. A state that is neither
				// up nor down leaves both false, which disables commissioning, permit join and the
				// link key controls, but keeps Leave Network enabled.
				isNetworkDown = CurrentNetworkState.getNetworkState().getValue() == CurrentNetworkState.NETWORK_DOWN;
				// Leave Network is available in every state except down.
				btnLeaveNetwork.setEnabled(!isNetworkDown);
				isNetworkUp = CurrentNetworkState.getNetworkState().getValue() == CurrentNetworkState.NETWORK_UP;
				channelLabel.setEnabled(isNetworkDown);
				channelList.setEnabled(isNetworkDown);
				btnFormNetwork.setEnabled(isNetworkDown);
				btnJoinNetwork.setEnabled(isNetworkDown);
				btnPermitJoin.setEnabled(isNetworkUp);
				cmbPermitJoinValue.setEnabled(isNetworkUp);
				if (isNetworkDown) {
					// While down, the current link key is requested. The response is accepted by
					// receiveMessage because isNetworkUp is false.
					serialIO.sendMessage(new RHALinkKeyRequest());
					enableApsLinkKeyControls();
				} 
				else {
					disableApsLinkKeyControls();
				}
			}
		});
	}

	/*
	Remove ReceiveMessageListener when
	Network Management Dialog is exited
	*/
	@Override
	public boolean close(){
		System.out.println("Network Management Dialog Close");
		// Without this, the singleton would keep delivering frames to this dialog after its
		// widgets are disposed.
		serialIO.removeReceiveMessageListener(this);
		return super.close();
	}


	/*
	Setting the Auto Join widgets, and their respective default values
	*/

	private void setAutoJoinWidgets(boolean enabled) {
		// When disabling, the values are reset to defaults first. A scan count of 0 makes Join
		// send the plain channel-mask join, and unchecking Reset stops it from changing Join's
		// enablement.
		if (!enabled) {
			spnScanCount.setSelection(0);
			spnDelay.setSelection(0);
			// enabled is false on this path, so the checkbox is always unchecked here.
			btnNetworkReset.setSelection(enabled);
		}
		spnScanCount.setEnabled(enabled);
		spnDelay.setEnabled(enabled);
		btnNetworkReset.setEnabled(enabled);
	}
}
