/*
 * Shows a device table above a stacked detail area, where the top pane follows the table
 * selection. The pane is a cached ScheduleControlComposite for the selected node id, or a new one
 * if the device is fully discovered, or a waiting pane otherwise; with nothing selected it is the
 * default pane. The constructor registers the panel with the shared DeviceTreeUpdater. Each update
 * callback refreshes the table on the display thread and, while the waiting pane shows, builds the
 * pane once the selected device is fully discovered. Double-clicking a row opens a dialog for
 * editing that device's custom name.
 */
package com.telnoren.serial.schedule;

import com.telnoren.rapidha_desktop.desktop.CustomDeviceNameDialog;
import com.telnoren.rapidha_desktop.desktop.data.DeviceDescriptor;
import com.telnoren.rapidha_desktop.desktop.devicetree.DeviceTreeContent;
import com.telnoren.rapidha_desktop.desktop.devicetree.DeviceTreeUpdateListener;
import com.telnoren.rapidha_desktop.desktop.devicetree.DeviceTreeUpdater;
import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.serial.IFrame;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class DeviceSchedulePanel implements RHASerialMessageListener, DeviceTreeUpdateListener {
  final RHASerial                serialIO = RHASerial.getInstance();         // Serial I/O instance

  TableViewer deviceTableViewer;

  final Composite                deviceDetailComposite;
  final StackLayout              deviceDetailStackLayout;
  final Composite                deviceDetailDefaultStack;
  final Composite                deviceDetailWaitForDiscoveryStack;

  /**
   * Detail panes built so far. initDeviceTab adds to this list and selection looks entries up by
   * nodeId; nothing in this class removes them, so a device's pane is reused on later selections.
   */
  private List<ScheduleControlComposite>       deviceCompositeList = new ArrayList<ScheduleControlComposite>();
  private DeviceTreeContent                    deviceTree = DeviceTreeContent.getInstance();
     
  private DeviceTreeUpdater                    deviceTreeUpdater   = DeviceTreeUpdater.getInstance(); 
  /**
   * Alias of this panel, so the anonymous double-click listener can pass the panel rather than
   * itself to the dialog.
   */
  private DeviceTreeUpdateListener             deviceTreeUpdateListener = this;
    
  final Table                     deviceTable;

  public DeviceSchedulePanel(final Composite device_container) {

    deviceTreeUpdater.addListener(this);

    final FormLayout form_layout = new FormLayout();
    form_layout.marginHeight = 5;
    form_layout.marginWidth = 5;
    device_container.setLayout(form_layout);
 
    // SWT.MULTI allows several selected rows, but both handlers act only on the first selected
    // element.
    deviceTableViewer = new TableViewer(device_container, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
    deviceDetailComposite = new Composite(device_container, SWT.NONE);

    deviceTable = deviceTableViewer.getTable();
    FormLayoutUtil.fillHorizontal(deviceTable);
    FormLayoutUtil.setHeight(deviceTable, 100);

    // Places the detail area 10 pixels below the table, full width, reaching the container's
    // bottom edge.
    FormLayoutUtil.attachBottom(deviceDetailComposite, deviceTable, 10, FormLayoutUtil.LEFT);
    FormLayoutUtil.fillHorizontal(deviceDetailComposite);
    FormLayoutUtil.setAbsoluteBottom(deviceDetailComposite, 0);

    deviceDetailStackLayout = new StackLayout();
    deviceDetailComposite.setLayout(deviceDetailStackLayout);

    deviceDetailDefaultStack = new Composite(deviceDetailComposite, SWT.BORDER);
    // The StackLayout shows only topControl, and the composite must be laid out again to show the
    // change, so every topControl assignment below is followed by layout().
    deviceDetailStackLayout.topControl = deviceDetailDefaultStack;
    deviceDetailComposite.layout();
    deviceDetailDefaultStack.setLayout(new RowLayout());
    Label lblSelectDevice = new Label(deviceDetailDefaultStack, SWT.NONE);
    lblSelectDevice.setText("Select a Device");

    deviceDetailWaitForDiscoveryStack = new Composite(deviceDetailComposite, SWT.BORDER);
    // The wait cursor appears only while the pointer is over this waiting pane.
    deviceDetailWaitForDiscoveryStack.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_WAIT));
    deviceDetailWaitForDiscoveryStack.setLayout(new RowLayout());
    Label lblWaitForDiscovery = new Label(deviceDetailWaitForDiscoveryStack, SWT.NONE);
    lblWaitForDiscovery.setText("Waiting to finish discovery");

    createColumns(device_container);
    deviceTable.setHeaderVisible(true);
    deviceTable.setLinesVisible(true);
    deviceTableViewer.setContentProvider(new ArrayContentProvider());
    // The table reads its rows from the shared DeviceTreeContent node collection; refresh() in
    // deviceTreeUpdateCallback re-reads it after updates.
    deviceTableViewer.setInput(deviceTree.getNodes());
    deviceTableViewer.addDoubleClickListener(new IDoubleClickListener() {
        @Override
        public void doubleClick(DoubleClickEvent event) {
          // Editing the custom name
          final IStructuredSelection selection = (IStructuredSelection) deviceTableViewer.getSelection();           
          
          if (!selection.isEmpty()) {
            final DeviceDescriptor device = (DeviceDescriptor)selection.getFirstElement();
            System.out.println("Edit Custom Name Device " + device.nodeId);
            final CustomDeviceNameDialog customDeviceNameDialog = new CustomDeviceNameDialog(Display.getCurrent().getActiveShell());
            customDeviceNameDialog.setDevice(device);          
            // The dialog is handed this panel as its DeviceTreeUpdateListener.
            customDeviceNameDialog.setListener(deviceTreeUpdateListener);
            customDeviceNameDialog.open();
          }
        }
      });    
    deviceTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

        @Override
        public void selectionChanged(final SelectionChangedEvent event) {
          final IStructuredSelection selection = (IStructuredSelection) deviceTableViewer.getSelection();
          if (!selection.isEmpty()) {
            final DeviceDescriptor device = (DeviceDescriptor)selection.getFirstElement();
            System.out.println("Selected Device " + device.nodeId);

            // Linear search by nodeId equality; the first match goes on top and the return skips
            // building a second pane for the same device.
            for (int i = 0; i < deviceCompositeList.size(); i++) {
              if (deviceCompositeList.get(i).device.nodeId.equals(device.nodeId)) {
                deviceDetailStackLayout.topControl = deviceCompositeList.get(i);
                deviceDetailComposite.layout();
                return;
              }
            }

            // A pane is built only for a fully discovered device; otherwise the waiting pane stays
            // up until deviceTreeUpdateCallback sees discovery finish.
            if (device.isFullyDiscovered()) {
              initDeviceTab(device);
            } else {
              deviceDetailStackLayout.topControl = deviceDetailWaitForDiscoveryStack;
              deviceDetailComposite.layout();
            }
          } else {
            // An empty selection, for example after rows are deselected, falls back to the "Select
            // a Device" pane.
            deviceDetailStackLayout.topControl = deviceDetailDefaultStack;
            deviceDetailComposite.layout();
          }
        }

      });
  }

  private void createColumns(final Composite parent) {
    final String[] titles = { "Device", "Node ID", "EUI64", "Type", "Custom Device Name" };
    // Widths are matched to titles by index, so column i gets bounds[i] pixels.
    final int[] bounds = { 175, 100, 150, 150, 125, 200 };
    TableViewerColumn col = createTableViewerColumn(titles[0], bounds[0], 0);
    col.setLabelProvider(new ColumnLabelProvider() {
        @Override
        public String getText(final Object element) {
          return ((DeviceDescriptor)element).getMainDeviceId();
        }
      });
    col = createTableViewerColumn(titles[1], bounds[1], 1);
    col.setLabelProvider(new ColumnLabelProvider() {
        @Override
        public String getText(final Object element) {
          // "0x" is prepended to the node id's own toString() output, with no further formatting.
          return "0x" + ((DeviceDescriptor)element).nodeId.toString();
        }

      });
    col = createTableViewerColumn(titles[2], bounds[2], 2);
    col.setLabelProvider(new ColumnLabelProvider() {
        @Override
        public String getText(final Object element) {
          return "0x" + ((DeviceDescriptor)element).ieeeAddress.toString();
        }

      });
    col = createTableViewerColumn(titles[3], bounds[3], 3);
    col.setLabelProvider(new ColumnLabelProvider() {
        @Override
        public String getText(final Object element) {
          return (((DeviceDescriptor)element).deviceType.getLabel());
        }

      });   
    col = createTableViewerColumn(titles[4], bounds[4], 4);
    col.setLabelProvider(new ColumnLabelProvider() {
        @Override
        public String getText(final Object element) {
          return (((DeviceDescriptor)element).customDeviceName);
        }

      });       
  }

  /**
   * Columns are created in call order; users may resize and reorder them.
   */
  private TableViewerColumn createTableViewerColumn(final String title, final int bound, final int colNumber) {
    final TableViewerColumn viewerColumn = new TableViewerColumn(deviceTableViewer, SWT.NONE);
    final TableColumn column = viewerColumn.getColumn();
    column.setText(title);
    column.setWidth(bound);
    column.setResizable(true);
    column.setMoveable(true);
    return viewerColumn;
  }

  @Override public void receiveMessage(final IFrame message) {}

  protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

  /**
   * Each byte becomes two uppercase hex digits, high nibble first: 0x3C gives v = 60, 60 >>> 4 = 3
   * and 60 & 0x0F = 12, so "3C". Masking with 0xFF turns a negative byte such as -1 into 255,
   * giving "FF". An empty array returns an empty string.
   */
  public static String bytesToHex(final byte[] bytes) {
    final char[] hexChars = new char[bytes.length * 2];
    for (int j = 0; j < bytes.length; j++) {
      final int v = bytes[j] & 0xFF;
      hexChars[j * 2] = hexArray[v >>> 4];
      hexChars[j * 2 + 1] = hexArray[v & 0x0F];
    }
    return new String(hexChars);
  }

  @Override
  public void deviceTreeUpdateCallback() {
    // The work is queued on the display thread, since SWT widgets may only be touched there,
    // whatever thread calls back.
    Display.getDefault().asyncExec(new Runnable() {
        @Override
        public void run() {
          deviceTableViewer.refresh();

          // Only a pending selection is completed here, and only while the waiting pane is on top;
          // other panes are left as they are.
          if (deviceDetailStackLayout.topControl == deviceDetailWaitForDiscoveryStack) {
            final IStructuredSelection selection = (IStructuredSelection) deviceTableViewer.getSelection();

            if (!selection.isEmpty()) {
              final DeviceDescriptor device = (DeviceDescriptor)selection.getFirstElement();
              if (device.isFullyDiscovered()) {
                initDeviceTab(device);
              }
            }
          }
        }
      });
  }

  /**
   * Builds the device's pane inside the stack, caches it for later selections and shows it at
   * once.
   */
  private void initDeviceTab(final DeviceDescriptor device) {
    final ScheduleControlComposite deviceComposite = new ScheduleControlComposite(deviceDetailComposite, device);
    deviceCompositeList.add(deviceComposite);
    deviceDetailStackLayout.topControl = deviceComposite;
    deviceDetailComposite.layout();
  }

  /**
   * Clear the device tree data
   */
  public void clearDeviceTreeContent() {
    // Empties the shared tree data, then refreshes the table through the same callback; cached
    // detail panes are not touched.
    deviceTree.clear();
    deviceTreeUpdateCallback();
  }
  
}
