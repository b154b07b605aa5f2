/*
 * Shows whether identify is active for this composite's endpoint, using a label that reads "ON" on
 * green or "OFF" on white. The constructor registers for RHAIdentifyStart and RHAIdentifyStop
 * frames. Each one whose endpoint matches endpointId switches the label through setIdentifyState,
 * which always applies the change with asyncExec.
 */
package com.telnoren.rapidha_desktop.desktop.localcluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.generalclusters.RHAIdentifyStart;
import com.telnoren.serial.rha.generalclusters.RHAIdentifyStop;

import java.util.Timer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class LocalIdentifyComposite extends LocalClusterComposite implements RHASerialMessageListener {

	public LocalIdentifyComposite(Composite parent) {
		super(parent);

		serialIO.addReceiveMessageListener(RHAIdentifyStart.class, this);
		serialIO.addReceiveMessageListener(RHAIdentifyStop.class, this);

		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 5;
		formLayout.marginWidth = 5;
		composite.setLayout(formLayout);

		lblIdentify = new Label(composite, SWT.NONE);
		// 25 + 3 * 5 gives a fixed width of 40.
		FormLayoutUtil.setWidth(lblIdentify, 25 + (3 * 5));
		setIdentifyState(false);
	}

	@Override
	public void receiveMessage(IFrame frame) {

		if (frame instanceof RHAIdentifyStart) {
			RHAIdentifyStart ris = (RHAIdentifyStart) frame;

			// Frames for other endpoints are dropped, since every instance receives all identify
			// frames.
			if (this.endpointId != ris.getEndpoint().getValue())
				return;

			setIdentifyState(true);
		} else if (frame instanceof RHAIdentifyStop) {
			RHAIdentifyStop ris = (RHAIdentifyStop) frame;

			if (this.endpointId != ris.getEndpoint().getValue())
				return;

			setIdentifyState(false);
		}
	}

	private void setIdentifyState(final boolean state) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				lblIdentify.setText((state) ? IDENTIFY_TEXT : NOT_IDENTIFY_TEXT);
				lblIdentify.setBackground((state) ? greenColor : whiteColor);
			}
		});
	}

	/**
	 * Display.getCurrent() is null off the UI thread, so this composite must be built on the SWT
	 * UI thread; these initializers run after super(parent) but before the constructor body.
	 */
	final Color whiteColor = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
	final Color greenColor = Display.getCurrent().getSystemColor(SWT.COLOR_GREEN);
	final String NOT_IDENTIFY_TEXT = "OFF";
	final String IDENTIFY_TEXT = "ON";
	final Label lblIdentify;

	Timer identifyTimer;
}
