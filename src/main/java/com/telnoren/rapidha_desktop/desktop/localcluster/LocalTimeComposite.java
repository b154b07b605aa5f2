/*
 * Builds an SWT panel that reads and writes the Time cluster attributes of one local endpoint over
 * the serial link, and shows the values that come back. Button handlers and the startup code send
 * attribute requests and writes through requestAttribute and writeAttribute. Replies arrive in
 * receiveMessage, which routes them by attribute ID (0, 2 to 7) to update methods that change
 * widgets on the UI thread. The constructor sends the host's raw zone offset and then sets the JVM
 * default zone to UTC, so every later Calendar and SimpleDateFormat that uses the default zone
 * works in UTC. The time zone read stores a zone ID in timeZoneId, and the DST date updates later
 * split their dates in that zone.
 */
package com.telnoren.rapidha_desktop.desktop.localcluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.serial.RHASerialUtil;
import com.telnoren.rapidha_desktop.zigbee.ClusterIDEnum;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeRequest;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeWrite;
import com.telnoren.serial.types.AZigBeeType;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Bitmap16;
import com.telnoren.serial.types.Bitmap24;
import com.telnoren.serial.types.Bitmap32;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.Enum16;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.Int32;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.UTCTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/**
 * Panel for reading and writing the attributes of the local Time cluster:
 * UTC time, time zone, daylight saving settings and standard/local time.
 */
public class LocalTimeComposite extends LocalClusterComposite implements
		RHASerialMessageListener {

	private Label readUtcTimeLabel;
	private Button readUtcTimeButton;
	private Button writeUtcTimeButton;
	private Button readTimeZoneButton;
	private Button writeTimeZoneButton;

	/**
	 * Text of the most recent attribute response, as hex for enum and bitmap types and as toString
	 * otherwise. Each response overwrites it before the matching update method is called.
	 */
	private String attributeValueText = "";

	private DateTime datePicker;
	private DateTime timePicker;

	private DateTime dstStartDatePicker;
	private DateTime dstEndDatePicker;
	private Combo timeZoneList;

	private Label dstStartDateLabel;
	private Label dstEndDateLabel;
	private Label dstShiftLabel;
	private Spinner dstShiftSpinner;
	private Button enableDstCheckBox;

	/**
	 * Zone ID found by updateTimeZone for the offset the device reported, or empty if none
	 * matched. updateDstStart and updateDstEnd read it, so the order of responses decides which
	 * zone they use.
	 */
	private String timeZoneId = "";

	/**
	 * Becomes true only after a write with DST enabled in this session. The read handler checks it
	 * to decide whether to request attributes 3 to 5.
	 */
	private Boolean dstSettingsSet = false;

	private Label standardDescriptionTimeLabel;
	private Label localTimeDescriptionLabel;
	private Label standardTimeLabel;
	private Label localTimeLabel;
	private Button readStandardLocalButton;

	/**
	 * Spinner text saved at the last DST write. It is only assigned in this class.
	 */
	private String dstShiftStringValue = "0";

	/**
	 * Maps a combo index to the raw UTC offset in seconds for that entry. Keys run 0, 1, 2 in the
	 * same order as the combo entries, so a selection index can be used directly as a key.
	 */
	private Map<Integer, Int32> timeZoneSpinnerIndexMap = new HashMap<Integer, Int32>();

	public LocalTimeComposite(final Composite parent, short localEndpointId) {

		super(parent);
		// The listener is registered before the startup reads below are sent, so their responses
		// can reach receiveMessage.
		this.serialIO.addReceiveMessageListener(RHAAttributeResponse.class,
				this);
		this.endpointId = localEndpointId;

		// One FormLayout instance, with 5 pixel margins, serves the outer composite and all four
		// groups.
		FormLayout f = new FormLayout();
		f.marginHeight = 5;
		f.marginWidth = 5;
		composite.setLayout(f);

		/*
		 * GROUPS
		 */
		final Group readUtcTimeGroup = new Group(composite, SWT.NONE);
		readUtcTimeGroup.setText("Read UTC Time");
		readUtcTimeGroup.setLayout(f);

		final Group writeUtcTimeGroup = new Group(composite, SWT.NONE);
		writeUtcTimeGroup.setText("Write UTC Time");
		writeUtcTimeGroup.setLayout(f);

		final Group timeZoneGroup = new Group(composite, SWT.NONE);
		timeZoneGroup.setText("Time Zone and Daylight Saving Time");
		timeZoneGroup.setLayout(f);

		final Group standardLocalGroup = new Group(composite, SWT.NONE);
		standardLocalGroup.setText("Standard and Local Time");
		standardLocalGroup.setLayout(f);

		// Layout Groups
		FormLayoutUtil.attachBottom(writeUtcTimeGroup, readUtcTimeGroup, 10,
				SWT.CENTER);
		FormLayoutUtil.attachBottom(timeZoneGroup, writeUtcTimeGroup, 10,
				SWT.CENTER);
		FormLayoutUtil.attachBottom(standardLocalGroup, timeZoneGroup, 10,
				SWT.CENTER);

		FormLayoutUtil.fillHorizontal(readUtcTimeGroup);
		FormLayoutUtil.fillHorizontal(writeUtcTimeGroup);
		FormLayoutUtil.fillHorizontal(timeZoneGroup);
		FormLayoutUtil.fillHorizontal(standardLocalGroup);

		// Read UTC time Attribute
		readUtcTimeButton = new Button(readUtcTimeGroup, SWT.PUSH);
		readUtcTimeButton.setText("Read UTC Time");
		readUtcTimeLabel = new Label(readUtcTimeGroup, SWT.NONE);
		readUtcTimeLabel.setText("");
		FormLayoutUtil.attachRight(readUtcTimeLabel, readUtcTimeButton, 10);
		FormLayoutUtil.attachLeft(readUtcTimeButton, readUtcTimeLabel, 10);

		// Write UTC time attribute
		writeUtcTimeButton = new Button(writeUtcTimeGroup, SWT.PUSH);
		writeUtcTimeButton.setText("Write UTC Time");
		datePicker = new DateTime(writeUtcTimeGroup, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
		timePicker = new DateTime(writeUtcTimeGroup, SWT.TIME | SWT.DROP_DOWN | SWT.BORDER);

		FormLayoutUtil.attachRight(datePicker, writeUtcTimeButton, 10);
		FormLayoutUtil.attachRight(timePicker, datePicker, 10);
		FormLayoutUtil.attachLeft(writeUtcTimeButton, datePicker, 10);

		// Time Zone Attribute
		timeZoneList = new Combo(timeZoneGroup, SWT.PUSH);

		// Fill the list with one entry per distinct raw UTC offset
		String[] ids = TimeZone.getAvailableIDs();
		// These sentinels cannot match any real offset (offset / 3600 never reaches
		// Integer.MIN_VALUE), so the first zone always adds an entry.
		int hour = Integer.MIN_VALUE;
		int minutes = Integer.MAX_VALUE;

		int offset = 0;
		int counter = 0;
		for (int i = 0; i < ids.length; ++i) {
			TimeZone zone = TimeZone.getTimeZone(ids[i]);
			offset = zone.getRawOffset() / 1000;
			// Only a change from the previous zone's offset adds an entry. An offset that returns
			// after a different one is added again, so the same label can appear more than once.
			// Example: -12600 s gives hour -3 and minutes -30 (Java keeps the sign on remainders),
			// and the label becomes "(UTC-3:30)".
			if (hour != (offset / 3600) || minutes != (offset % 3600 / 60)) {
				hour = offset / 3600;
				minutes = offset % 3600 / 60;

				// The map is filled in the same step that adds the combo entry, which keeps the
				// index and the offset in step.
				timeZoneSpinnerIndexMap.put(counter, new Int32(offset));
				timeZoneList
						.add(String.format("(UTC%s%d:%02d)", offset < 0 ? "-" : "+",
								Math.abs(hour), Math.abs(minutes)));
				counter++;
			}
		}

		// DST Attributes
		dstStartDateLabel = new Label(timeZoneGroup, SWT.NONE);
		dstStartDateLabel.setText("DST Start Date: ");

		dstEndDateLabel = new Label(timeZoneGroup, SWT.NONE);
		dstEndDateLabel.setText("DST End Date: ");

		dstStartDatePicker = new DateTime(timeZoneGroup, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
		dstEndDatePicker = new DateTime(timeZoneGroup, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);

		FormLayoutUtil.attachBottom(dstStartDateLabel, timeZoneList, 10,
				SWT.LEFT);
		FormLayoutUtil.attachRight(dstStartDatePicker, dstStartDateLabel, 2);
		FormLayoutUtil.attachRight(dstEndDateLabel, dstStartDatePicker, 15);
		FormLayoutUtil.attachRight(dstEndDatePicker, dstEndDateLabel, 2);

		dstShiftLabel = new Label(timeZoneGroup, SWT.NONE);
		dstShiftLabel.setText("DST Shift(s): ");

		dstShiftSpinner = new Spinner(timeZoneGroup, SWT.NONE);
		dstShiftSpinner.setDigits(0);
		// The shift is in seconds, limited to plus or minus one day. The default selection is
		// 3600, one hour.
		dstShiftSpinner.setMinimum(-86400);
		dstShiftSpinner.setMaximum(86400);
		dstShiftSpinner.setIncrement(1);
		dstShiftSpinner.setSelection(3600);

		enableDstCheckBox = new Button(timeZoneGroup, SWT.CHECK);
		enableDstCheckBox.setText("Enable DST");

		FormLayoutUtil.attachBottom(dstShiftLabel, dstStartDateLabel, 10,
				SWT.LEFT);
		FormLayoutUtil.attachRight(dstShiftSpinner, dstShiftLabel, 20);
		FormLayoutUtil.attachRight(enableDstCheckBox, dstShiftSpinner, 55);

		readTimeZoneButton = new Button(timeZoneGroup, SWT.NONE);
		readTimeZoneButton.setText("Read Time Zone/Daylight Saving");

		writeTimeZoneButton = new Button(timeZoneGroup, SWT.NONE);
		writeTimeZoneButton.setText("Write Time Zone/Daylight Saving");

		FormLayoutUtil.attachBottom(readTimeZoneButton, dstShiftLabel, 10,
				SWT.LEFT);
		FormLayoutUtil.attachRight(writeTimeZoneButton, readTimeZoneButton, 3);

		// The DST controls start disabled while the checkbox starts unchecked. The checkbox
		// handler toggles them, which relies on this starting pairing.
		dstStartDatePicker.setEnabled(false);
		dstEndDatePicker.setEnabled(false);
		dstShiftSpinner.setEnabled(false);

		// Standard and local time attributes
		standardDescriptionTimeLabel = new Label(standardLocalGroup, SWT.NONE);
		standardDescriptionTimeLabel.setText("Standard Time: ");

		standardTimeLabel = new Label(standardLocalGroup, SWT.NONE);
		standardTimeLabel.setText("00:00:00");

		localTimeDescriptionLabel = new Label(standardLocalGroup, SWT.NONE);
		localTimeDescriptionLabel.setText("Local Time: ");

		localTimeLabel = new Label(standardLocalGroup, SWT.NONE);
		localTimeLabel.setText("00:00:00");

		readStandardLocalButton = new Button(standardLocalGroup, SWT.PUSH);
		readStandardLocalButton.setText("Read Standard and Local Times");

		FormLayoutUtil.attachRight(standardTimeLabel,
				standardDescriptionTimeLabel, 5);
		FormLayoutUtil.attachRight(localTimeDescriptionLabel, standardTimeLabel,
				20);
		FormLayoutUtil.attachRight(localTimeLabel, localTimeDescriptionLabel, 5);
		FormLayoutUtil.attachBottom(readStandardLocalButton,
				standardDescriptionTimeLabel, 10, SWT.CENTER);
		FormLayoutUtil.fillHorizontal(readStandardLocalButton);

		// Write the host's raw time zone offset to the device
		final RHAAttributeWrite attributeWrite = new RHAAttributeWrite();

		attributeWrite.setEndpointID(new UInt8(this.endpointId));
		attributeWrite.setClusterID(ClusterIDEnum.Time.getClusterID());
		// Every request and write in this class uses 1 here, and the endpoint set in the line
		// before.
		attributeWrite.setClusterServerClient(new UInt8((short) 1));
		attributeWrite.setAttributeID(new AttributeID(2));

		// This must run before the default zone is switched to UTC below; afterwards getDefault()
		// would report UTC and this value would be 0. Example: a host on UTC+1 sends 3600.
		// TimeZone.setDefault is JVM-wide, so the change to UTC also affects any other code in
		// this process.
		Int32 rawOffsetSeconds = new Int32(TimeZone.getDefault().getRawOffset() / 1000);
		attributeWrite.setAttribute(new AnyType(rawOffsetSeconds));
		this.serialIO.sendMessage(attributeWrite);

		// Use UTC as the default time zone from here on
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));

		// Request time zone Value
		requestAttribute(2);

		// Read UTC Time
		requestAttribute(0);

		/*
		 * LISTENERS
		 */

		// Sends a read request for the UTC time attribute
		readUtcTimeButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				// Builds the same request as requestAttribute(0).
				RHAAttributeRequest rar = new RHAAttributeRequest();
				rar.setClusterID(ClusterIDEnum.Time.getClusterID());
				rar.setAttributeID(new AttributeID(0));

				rar.setEndpointID(new UInt8(endpointId));
				rar.setClusterServerClient(new UInt8((short) 1));

				serialIO.sendMessage(rar);
				System.out.println(" Read Attribute");

			}
		});

		// Writes the date and time from the pickers to the UTC time attribute
		writeUtcTimeButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				final RHAAttributeWrite attributeWrite = new RHAAttributeWrite();

				attributeWrite.setEndpointID(new UInt8(endpointId));
				attributeWrite.setClusterID(ClusterIDEnum.Time.getClusterID());
				attributeWrite.setClusterServerClient(new UInt8((short) 1));
				attributeWrite.setAttributeID(new AttributeID(0));

				// The pickers are read in the default zone, UTC after construction, so the chosen
				// wall time is sent as UTC.
				final Date writeDate = getDateToWrite(datePicker, timePicker);

				final UTCTime time = new UTCTime(writeDate);

				attributeWrite.setAttribute(new AnyType(time));

				serialIO.sendMessage(attributeWrite);
				System.out.println("Send Write Attribute");
			}
		});

		// Reads the time zone and, once they were written, the DST settings
		readTimeZoneButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				// The time zone request is sent before the DST check, so it goes out even when the
				// error dialog is shown.
				requestAttribute(2);

				// With DST ticked but never written in this session, only an error is shown. With
				// no DST write and the box unticked, only attribute 2 is read.
				if (!dstSettingsSet && enableDstCheckBox.getSelection()) {

					MessageDialog.openError(readTimeZoneButton.getShell(),
							"Error: DST Settings not Set ",
							"Please specify DST Settings");
					return;

				} else if (dstSettingsSet) {
					requestAttribute(3);
					requestAttribute(4);
					requestAttribute(5);
				}
			}
		});

		// Writes the selected time zone and, if enabled, the DST settings
		writeTimeZoneButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				// getSelectionIndex() is -1 when nothing is selected, and -1 has no key in the
				// map, so the time zone is then not written.
				if (timeZoneList.getSelectionIndex() >= 0) {
					writeAttribute(
							2,
							new AnyType(timeZoneSpinnerIndexMap.get(timeZoneList
									.getSelectionIndex())));
				}

				if (enableDstCheckBox.getSelection()) {
					// The flag is set before the three writes are sent, whatever their outcome on
					// the device.
					dstSettingsSet = true;

					// Attributes 3 and 4 receive midnight UTC of each picked date, as seconds
					// since 2000 (see getDateInSeconds). Attribute 5 receives the shift in
					// seconds.
					writeAttribute(
							3,
							new AnyType(getDateInSeconds(dstStartDatePicker)));
					writeAttribute(4, new AnyType(
							getDateInSeconds(dstEndDatePicker)));
					writeAttribute(
							5,
							new AnyType(getDstShift(dstShiftSpinner.getText())));

					dstShiftStringValue = dstShiftSpinner.getText();
				}

			}
		});

		enableDstCheckBox.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				// Each control flips its own state rather than copying the checkbox, so they match
				// the checkbox only while every change goes through this handler.
				dstStartDatePicker.setEnabled(!dstStartDatePicker.isEnabled());
				dstEndDatePicker.setEnabled(!dstEndDatePicker.isEnabled());
				dstShiftSpinner.setEnabled(!dstShiftSpinner.isEnabled());

			}
		});

		// Reads the standard and local time attributes
		readStandardLocalButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {

				// Both requests go out together, and each response updates its own label
				// independently.
				requestAttribute(6);
				requestAttribute(7);
			}
		});
	}

	/**
	 * Sends a read of one Time cluster attribute. The value arrives later, asynchronously, through
	 * receiveMessage, not as a return value.
	 */
	public void requestAttribute(int attributeId) {
		RHAAttributeRequest rar = new RHAAttributeRequest();
		rar.setClusterID(ClusterIDEnum.Time.getClusterID());
		rar.setAttributeID(new AttributeID(attributeId));

		rar.setEndpointID(new UInt8(this.endpointId));
		rar.setClusterServerClient(new UInt8((short) 1));

		serialIO.sendMessage(rar);
		System.out.println("Send Read Attribute");
	}

	/**
	 * Sends a write of one Time cluster attribute with the given value. This method does not wait
	 * for or check any reply.
	 */
	public void writeAttribute(int attributeId, AnyType attributeValue) {
		final RHAAttributeWrite attributeWrite = new RHAAttributeWrite();

		attributeWrite.setEndpointID(new UInt8(this.endpointId));
		attributeWrite.setClusterID(ClusterIDEnum.Time.getClusterID());
		attributeWrite.setClusterServerClient(new UInt8((short) 1));
		attributeWrite.setAttributeID(new AttributeID(attributeId));
		attributeWrite.setAttribute(attributeValue);

		serialIO.sendMessage(attributeWrite);
		System.out.println("Send Write Attribute");
	}

	// Seconds since 2000-01-01 00:00:00 UTC
	public UInt32 getDateInSeconds(DateTime date) {
		// Calendar.getInstance() uses the current default zone, UTC after construction. The time
		// of day is cleared, so the result is midnight of the chosen date.
		Calendar cal = Calendar.getInstance();
		// SWT DateTime months run 0 to 11, the same as Calendar.MONTH, so they are passed through
		// unchanged. Example: 2000-01-02 in UTC is 946771200000 ms; subtracting 946684800000 and
		// dividing by 1000 gives 86400.
		cal.set(Calendar.YEAR, date.getYear());
		cal.set(Calendar.MONTH, date.getMonth());
		cal.set(Calendar.DATE, date.getDay());
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		return new UInt32(
				(cal.getTimeInMillis() - 946684800000L) / 1000);
	}

	/**
	 * Combines the date picker's day with the time picker's hours, minutes and seconds in the
	 * default zone. The milliseconds are not cleared, so they keep the value of the current clock.
	 */
	public Date getDateToWrite(DateTime date, DateTime time) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, date.getYear());
		cal.set(Calendar.MONTH, date.getMonth());
		cal.set(Calendar.DATE, date.getDay());
		cal.set(Calendar.HOUR_OF_DAY, time.getHours());
		cal.set(Calendar.MINUTE, time.getMinutes());
		cal.set(Calendar.SECOND, time.getSeconds());

		return cal.getTime();
	}

	/**
	 * Throws NumberFormatException if the text is not a plain integer. With zero digits set on the
	 * spinner, its text is the whole number of seconds, for example "3600".
	 */
	public Int32 getDstShift(String dstShiftString) {
		int temp = Integer.parseInt(dstShiftString);

		return new Int32(temp);

	}

	/**
	 * Ignores frames for other clusters. It formats the value once into attributeValueText and
	 * passes that string to the update method for the attribute ID. IDs other than 0 and 2 to 7
	 * are formatted but update nothing.
	 */
	@Override
	public void receiveMessage(IFrame frame) {
		if (frame instanceof RHAAttributeResponse) {

			RHAAttributeResponse ar = (RHAAttributeResponse) frame;
			if (!ar.getClusterID().equals(ClusterIDEnum.Time.getClusterID())) {
				// This Panel is not for this cluster, ignore the response
				return;
			}
			AnyType attribute = ar.getAttribute(); // Object can be a
			// string, int or other
			AZigBeeType attributeValue = attribute.getValue();
			// Enum and bitmap values are shown as hex. The update methods that parse numbers
			// expect the decimal text from the else branch.
			if (attributeValue instanceof Enum8
					|| attributeValue instanceof Enum16
					|| attributeValue instanceof Bitmap8
					|| attributeValue instanceof Bitmap16
					|| attributeValue instanceof Bitmap24
					|| attributeValue instanceof Bitmap32) {
				this.attributeValueText = RHASerialUtil
						.bytesToHex(attributeValue.getBytes());
			} else {
				this.attributeValueText = attribute.toString();
			}

			// Responses are matched by cluster and attribute ID; the endpoint is not checked.
			// Any cluster 10 attribute response with ID 0 to 7 updates this panel.
			if (ar.getAttributeID().equals(
					new AttributeID(0))) {

				updateUtcTime(attributeValueText);

			}

			else if (ar.getAttributeID().equals(
					new AttributeID(2))) {

				updateTimeZone(attributeValueText);

			}

			else if (ar.getAttributeID().equals(
					new AttributeID(3))) {

				updateDstStart(attributeValueText);
			}

			else if (ar.getAttributeID().equals(
					new AttributeID(4))) {

				updateDstEnd(attributeValueText);
			}

			else if (ar.getAttributeID().equals(
					new AttributeID(5))) {

				updateDstShift(attributeValueText);
			}

			else if (ar.getAttributeID().equals(
					new AttributeID(6))) {

				updateStandardTime(attributeValueText);
			}

			else if (ar.getAttributeID().equals(
					new AttributeID(7))) {

				updateLocalTime(attributeValueText);
			}

		} else if (frame instanceof RHAAttributeRequest) {
			RHAAttributeRequest areq = (RHAAttributeRequest) frame;
			if (!areq.getClusterID()
					.equals(ClusterIDEnum.Time.getClusterID())) {
				// This Panel is not for this cluster, ignore the
				// request
				return;
			}
			RHAAttributeResponse aresp = new RHAAttributeResponse();
			aresp.setEndpointID(areq.getEndpointID());
			aresp.setClusterServerClient(new UInt8((short) 0));
			aresp.setAttributeID(areq.getAttributeID());
			aresp.setClusterID(areq.getClusterID());
			aresp.setAttribute(getAttributeValue(areq.getAttributeID()));
		}
	}

	public AnyType getAttributeValue(AttributeID attributeId) {
		System.out.println("recieved time sync");
		return null;
	}

	/**
	 * Responses arrive off the UI thread, so each update method queues its widget changes with
	 * asyncExec.
	 */
	public void updateUtcTime(final String attributeString) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// This shows the string passed for this response, not the shared field that a
				// later response may already have replaced.
				readUtcTimeLabel.setText(attributeString);
				readUtcTimeLabel.pack();
			}
		});
	}

	public void updateTimeZone(final String attributeString) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {

				// Scans every zone ID and keeps the last one whose raw offset in seconds equals
				// the reported value. If none match, the offset stays 0 and the ID stays empty. A
				// non-numeric string throws here on the UI thread.
				String[] ids = TimeZone.getAvailableIDs();
				timeZoneId = "";

				int offset = 0;

				int timeZoneOffset = 0;

				for (String id : ids) {
					TimeZone zone = TimeZone.getTimeZone(id);
					offset = zone.getRawOffset() / 1000;
					if (offset == Integer.parseInt(attributeString)) {
						timeZoneOffset = offset;

						timeZoneId = id;

					}
				}

				// Rebuilds the same label format used to fill the combo. Example: "19800" gives
				// hour 5 and minutes 30, so the code looks for "(UTC+5:30)".
				int hour = timeZoneOffset / 3600;
				int minutes = timeZoneOffset % 3600 / 60;

				// indexOf returns -1 if no entry has that label. SWT ignores out-of-range indexes
				// in select, so the combo then keeps its current selection.
				timeZoneList.select(timeZoneList.indexOf(String.format(
						"(UTC%s%d:%02d)", timeZoneOffset < 0 ? "-" : "+",
						Math.abs(hour), Math.abs(minutes))));

			}
		});
	}

	public void updateDstStart(final String attributeString) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {

				// The Calendar fields below come out in the zone found by the last time zone read;
				// an empty or unknown timeZoneId gives GMT. The default zone stays UTC.
				final Date date = new Date(
						Long.parseLong(attributeString) * 1000 + 946684800000L);

				final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
				cal.setTime(date);

				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DATE);

				// Calendar.MONTH and the SWT picker both count months from 0, so the month needs
				// no adjustment.
				dstStartDatePicker.setDate(year, month, day);
			}
		});
	}

	public void updateDstEnd(final String attributeString) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {

				// As in updateDstStart, the date is split in the module's zone.
				final Date date = new Date(
						Long.parseLong(attributeString) * 1000 + 946684800000L);

				final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
				cal.setTime(date);

				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day = cal.get(Calendar.DATE);

				dstEndDatePicker.setDate(year, month, day);
			}
		});
	}

	public void updateDstShift(final String attributeString) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// The value is taken as whole seconds. Example: "3600" selects one hour, and
				// values outside plus or minus 86400 are clamped by the spinner's range.
				dstShiftSpinner.setSelection(Integer.parseInt(attributeString));
			}
		});
	}

	public void updateStandardTime(final String attributeString) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				// SimpleDateFormat uses the default zone, UTC after construction, so the label
				// shows the UTC clock time of the value.
				final SimpleDateFormat printFormat = new SimpleDateFormat(
						"HH:mm:ss");

				// Attribute is in seconds since 2000-01-01 00:00:00 UTC
				final Date date = new Date(
						Long.parseLong(attributeString) * 1000
								+ 946684800000L);

				standardTimeLabel.setText(String
						.format("%s", printFormat.format(date)));

			}
		});
	}

	public void updateLocalTime(final String attributeString) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				System.out.println(attributeString);
				// The string "-1" is shown as "Not Supported". Any other value is read as seconds
				// since 2000 and shown as HH:mm:ss in the default zone.
				if (attributeString.equals("-1")) {
					localTimeLabel.setText("Not Supported");
				} else {
					final SimpleDateFormat printFormat = new SimpleDateFormat(
							"HH:mm:ss");

					Date date = new Date(
							Long.parseLong(attributeString)
									* 1000
									+ 946684800000L);
					date = new Date(Long.parseLong(attributeString) * 1000
							+ 946684800000L);
					System.out.println(attributeString);
					localTimeLabel.setText(String.format("%s",
							printFormat.format(date)));
				}
				// pack resizes the label to its new text, for example when it changes between "Not
				// Supported" and a time.
				localTimeLabel.pack();
			}
		});
	}

}
