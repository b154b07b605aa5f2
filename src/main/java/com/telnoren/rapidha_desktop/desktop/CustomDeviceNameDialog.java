/*
 * Shows a dialog that edits one device's custom name. The caller must call setDevice and
 * setListener before opening it: createDialogArea reads the device, and okPressed uses both the
 * device and the listener. On OK, the name is saved in application preferences under the device's
 * IEEE address plus "_custom_name". It is then copied into the shared DeviceTreeContent entry
 * found by node id, and the listener is told to refresh.
 */
package com.telnoren.rapidha_desktop.desktop;

import com.telnoren.rapidha_desktop.desktop.data.ApplicationPreferences;
import com.telnoren.rapidha_desktop.desktop.data.DeviceDescriptor;
import com.telnoren.rapidha_desktop.desktop.devicetree.DeviceTreeContent;
import com.telnoren.rapidha_desktop.desktop.devicetree.DeviceTreeUpdateListener;
import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The popup window used to capture/change the alias for the device. 
 * 
 */
public class CustomDeviceNameDialog extends Dialog
{
	/**
	 * Display.getCurrent() only returns a display on the UI thread, so the dialog must be built
	 * there.
	 */
	final Color READONLY_BG_COLOR = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);

	Label lblCustomDeviceName = null;
	Text txtCustomDeviceName = null;
	
	DeviceDescriptor device;
	
	private DeviceTreeUpdateListener listener;
	private DeviceTreeContent deviceTree = DeviceTreeContent.getInstance();

	public CustomDeviceNameDialog(Shell parentShell)
	{
		super(parentShell);

		// Remove the close (X) button from the dialog
		setShellStyle(getShellStyle() & ~SWT.CLOSE);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new FormLayout());

		// Create Widgets
		lblCustomDeviceName = new Label(container, SWT.NONE);
		txtCustomDeviceName = new Text(container, SWT.BORDER);
		
		FormLayoutUtil.setWidth(txtCustomDeviceName, 150);

		// Set Text for Widgets
		lblCustomDeviceName.setText("Custom Device Name:");
		// Fills the field with the saved name for this device, or leaves it empty if none was
		// saved yet.
		txtCustomDeviceName.setText(ApplicationPreferences.getPrefs().get(device.ieeeAddress.toString()+"_custom_name", ""));

		FormLayoutUtil.setAbsoluteLeft(lblCustomDeviceName, 10);
		FormLayoutUtil.setAbsoluteTop(lblCustomDeviceName, 10);
		// Puts the field 10 pixels right of the label and pins its right edge 10 pixels from the
		// container edge, so it widens with the dialog.
		FormLayoutUtil.attachRight(txtCustomDeviceName, lblCustomDeviceName, 10);
		FormLayoutUtil.setAbsoluteRight(txtCustomDeviceName, 10);

		return container;
	}

	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText("Custom Device Name");
	}
	
	@Override
  protected void createButtonsForButtonBar(Composite parent)
  {
    // Only OK is created, so the dialog offers no Cancel button.
    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
  }

	@Override
  protected void okPressed()
  {
		// Uses the same key as createDialogArea, so the saved name appears the next time the
		// dialog opens.
		ApplicationPreferences.getPrefs().put(device.ieeeAddress.toString()+"_custom_name", txtCustomDeviceName.getText());
		// Also sets the name on the in-memory device tree so the display changes without reading
		// preferences again.
		deviceTree.getDeviceByNodeId(device.nodeId).customDeviceName = txtCustomDeviceName.getText();
		listener.deviceTreeUpdateCallback();
		
    close();
  }

	public void setDevice(DeviceDescriptor device)
	{
		this.device = device;
	}
	
	public void setListener(DeviceTreeUpdateListener listener)
	{
		this.listener = listener;
	}
}
