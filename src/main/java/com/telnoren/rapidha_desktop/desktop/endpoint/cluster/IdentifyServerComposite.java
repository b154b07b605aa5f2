/*
 * Builds the Identify server panel from two rows. The first row is an Identify button with a
 * seconds spinner, and the second is an Identify Query button with a label that shows the reply.
 * Identify sends the spinner value as a two-byte little-endian payload. Identify Query sends a
 * command with no payload and blanks the label. When a response with command ID 0x00 arrives,
 * receiveZclResponse decodes its two-byte timeout and posts the label update to the SWT display
 * thread.
 */
package com.telnoren.rapidha_desktop.desktop.endpoint.cluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerialUtil;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public class IdentifyServerComposite extends ClusterComposite
{
	/*
	 * Commands
	 */
	private final short IDENTIFY_COMMAND_ID = 0x00;
	private final short IDENTIFY_QUERY_COMMAND_ID = 0x01;
	/*
	 * Responses
	 */
	private final short IDENTIFY_QUERY_RESPONSE_COMMAND_ID = 0x00;	//	Timeout
	/**
	 * This label is assigned at the end of the constructor. The query listener only reads it when
	 * clicked, and by then it is set.
	 */
	private Label lblIdentifyQueryResponse;

	public IdentifyServerComposite(Composite parent)
	{
		super(parent);
		
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		composite.setLayout(formLayout);
		
		Button identifyButton = new Button(composite, SWT.PUSH);
		identifyButton.setText("Identify");
		FormData formData = new FormData();
		formData.left = new FormAttachment(0);
		formData.top = new FormAttachment(0);
		identifyButton.setLayoutData(formData);

		final Spinner spnIdentifyTime = new Spinner(composite, SWT.BORDER);
		// 65535 is the largest value a two-byte payload can carry. The default is 60 seconds.
		spnIdentifyTime.setMaximum(65535);
		spnIdentifyTime.setSelection(60);
		FormLayoutUtil.attachRight(spnIdentifyTime, identifyButton, 5);

		Label label = new Label(composite, SWT.NONE);
		label.setText("seconds");
		FormLayoutUtil.attachRight(label, spnIdentifyTime, 5);

		identifyButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				byte[] payload = new byte[2];
				int identifyTime = spnIdentifyTime.getSelection();
				// The low byte goes first, so 300 seconds becomes 0x2C followed by 0x01.
				payload[0] = (byte) (identifyTime);
				payload[1] = (byte) (identifyTime >> 8);
				sendClusterSpecificCommand(IDENTIFY_COMMAND_ID, payload);
			}
		});

		Button btnIdentifyQueryButton = new Button(composite, SWT.PUSH);
		btnIdentifyQueryButton.setText("Identify Query");
		FormLayoutUtil.attachBottom(btnIdentifyQueryButton, identifyButton, 8, FormLayoutUtil.LEFT);
		btnIdentifyQueryButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sendClusterSpecificCommand(IDENTIFY_QUERY_COMMAND_ID, null, true);
				// The label is blanked so a previous answer is not shown while waiting for this
				// one.
				lblIdentifyQueryResponse.setText("");
			}
		});

		lblIdentifyQueryResponse = new Label(composite, SWT.NONE);
		FormLayoutUtil.attachRight(lblIdentifyQueryResponse, btnIdentifyQueryButton, 5);
		FormLayoutUtil.setWidth(lblIdentifyQueryResponse, 100);
	}

	@Override
	protected void receiveZclResponse(RHAZCLResponseReceived zrr)
	{
		// Only the query response is handled, and any other command ID is ignored. The payload
		// must hold at least two bytes for the indexing below.
		if (zrr.getCommandID().getValue() == IDENTIFY_QUERY_RESPONSE_COMMAND_ID)
		{
			byte[] payload = zrr.getPayload().getValue();
			// Masking with 0xFFFF turns the signed short into the range 0..65535, so a timeout
			// such as 40000 is not shown as a negative number.
			final int identifyTimeout = RHASerialUtil.twoBytesToShort(payload[1], payload[0]) & 0xFFFF;
			// SWT widgets may only be changed on the UI thread, and this method is not guaranteed
			// to run there. The label update is therefore queued with asyncExec on the default
			// display.
			Display.getDefault().asyncExec(new Runnable()
			{
				@Override
				public void run()
				{
					lblIdentifyQueryResponse.setText("" + identifyTimeout + " seconds");
				}
			});
		}
	}
}
