/*
 * Builds the On/Off server panel. The top row is a Group checkbox with a group ID spinner, and On,
 * Off and Toggle buttons sit below it. Each button calls sendOnOffCommand with its command ID and
 * no payload. When Group is ticked, that method multicasts to the selected group; otherwise it
 * sends a normal cluster-specific command. Responses for this cluster are dropped.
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

public class OnOffServerComposite extends ClusterComposite
{
	/*
	 * Commands
	 */
	private final short OFF_CMD = 0x00;
	private final short ON_CMD = 0x01;
	private final short TOGGLE_CMD = 0x02;
	/**
	 * These fields are package-visible. They are read on every button press to choose between
	 * multicast and a direct command.
	 */
	Button chkGroupId;
	Spinner spnGroupId;

	public OnOffServerComposite(Composite parent)
	{
		super(parent);
		
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		composite.setLayout(formLayout);

		int buttonWidth = 50;

		chkGroupId = new Button(composite, SWT.CHECK);
		spnGroupId = new Spinner(composite, SWT.BORDER);
		chkGroupId.setText("Group:");
		chkGroupId.setSelection(false);
		spnGroupId.setMaximum(65535);
		// The spinner stays disabled until Group is ticked. The listener below keeps it in step
		// with the checkbox, and sendOnOffCommand reads it only while the box is ticked.
		spnGroupId.setEnabled(false);
		chkGroupId.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				spnGroupId.setEnabled(chkGroupId.getSelection());
			}
		});

		FormLayoutUtil.attachRight(spnGroupId, chkGroupId, 5);

		Button btnOn = new Button(composite, SWT.PUSH);
		btnOn.setText("On");
		btnOn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sendOnOffCommand(ON_CMD, null);
			}
		});

		FormData formData = new FormData();
		formData.left = new FormAttachment(0);
		// The button row starts 10 pixels under the checkbox, at the left edge. On and Off are
		// fixed at 50 pixels wide, while Toggle keeps its natural width.
		formData.top = new FormAttachment(chkGroupId, 10);
		formData.width = buttonWidth;
		btnOn.setLayoutData(formData);

		Button btnOff = new Button(composite, SWT.PUSH);
		btnOff.setText("Off");
		btnOff.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sendOnOffCommand(OFF_CMD, null);
			}
		});
		FormLayoutUtil.attachRight(btnOff, btnOn, 5);
		FormLayoutUtil.setWidth(btnOff, buttonWidth);

		Button btnToggle = new Button(composite, SWT.PUSH);
		btnToggle.setText("Toggle");
		btnToggle.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sendOnOffCommand(TOGGLE_CMD, null);
			}
		});
		FormLayoutUtil.attachRight(btnToggle, btnOff, 5);
	}

	/**
	 * The payload is passed through unchanged, and each caller in this panel passes null.
	 */
	private void sendOnOffCommand(short command, byte[] payload)
	{
		if (chkGroupId.getSelection())
		{
			// The spinner range of 0..65535 covers a two-byte group ID.
			int groupId = spnGroupId.getSelection();
			sendClusterSpecificMulticast(groupId, command, payload);
		}
		else
		{
			sendClusterSpecificCommand(command, payload);
		}
	}

	@Override
	protected void receiveZclResponse(RHAZCLResponseReceived zrr) {}
}
