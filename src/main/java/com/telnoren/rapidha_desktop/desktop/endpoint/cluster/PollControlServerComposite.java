/*
 * Presents a vertical column of controls and turns each button press into one outgoing
 * poll-control command. Each listener reads the widgets at click time, packs their values
 * least-significant byte first into a new payload, and passes it with a command ID to the
 * inherited sendClusterSpecificCommand. No state is shared beyond the widgets themselves, and
 * incoming responses are ignored.
 */
package com.telnoren.rapidha_desktop.desktop.endpoint.cluster;

import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Spinner;

public class PollControlServerComposite extends ClusterComposite {

	/**
	 * Command IDs given as the first argument of sendClusterSpecificCommand; each button sends
	 * exactly one of them.
	 */
	private final short CHECK_IN_RESPONSE_CMD 		= 0x0000;
    private final short FAST_POLL_STOP_CMD 			= 0x0001;
    private final short SET_LONG_POLL_INTERVAL_CMD 	= 0x0002;
    private final short SET_SHORT_POLL_INTERVAL_CMD = 0x0003;
    
    Button chkStartFastPolling;
    Spinner spnFastPollTimeout;
    Button btnCheckInResponse;
    Button btnFastPollStop;
    Spinner spnNewLongPollInterval;
    Button btnSetLongPollInterval;
    Spinner spnNewShortPollInterval;
    Button btnSetShortPollInterval;
	
	public PollControlServerComposite(Composite parent) {
		super(parent);
		// composite is inherited and prepared by super(parent), so the layout and children must be
		// created after that call; children appear top to bottom in creation order.
		composite.setLayout(new RowLayout(SWT.VERTICAL));
		chkStartFastPolling   		= new Button(composite, SWT.CHECK);
		spnFastPollTimeout   		= new Spinner(composite, SWT.BORDER);
		btnCheckInResponse 			= new Button(composite, SWT.PUSH);
		btnFastPollStop 			= new Button(composite, SWT.PUSH);
		spnNewLongPollInterval   	= new Spinner(composite, SWT.BORDER);
		btnSetLongPollInterval 		= new Button(composite, SWT.PUSH);
		spnNewShortPollInterval   	= new Spinner(composite, SWT.BORDER);
		btnSetShortPollInterval		= new Button(composite, SWT.PUSH);
		chkStartFastPolling.setText("Start Fast Polling");
		// Capped at 0xFFFF so the timeout fits in the two payload bytes it is packed into.
		spnFastPollTimeout.setMaximum(0xFFFF);
		btnCheckInResponse.setText("Check In Response");
		btnFastPollStop.setText("Fast Poll Stop");
		// Integer.MAX_VALUE keeps the top payload byte at 0x7F or below.
		spnNewLongPollInterval.setMaximum(Integer.MAX_VALUE);
		btnSetLongPollInterval.setText("Set Long Poll Interval");
		spnNewShortPollInterval.setMaximum(0xFFFF);
		btnSetShortPollInterval.setText("Set Short Poll Interval");

		btnCheckInResponse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Byte 0 is the start-fast-polling flag and bytes 1–2 are the timeout LSB first;
				// for example, a timeout of 300 (0x012C) gives 0x2C then 0x01.
				byte [] payload = new byte [3];
				if(chkStartFastPolling.getSelection())
					payload[0] = 0x01;
				else
					payload[0] = 0x00;
				payload[1] = (byte) spnFastPollTimeout.getSelection();
				payload[2] = (byte) (spnFastPollTimeout.getSelection() >> 8);
				sendClusterSpecificCommand(CHECK_IN_RESPONSE_CMD,payload);
			}
		});

		btnFastPollStop.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// This command has no fields, so null is passed as the payload.
				sendClusterSpecificCommand(FAST_POLL_STOP_CMD,null);
			}
		});

		btnSetLongPollInterval.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The interval is split into four bytes LSB first; for example, 0x00012345 is sent
				// as 45 23 01 00.
				byte [] payload = new byte [4];
				payload[0] = (byte) spnNewLongPollInterval.getSelection();
				payload[1] = (byte) (spnNewLongPollInterval.getSelection() >> 8);
				payload[2] = (byte) (spnNewLongPollInterval.getSelection() >> 16);
				payload[3] = (byte) (spnNewLongPollInterval.getSelection() >> 24);				
				sendClusterSpecificCommand(SET_LONG_POLL_INTERVAL_CMD,payload);
			}
		});

		btnSetShortPollInterval.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				byte [] payload = new byte [2];
				payload[0] = (byte) spnNewShortPollInterval.getSelection();
				payload[1] = (byte) (spnNewShortPollInterval.getSelection() >> 8);
				sendClusterSpecificCommand(SET_SHORT_POLL_INTERVAL_CMD,payload);
			}
		});

	}

	@Override
	protected void receiveZclResponse(RHAZCLResponseReceived zrr) {
		
	}
}
