/*
 * Builds an SWT panel that sends ZigBee Door Lock cluster commands over a serial link and shows
 * the lock's replies. Button listeners read the form widgets, pack their values into little-endian
 * byte payloads, and pass them with a command ID from the constants below to
 * sendClusterSpecificCommand or sendReadAttributes from ClusterComposite. The constructor
 * registers receiveMessage for read-attribute and ZCL response frames. receiveMessage drops frames
 * from other clusters and hands widget updates to the UI thread through asyncExec. The Get Lock
 * State button and receiveMessage share the waitForReadLockStateResponse flag. The Get PIN Code
 * reply fills the widgets that initCodeTab builds, and receiveMessage skips that reply while those
 * widgets are still null.
 */
package com.telnoren.rapidha_desktop.desktop.endpoint.cluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.serial.RHASerialUtil;
import com.telnoren.rapidha_desktop.zigbee.ClusterIDEnum;
import com.telnoren.rapidha_desktop.zigbee.ZigBeeTimeUtil;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeResponse;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Enum8;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class DoorLockServerComposite extends ClusterComposite implements RHASerialMessageListener {
	/**
	 * Outgoing command IDs, passed as the first argument of sendClusterSpecificCommand. The
	 * numeric values are what go on the wire, so renumbering any of them changes which lock
	 * operation a button triggers.
	 */
	private final short LOCK_CMD = 0x00;
	private final short UNLOCK_CMD = 0x01;
	private final short TOGGLE_CMD = 0x02;
	private final short UNLOCK_WITH_TIMEOUT_CMD = 0x03;
	private final short GET_LOG_RECORD_CMD = 0x04;
	private final short SET_PIN_CODE_CMD = 0x05;
	private final short GET_PIN_CODE_CMD = 0x06;
	private final short CLEAR_PIN_CODE_CMD = 0x07;
	private final short CLEAR_ALL_PIN_CODES_CMD = 0x08;
	private final short SET_USER_STATUS_CMD = 0x09;
	private final short GET_USER_STATUS_CMD = 0x0A;
	private final short SET_WEEKDAY_SCHEDULE_CMD = 0x0B;
	private final short GET_WEEKDAY_SCHEDULE_CMD = 0x0C;
	private final short CLEAR_WEEKDAY_SCHEDULE_CMD = 0x0D;
	private final short SET_YEARDAY_SCHEDULE_CMD = 0x0E;
	private final short GET_YEARDAY_SCHEDULE_CMD = 0x0F;
	private final short CLEAR_YEARDAY_SCHEDULE_CMD = 0x10;
	private final short SET_HOLIDAY_SCHEDULE_CMD = 0x11;
	private final short GET_HOLIDAY_SCHEDULE_CMD = 0x12;
	private final short CLEAR_HOLIDAY_SCHEDULE_CMD = 0x13;
	private final short SET_USER_TYPE_CMD = 0x14;
	private final short GET_USER_TYPE_CMD = 0x15;
	private final short SET_RFID_CODE_CMD = 0x16;
	private final short GET_RFID_CODE_CMD = 0x17;
	private final short CLEAR_RFID_CODE_CMD = 0x18;
	private final short CLEAR_ALL_RFID_CODES_CMD = 0x19;
	
	/**
	 * Incoming command IDs, with the same numbers as the requests they answer. receiveMessage
	 * compares GET_PIN_CODE_RESPONSE_CMD against the command ID of each incoming ZCL response.
	 */
	private final short LOCK_RESPONSE_CMD = 0x00;
	private final short UNLOCK_RESPONSE_CMD = 0x01;
	private final short TOGGLE_RESPONSE_CMD = 0x02;
	private final short UNLOCK_WITH_TIMEOUT_RESPONSE_CMD = 0x03;
	private final short GET_LOG_RECORD_RESPONSE_CMD = 0x04;
	private final short SET_PIN_CODE_RESPONSE_CMD = 0x05;
	private final short GET_PIN_CODE_RESPONSE_CMD = 0x06;
	private final short CLEAR_PIN_CODE_RESPONSE_CMD = 0x07;
	private final short CLEAR_ALL_PIN_CODES_RESPONSE_CMD = 0x08;
	private final short SET_USER_STATUS_RESPONSE_CMD = 0x09;
	private final short GET_USER_STATUS_RESPONSE_CMD = 0x0A;
	private final short SET_WEEKDAY_SCHEDULE_RESPONSE_CMD = 0x0B;
	private final short GET_WEEKDAY_SCHEDULE_RESPONSE_CMD = 0x0C;
	private final short CLEAR_WEEKDAY_SCHEDULE_RESPONSE_CMD = 0x0D;
	private final short SET_YEARDAY_SCHEDULE_RESPONSE_CMD = 0x0E;
	private final short GET_YEARDAY_SCHEDULE_RESPONSE_CMD = 0x0F;
	private final short CLEAR_YEARDAY_SCHEDULE_RESPONSE_CMD = 0x10;
	private final short SET_HOLIDAY_SCHEDULE_RESPONSE_CMD = 0x11;
	private final short GET_HOLIDAY_SCHEDULE_RESPONSE_CMD = 0x12;
	private final short CLEAR_HOLIDAY_SCHEDULE_RESPONSE_CMD = 0x13;
	private final short SET_USER_TYPE_RESPONSE_CMD = 0x14;
	private final short GET_USER_TYPE_RESPONSE_CMD = 0x15;
	private final short SET_RFID_CODE_RESPONSE_CMD = 0x16;
	private final short GET_RFID_CODE_RESPONSE_CMD = 0x17;
	private final short CLEAR_RFID_CODE_RESPONSE_CMD = 0x18;
	private final short CLEAR_ALL_RFID_CODES_RESPONSE_CMD = 0x19;
	
			
	/**
	 * Created in initCodeTab with a fixed width; no text is set on it in this class.
	 */
	private Label lblResponseStatus;
	/**
	 * Starts as "Unknown" and is rewritten with the decoded lock state from inside the asyncExec
	 * runnable in receiveMessage.
	 */
	private Text lockStateText;
	/**
	 * getPinCode reads this checkbox to decide whether a PIN goes into Lock, Unlock and Toggle
	 * payloads. The enabled state of txtPinForCommand plays no part in that decision.
	 */
	private Button requirePinCheck;
	private Text txtPinForCommand;
	private Button chkUnlockWithTimeout;
	private Text txtUnlockTimeout;
	/**
	 * User ID for the code commands, kept in 0..0xFFFF so getUserIdBytes and the Set Code listener
	 * can split it into exactly two bytes.
	 */
	private Spinner spnUserId;
	private Combo cmbUserStatus;
	private Combo cmbUserType;
	private Text txtPinCode;
	private Button rdioPin;
	private Button rdioRfid;
	/**
	 * Widgets of the schedule tab. initScheduleTab assigns them, and its two Send listeners read
	 * their current values at click time to build the week-day and year-day payloads.
	 */
	Combo cmbGetOrSetWeeklySchedule;
	Label lblScheduleIdWeek;
	Spinner spnScheduleIdWeek;
	Label lblUserIdWeek;
	Spinner spnUserIdWeek;
	Button chkSunday;
	Button chkMonday;
	Button chkTuesday;
	Button chkWednesday;
	Button chkThursday;
	Button chkFriday;
	Button chkSaturday;
	Label lblStart;
	Label lblStartHourSeparator;
	Label lblEnd;
	Label lblEndHourSeparator;
	Spinner spnStartHour;
	Spinner spnStartMin;
	Spinner spnEndHour;
	Spinner spnEndMin;
	Button btnGetOrSetWeekDaySchedule;
	Combo cmbYearDayScheduleCommands;
	Label lblScheduleIdYear;
	Spinner spnScheduleIdYear;
	Label lblUserIdYear;
	Spinner spnUserIdYear;
	Label lblYearScheduleStart;
	DateTime dttYearScheduleStartDate;
	DateTime dttYearScheduleStartTime;
	Label lblYearScheduleEnd;
	DateTime dttYearScheduleEndDate;
	DateTime dttYearScheduleEndTime;
	Button btnSendYearDayScheduleCommand;
	
	
	
	
	/**
	 * Set by the Get Lock State button after the read request goes out. receiveMessage ignores
	 * every read-attribute response while this is false, and clears it again once it has decoded
	 * an Enum8 lock state.
	 */
	private boolean waitForReadLockStateResponse = false;
	

	/**
	 * Registers for serial frames before any widget exists. This is harmless because
	 * receiveMessage drops read-attribute frames while the flag is false, and a button press on
	 * the built UI is what sets the flag.
	 */
	public DoorLockServerComposite(Composite parent) {
		super(parent);
		
		//Register for serial messages
		serialIO.addReceiveMessageListener(RHAZCLReadAttributeResponse.class, this);	
		serialIO.addReceiveMessageListener(RHAZCLResponseReceived.class, this);	
		
		// FillLayout makes the single TabFolder fill the whole cluster composite.
		composite.setLayout(new FillLayout());
		
		TabFolder folder = new TabFolder(composite, SWT.NONE);
		//Lock/Unlock Tab
		TabItem lockUnlockTab = new TabItem(folder, SWT.NONE);
		lockUnlockTab.setText("Lock/Unlock");
		Composite lockUnlockComposite = new Composite(folder, SWT.NONE);
		initLockUnlockTab(lockUnlockComposite);
		lockUnlockTab.setControl(lockUnlockComposite);		
	}
	
	/**
	 * Lays out the lock-state readout and the Lock, Unlock and Toggle buttons, plus the PIN and
	 * unlock-timeout options that change those buttons' payloads. Rows are chained with
	 * FormLayoutUtil so that each control is attached to the one above it or to its left.
	 */
	private void initLockUnlockTab(Composite composite) {
		//Setup Layout
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		composite.setLayout(formLayout);
		
		//Get Lock Status Button
		Button updateLockStateButton = new Button(composite, SWT.PUSH);
		updateLockStateButton.setText("Get Lock State:");
		updateLockStateButton.addSelectionListener(new SelectionAdapter() {		
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Requests attribute 0x0000, the one receiveMessage decodes as the lock state.
				List<AttributeID> attributeList = new ArrayList<AttributeID>();
				attributeList.add(new AttributeID(0x00));				
				sendReadAttributes(attributeList);
				
				// Raising the flag is what lets receiveMessage accept the read-attribute reply;
				// without it the reply is discarded and the text box stays unchanged.
				waitForReadLockStateResponse = true;
				return;
			}
		});		
		FormData formData = new FormData();
		formData.left = new FormAttachment(0,0);
		formData.top = new FormAttachment(0,0);
		updateLockStateButton.setLayoutData(formData);
		
		//Lock State Text Box
		lockStateText = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
		lockStateText.setText("Unknown");
		FormLayoutUtil.attachRight(lockStateText, updateLockStateButton, 5);
		FormLayoutUtil.setWidth(lockStateText, 90);

		Group commandGroup = new Group(composite, SWT.NONE);
		commandGroup.setText("Commands");
		commandGroup.setLayout(new FormLayout());
		FormLayoutUtil.attachBottom(commandGroup, updateLockStateButton, 20, FormLayoutUtil.LEFT);
		
		//Lock Button
		Button lockButton = new Button(commandGroup, SWT.PUSH);
		lockButton.setText("Lock");
		lockButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The payload is the length-prefixed PIN from getPinCode, or a single zero byte
				// when no PIN is required.
				sendClusterSpecificCommand(LOCK_CMD, getPinCode());
			}
		});
		formData = new FormData();
		formData.left = new FormAttachment(0,0);
		formData.top = new FormAttachment(0,0);
		lockButton.setLayoutData(formData);
		
		//Unlock Button
		Button unlockButton = new Button(commandGroup, SWT.PUSH);
		unlockButton.setText("Unlock");
		unlockButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// With the timeout box checked, the payload is a 16-bit timeout, low byte
					// first, followed by the length-prefixed PIN. For example, 300 s with PIN "12"
					// gives 2C 01 02 31 32.
					if (chkUnlockWithTimeout.getSelection()) {
						byte [] pinCodeBytes = getPinCode();
						byte [] payload = new byte[2 + pinCodeBytes.length];
						// This parse runs before anything is sent. Empty or non-numeric text
						// throws NumberFormatException, which the catch below turns into an error
						// dialog, and no command goes out.
						int timeout = Integer.parseInt(txtUnlockTimeout.getText());
						// Only the low 16 bits of the parsed value survive the masking. A negative
						// entry such as -1 therefore becomes FF FF.
						payload[0] = (byte) (timeout & 0xFF);
						payload[1] = (byte) ((timeout >> 8) & 0xFF);
						for (int i = 0; i<pinCodeBytes.length; i++) {
							payload[2+i] = pinCodeBytes[i];
						}					
						sendClusterSpecificCommand(UNLOCK_WITH_TIMEOUT_CMD, payload);
						
					}else {
						// Without a timeout, Unlock carries the same PIN payload as Lock and
						// Toggle.
						sendClusterSpecificCommand(UNLOCK_CMD, getPinCode());
					}
				}catch (NumberFormatException e1) {
					e1.printStackTrace();
					MessageDialog.openError(Display.getDefault().getActiveShell(), "Invalid Input", "The input provided was invalid.");
				}
			}
		});
		formData = new FormData();
		// Unlock sits 5 px right of Lock and is vertically centred on it; Toggle is attached to
		// Unlock the same way.
		formData.left = new FormAttachment(lockButton, 5);
		formData.top = new FormAttachment(lockButton, 0, SWT.CENTER);
		unlockButton.setLayoutData(formData);
		
		//Toggle Button
		Button toggleButton = new Button(commandGroup, SWT.PUSH);
		toggleButton.setText("Toggle");
		toggleButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sendClusterSpecificCommand(TOGGLE_CMD, getPinCode());
			}
		});
		formData = new FormData();
		formData.left = new FormAttachment(unlockButton, 5);
		formData.top = new FormAttachment(unlockButton, 0, SWT.CENTER);
		toggleButton.setLayoutData(formData);
		
		//Require PIN CheckBox
		requirePinCheck = new Button(commandGroup, SWT.CHECK);
		requirePinCheck.setText("Require PIN:");
		requirePinCheck.setSelection(false);
		requirePinCheck.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Enabling the PIN box follows the checkbox. getPinCode checks the box itself, so
				// text left in a disabled PIN field is not sent.
				txtPinForCommand.setEnabled(requirePinCheck.getSelection());
			}
		});
		FormLayoutUtil.attachBottom(requirePinCheck, lockButton, 10, FormLayoutUtil.LEFT);
		txtPinForCommand = new Text(commandGroup, SWT.BORDER);
		txtPinForCommand.setEnabled(false);
		FormLayoutUtil.attachRight(txtPinForCommand, requirePinCheck, 5);
		FormLayoutUtil.setWidth(txtPinForCommand, 60);
		
		//Unlock with timeout chkbox
		chkUnlockWithTimeout = new Button(commandGroup, SWT.CHECK);
		chkUnlockWithTimeout.setText("Timeout (Unlock):");
		chkUnlockWithTimeout.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				txtUnlockTimeout.setEnabled(chkUnlockWithTimeout.getSelection());
			}
		});
		FormLayoutUtil.attachBottom(chkUnlockWithTimeout, requirePinCheck, 10, FormLayoutUtil.LEFT);
		txtUnlockTimeout = new Text(commandGroup, SWT.BORDER);
		// Limits the timeout to five characters, so Integer.parseInt cannot overflow. A value
		// above 65535 still loses its high bits in the payload.
		txtUnlockTimeout.setTextLimit(5);
		txtUnlockTimeout.setText("0");		
		FormLayoutUtil.attachRight(txtUnlockTimeout, chkUnlockWithTimeout, 5);
		FormLayoutUtil.setWidth(txtUnlockTimeout, 30);
		txtUnlockTimeout.setEnabled(false);
		Label lblUnlockTimeoutSec = new Label(commandGroup, SWT.NONE);
		lblUnlockTimeoutSec.setText("sec");
		FormLayoutUtil.attachRight(lblUnlockTimeoutSec, txtUnlockTimeout, 5);
		
		//Lock Status
		Label lblLockStatus = new Label(commandGroup, SWT.NONE);
		FormLayoutUtil.attachBottom(lblLockStatus, chkUnlockWithTimeout, 10, FormLayoutUtil.LEFT);
		FormLayoutUtil.setWidth(lblLockStatus, 80);		
	}
	
	/**
	 * Builds the user-code form, where the PIN/RFID radio pair picks which of two command IDs each
	 * button sends. The user ID, status, type and code fields feed the Set Code payload, and the
	 * Get PIN Code reply is written back into them by receiveMessage.
	 */
	private void initCodeTab(Composite composite) {
		//Setup Layout
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		composite.setLayout(formLayout);
		
		Group grpCodeType = new Group(composite, SWT.NONE);
		grpCodeType.setText("Code Type");
		FormData formData = new FormData();
		formData.top = new FormAttachment(0,0);
		formData.left = new FormAttachment(0,0);
		grpCodeType.setLayoutData(formData);
		grpCodeType.setLayout(new RowLayout());
		rdioPin = new Button(grpCodeType, SWT.RADIO);
		rdioPin.setText("PIN");
		rdioPin.setSelection(true);
		rdioRfid = new Button(grpCodeType, SWT.RADIO);
		rdioRfid.setText("RFID");
		
		Label lblUserID = new Label(composite, SWT.NONE);
		lblUserID.setText("User ID:");
		FormLayoutUtil.attachBottom(lblUserID, grpCodeType, 10, FormLayoutUtil.LEFT);
		FormLayoutUtil.setAbsoluteLeft(lblUserID, 20);
		spnUserId = new Spinner(composite, SWT.BORDER);
		FormLayoutUtil.attachRight(spnUserId, lblUserID, 5);
		// 0xFFFF is the largest value that fits the two user-ID bytes built from this spinner.
		spnUserId.setMinimum(0x0000);
		spnUserId.setMaximum(0xFFFF);
		
		Label lblUserStatus = new Label(composite, SWT.NONE);
		lblUserStatus.setText("User Status:");
		FormLayoutUtil.attachBottom(lblUserStatus, lblUserID, 10, FormLayoutUtil.RIGHT);
		cmbUserStatus = new Combo(composite, SWT.READ_ONLY);
		// The selected index is sent as the user-status byte, and a reply's status byte is
		// selected by index, so the item order is part of the encoding.
		cmbUserStatus.setItems(new String[] {"Available","Occupied/Enabled","Reserved","Occupied/Disabled"});
		cmbUserStatus.select(0);
		FormLayoutUtil.attachRight(cmbUserStatus, lblUserStatus, 5);
		
		Label lblUserType = new Label(composite, SWT.NONE);
		lblUserType.setText("User Type:");
		FormLayoutUtil.attachBottom(lblUserType, lblUserStatus, 10, FormLayoutUtil.RIGHT);
		cmbUserType = new Combo(composite, SWT.READ_ONLY);
		// As with user status, the selected index is the user-type byte on the wire, so reordering
		// these items changes the values sent and shown.
		cmbUserType.setItems(new String[] {"Unrestricted", "Year Day Schedule", "Week Day Schedule", "Master", "Non Access"});
		cmbUserType.select(0);
		FormLayoutUtil.attachRight(cmbUserType, lblUserType, 5);
		
		Label lblPin = new Label(composite, SWT.NONE);
		lblPin.setText("Code:");
		FormLayoutUtil.attachBottom(lblPin, lblUserType, 10, FormLayoutUtil.RIGHT);
		txtPinCode = new Text(composite, SWT.BORDER);
		FormLayoutUtil.attachRight(txtPinCode, lblPin, 5);
		FormLayoutUtil.setWidth(txtPinCode, 50);
		
		Button btnGetCode = new Button(composite, SWT.PUSH);
		btnGetCode.setText("Get Code");
		FormLayoutUtil.attachBottom(btnGetCode, lblPin, 5, FormLayoutUtil.RIGHT);
		Button btnSetCode = new Button(composite, SWT.PUSH);
		btnSetCode.setText("Set Code");
		FormLayoutUtil.attachRight(btnSetCode, btnGetCode, 5);
		Button btnClearCode = new Button(composite, SWT.PUSH);
		btnClearCode.setText("Clear Code");
		FormLayoutUtil.attachRight(btnClearCode, btnSetCode, 5);
		Button btnClearAllCode = new Button(composite, SWT.PUSH);
		btnClearAllCode.setText("Clear All Codes");
		FormLayoutUtil.attachBottom(btnClearAllCode, btnGetCode, 5, FormLayoutUtil.LEFT);
		
		lblResponseStatus = new Label(composite, SWT.NONE);
		FormLayoutUtil.attachBottom(lblResponseStatus, btnClearAllCode, 5, FormLayoutUtil.LEFT);
		FormLayoutUtil.setWidth(lblResponseStatus, 80);
		
		btnGetCode.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				short command;
				if (rdioPin.getSelection()) {
					command = GET_PIN_CODE_CMD;
				} else {
					command = GET_RFID_CODE_CMD;
				}				
				// Sends the two-byte user ID, then blanks the fields. Values shown after this come
				// from the reply handled in receiveMessage rather than from the previous entry.
				sendClusterSpecificCommand(command, getUserIdBytes());
				cmbUserType.deselectAll();
				cmbUserStatus.deselectAll();
				txtPinCode.setText("");				
			}
		});
		
		btnSetCode.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Set Code payload: user ID low/high, status index, type index, code length, then
				// the code bytes. For example, user 258, Occupied/Enabled, Unrestricted, code
				// "1234" gives 02 01 01 00 04 31 32 33 34. getBytes uses the platform default
				// charset.
				byte[] pinBytes = txtPinCode.getText().getBytes();
				// The array size is the 5 header bytes plus the code length, so the copy loop
				// below fills it exactly.
				byte[] payload = new byte[5 + pinBytes.length];
				payload[4] = (byte) pinBytes.length;
				for (int i = 0; i<pinBytes.length; i++) {
					payload[5+i] = pinBytes[i];
				}				
				payload[0] = (byte) (spnUserId.getSelection() & 0xFF);
				payload[1] = (byte) ((spnUserId.getSelection() >> 8) & 0xFF);
				// If a Get Code click left a combo with nothing selected, getSelectionIndex
				// returns -1, which is written here as 0xFF.
				payload[2] = (byte) cmbUserStatus.getSelectionIndex();
				payload[3] = (byte) cmbUserType.getSelectionIndex();
				short command;
				if (rdioPin.getSelection()) {
					command = SET_PIN_CODE_CMD;
				} else {
					command = SET_RFID_CODE_CMD;
				}
				
				sendClusterSpecificCommand(command, payload);
			}
		});
		
		btnClearCode.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				short command;
				if (rdioPin.getSelection()) {
					command = CLEAR_PIN_CODE_CMD;
				} else {
					command = CLEAR_RFID_CODE_CMD;
				}				
				sendClusterSpecificCommand(command, getUserIdBytes());
			}
		});
		
		btnClearAllCode.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				short command;
				if (rdioPin.getSelection()) {
					command = CLEAR_ALL_PIN_CODES_CMD;
				} else {
					command = CLEAR_ALL_RFID_CODES_CMD;
				}				
				// Clear-all commands carry no user ID, so null is passed as the payload.
				sendClusterSpecificCommand(command, null);
			}
		});
	}
	
	/**
	 * Builds a Week Day and a Year Day group, each with a combo that picks Get, Set or Clear and a
	 * Send button. Every command starts with the same 3-byte header (schedule ID, then user ID
	 * low/high), and only Set appends schedule data, so the payload length depends on the combo
	 * choice.
	 */
	private void initScheduleTab(Composite composite) {
		//Setup Layout
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		composite.setLayout(formLayout);
		
		Group grpWeekDay = new Group(composite, SWT.NONE);
		Group grpYearDay = new Group(composite, SWT.NONE);
		grpWeekDay.setText("Week Day");
		grpYearDay.setText("Year Day");
		FormData formData = new FormData();
		formData.top = new FormAttachment(0,0);
		formData.left = new FormAttachment(0,0);
		grpWeekDay.setLayoutData(formData);
		FormLayoutUtil.attachBottom(grpYearDay, grpWeekDay, 10, FormLayoutUtil.LEFT);

		//Commands for Week Schedule
		cmbGetOrSetWeeklySchedule = new Combo(grpWeekDay, SWT.READ_ONLY);
		lblScheduleIdWeek = new Label(grpWeekDay,SWT.NONE);
		spnScheduleIdWeek = new Spinner(grpWeekDay, SWT.BORDER);
		lblUserIdWeek = new Label(grpWeekDay,SWT.NONE);
		spnUserIdWeek = new Spinner(grpWeekDay, SWT.BORDER);
		chkSunday = new Button(grpWeekDay, SWT.CHECK);
		chkMonday = new Button(grpWeekDay, SWT.CHECK);
		chkTuesday = new Button(grpWeekDay, SWT.CHECK);
		chkWednesday = new Button(grpWeekDay, SWT.CHECK);
		chkThursday = new Button(grpWeekDay, SWT.CHECK);
		chkFriday = new Button(grpWeekDay, SWT.CHECK);
		chkSaturday = new Button(grpWeekDay, SWT.CHECK);
		lblStart = new Label(grpWeekDay,SWT.NONE);
		lblStartHourSeparator = new Label(grpWeekDay,SWT.NONE);
		lblEnd = new Label(grpWeekDay,SWT.NONE);		
		lblEndHourSeparator = new Label(grpWeekDay,SWT.NONE);
		spnStartHour = new Spinner(grpWeekDay, SWT.BORDER);
		spnStartMin = new Spinner(grpWeekDay, SWT.BORDER);
		spnEndHour = new Spinner(grpWeekDay, SWT.BORDER);
		spnEndMin = new Spinner(grpWeekDay, SWT.BORDER);
		btnGetOrSetWeekDaySchedule = new Button(grpWeekDay, SWT.PUSH);
		
		cmbGetOrSetWeeklySchedule.setItems(new String[] {"Get Week Day Schedule", "Set Week Day Schedule", "Clear Week Day Schedule"});
		cmbGetOrSetWeeklySchedule.select(0);
		lblScheduleIdWeek.setText("Schedule ID:");
		// The upper limits are raised because an SWT Spinner defaults to a maximum of 100.
		// Schedule IDs are capped at one byte and user IDs at two.
		spnScheduleIdWeek.setMaximum(255);
		spnScheduleIdWeek.setSelection(0);
		lblUserIdWeek.setText("User ID:");
		spnUserIdWeek.setMaximum(65535);
		spnUserIdWeek.setSelection(0);
		chkSunday.setText("Sun");
		chkMonday.setText("Mon");
		chkTuesday.setText("Tues");
		chkWednesday.setText("Wed");
		chkThursday.setText("Thu");
		chkFriday.setText("Fri");
		chkSaturday.setText("Sat");
		lblStart.setText("Start (HH:MM)");
		lblEnd.setText("End (HH:MM)");
		lblStartHourSeparator.setText(":");
		lblEndHourSeparator.setText(":");
		// Hour and minute ranges keep each spinner value within one payload byte.
		spnStartHour.setMaximum(23);
		spnEndHour.setMaximum(23);
		spnStartMin.setMaximum(59);
		spnEndMin.setMaximum(59);
		btnGetOrSetWeekDaySchedule.setText("Send");
		
		grpWeekDay.setLayout(new FormLayout());
		FormLayoutUtil.attachBottom(lblScheduleIdWeek, cmbGetOrSetWeeklySchedule, 8, FormLayoutUtil.LEFT);
		FormLayoutUtil.attachBottom(lblUserIdWeek, lblScheduleIdWeek, 8, FormLayoutUtil.RIGHT);
		FormLayoutUtil.attachBottom(chkSunday, lblUserIdWeek, 8, FormLayoutUtil.LEFT);
		FormLayoutUtil.setAbsoluteLeft(chkSunday, 0);
		FormLayoutUtil.attachBottom(lblStart, chkSunday, 8, FormLayoutUtil.LEFT);
		FormLayoutUtil.attachBottom(lblEnd, lblStart, 8, FormLayoutUtil.RIGHT);
		FormLayoutUtil.attachBottom(btnGetOrSetWeekDaySchedule, lblEnd, 8, FormLayoutUtil.RIGHT);
		
		FormLayoutUtil.attachRight(spnScheduleIdWeek, lblScheduleIdWeek, 5);
		FormLayoutUtil.attachRight(spnUserIdWeek, lblUserIdWeek, 5);
		FormLayoutUtil.attachRight(chkMonday, chkSunday, 5);
		FormLayoutUtil.attachRight(chkMonday, chkSunday, 5);
		FormLayoutUtil.attachRight(chkTuesday, chkMonday, 5);
		FormLayoutUtil.attachRight(chkWednesday, chkTuesday, 5);
		FormLayoutUtil.attachRight(chkThursday, chkWednesday, 5);
		FormLayoutUtil.attachRight(chkFriday, chkThursday, 5);
		FormLayoutUtil.attachRight(chkSaturday, chkFriday, 5);
		FormLayoutUtil.attachRight(spnStartHour, lblStart, 5);
		FormLayoutUtil.attachRight(lblStartHourSeparator, spnStartHour, 3);
		FormLayoutUtil.attachRight(spnStartMin, lblStartHourSeparator, 3);
		FormLayoutUtil.attachRight(spnEndHour, lblEnd, 5);
		FormLayoutUtil.attachRight(lblEndHourSeparator, spnEndHour, 3);
		FormLayoutUtil.attachRight(spnEndMin, lblEndHourSeparator, 3);
		
		btnGetOrSetWeekDaySchedule.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				short commandId;
				byte[] payload;
				// Combo index 0 is Get, 1 is Set and anything else is Clear. Set needs 8 bytes:
				// the 3-byte header plus days mask, start hour, start minute, end hour and end
				// minute.
				if (cmbGetOrSetWeeklySchedule.getSelectionIndex() == 0) {
					commandId = GET_WEEKDAY_SCHEDULE_CMD;
					payload = new byte[3];
				} else if (cmbGetOrSetWeeklySchedule.getSelectionIndex() == 1) {
					commandId = SET_WEEKDAY_SCHEDULE_CMD;
					payload = new byte[8];
				} else {
					commandId = CLEAR_WEEKDAY_SCHEDULE_CMD;
					payload = new byte[3];
				}
				// The cast keeps the low 8 bits, so schedule ID 255 is sent as 0xFF.
				payload[0] = (byte) spnScheduleIdWeek.getSelection();
				// The user ID goes low byte first; the byte cast drops the high bits, which the
				// next line supplies.
				payload[1] = (byte) spnUserIdWeek.getSelection();
				payload[2] = (byte) ((spnUserIdWeek.getSelection() >> 8) & 0xFF);
				if (cmbGetOrSetWeeklySchedule.getSelectionIndex() == 1) {
					//Build the daysMask byte
					Button [] weekDayRadioButtons = new Button [] {
							chkSunday, chkMonday, chkTuesday,
							chkWednesday, chkThursday, chkFriday,
							chkSaturday};
					// Bit i is set for the i-th checkbox, starting with Sunday at bit 0. For
					// example, Mon and Wed set bits 1 and 3, giving 0x0A.
					byte daysMaskByte = 0;
					for (int i = 0; i<weekDayRadioButtons.length; i++) {
						if (weekDayRadioButtons[i].getSelection()) {
							daysMaskByte = (byte) (daysMaskByte | (1 << i));
						}
					}
					
					//Add days mask and Start/End Time to payload
					payload[3] = daysMaskByte;
					// Start and end times go as separate hour and minute bytes, taken directly
					// from the spinners with no conversion.
					payload[4] = (byte) spnStartHour.getSelection();
					payload[5] = (byte) spnStartMin.getSelection();
					payload[6] = (byte) spnEndHour.getSelection();
					payload[7] = (byte) spnEndMin.getSelection();
				}
				sendClusterSpecificCommand(commandId, payload);
			}
		});
		
		//Commands for Year Day Schedule
		cmbYearDayScheduleCommands = new Combo(grpYearDay, SWT.READ_ONLY);
		lblScheduleIdYear = new Label(grpYearDay,SWT.NONE);
		spnScheduleIdYear = new Spinner(grpYearDay, SWT.BORDER);
		lblUserIdYear = new Label(grpYearDay,SWT.NONE);
		spnUserIdYear = new Spinner(grpYearDay, SWT.BORDER);
		lblYearScheduleStart = new Label(grpYearDay, SWT.NONE);
		dttYearScheduleStartDate = new DateTime(grpYearDay, SWT.DATE | SWT.DROP_DOWN);
		dttYearScheduleStartTime = new DateTime(grpYearDay, SWT.TIME);
		lblYearScheduleEnd = new Label(grpYearDay, SWT.NONE);
		dttYearScheduleEndDate = new DateTime(grpYearDay, SWT.DATE | SWT.DROP_DOWN);
		dttYearScheduleEndTime = new DateTime(grpYearDay, SWT.TIME);
		btnSendYearDayScheduleCommand = new Button(grpYearDay, SWT.PUSH);
		
		cmbYearDayScheduleCommands.setItems(new String[] {"Get Year Day Schedule", "Set Year Day Schedule", "Clear Year Day Schedule"});
		cmbYearDayScheduleCommands.select(0);
		lblScheduleIdYear.setText("Schedule ID:");
		spnScheduleIdYear.setMaximum(255);
		spnScheduleIdYear.setSelection(0);
		lblUserIdYear.setText("User ID:");
		spnUserIdYear.setMaximum(65535);
		spnUserIdYear.setSelection(0);
		lblYearScheduleStart.setText("Start:");
		lblYearScheduleEnd.setText("End:");
		btnSendYearDayScheduleCommand.setText("Send");
		
		grpYearDay.setLayout(new FormLayout());
		FormLayoutUtil.attachBottom(lblScheduleIdYear, cmbYearDayScheduleCommands, 8, FormLayoutUtil.LEFT);
		FormLayoutUtil.attachBottom(lblUserIdYear, lblScheduleIdYear, 8, FormLayoutUtil.RIGHT);
		FormLayoutUtil.attachBottom(lblYearScheduleStart, lblUserIdYear, 8, FormLayoutUtil.RIGHT);
		FormLayoutUtil.attachBottom(lblYearScheduleEnd, lblYearScheduleStart, 8, FormLayoutUtil.RIGHT);
		FormLayoutUtil.attachBottom(btnSendYearDayScheduleCommand, dttYearScheduleEndDate, 8, FormLayoutUtil.LEFT);
		
		FormLayoutUtil.attachRight(spnScheduleIdYear, lblScheduleIdYear, 5);
		FormLayoutUtil.attachRight(spnUserIdYear, lblUserIdYear, 5);
		FormLayoutUtil.attachRight(dttYearScheduleStartDate, lblYearScheduleStart, 5);
		FormLayoutUtil.attachRight(dttYearScheduleStartTime, dttYearScheduleStartDate, 5);
		FormLayoutUtil.attachRight(dttYearScheduleEndDate, lblYearScheduleEnd, 5);
		FormLayoutUtil.attachRight(dttYearScheduleEndTime, dttYearScheduleEndDate, 5);
		
		btnSendYearDayScheduleCommand.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				short commandId;
				byte[] payload;
				// Same Get/Set/Clear selection as the week-day form, but Set is 11 bytes: the
				// 3-byte header, a 4-byte start time and a 4-byte end time.
				if (cmbYearDayScheduleCommands.getSelectionIndex() == 0) {
					commandId = GET_YEARDAY_SCHEDULE_CMD;
					payload = new byte[3];
				} else if (cmbYearDayScheduleCommands.getSelectionIndex() == 1) {
					commandId = SET_YEARDAY_SCHEDULE_CMD;
					payload = new byte[11];
				} else {
					commandId = CLEAR_YEARDAY_SCHEDULE_CMD;
					payload = new byte[3];
				}
				payload[0] = (byte) spnScheduleIdYear.getSelection();
				payload[1] = (byte) spnUserIdYear.getSelection();
				payload[2] = (byte) ((spnUserIdYear.getSelection() >> 8) & 0xFF);
				if (cmbYearDayScheduleCommands.getSelectionIndex() == 1) {
					//Build java.util.Calendar objects so we can access the Zigbee Time easily
					Calendar startCal = Calendar.getInstance();
					startCal.set(1, dttYearScheduleStartDate.getYear());
					startCal.set(2, dttYearScheduleStartDate.getMonth());
					startCal.set(5, dttYearScheduleStartDate.getDay());
					startCal.set(11, dttYearScheduleStartTime.getHours());
					startCal.set(12, dttYearScheduleStartTime.getMinutes());
					startCal.set(13, dttYearScheduleStartTime.getSeconds());
					// The date is converted by ZigBeeTimeUtil to a numeric time and then split
					// into four bytes by RHASerialUtil. The byte order is whatever longTo4Bytes
					// produces, and the bytes are copied unchanged.
					long zigBeeStartTime = ZigBeeTimeUtil.getZigBeeTimeLong(startCal);
					byte [] zigBeeStartTimeBytes = RHASerialUtil.longTo4Bytes(zigBeeStartTime);
					
					Calendar endCal = Calendar.getInstance();
					endCal.set(1, dttYearScheduleEndDate.getYear());
					endCal.set(2, dttYearScheduleEndDate.getMonth());
					endCal.set(5, dttYearScheduleEndDate.getDay());
					endCal.set(11, dttYearScheduleEndTime.getHours());
					endCal.set(12, dttYearScheduleEndTime.getMinutes());
					endCal.set(13, dttYearScheduleEndTime.getSeconds());
					long zigBeeEndTime = ZigBeeTimeUtil.getZigBeeTimeLong(endCal);
					byte [] zigBeeEndTimeBytes = RHASerialUtil.longTo4Bytes(zigBeeEndTime);
					
					
					// The start time fills payload bytes 3 to 6 and the end time bytes 7 to 10,
					// directly after the 3-byte header.
					for (int i =0;i<4;i++) {
						payload[3+i] = zigBeeStartTimeBytes[i];
					}
					for (int i =0;i<4;i++) {
						payload[7+i] = zigBeeEndTimeBytes[i];
					}
				}				
				sendClusterSpecificCommand(commandId, payload);
			}
		});
		
	}
	
	private void initLogTab(Composite composite){
		
	}
	
	/**
	 * Builds the PIN field shared by Lock, Unlock and Toggle: one length byte followed by the
	 * PIN's default-charset bytes. For example, "1234" gives 04 31 32 33 34, and with the checkbox
	 * off the result is the single byte 00.
	 */
	private byte [] getPinCode() {
		byte[] payload;
		if (requirePinCheck.getSelection()) {
			//length of pin must be prepended
			byte[] pinBytes = txtPinForCommand.getText().getBytes();
			payload = new byte[pinBytes.length + 1];
			payload[0] = (byte) pinBytes.length;
			for (int i = 0; i<pinBytes.length; i++) {
				payload[1+i] = pinBytes[i];
			}
		}else {
			//no pin specified so add 0 length
			payload = new byte[1];
			payload[0] = 0;
		}
		return payload;
	}
	
	/**
	 * Splits the code tab's user ID into two bytes, low first. For example, 0x1234 becomes 34 12.
	 */
	private byte [] getUserIdBytes() {
		byte [] payload = new byte[2];
		payload[0] = (byte) (spnUserId.getSelection() & 0xFF);
		payload[1] = (byte) ((spnUserId.getSelection() >> 8) & 0xFF);
		return payload;
	}

	@Override
	public void receiveMessage(IFrame frame) {
		if (frame instanceof RHAZCLReadAttributeResponse) {
			final RHAZCLReadAttributeResponse rar = (RHAZCLReadAttributeResponse) frame;
			// The pending-request flag is checked before the cluster ID, so read-attribute replies
			// are ignored entirely unless Get Lock State was pressed.
			if (!waitForReadLockStateResponse) {
				//Not waiting for response so just return
				return;
			}
			// Frames from other clusters are dropped by comparing numeric cluster IDs against the
			// Door Lock entry.
			if (rar.getClusterID().getValue() != ClusterIDEnum.Door_Lock.getClusterID().getValue()) {
				return;
			}
			
			// Only the single record returned by getAttributeResponseRecord is examined, and it
			// must be attribute 0x0000.
			if (rar.getAttributeResponseRecord().getAttributeId().getValue() == 0x0000) {
				//Read attribute response for the lock state attribute
				//Verify the data type
				if (rar.getAttributeResponseRecord().getAttribute().getValue() instanceof Enum8) {
					// The flag is cleared only once a value of the expected Enum8 type is seen. A
					// reply with another type leaves it set, so a later matching reply is still
					// accepted.
					waitForReadLockStateResponse = false;
					Enum8 lockStateEnum = (Enum8) rar.getAttributeResponseRecord().getAttribute().getValue();
					// Declared final so that the anonymous Runnable can capture it.
					final String lockStateString;
					// The lock state maps 0 to "Not Fully Locked", 1 to "Locked" and 2 to
					// "Unlocked"; any other value is shown as "Unknown".
					switch(lockStateEnum.getValue()) {
					case 0:
						lockStateString = "Not Fully Locked";
						break;
					case 1:
						lockStateString = "Locked";
						break;
					case 2:
						lockStateString = "Unlocked";
						break;
					default:
						lockStateString = "Unknown";
						break;
					}
					//SWT call must occur on the UI thread so use asyncExec()
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							lockStateText.setText(lockStateString);
						}
					});
				}
			}
		} else if (frame instanceof RHAZCLResponseReceived) {
			RHAZCLResponseReceived zrr = (RHAZCLResponseReceived) frame;
			if (zrr.getClusterID().getValue() != ClusterIDEnum.Door_Lock.getClusterID().getValue()) {
				return;
			}
			// Among ZCL responses, only the Get PIN Code reply updates the UI here; the other
			// response IDs fall through without effect.
			if (zrr.getCommandID().getValue() == GET_PIN_CODE_RESPONSE_CMD) {
				//Get PIN Code Response received
				final byte [] payload = zrr.getPayload().getValue();				
				// cmbUserStatus is null until initCodeTab has run for this panel. Returning here
				// keeps the runnable from touching widgets that were never built.
				if (cmbUserStatus == null) {
					return;
				}
				//SWT call must occur on the UI thread so use asyncExec()
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						// The reply uses the same layout as the Set Code payload: [2] status, [3]
						// type, [4] code length, [5..] code bytes. SWT's Combo.select ignores an
						// index outside the item list.
						cmbUserStatus.select(payload[2]);
						cmbUserType.select(payload[3]);
						String pinString = "";
						// The length byte is signed, so values above 127 read as negative and add
						// no characters. Each byte is decoded on its own with the default charset.
						// For example, length 3 followed by 37 38 39 yields "789".
						for (int i = 0; i<payload[4]; i++) {
							pinString += new String(new byte[] {payload[5+i]});
						}
						txtPinCode.setText(pinString);					
					}
				});
			}
		}
	}

	@Override
	protected void receiveZclResponse(RHAZCLResponseReceived zrr) {
		return;
	}
}
