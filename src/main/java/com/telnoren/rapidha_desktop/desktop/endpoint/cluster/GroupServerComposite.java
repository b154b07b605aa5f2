/*
 * Builds a Groups cluster panel: a command combo, group id spinner and name field, a Send button
 * with a status label, and a separate Remove All Groups button. Send maps the combo index through
 * a parallel id array, packs a little-endian group id and, for the two add commands, a
 * length-prefixed name, then unicasts it through the base class. Replies for add, remove and view
 * arrive on receiveZclResponse, are decoded there, and are pushed to the widgets through
 * Display.asyncExec. View responses also fill the spinner and name field when the status is
 * SUCCESS.
 */
package com.telnoren.rapidha_desktop.desktop.endpoint.cluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.zigbee.ZCLStatus;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
import org.eclipse.swt.widgets.Text;

public class GroupServerComposite extends ClusterComposite {
	
	/**
	 * These are the ZCL command ids for the outgoing requests; the response ids below reuse the
	 * same numbers.
	 */
	final short ADD_GROUP_CMD = 0;
	final short VIEW_GROUP_CMD = 1;
	final short GET_GROUP_MEMBERSHIP_CMD = 2;
	final short REMOVE_GROUP_CMD = 3;
	final short REMOVE_ALL_GROUPS_CMD = 4;
	final short ADD_GROUP_IF_IDENTIFYING_CMD = 5;
	
	final short ADD_GROUP_RESPONSE_CMD = 0;
	final short VIEW_GROUP_RESPONSE_CMD = 1;
	final short REMOVE_GROUP_RESPONSE_CMD = 3;
	
	/**
	 * This array and groupCommandComboId are parallel: entry i of one labels entry i of the other,
	 * so reordering one without the other sends the wrong command.
	 */
	final String[] groupCommandComboList = new String[] {
		"Add Group", "Add Group If Identifying", "View Group", "Remove Group"
	};
	final short[] groupCommandComboId = new short[] {
			ADD_GROUP_CMD, ADD_GROUP_IF_IDENTIFYING_CMD, VIEW_GROUP_CMD, REMOVE_GROUP_CMD
	};
	
	Combo cmbSelectCommand;
	Label lblGroupId;
	Spinner spnGroupId;
	Label lblGroupName;
	Text txtGroupName;

	Button btnSendGroupCmd;
	Label lblCommandStatus;

	Button btnRemoveAllGroups;

	public GroupServerComposite(Composite parent) {
		super(parent);

		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		composite.setLayout(formLayout);

		Group grpAddViewRemoveGroup = new Group(composite, 0);

		// This button is a child of the outer composite, not the group, and is placed 10 pixels
		// below the group box.
		btnRemoveAllGroups = new Button(composite, 0);

		cmbSelectCommand = new Combo(grpAddViewRemoveGroup, SWT.READ_ONLY);
		lblGroupId = new Label(grpAddViewRemoveGroup, 0);
		spnGroupId = new Spinner(grpAddViewRemoveGroup, SWT.BORDER);
		lblGroupName = new Label(grpAddViewRemoveGroup, 0);
		txtGroupName = new Text(grpAddViewRemoveGroup, SWT.BORDER);

		btnSendGroupCmd = new Button(grpAddViewRemoveGroup, 0);
		lblCommandStatus = new Label(grpAddViewRemoveGroup, 0);

		cmbSelectCommand.setItems(groupCommandComboList);
		// Index 0 is Add Group, which uses the name field, so the field's default enabled state
		// matches the starting choice.
		cmbSelectCommand.select(0);

		lblGroupId.setText("Group ID:");
		spnGroupId.setMaximum(65535);
		lblGroupName.setText("Group Name:");

		btnSendGroupCmd.setText("Send");
		btnRemoveAllGroups.setText("Remove All Groups");
		
		//******************************************************************
		// Group Controls
		//******************************************************************

		FormLayoutUtil.attachBottom(btnRemoveAllGroups, grpAddViewRemoveGroup, 10, FormLayoutUtil.LEFT);

		int labelIndent = 15;

		grpAddViewRemoveGroup.setLayout(new FormLayout());

		FormData formData = new FormData();
		formData.top = new FormAttachment(0);
		formData.left = new FormAttachment(0);
		cmbSelectCommand.setLayoutData(formData);

		// After this attachment, the label's left edge is replaced with FormAttachment(15), which
		// puts it at 15% of the group's width rather than at the combo's edge.
		FormLayoutUtil.attachBottom(lblGroupId, cmbSelectCommand, 8, FormLayoutUtil.LEFT);

		((FormData) lblGroupId.getLayoutData()).left = new FormAttachment(labelIndent);

		FormLayoutUtil.attachBottom(lblGroupName, lblGroupId, 8, FormLayoutUtil.RIGHT);
		FormLayoutUtil.attachBottom(btnSendGroupCmd, lblGroupName, 8, FormLayoutUtil.RIGHT);

		FormLayoutUtil.attachRight(spnGroupId, lblGroupId, 5);
		FormLayoutUtil.attachRight(txtGroupName, lblGroupName, 5);

		FormLayoutUtil.attachRight(lblCommandStatus, btnSendGroupCmd, 5);

		// The status label gets a fixed width of 125 pixels, so long status names are clipped
		// instead of widening the row.
		FormLayoutUtil.setWidth(lblCommandStatus, 125);
		FormLayoutUtil.setWidth(txtGroupName, 80);

		//******************************************************************
		// Callbacks
		//******************************************************************

		//Enable and clear the txtGroupName field when needed
		cmbSelectCommand.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				//change Group Name field status
				if(cmbSelectCommand.getSelectionIndex() == 0 || cmbSelectCommand.getSelectionIndex() == 1) {
					txtGroupName.setEnabled(true);
				} else {
					txtGroupName.setEnabled(false);
					txtGroupName.setText("");
				}
			}
		});

		//Send group command button
		btnSendGroupCmd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				//get the command that was selected
				short commandId = groupCommandComboId[cmbSelectCommand.getSelectionIndex()];

				//get the field data
				int groupId = spnGroupId.getSelection();
				String groupName = txtGroupName.getText();

				//create the payload
				byte[] payload;
				switch(commandId) {
				case ADD_GROUP_CMD: //fall through
				case ADD_GROUP_IF_IDENTIFYING_CMD:
					// The name is encoded with the platform default charset and cut to 255 bytes
					// because its length must fit in one byte. For example, "Kitchen" gives a
					// 10-byte payload: id low, id high, 7, then the 7 name bytes.
					byte[] nameBytes = groupName.getBytes();
					int nameLen = Math.min(nameBytes.length, 255);
					payload = new byte[3 + nameLen];
					payload[2] = (byte) nameLen;
					for(int i=0; i<nameLen; i++) {
						payload[3 + i] = nameBytes[i];
					}
					break;
				default:
					payload = new byte[2];
				}
				// The group id is written low byte first: 0x1234 gives payload[0] = 0x34 and
				// payload[1] = 0x12.
				payload[0] = (byte) groupId;
				payload[1] = (byte) (groupId >> 8);

				//send the command
				boolean waitForResponse = commandId != ADD_GROUP_IF_IDENTIFYING_CMD;
				sendClusterSpecificCommand(commandId, payload, waitForResponse);

				//clear the command status field
				lblCommandStatus.setText("");
			}
		});

		//Send 'remove all groups' command button
		btnRemoveAllGroups.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// No payload is sent; the base class turns null into an empty payload, and request
				// stays false.
				sendClusterSpecificCommand(REMOVE_ALL_GROUPS_CMD, null);
			}
		});
	}

	@Override
	protected void receiveZclResponse(RHAZCLResponseReceived zrr) {
		// Responses are dispatched on the command id alone; the base class has already filtered
		// them by cluster, node and endpoint.
		if(zrr.getCommandID().getValue() == ADD_GROUP_RESPONSE_CMD) {
			System.out.println("Received Add Group Response");
			
			//unpack the payload
			byte status = zrr.getPayload().getValue()[0];
			// getInstance can return null for a status byte it does not know, and in that case the
			// label is left unchanged.
			final ZCLStatus zclStatus = ZCLStatus.getInstance(status);
			
			
			// The update is queued onto the SWT display thread, because SWT widgets may only be
			// changed from the UI thread, and this call returns without waiting.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					if(zclStatus != null) {
						lblCommandStatus.setText(zclStatus.toString());
						// Re-runs the composite's layout after the status text changes.
						composite.layout();
					}
				}
			});
			
		} else if(zrr.getCommandID().getValue() == REMOVE_GROUP_RESPONSE_CMD) {
			System.out.println("Received Remove Group Response");
			
			//unpack the payload
			byte status = zrr.getPayload().getValue()[0];
			final ZCLStatus zclStatus = ZCLStatus.getInstance(status);
			
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					if(zclStatus != null) {
						lblCommandStatus.setText(zclStatus.toString());
						composite.layout();
					}
				}
			});
			
		} else if(zrr.getCommandID().getValue() == VIEW_GROUP_RESPONSE_CMD) {
			System.out.println("Received View Group Response");
			
			//unpack the payload
			byte[] payload = zrr.getPayload().getValue();
			// A view response needs at least 4 bytes, for the status, two group id bytes and the
			// name length; shorter payloads are ignored.
			if(payload == null || payload.length < 4) {
				return;
			}
			byte status = payload[0];
			final ZCLStatus zclStatus = ZCLStatus.getInstance(status);
			// The group id is decoded little-endian, with & 0xFF to stop sign extension:
			// payload[1] = 0x34 and payload[2] = 0x12 give 0x1234 = 4660.
			final int groupId = ((payload[2] & 0xFF) << 8) + (payload[1] & 0xFF);
			// The length is clamped to the bytes actually present. A length byte of 10 with only 6
			// bytes after the header yields 6, so the copy loop cannot run past the array.
			final int groupNameLen = Math.min(payload[3] & 0xFF, payload.length - 4);
			
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					if(zclStatus != null) {
						lblCommandStatus.setText(zclStatus.toString());
						composite.layout();
						
						// The spinner and name are overwritten only on SUCCESS; any other known
						// status just appears in the label.
						if(zclStatus == ZCLStatus.SUCCESS) {
							spnGroupId.setSelection(groupId);
							
							// The name is rebuilt one char per payload byte, starting at offset 4
							// after the header.
							char[] groupName = new char[groupNameLen];
							for(int i=0; i<groupNameLen; i++) {
								groupName[i] = (char) payload[4 + i];
							}
							
							txtGroupName.setText(new String(groupName));
							
						}
					}
				}
			});
		}
		
	}
}
