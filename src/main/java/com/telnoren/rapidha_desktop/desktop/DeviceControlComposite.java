/*
 * Builds a panel with one tab per device endpoint, each holding a DeviceEndpointComposite. A flag
 * set when the device's IEEE address matches the local module's EUI-64 goes to every endpoint
 * panel.
 */
package com.telnoren.rapidha_desktop.desktop;

import com.telnoren.rapidha_desktop.desktop.data.DeviceDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.LocalModuleInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class DeviceControlComposite extends Composite {
	public DeviceDescriptor device;
	
	public DeviceControlComposite(Composite parent, DeviceDescriptor device) {
		super(parent, SWT.NONE);
		this.device = device;
		
		this.setLayout(new FillLayout());

		boolean isLocal = false;
		if (LocalModuleInfo.getEui64().equals(device.ieeeAddress))
			isLocal = true;
		
		CTabFolder endpointTabFolder = new CTabFolder(this, SWT.TOP | SWT.FLAT | SWT.BORDER);
		for (int i = 0; i < device.endpointList.size(); i++) {
			CTabItem endpointTab = new CTabItem(endpointTabFolder, SWT.NONE);
			endpointTab.setText("Endpoint " + device.endpointList.get(i).endpointId);

			// The panel receives the list index i, not the endpointId shown in the tab title.
			DeviceEndpointComposite endpointPanel = new DeviceEndpointComposite(endpointTabFolder, device, i, isLocal);
			endpointTab.setControl(endpointPanel);
		}
		
		// Selects the first endpoint tab so a panel shows when opened.
		endpointTabFolder.setSelection(0);

	}
}
