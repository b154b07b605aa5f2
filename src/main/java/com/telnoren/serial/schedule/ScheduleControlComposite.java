/*
 * Builds one device's schedule view as a tab folder with one tab per entry in the device's
 * endpoint list. Each tab holds a MessageScheduleComposite that receives the device, the
 * endpoint's list index and whether the device is the local module, judged by comparing the local
 * EUI64 with the device's IEEE address. The first tab starts selected.
 */
package com.telnoren.serial.schedule;

import com.telnoren.rapidha_desktop.desktop.MessageScheduleComposite;
import com.telnoren.rapidha_desktop.desktop.data.DeviceDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.LocalModuleInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

public class ScheduleControlComposite extends Composite {

  /**
   * Read by DeviceSchedulePanel to match cached panes to the selected device by nodeId.
   */
  public DeviceDescriptor device;

  public ScheduleControlComposite(final Composite parent, final DeviceDescriptor device) {
    super(parent, SWT.NONE);
    this.device = device;
    setLayout(new FillLayout());

    boolean isLocal = false;
    if (LocalModuleInfo.getEui64().equals(device.ieeeAddress)) {
      isLocal = true;
    }

    final CTabFolder endpointTabFolder = new CTabFolder(this, SWT.BORDER | SWT.FLAT | SWT.TOP);

    for (int i = 0; i < device.endpointList.size(); i++) {
      final CTabItem endpointTab = new CTabItem(endpointTabFolder, SWT.NONE);
      endpointTab.setText("Endpoint " + device.endpointList.get(i).endpointId);

      // The panel gets the list index i, while the tab title shows the endpoint's endpointId.
      final MessageScheduleComposite endpointPanel = new MessageScheduleComposite(endpointTabFolder, device, i, isLocal);

      endpointTab.setControl(endpointPanel);

    }

    endpointTabFolder.setSelection(0);
  }
}
