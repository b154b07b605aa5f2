/*
 * Shows a single "Basic Server" label on the base composite; it sends nothing and does nothing
 * with the responses it receives.
 */
package com.telnoren.rapidha_desktop.desktop.endpoint.cluster;

import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class BasicServerComposite extends ClusterComposite {

	public BasicServerComposite(Composite parent) {
		super(parent);
		
		composite.setLayout(new FormLayout());
		
		Label label = new Label(composite, SWT.NULL);
		label.setText("Basic Server");
	}

	/**
	 * Left empty, so matching responses have no effect on this panel.
	 */
	@Override
	protected void receiveZclResponse(RHAZCLResponseReceived zrr) {
	}
}
