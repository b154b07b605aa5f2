/*
 * Keeps a toggle button in step with a door lock's lockState attribute. Button clicks and incoming
 * lock, unlock and toggle commands all go through setLockState. That method queues the button
 * update on the UI thread and writes lockState as LOCK_STATE_LOCKED or LOCK_STATE_UNLOCKED.
 * initValues writes defaults for lockState, lockType and the actuator-enabled flag. A received
 * write triggers a read of lockState, and the read response moves the button without writing
 * again, so a write does not start a loop of further writes.
 */
package com.telnoren.rapidha_desktop.desktop.localcluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.zigbee.ZCLStatus;
import com.telnoren.serial.rha.zclmessages.RHAReceivedWriteAttribute;
import com.telnoren.serial.rha.zclmessages.RHAZCLPassthroughMessage;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeResponse;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.Boolean;
import com.telnoren.serial.types.Enum8;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class LocalDoorLockComposite extends LocalClusterComposite {
	
	/**
	 * Attribute IDs 0x0000 to 0x0002 of this cluster; lockState always carries an Enum8 here.
	 */
	private static final AttributeID lockStateAttributeId = new AttributeID(0x0000);
	private static final AttributeID lockTypeAttributeId = new AttributeID(0x0001);
	private static final AttributeID actuatorEnabledAttributeId = new AttributeID(0x0002);
	
	private static final byte LOCK_STATE_LOCKED = 0x01;
	private static final byte LOCK_STATE_UNLOCKED = 0x02;
	private static final byte LOCK_TYPE_DEADBOLT = 0x00;
	
	/**
	 * Compared with the passthrough command ID in receiveZclPassthru; any other ID is ignored.
	 */
	private static final short LOCK_DOOR_COMMAND = 0x0000;
	private static final short UNLOCK_DOOR_COMMAND = 0x0001;
	private static final short TOGGLE_DOOR_COMMAND = 0x0002;
	
	Button btnLock;
	public LocalDoorLockComposite(Composite parent) {
		super(parent);
		
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		composite.setLayout(formLayout);
		
		// SWT.TOGGLE keeps the pressed state, so selected means locked throughout this class,
		// matching the text set in setLockState.
		btnLock = new Button(composite, SWT.TOGGLE);
		btnLock.setText("UNLOCKED");
		btnLock.setSelection(false);
		FormLayoutUtil.setAbsoluteLeft(btnLock, 0);
		FormLayoutUtil.setAbsoluteTop(btnLock, 0);
		
		btnLock.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The listener runs after the toggle has flipped, so getSelection already returns
				// the new state that gets written.
				setLockState(btnLock.getSelection());
			}
		});
	}
	
	/**
	 * Writes unlocked, deadbolt and actuator enabled, matching the button's initial unselected
	 * "UNLOCKED" state.
	 */
	@Override
	protected void initValues() {
		//Setup all the defaults for this cluster
		sendWriteAttribute(lockStateAttributeId, new AnyType(new Enum8(LOCK_STATE_UNLOCKED)));
		sendWriteAttribute(lockTypeAttributeId, new AnyType(new Enum8(LOCK_TYPE_DEADBOLT)));
		Boolean actuatorEnabledDefaultValue = new Boolean();
		actuatorEnabledDefaultValue.setValue(true);
		sendWriteAttribute(actuatorEnabledAttributeId, new AnyType(actuatorEnabledDefaultValue));
	}
	
	@Override
	protected void receiveZclPassthru(RHAZCLPassthroughMessage passthru) {
		
		if(passthru.getCommandID().getValue() == LOCK_DOOR_COMMAND) {
			System.out.println("Received Lock Door Command");
			setLockState(true);
		}
		else if(passthru.getCommandID().getValue() == UNLOCK_DOOR_COMMAND) {
			System.out.println("Received Unlock Door Command");
			setLockState(false);
		}
		else if(passthru.getCommandID().getValue() == TOGGLE_DOOR_COMMAND) {
			System.out.println("Received Toggle Door Command");
			toggleLockState();
		}
	}
	
	/**
	 * The attribute write happens at once, while the button change is only queued with asyncExec,
	 * so this works whatever thread calls it.
	 */
	private void setLockState(final boolean state) {
		//Update the UI
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				btnLock.setSelection(state);
				btnLock.setText((state)? "LOCKED" : "UNLOCKED");
			}
		});
		
		byte newState;
		// true maps to 0x01 and false to 0x02; the attribute is never set to any other value from
		// here.
		if(state)
			newState = LOCK_STATE_LOCKED;
		else
			newState = LOCK_STATE_UNLOCKED;
		
		//Update the lockState attribute	
		sendWriteAttribute(lockStateAttributeId, new AnyType(new Enum8(newState)));
	}
	
	/**
	 * The button can only be read on the UI thread, so the read and the call to setLockState both
	 * run inside the queued runnable; setLockState then queues its own button update.
	 */
	private void toggleLockState() {
		//Read the current state from the UI and invert it
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				boolean currentState = btnLock.getSelection();
				setLockState(!currentState);
			}
		});	
	}
	
	
	/**
	 * Any received write, whatever attribute it touches, leads to a read-back of lockState only.
	 */
	@Override
	protected void receiveWriteAttribute(RHAReceivedWriteAttribute rwa) {
		updateLockState();
	}
	
	@Override
	protected void receiveReadAttributeResponse(final RHAZCLReadAttributeResponse rar) {
		// The lockState read back after a received write moves the button, without writing again.
		if (rar.getAttributeResponseRecord().getZclstatus().getValue() != ZCLStatus.SUCCESS.getValue()
				|| !rar.getAttributeResponseRecord().getAttributeId().equals(lockStateAttributeId))
			return;

		// Only successful records for lockState get here; any value other than 0x01, including
		// 0x02, shows as unlocked.
		Enum8 lockState = (Enum8) rar.getAttributeResponseRecord().getAttribute().getValue();
		final boolean state = lockState.getValue() == LOCK_STATE_LOCKED;
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				btnLock.setSelection(state);
				btnLock.setText((state)? "LOCKED" : "UNLOCKED");
			}
		});
	}
	
	/**
	 * The answer arrives later through receiveReadAttributeResponse.
	 */
	private void updateLockState() {
		//Always update the lock state
		System.out.println("Update Door Lock Attributes");
		List<AttributeID> attributeList = new ArrayList<>();
		attributeList.add(lockStateAttributeId);
		sendReadAttributes(attributeList);
	}

}
