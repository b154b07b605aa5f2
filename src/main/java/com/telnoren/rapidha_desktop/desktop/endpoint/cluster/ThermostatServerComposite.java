/*
 * Builds an SWT panel for a ZigBee thermostat cluster server and talks to the device over the
 * serial link through the inherited send helpers. The constructor registers the panel for
 * read-attribute responses and builds a tab folder holding the thermostat tab. The update path
 * sets waitForAttributesUpdate and requests local temperature, both occupied setpoints and system
 * mode; receiveMessage later copies each matching response into the widgets on the UI thread.
 * Temperatures sit in spinners as hundredths of a degree and are converted between Celsius and
 * Fahrenheit according to the checkbox at each read or write. Further builders assemble
 * weekly-schedule and relay-log controls that encode cluster-specific command payloads byte by
 * byte.
 */
package com.telnoren.rapidha_desktop.desktop.endpoint.cluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.zigbee.ClusterIDEnum;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeResponse;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.AttributeWriteRecord;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.Int16;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Uses the serialIO, composite and send helpers of ClusterComposite throughout, and implements the
 * serial listener so read-attribute responses reach receiveMessage.
 */
public class ThermostatServerComposite extends ClusterComposite implements
		RHASerialMessageListener {

	// *** Cluster Specific Commands (Client to Server) *** //
	final short SETPOINT_RAISE_LOWER_CMD = 0x0000;
	final short SET_WEEKLY_SCHEDULE_CMD = 0x0001;
	final short GET_WEEKLY_SCHEDULE_CMD = 0x0002;
	final short CLEAR_WEEKLY_SCHEDULE_CMD = 0x0003;
	final short GET_RELAY_LOG_CMD = 0x0004;

	// *** Cluster Specific Responses (Server to Client) *** //
	final short GET_WEEKLY_SCHEDULE_RESPONSE_CMD = 0x0000;
	final short GET_RELAY_LOG_RESPONSE_CMD = 0x0001;

	Button btnTempFahr;

	Button btnUpdateThermostat;
	Label lblTemperature;
	Spinner spnTemperature;
	Label lblCoolingSetpoint;
	Spinner spnCoolingSetpoint;
	Button btnSetCoolingSetpoint;

	Spinner spnHeatingSetpoint;
	Button btnSetHeatingSetpoint;
	Label lblHeatingSetpoint;

	Label lblMode;
	Combo cmbMode;
	Button btnSetMode;

	Table scheduleTable;
	Combo cmbGetOrSet;
	Button chkSunday;
	Button chkMonday;
	Button chkTuesday;
	Button chkWednesday;
	Button chkThursday;
	Button chkFriday;
	Button chkSaturday;
	Button chkHeat;
	Button chkCool;
	Label lblTransitionTime;
	Spinner spnTransitionHour;
	Label lblHourMinSeparator;
	Spinner spnTransitionMin;
	Label lblHeatSetpoint;
	Spinner spnHeatSetpoint;
	Label lblCoolSetpoint;
	Spinner spnCoolSetpoint;
	Button btnAddTransition;
	
	Button btnGetRelayStatusLog;
	

	/**
	 * Gates receiveMessage: read responses are applied to widgets only once an update has been
	 * requested. It is volatile so the write made when an update is requested is visible to
	 * whichever thread delivers frames.
	 */
	private volatile boolean waitForAttributesUpdate = false;

	public ThermostatServerComposite(Composite parent) {
		super(parent);

		// Registered for read-attribute responses only; other frame types are never routed to this
		// listener by this registration.
		serialIO.addReceiveMessageListener(RHAZCLReadAttributeResponse.class,
				this);

		// So we get a folder which fills the whole window
		composite.setLayout(new FillLayout());

		// Create the folder
		TabFolder folder = new TabFolder(composite, SWT.NONE);

		// Now make the main tab for setting thermostat parameters
		TabItem mainTab = new TabItem(folder, SWT.NONE);
		mainTab.setText("Thermostat");
		Composite mainComposite = new Composite(folder, SWT.NONE);
		// The tab content is fully built on mainComposite before it is attached to the tab item.
		initThermostatTab(mainComposite);
		mainTab.setControl(mainComposite);

	}

	/**
	 * initialize the GUI components in the thermostat tab
	 */
	private void initThermostatTab(Composite composite) {

		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;

		composite.setLayout(formLayout);

		btnTempFahr = new Button(composite, SWT.CHECK);
		// This local variable shadows the field of the same name, so the button is reached only
		// through this local and its listener.
		Button btnUpdateThermostat = new Button(composite, SWT.PUSH);

		lblTemperature = new Label(composite, SWT.RIGHT);
		spnTemperature = new Spinner(composite, SWT.BORDER | SWT.READ_ONLY);

		lblCoolingSetpoint = new Label(composite, SWT.RIGHT);
		spnCoolingSetpoint = new Spinner(composite, SWT.BORDER);
		btnSetCoolingSetpoint = new Button(composite, SWT.PUSH);

		spnHeatingSetpoint = new Spinner(composite, SWT.BORDER);
		btnSetHeatingSetpoint = new Button(composite, SWT.PUSH);
		lblHeatingSetpoint = new Label(composite, SWT.RIGHT);

		lblMode = new Label(composite, SWT.NONE);
		cmbMode = new Combo(composite, SWT.PUSH);
		btnSetMode = new Button(composite, SWT.PUSH);

		btnTempFahr.setText("Fahrenheit (°F)");
		btnUpdateThermostat.setText("Update");
		lblTemperature.setText("Temperature (°C):");
		lblCoolingSetpoint.setText("Cooling Setpoint (°C):");
		lblHeatingSetpoint.setText("Heating Setpoint (°C):");
		lblMode.setText("Mode:");

		btnSetCoolingSetpoint.setText("Set");
		btnSetHeatingSetpoint.setText("Set");
		btnSetMode.setText("Set");

		// Spinners hold hundredths of a degree: two digits shown, range -100.00 to 300.00, and
		// each arrow step of 100 moves one whole degree. The same range is used whether Celsius or
		// Fahrenheit is shown.
		spnTemperature.setDigits(2);
		spnTemperature.setMinimum(-10000);
		spnTemperature.setMaximum(30000);
		spnTemperature.setIncrement(100);

		spnCoolingSetpoint.setDigits(2);
		spnCoolingSetpoint.setMinimum(-10000);
		spnCoolingSetpoint.setMaximum(30000);
		spnCoolingSetpoint.setIncrement(100);

		spnHeatingSetpoint.setDigits(2);
		spnHeatingSetpoint.setMinimum(-10000);
		spnHeatingSetpoint.setMaximum(30000);
		spnHeatingSetpoint.setIncrement(100);

		// The selection index is written directly as the system-mode Enum8, and a read value is
		// selected by index, so reordering these items changes what is sent and shown; "Reserved"
		// holds index 2 so that Cool stays at 3.
		cmbMode.setItems(new String[] { "Off", "Auto", "Reserved", "Cool",
				"Heat", "Emergency Heating", "Precooling", "Fan Only" });

		// The update button is the anchor of the column: its left edge sits at 30% of the width
		// and its top at the top edge.
		FormData formData = new FormData();
		formData.left = new FormAttachment(30);
		formData.top = new FormAttachment(0);
		btnUpdateThermostat.setLayoutData(formData);

		// Each spinner or combo row is positioned from the row above it, starting from the update
		// button, so inserting a row means re-chaining the one below.
		FormLayoutUtil.attachBottom(spnTemperature, btnUpdateThermostat, 5, FormLayoutUtil.LEFT);
		FormLayoutUtil.attachBottom(spnCoolingSetpoint, spnTemperature, 5, FormLayoutUtil.LEFT);
		FormLayoutUtil.attachBottom(spnHeatingSetpoint, spnCoolingSetpoint, 5,
				FormLayoutUtil.LEFT);
		FormLayoutUtil.attachBottom(cmbMode, spnHeatingSetpoint, 5, FormLayoutUtil.LEFT);

		FormLayoutUtil.setWidth(spnTemperature, 40);
		FormLayoutUtil.setWidth(spnCoolingSetpoint, 40);
		FormLayoutUtil.setWidth(spnHeatingSetpoint, 40);

		FormLayoutUtil.setWidth(lblTemperature, 120);
		FormLayoutUtil.setWidth(lblCoolingSetpoint, 120);
		FormLayoutUtil.setWidth(lblHeatingSetpoint, 120);

		FormLayoutUtil.attachLeft(lblTemperature, spnTemperature, 5);
		FormLayoutUtil.attachLeft(lblCoolingSetpoint, spnCoolingSetpoint, 5);
		FormLayoutUtil.attachLeft(lblHeatingSetpoint, spnHeatingSetpoint, 5);

		FormLayoutUtil.attachLeft(lblMode, cmbMode, 5);

		FormLayoutUtil.attachRight(btnSetCoolingSetpoint, spnCoolingSetpoint, 5);
		FormLayoutUtil.attachRight(btnSetHeatingSetpoint, spnHeatingSetpoint, 5);
		FormLayoutUtil.attachRight(btnSetMode, cmbMode, 5);
		FormLayoutUtil.setAbsoluteRight(btnTempFahr, 5);

		btnTempFahr.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Both branches re-read the device instead of converting the current spinner
				// values, so receiveMessage refills the spinners in the new unit; only the label
				// suffixes differ here.
				if (!btnTempFahr.getSelection()) {
					updateThermostat();
					lblTemperature.setText("Temperature (°C):");
					lblCoolingSetpoint.setText("Cooling Setpoint (°C):");
					lblHeatingSetpoint.setText("Heating Setpoint (°C):");

				} else {
					updateThermostat();
					lblTemperature.setText("Temperature (°F):");
					lblCoolingSetpoint.setText("Cooling Setpoint (°F):");
					lblHeatingSetpoint.setText("Heating Setpoint (°F):");

				}
			}
		});

		btnUpdateThermostat.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateThermostat();

			}
		});

		btnSetCoolingSetpoint.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AttributeWriteRecord writeRecord = new AttributeWriteRecord();
				// Occupied cooling setpoint
				writeRecord
						.setAttributeId(new AttributeID(0x0011));

				Int16 coolingSetpoint;

				// In Celsius mode the spinner value is already hundredths of a degree Celsius and
				// is sent as is; in Fahrenheit mode it is converted first, e.g. 7700 (77.00 °F)
				// becomes 2500 (25.00 °C). The device therefore always receives Celsius.
				if (!btnTempFahr.getSelection()) {
					coolingSetpoint = new Int16(spnCoolingSetpoint
							.getSelection());
				} else {
					coolingSetpoint = new Int16(
							fahrenToCelcius(spnCoolingSetpoint.getSelection()));
				}

				// The Int16 is wrapped in AnyType so the write record carries both the value and
				// its type.
				writeRecord.setAttribute(new AnyType(coolingSetpoint));

				List<AttributeWriteRecord> attributeWriteList = new ArrayList<AttributeWriteRecord>();
				attributeWriteList.add(writeRecord);
				// Each Set button sends a one-record write request, so setpoints and mode are
				// written independently.
				sendWriteAttribute(attributeWriteList);

			}
		});

		btnSetHeatingSetpoint.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AttributeWriteRecord writeRecord = new AttributeWriteRecord();
				// Occupied heating setpoint
				writeRecord
						.setAttributeId(new AttributeID(0x0012));

				Int16 heatingSetpoint;

				if (!btnTempFahr.getSelection()) {
					heatingSetpoint = new Int16(
							spnHeatingSetpoint.getSelection());
				} else {
					heatingSetpoint = new Int16(
							fahrenToCelcius(spnHeatingSetpoint.getSelection()));
				}

				writeRecord.setAttribute(new AnyType(heatingSetpoint));

				List<AttributeWriteRecord> attributeWriteList = new ArrayList<AttributeWriteRecord>();
				attributeWriteList.add(writeRecord);
				sendWriteAttribute(attributeWriteList);
			}
		});

		btnSetMode.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AttributeWriteRecord writeRecord = new AttributeWriteRecord();
				// System mode
				writeRecord
						.setAttributeId(new AttributeID(0x001C));

				// With nothing selected getSelectionIndex returns -1 and nothing is sent.
				if (cmbMode.getSelectionIndex() < 0) {
					return;
				}
				// The index is the mode value, e.g. "Heat" at index 4 is sent as 4.
				Enum8 mode = new Enum8(
						(byte) cmbMode.getSelectionIndex());
				writeRecord.setAttribute(new AnyType(mode));

				List<AttributeWriteRecord> attributeWriteList = new ArrayList<AttributeWriteRecord>();
				attributeWriteList.add(writeRecord);
				sendWriteAttribute(attributeWriteList);

			}
		});

		Group grpSetpointRaiseLower = new Group(composite, SWT.NONE);
		formData = new FormData();
		formData.top = new FormAttachment(lblMode, 10);
		formData.left = new FormAttachment(0);
		grpSetpointRaiseLower.setLayoutData(formData);
		grpSetpointRaiseLower.setLayout(new FormLayout());

		// Declared final so the anonymous listener below can read them when the button is pressed.
		final Combo cmbRaiseMode = new Combo(grpSetpointRaiseLower, SWT.PUSH);
		final Spinner spnRaiseAmount = new Spinner(grpSetpointRaiseLower,
				SWT.BORDER);
		Button btnRaiseLower = new Button(grpSetpointRaiseLower, SWT.PUSH);
		cmbRaiseMode.setItems(new String[] { "Heat", "Cool", "Both" });
		cmbRaiseMode.select(0);
		// One decimal digit means the value is in tenths, e.g. a shown -1.5 is selection -15; the
		// -127..127 range keeps it inside a signed byte, so -15 is sent as 0xF1.
		spnRaiseAmount.setDigits(1);
		spnRaiseAmount.setMinimum(-127);
		spnRaiseAmount.setMaximum(127);
		spnRaiseAmount.setSelection(0);
		btnRaiseLower.setText("Setpoint Raise/Lower");
		FormLayoutUtil.attachRight(spnRaiseAmount, cmbRaiseMode, 5);
		FormLayoutUtil.attachRight(btnRaiseLower, spnRaiseAmount, 5);
		FormLayoutUtil.setWidth(spnRaiseAmount, 30);

		btnRaiseLower.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				byte[] payload = new byte[2];
				// Byte 0 is the combo index: 0 Heat, 1 Cool, 2 Both; select(0) above keeps it from
				// being -1.
				payload[0] = (byte) cmbRaiseMode.getSelectionIndex();
				payload[1] = (byte) spnRaiseAmount.getSelection();
				sendClusterSpecificCommand(SETPOINT_RAISE_LOWER_CMD, payload);

			}
		});

	}

	/**
	 * Update thermostat configuration on the GUI after querying the device for
	 * current settings
	 */
	private void updateThermostat() {
		List<AttributeID> attributeList = new ArrayList<AttributeID>();

		attributeList.add(new AttributeID(0x0000)); // Local temperature
		attributeList.add(new AttributeID(0x0011)); // Occupied cooling setpoint
		attributeList.add(new AttributeID(0x0012)); // Occupied heating setpoint
		attributeList.add(new AttributeID(0x001C)); // System mode

		// Set before the request goes out, so the matching responses update the widgets in
		// receiveMessage.
		waitForAttributesUpdate = true;

		// The request is sent after the flag is set, so responses that arrive quickly are not
		// dropped by receiveMessage.
		sendReadAttributes(attributeList);
	}

	/**
	 * Builds the weekly-schedule controls: a get/set selector, day and mode checkbox groups, a
	 * transition entry group, a table of transitions and one action button. In Get mode the button
	 * sends the day and mode bitmaps; in Set mode it encodes every table row into one set-schedule
	 * payload. It assigns the schedule fields that getDaysOfWeek, getMode and enableSetSchedule
	 * read, so those need this method to have run first.
	 */
	private void initScheduleTab(Composite composite) {

		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;

		composite.setLayout(formLayout);

		Group grpGetSetSchedule = new Group(composite, SWT.NONE);
		cmbGetOrSet = new Combo(grpGetSetSchedule, SWT.PUSH);

		Group grpDaysOfWeek = new Group(grpGetSetSchedule, SWT.NONE);

		chkSunday = new Button(grpDaysOfWeek, SWT.CHECK);
		chkMonday = new Button(grpDaysOfWeek, SWT.CHECK);
		chkTuesday = new Button(grpDaysOfWeek, SWT.CHECK);
		chkWednesday = new Button(grpDaysOfWeek, SWT.CHECK);
		chkThursday = new Button(grpDaysOfWeek, SWT.CHECK);
		chkFriday = new Button(grpDaysOfWeek, SWT.CHECK);
		chkSaturday = new Button(grpDaysOfWeek, SWT.CHECK);

		Group grpMode = new Group(grpGetSetSchedule, SWT.NONE);
		chkHeat = new Button(grpMode, SWT.CHECK);
		chkCool = new Button(grpMode, SWT.CHECK);

		Group grpTransition = new Group(grpGetSetSchedule, SWT.NONE);

		scheduleTable = new Table(grpGetSetSchedule, SWT.BORDER | SWT.MULTI);
		Button btnGetOrSetSchedule = new Button(grpGetSetSchedule, SWT.PUSH);

		cmbGetOrSet.setItems(new String[] { "Get Schedule", "Set Schedule" });
		cmbGetOrSet.select(0);

		chkSunday.setText("Sun");
		chkMonday.setText("Mon");
		chkTuesday.setText("Tues");
		chkWednesday.setText("Wed");
		chkThursday.setText("Thu");
		chkFriday.setText("Fri");
		chkSaturday.setText("Sat");

		chkHeat.setText("Heat");
		chkCool.setText("Cool");

		btnGetOrSetSchedule.setText("Get Schedule");

		scheduleTable.setHeaderVisible(true);
		// Rows hold text only: time as "H:M" and setpoints as "whole.fraction" strings written by
		// the Add listener and parsed back when a schedule is set.
		String[] titles = { "Transition Time", "Heat", "Cool" };
		int colWidth[] = { 100, 100, 100 };
		for (int i = 0; i < titles.length; i++) {
			TableColumn column = new TableColumn(scheduleTable, SWT.NONE);
			column.setText(titles[i]);
			column.setWidth(colWidth[i]);
		}

		grpGetSetSchedule.setLayout(new FormLayout());

		FormLayoutUtil.attachBottom(grpDaysOfWeek, cmbGetOrSet, 5, FormLayoutUtil.LEFT);
		FormLayoutUtil.attachBottom(grpMode, grpDaysOfWeek, 5, FormLayoutUtil.LEFT);
		FormLayoutUtil.attachBottom(grpTransition, grpMode, 5, FormLayoutUtil.LEFT);
		FormLayoutUtil.attachBottom(scheduleTable, grpTransition, 5, FormLayoutUtil.LEFT);
		FormLayoutUtil.attachBottom(btnGetOrSetSchedule, scheduleTable, 5, FormLayoutUtil.LEFT);

		FormLayoutUtil.setHeight(scheduleTable, 80);

		grpDaysOfWeek.setLayout(new FormLayout());
		FormLayoutUtil.attachRight(chkMonday, chkSunday, 5);
		FormLayoutUtil.attachRight(chkTuesday, chkMonday, 5);
		FormLayoutUtil.attachRight(chkWednesday, chkTuesday, 5);
		FormLayoutUtil.attachRight(chkThursday, chkWednesday, 5);
		FormLayoutUtil.attachRight(chkFriday, chkThursday, 5);
		FormLayoutUtil.attachRight(chkSaturday, chkFriday, 5);

		grpMode.setLayout(new FormLayout());
		FormLayoutUtil.attachRight(chkCool, chkHeat, 5);

		// Switching to Get disables transition entry and clears the table through
		// enableSetSchedule; switching to Set enables it.
		cmbGetOrSet.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (cmbGetOrSet.getSelectionIndex() == 0) {
					btnGetOrSetSchedule.setText("Get Schedule");
					enableSetSchedule(false);
				} else {
					btnGetOrSetSchedule.setText("Set Schedule");
					enableSetSchedule(true);
				}
			}
		});

		btnGetOrSetSchedule.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Both bitmaps are read at each press, so the checkboxes apply to Get and Set
				// alike.
				byte DaysOfWeek = getDaysOfWeek();
				byte mode = getMode();

				if (cmbGetOrSet.getSelectionIndex() == 0) {

					// A get request is just the day bitmap followed by the mode bitmap.
					byte[] payload = new byte[2];
					payload[0] = DaysOfWeek;
					payload[1] = mode;
					sendClusterSpecificCommand(GET_WEEKLY_SCHEDULE_CMD,
							payload);

				} else {
					// Mode is a bitmap of heat and cool
					int transitionCount = scheduleTable.getItemCount();
					// Counts the set bits of the mode, 0 to 2, which decides how many setpoints
					// each transition carries.
					int modeCount = 0;
					if ((mode & 1) == 1) {
						modeCount++;
					}
					if ((mode & 2) == 2) {
						modeCount++;
					}
					// 3 header bytes (transition count, days, mode), then
					// per transition 2 bytes for transition time
					// and 2 bytes for each mode
					byte[] payload = new byte[3 + transitionCount
							* (2 + 2 * modeCount)];
					// Example: 2 rows with heat and cool (mode 0x03, modeCount 2) give 3 + 2 * (2
					// + 4) = 15 bytes. The count is cast to byte, so only the low 8 bits of the
					// row count are sent.
					payload[0] = (byte) transitionCount;
					payload[1] = DaysOfWeek;
					payload[2] = mode;
					int index = 3;
					for (int i = 0; i < transitionCount; i++) {
						TableItem item = scheduleTable.getItem(i);
						// Minutes are not zero-padded by Add, so "6:5" parses as hour 6 and minute
						// 5.
						String[] transitionTimeString = item.getText(0).split(
								":");
						String hourString = transitionTimeString[0];
						String minString = transitionTimeString[1];
						// The dot is escaped because split takes a regular expression and a bare
						// "." would match every character.
						String[] heatString = item.getText(1).split("\\.");
						String[] coolString = item.getText(2).split("\\.");

						int hour = Integer.parseInt(hourString);
						int min = Integer.parseInt(minString);
						// Time is sent as minutes since midnight, e.g. 6:30 becomes 390.
						int transitionTime = hour * 60 + min;

						// This reverses the Add formatting: "21.50" gives 2150, "21.5" (made from
						// 2105) gives 2105, and "-2.-50" (made from -250) gives -200 + -50 = -250.
						// The fraction is not scaled, so only strings built by Add round-trip
						// exactly.
						int heat = Integer.parseInt(heatString[0]) * 100
								+ Integer.parseInt(heatString[1]);
						int cool = Integer.parseInt(coolString[0]) * 100
								+ Integer.parseInt(coolString[1]);

						// Values are written low byte first, e.g. 390 is 0x86 then 0x01.
						payload[index] = (byte) transitionTime;
						payload[index + 1] = (byte) (transitionTime >> 8);
						index = index + 2;

						// The table always holds both setpoints, but only those whose mode bit is
						// set are written, heat before cool, matching the size computed above.
						if ((mode & 1) == 1) {
							payload[index] = (byte) heat;
							payload[index + 1] = (byte) (heat >> 8);
							index = index + 2;
						}
						if ((mode & 2) == 2) {
							payload[index] = (byte) cool;
							payload[index + 1] = (byte) (cool >> 8);
							index = index + 2;
						}
					}

					sendClusterSpecificCommand(SET_WEEKLY_SCHEDULE_CMD, payload);

				}

			}
		});

		grpTransition.setLayout(new FormLayout());

		// These fields are assigned after the button listener is registered; the listener reads
		// them only when clicked, by which time they exist.
		lblTransitionTime = new Label(grpTransition, SWT.NONE);
		spnTransitionHour = new Spinner(grpTransition, SWT.BORDER);
		lblHourMinSeparator = new Label(grpTransition, SWT.NONE);
		spnTransitionMin = new Spinner(grpTransition, SWT.BORDER);

		lblHeatSetpoint = new Label(grpTransition, SWT.NONE);
		spnHeatSetpoint = new Spinner(grpTransition, SWT.BORDER);
		lblCoolSetpoint = new Label(grpTransition, SWT.NONE);
		spnCoolSetpoint = new Spinner(grpTransition, SWT.BORDER);

		btnAddTransition = new Button(grpTransition, SWT.PUSH);

		lblTransitionTime.setText("Transition Time (HH:MM)");
		// Hour runs 0..23 and minute 0..59, with the spinner default minimum of 0.
		spnTransitionHour.setMaximum(23);
		lblHourMinSeparator.setText(":");
		spnTransitionMin.setMaximum(59);

		lblCoolSetpoint.setText("Cool Setpoint:");
		spnCoolSetpoint.setDigits(2);
		spnCoolSetpoint.setMinimum(-10000);
		spnCoolSetpoint.setMaximum(30000);
		spnCoolSetpoint.setIncrement(100);

		lblHeatSetpoint.setText("Heat Setpoint:");
		spnHeatSetpoint.setDigits(2);
		spnHeatSetpoint.setMinimum(-10000);
		spnHeatSetpoint.setMaximum(30000);
		spnHeatSetpoint.setIncrement(100);

		btnAddTransition.setText("Add");

		FormLayoutUtil.attachRight(spnTransitionHour, lblTransitionTime, 5);
		FormLayoutUtil.attachRight(lblHourMinSeparator, spnTransitionHour, 2);
		FormLayoutUtil.attachRight(spnTransitionMin, lblHourMinSeparator, 2);

		FormLayoutUtil.attachBottom(lblHeatSetpoint, lblTransitionTime, 8, FormLayoutUtil.RIGHT);
		FormLayoutUtil.attachBottom(lblCoolSetpoint, lblHeatSetpoint, 8, FormLayoutUtil.RIGHT);

		FormLayoutUtil.attachRight(spnHeatSetpoint, lblHeatSetpoint, 5);
		FormLayoutUtil.attachRight(spnCoolSetpoint, lblCoolSetpoint, 5);

		FormLayoutUtil.attachBottom(btnAddTransition, spnCoolSetpoint, 5, FormLayoutUtil.LEFT);

		btnAddTransition.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				// Appends one row; e.g. 6:05 with heat 2150 and cool 2600 is shown as "6:5",
				// "21.50", "26.0".
				TableItem item = new TableItem(scheduleTable, SWT.NONE);
				String transitionTime = ""
						+ spnTransitionHour.getSelection() + ":"
						+ spnTransitionMin.getSelection();
				String heatSetpoint = ""
						+ spnHeatSetpoint.getSelection() / 100
						+ "."
						+ spnHeatSetpoint.getSelection()
								% 100;
				String coolSetpoint = ""
						+ spnCoolSetpoint.getSelection() / 100
						+ "."
						+ spnCoolSetpoint.getSelection()
								% 100;
				item.setText(0, transitionTime);
				item.setText(1, heatSetpoint);
				item.setText(2, coolSetpoint);
			}
		});

		// Starts in Get mode with entry disabled, matching cmbGetOrSet.select(0) above.
		enableSetSchedule(false);

	}

	/**
	 * Builds a single button that sends the get-relay-log command with a null payload; no code in
	 * this panel decodes the reply.
	 */
	private void initLogTab(Composite composite) {

		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;

		composite.setLayout(formLayout);
		btnGetRelayStatusLog = new Button(composite, SWT.PUSH);
		btnGetRelayStatusLog.setText("Get Relay Status");
		
		btnGetRelayStatusLog.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
		
		sendClusterSpecificCommand(GET_RELAY_LOG_CMD, null);
		
			}
		});

	}

	@Override
	public void receiveMessage(IFrame frame) {
		// Acted on only for read-attribute responses, only after an update was requested, and only
		// when the cluster ID equals the thermostat cluster.
		if (frame instanceof RHAZCLReadAttributeResponse) {
			final RHAZCLReadAttributeResponse rar = (RHAZCLReadAttributeResponse) frame;

			if (waitForAttributesUpdate) {
				if (rar.getClusterID().getValue() == ClusterIDEnum.Thermostat.getValue()) {
					// asyncExec queues the widget changes on the SWT UI thread, since SWT widgets
					// may only be touched there; rar is final so the Runnable can capture it.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							int temp;
							// The response carries one attribute record; its ID picks the widget,
							// and any other ID is ignored.
							switch (rar.getAttributeResponseRecord()
									.getAttributeId().getValue()) {
							case 0x0000: // Local temperature
								// The value is cast to Int16 and taken as hundredths of a degree
								// Celsius.
								temp = ((Int16) rar
										.getAttributeResponseRecord()
										.getAttribute().getValue()).getValue();
								// The checkbox is read when the Runnable runs, so a response is
								// shown in the unit active at that moment, e.g. 2150 becomes 7070,
								// shown as 70.70.
								if (!btnTempFahr.getSelection()) {
									spnTemperature.setSelection(temp);
								} else {
									spnTemperature
											.setSelection(celciusToFahren(temp));
								}

								break;
							case 0x0011: // Occupied cooling setpoint
								temp = ((Int16) rar
										.getAttributeResponseRecord()
										.getAttribute().getValue()).getValue();
								if (!btnTempFahr.getSelection()) {
									spnCoolingSetpoint.setSelection(temp);
								} else {
									spnCoolingSetpoint
											.setSelection(celciusToFahren(temp));
								}

								break;
							case 0x0012: // Occupied heating setpoint
								temp = ((Int16) rar
										.getAttributeResponseRecord()
										.getAttribute().getValue()).getValue();
								if (!btnTempFahr.getSelection()) {
									spnHeatingSetpoint.setSelection(temp);
								} else {
									spnHeatingSetpoint
											.setSelection(celciusToFahren(temp));
								}
								break;
							case 0x001C: // System mode
								// The enum value is used as the combo index, e.g. 4 selects
								// "Heat".
								cmbMode
										.select(((Enum8) rar
												.getAttributeResponseRecord()
												.getAttribute().getValue())
												.getValue());
								break;

							}
						}
					});
				}

			}

		}
	}

	/**
	 * Converts hundredths Celsius to hundredths Fahrenheit by scaling to degrees, applying F = C *
	 * 1.8 + 32 and rounding back, e.g. 2150 -> 21.5 -> 70.7 -> 7070, and -4000 -> -4000.
	 */
	public int celciusToFahren(int temp) {
		double temp_celc = (double) temp / 100;
		double temp_fahr = (temp_celc * 1.8) + 32;
		return (int) Math.round(temp_fahr * 100);

	}

	/**
	 * Inverse of celciusToFahren with the same rounding, e.g. 7070 -> 70.7 -> 21.5 -> 2150, and
	 * 3200 -> 0.
	 */
	public int fahrenToCelcius(int temp) {
		double temp_fahr = (double) temp / 100;
		double temp_celc = (temp_fahr - 32) / 1.8;
		return (int) Math.round(temp_celc * 100);

	}

	/**
	 * Accepts ZCL responses and does nothing with them.
	 */
	@Override
	protected void receiveZclResponse(RHAZCLResponseReceived zrr) {

	}

	/**
	 * Return bitmap representation of days of the week
	 */
	private byte getDaysOfWeek() {
		// Sunday is bit 0 through Saturday bit 6, and bit 7 stays clear. Example: Monday and
		// Wednesday give 0x02 | 0x08 = 0x0A; nothing checked gives 0.
		byte bitmap = 0x00;
		if (chkSunday.getSelection()) {
			bitmap |= 0x01;
		}
		if (chkMonday.getSelection()) {
			bitmap |= 0x02;
		}
		if (chkTuesday.getSelection()) {
			bitmap |= 0x04;
		}
		if (chkWednesday.getSelection()) {
			bitmap |= 0x08;
		}
		if (chkThursday.getSelection()) {
			bitmap |= 0x10;
		}
		if (chkFriday.getSelection()) {
			bitmap |= 0x20;
		}
		if (chkSaturday.getSelection()) {
			bitmap |= 0x40;
		}
		return bitmap;
	}

	/**
	 * Return bitmap representation of mode to perform schedule i.e. heating or
	 * cooling
	 */
	private byte getMode() {
		// Heat is bit 0 and Cool bit 1: both checked gives 0x03, neither gives 0, in which case a
		// set payload carries only transition times.
		byte bitmap = 0x00;
		if (chkHeat.getSelection()) {
			bitmap |= 0x01;
		}
		if (chkCool.getSelection()) {
			bitmap |= 0x02;
		}
		return bitmap;
	}

	/**
	 * Enables or disables every transition-entry control together. It reads fields assigned in
	 * initScheduleTab, so it needs that method to have run.
	 */
	private void enableSetSchedule(boolean enable) {
		lblTransitionTime.setEnabled(enable);
		spnTransitionHour.setEnabled(enable);
		lblHourMinSeparator.setEnabled(enable);
		spnTransitionMin.setEnabled(enable);

		lblCoolSetpoint.setEnabled(enable);
		spnCoolSetpoint.setEnabled(enable);
		lblHeatSetpoint.setEnabled(enable);
		spnHeatSetpoint.setEnabled(enable);

		btnAddTransition.setEnabled(enable);
		if (!enable) {
			// Only on disabling are the table's rows reset by clearAll, so entered transitions
			// survive while Set mode stays selected.
			scheduleTable.clearAll();
		}
	}

}
