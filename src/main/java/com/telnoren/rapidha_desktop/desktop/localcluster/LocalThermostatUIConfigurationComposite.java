/*
 * Shows and edits the thermostat user-interface configuration attributes (temperature display
 * mode, keypad lockout, schedule programming visibility) through three drop-down combos. Picking
 * an item sends a write for that attribute, using the item's index as the 8-bit enum value. Read
 * responses, received writes and attribute responses arriving over the serial link are fed to
 * setCombos, which checks the cluster and attribute IDs and selects the matching item. Combo item
 * order therefore has to match the attribute's numeric values, since the same index is used when
 * sending and when receiving.
 */
package com.telnoren.rapidha_desktop.desktop.localcluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.zigbee.ClusterIDEnum;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.zclmessages.RHAReceivedWriteAttribute;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeResponse;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.AttributeResponseRecord;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class LocalThermostatUIConfigurationComposite extends LocalClusterComposite implements RHASerialMessageListener{

	final Combo cmbTemperatureDisplayMode;
	final Combo cmbKeypadLockout;
	final Combo cmbScheduleProgrammingVisibility;
	final Label lblTemperatureDisplayMode;
	final Label lblKeypadLockout;
	final Label lblScheduleProgrammingVisibility;
	/**
	 * Attribute IDs within the thermostat UI configuration cluster, used both when sending writes
	 * and when routing incoming values in setCombos.
	 */
	final AttributeID TMPDISPLAYMODEATTRID = new AttributeID(0x0000);
	
	final AttributeID KEYPADLOCKOUTATTRID = new AttributeID(0x0001);

	final AttributeID SCHEDULEPRGVISIBILITYATTRID = new AttributeID(0x0002);
	
	private enum TemperatureDisplayModeEnum
	{
		TMPINCELSIUS,
		TMPINFAHRENHEIT
	};

	final List<String> keypadLockoutString = new ArrayList<String>();
	private enum KeypadLockoutEnum
	{
		NOLOCKOUT,
		LEVEL1,
		LEVEL2,
		LEVEL3,
		LEVEL4,
		LEVEL5

	};
	
	final List<String> scheduleProgrammingVisibilityStrings = new ArrayList<String>();
	private enum ScheduleProgrammingVisibilityEnum
	{
		LOCALSCHEDULEENABLED,
		LOCALSCHEDULEDISABLED
	};

	

	/**
	 * Builds and fills the widgets before registering for serial frames, so that any incoming
	 * value has a populated combo to select from.
	 */
	public LocalThermostatUIConfigurationComposite(Composite parent) {
		super(parent);
		
		FormLayout formLayout = new FormLayout();
 		formLayout.marginHeight = 5;
 		formLayout.marginWidth = 5;
		composite.setLayout(formLayout);

 		cmbTemperatureDisplayMode = new Combo(composite, SWT.DROP_DOWN);
 		cmbKeypadLockout = new Combo(composite, SWT.DROP_DOWN);
 		cmbScheduleProgrammingVisibility = new Combo(composite, SWT.DROP_DOWN);
 		
		lblTemperatureDisplayMode = new Label(composite, SWT.NONE);
		lblKeypadLockout = new Label(composite, SWT.NONE);
		lblScheduleProgrammingVisibility = new Label(composite, SWT.NONE);
		
		lblTemperatureDisplayMode.setText("Temperature Display Mode");
		initTemperatureDisplayCombo();
		
		lblKeypadLockout.setText("Keypad Lockout");
		initKeypadLockoutCombo();

		lblScheduleProgrammingVisibility.setText("Schedule Programming Visibility");
		initScheduleProgrammingVisibilityCombo();
		
		// Labels sit in one row, each as wide as the combo under it, so each caption lines up with
		// its drop-down.
		FormLayoutUtil.setAbsoluteTop(lblTemperatureDisplayMode, 0);
		FormLayoutUtil.setAbsoluteLeft(lblTemperatureDisplayMode, 0);
		FormLayoutUtil.setWidth(lblTemperatureDisplayMode, cmbTemperatureDisplayMode.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		 
		FormLayoutUtil.attachRight(lblKeypadLockout, lblTemperatureDisplayMode, 0);
		FormLayoutUtil.setWidth(lblKeypadLockout, cmbKeypadLockout.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		
		// The extra 20 pixels widen the gap before the third label; the combos below use a fixed
		// 5-pixel gap instead.
		FormLayoutUtil.attachRight(lblScheduleProgrammingVisibility, lblKeypadLockout, 20);
		FormLayoutUtil.setWidth(lblScheduleProgrammingVisibility, cmbScheduleProgrammingVisibility.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		
		//TODO This is not coming out all fancy like I want it to.
		FormLayoutUtil.attachBottom(cmbTemperatureDisplayMode, lblTemperatureDisplayMode, 5, SWT.LEFT);
		// The second and third combos chain to the right of the first one, which hangs below the
		// first label, so the whole combo row follows that label.
		FormLayoutUtil.attachRight(cmbKeypadLockout, cmbTemperatureDisplayMode, 5);
		FormLayoutUtil.attachRight(cmbScheduleProgrammingVisibility, cmbKeypadLockout, 5);

		cmbTemperatureDisplayMode.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				// The selection index is narrowed to a byte and sent as-is, so index 2 in the
				// keypad combo writes the value 2 (Level 2).
				byte mode = (byte) cmbTemperatureDisplayMode.getSelectionIndex();
				sendWriteAttribute(TMPDISPLAYMODEATTRID,new AnyType(new Enum8(mode))); //send the attributeID with the enum value
			}
		});

		cmbKeypadLockout.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent event) {
				byte mode = (byte) cmbKeypadLockout.getSelectionIndex();
				sendWriteAttribute(KEYPADLOCKOUTATTRID,new AnyType(new Enum8(mode)));
		
			}
		});

		cmbScheduleProgrammingVisibility.addSelectionListener(new SelectionAdapter() 
		{

			public void widgetSelected(SelectionEvent event) {
				byte mode = (byte) cmbScheduleProgrammingVisibility.getSelectionIndex();
				sendWriteAttribute(SCHEDULEPRGVISIBILITYATTRID,new AnyType(new Enum8(mode)));
		
			}
		});
		// All three frame types go to this instance's receiveMessage.
		serialIO.addReceiveMessageListener(RHAZCLReadAttributeResponse.class, this);
		serialIO.addReceiveMessageListener(RHAReceivedWriteAttribute.class, this);
	    serialIO.addReceiveMessageListener(RHAAttributeResponse.class, this);

	}
	
	/**
	 * Routes all three frame types to setCombos with cluster ID, attribute ID and raw value bytes;
	 * only the read response is checked for a SUCCESS status before the UI is touched.
	 */
	public void receiveMessage(final IFrame frame) {
		if (frame instanceof RHAZCLReadAttributeResponse)
		{
			RHAZCLReadAttributeResponse r = (RHAZCLReadAttributeResponse) frame;
			AttributeResponseRecord ar = r.getAttributeResponseRecord();
			// A failed read carries no usable value, so the combos keep their current selection.
			if(ar.getZclstatus().equals(new ZCLStatusEnum(ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode())))
			{
				// update UI 
				setCombos(r.getClusterID().getValue(),ar.getAttributeId().getValue(),
						ar.getAttribute().getValue().getBytes());
			}

		}
		else if (frame instanceof RHAReceivedWriteAttribute)
		{
			RHAReceivedWriteAttribute r = (RHAReceivedWriteAttribute) frame;
			setCombos(r.getClusterID().getValue(),r.getAttributeID().getValue(),
					r.getAttribute().getValue().getBytes());

		}
		else if (frame instanceof RHAAttributeResponse)
		{
			RHAAttributeResponse r = (RHAAttributeResponse) frame;
			setCombos(r.getClusterID().getValue(),r.getAttributeID().getValue(),
					r.getAttribute().getValue().getBytes());

		}

	}

	private void initTemperatureDisplayCombo()
	{
		// Item 0 is Celsius and item 1 Fahrenheit; this order is the value written and expected
		// back.
		cmbTemperatureDisplayMode.add("Temperature in Celsius");
		cmbTemperatureDisplayMode.add("Temperature in Fahrenheit");				
	}

	private void initKeypadLockoutCombo()
	{
		// Index equals lockout level, with 0 meaning no lockout, matching the enum value sent on
		// selection.
		cmbKeypadLockout.add("No Lockout");
		cmbKeypadLockout.add("Level 1");
		cmbKeypadLockout.add("Level 2");
		cmbKeypadLockout.add("Level 3");
		cmbKeypadLockout.add("Level 4");
		cmbKeypadLockout.add("Level 5");
	}

	private void initScheduleProgrammingVisibilityCombo()
	{
		// Index 0 enables and index 1 disables local schedule programming.
		cmbScheduleProgrammingVisibility.add("Local Schedule Programming Enabled");
		cmbScheduleProgrammingVisibility.add("Local Schedule Programming Disabled");
	}
	
	/**
	 * Ignores frames for other clusters and unknown attribute IDs, and otherwise selects the combo
	 * item whose index equals the first value byte.
	 */
	private void setCombos(final int clusterID, final int attributeID, final byte[] value)
	{
		// Validate the  right cluster 
			if(clusterID == ClusterIDEnum.Thermostat_UI_Config.getValue())
			{
					// Widget updates are queued on the display thread so they run there whichever
					// thread delivered the frame.
					Display.getDefault().asyncExec(new Runnable() 
					{
				        public void run() 
				        {
				 			if(attributeID == TMPDISPLAYMODEATTRID.getValue())
				 			{
				 				// SWT ignores an out-of-range index, so a value such as 7 (or a
				 				// negative byte) leaves the current selection unchanged.
				 				cmbTemperatureDisplayMode.select(value[0]);
				 			}
				 			else if(attributeID == KEYPADLOCKOUTATTRID.getValue())
				 			{
				 				cmbKeypadLockout.select(value[0]);
				 			}
				 			else if(attributeID == SCHEDULEPRGVISIBILITYATTRID.getValue())
				 			{
				 				cmbScheduleProgrammingVisibility.select(value[0]);
				 			}
				        }
				    });
			}
		
		
		
		
	}

}
