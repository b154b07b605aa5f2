/*
 * Builds a panel with On, Off and Toggle buttons that send cluster-specific commands 1, 0 and 2
 * with an empty payload to the target held by the base class. A Group checkbox enables a spinner,
 * and while it is checked each command goes out as a multicast to the spinner's group id instead
 * of a unicast to the target node and endpoint. Incoming responses are accepted but ignored.
 */
package com.telnoren.rapidha_desktop.desktop.endpoint.cluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

public class AlarmServerComposite extends ClusterComposite {

	/**
	 * These values go out as the ZCL command id byte: On sends 1, Off sends 0 and Toggle sends 2.
	 */
	private final short OFF_CMD = 0;
	private final short ON_CMD = 1;
	private final short TOGGLE_CMD = 2;
	
	Button chkGroupId;
	Spinner spnGroupId;
	
	public AlarmServerComposite(Composite parent) {
		super(parent);
		
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		composite.setLayout(formLayout);
		
		int buttonWidth = 50;
		
		//Group ID selection
		chkGroupId = new Button(composite, SWT.CHECK);
		spnGroupId = new Spinner(composite, SWT.BORDER);
		
		chkGroupId.setText("Group:");
		chkGroupId.setSelection(false);
		// The upper bound of 65535 matches the 16-bit group id that sendClusterSpecificMulticast
		// wraps in a UInt16.
		spnGroupId.setMaximum(65535);
		// The spinner starts disabled to match the unchecked box; the listener below keeps the two
		// in step on every click.
		spnGroupId.setEnabled(false);
		
		chkGroupId.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				spnGroupId.setEnabled(chkGroupId.getSelection());
			}
		});
		
		// The spinner is placed 5 pixels to the right of the checkbox; the button row is then
		// anchored below the checkbox.
		FormLayoutUtil.attachRight(spnGroupId, chkGroupId, 5);
		
		//'On' Button
		Button btnOn = new Button(composite, SWT.PUSH);
		btnOn.setText("On");
		btnOn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sendOnOffCommand(ON_CMD, null);
			}
		});
		
		//form the position of the 'on' button
		FormData formData = new FormData();
		formData.left = new FormAttachment(0);
		// The top is attached 10 pixels under the checkbox, and Off and Toggle chain to the right
		// of On, so the whole row sits below the group controls.
		formData.top = new FormAttachment(chkGroupId, 10);
		formData.width = buttonWidth;
		btnOn.setLayoutData(formData);
		
		//'Off' Button
		Button btnOff = new Button(composite, SWT.PUSH);
		btnOff.setText("Off");
		btnOff.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sendOnOffCommand(OFF_CMD, null);
			}
		});
		
		//format position of the 'off' button
		FormLayoutUtil.attachRight(btnOff, btnOn, 5);
		FormLayoutUtil.setWidth(btnOff, buttonWidth);

		//'Toggle' button
		Button btnToggle = new Button(composite, SWT.PUSH);
		btnToggle.setText("Toggle");
		btnToggle.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sendOnOffCommand(TOGGLE_CMD, null);
			}
		});
		
		//format the position of the 'toggle' button
		FormLayoutUtil.attachRight(btnToggle, btnOff, 5);
	}

	/**
	 * The checkbox is read at click time, not cached. For example, with the box checked and the
	 * spinner at 10, Toggle sends a multicast to group 10 with command 2; with the box unchecked
	 * it sends a unicast to the node and endpoint set by setTarget.
	 */
	private void sendOnOffCommand(short command, byte[] payload) {
		if(chkGroupId.getSelection()){
			int groupId = spnGroupId.getSelection();
			sendClusterSpecificMulticast(groupId, command, payload);
		} else {
			sendClusterSpecificCommand(command, payload);
		}
	}

	/**
	 * Matching responses for this cluster arrive here and are dropped, so nothing on the panel
	 * reflects the device state.
	 */
	@Override
	protected void receiveZclResponse(RHAZCLResponseReceived zrr) {
	}
}
