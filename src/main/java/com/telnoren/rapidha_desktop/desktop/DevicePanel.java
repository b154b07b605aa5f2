/*
 * Builds a device list table above a detail area whose StackLayout switches between a "Select a
 * Device" page, a wait page and one cached DeviceControlComposite per device. The table's input is
 * the node collection of the shared DeviceTreeContent. A selection shows the cached page for that
 * nodeId, or builds one if the device is fully discovered, or else shows the wait page.
 * DeviceTreeUpdater callbacks refresh the table on the UI thread and swap the wait page for a real
 * page once the selected device finishes discovery. A per-row button sends a ZDO Leave Request
 * through the RHASerial singleton.
 */
package com.telnoren.rapidha_desktop.desktop;

import com.telnoren.rapidha_desktop.desktop.data.DeviceDescriptor;
import com.telnoren.rapidha_desktop.desktop.devicetree.DeviceTreeContent;
import com.telnoren.rapidha_desktop.desktop.devicetree.DeviceTreeUpdateListener;
import com.telnoren.rapidha_desktop.desktop.devicetree.DeviceTreeUpdater;
import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.zigbee.ZDOCommandID;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.zdomessages.RHASendZDOUnicast;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class DevicePanel implements RHASerialMessageListener, DeviceTreeUpdateListener {
    /**
     * Shared serial link; sendLeaveRequest is its only user here.
     */
    final RHASerial serialIO = RHASerial.getInstance();
    TableViewer deviceTableViewer;
    final Composite deviceDetailComposite;
    final StackLayout deviceDetailStackLayout;
    final Composite deviceDetailDefaultStack;
    final Composite deviceDetailWaitForDiscoveryStack;
    /**
     * Detail pages built by initDeviceTab, looked up by nodeId when a row is selected; entries are
     * only removed by clearDeviceTreeContent.
     */
    private List<DeviceControlComposite> deviceCompositeList = new ArrayList<DeviceControlComposite>();
    private DeviceTreeContent deviceTree = DeviceTreeContent.getInstance();
    private DeviceTreeUpdater deviceTreeUpdater = DeviceTreeUpdater.getInstance();
    /**
     * Holds the panel itself so the anonymous double-click listener can pass it to the name
     * dialog; inside that listener `this` would mean the listener object.
     */
    private DeviceTreeUpdateListener deviceTreeUpdateListener = this;
    final Table deviceTable;

    public DevicePanel(Composite composite) {
        // Registers before any widget exists; callbacks only queue their widget work with
        // asyncExec, so it runs later on the UI thread.
        deviceTreeUpdater.addListener(this);
        FormLayout formLayout = new FormLayout();
        formLayout.marginHeight = 5;
        formLayout.marginWidth = 5;
        composite.setLayout(formLayout);
        // MULTI allows several rows, but both listeners act only on the first selected element.
        deviceTableViewer = new TableViewer(composite, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        deviceDetailComposite = new Composite(composite, SWT.NONE);

        // Devices table //
        deviceTable = deviceTableViewer.getTable();
        FormLayoutUtil.fillHorizontal(deviceTable);
        FormLayoutUtil.setHeight(deviceTable, 100);

        // Device detail composite //
        FormLayoutUtil.attachBottom(deviceDetailComposite, deviceTable, 10, FormLayoutUtil.LEFT);
        FormLayoutUtil.fillHorizontal(deviceDetailComposite);
        FormLayoutUtil.setAbsoluteBottom(deviceDetailComposite, 0);
        deviceDetailStackLayout = new StackLayout();
        deviceDetailComposite.setLayout(deviceDetailStackLayout);

        // Default: Select a device message screen //
        deviceDetailDefaultStack = new Composite(deviceDetailComposite, SWT.BORDER);
        // A StackLayout only shows a new topControl after layout() is called, which is why every
        // switch below is followed by layout().
        deviceDetailStackLayout.topControl = deviceDetailDefaultStack;
        deviceDetailComposite.layout();
        deviceDetailDefaultStack.setLayout(new RowLayout());
        Label lblSelectDevice = new Label(deviceDetailDefaultStack, SWT.NONE);
        lblSelectDevice.setText("Select a Device");

        // Shown while the selected device is still being discovered //
        deviceDetailWaitForDiscoveryStack = new Composite(deviceDetailComposite, SWT.BORDER);
        // Display.getCurrent() is null off the UI thread, so the panel must be constructed on the
        // UI thread.
        deviceDetailWaitForDiscoveryStack.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_WAIT));
        deviceDetailWaitForDiscoveryStack.setLayout(new RowLayout());
        Label lblWaitForDiscovery = new Label(deviceDetailWaitForDiscoveryStack, SWT.NONE);
        lblWaitForDiscovery.setText("Waiting to finish discovery");

        createColumns(composite);
        deviceTable.setHeaderVisible(true);
        deviceTable.setLinesVisible(true);
        deviceTableViewer.setContentProvider(new ArrayContentProvider());
        // The viewer keeps this object as its input; refresh() in deviceTreeUpdateCallback
        // re-reads it, and no other input is set in this class.
        deviceTableViewer.setInput(deviceTree.getNodes());

        deviceTableViewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                // Double-clicking opens the custom name dialog for the first selected device, with
                // this panel as the dialog's listener.
                IStructuredSelection selection = (IStructuredSelection) deviceTableViewer.getSelection();
                if (!selection.isEmpty()) {
                    DeviceDescriptor device = (DeviceDescriptor) selection.getFirstElement();
                    System.out.println("Edit Custom Name Device " + device.nodeId);
                    CustomDeviceNameDialog dialog = new CustomDeviceNameDialog(Display.getCurrent().getActiveShell());
                    dialog.setDevice(device);
                    dialog.setListener(deviceTreeUpdateListener);
                    dialog.open();
                }
            }
        });
        deviceTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                IStructuredSelection selection = (IStructuredSelection) deviceTableViewer.getSelection();
                if (!selection.isEmpty()) {
                    DeviceDescriptor device = (DeviceDescriptor) selection.getFirstElement();
                    System.out.println("Selected Device " + device.nodeId);
                    // Linear search comparing nodeId values with equals; a hit returns at once, so
                    // the discovery check below is skipped for devices that already have a page.
                    for (int i = 0; i < deviceCompositeList.size(); i++) {
                        // if the device already has a custom composite use it //
                        if (deviceCompositeList.get(i).device.nodeId.equals(device.nodeId)) {
                            deviceDetailStackLayout.topControl = deviceCompositeList.get(i);
                            deviceDetailComposite.layout();
                            return;
                        }
                    }
                    // Only discovered devices get a page; the wait page is later replaced by
                    // deviceTreeUpdateCallback once discovery completes while the device is still
                    // selected.
                    if (device.isFullyDiscovered()) {
                        // If device is discovered then generate a device detail page //
                        initDeviceTab(device);
                    } else {
                        // If device not yet discovered then display a wait page to user //
                        deviceDetailStackLayout.topControl = deviceDetailWaitForDiscoveryStack;
                        deviceDetailComposite.layout();
                    }
                } else {
                    // An empty selection, such as after every row is deselected, falls back to the
                    // default page.
                    deviceDetailStackLayout.topControl = deviceDetailDefaultStack;
                    deviceDetailComposite.layout();
                }
            }
        });
    }

    /**
     * This will create the columns for the table
     */
    private void createColumns(final Composite parent) {
        // Titles for columns //
        String[] titles = {"Device", "Node ID", "EUI64", "Type", "Send Leave Request", "Custom Device Name"};

        // Bounds for columns //
        int[] bounds = {175, 100, 150, 150, 125, 200};

        // Device col label //
        TableViewerColumn col = createTableViewerColumn(titles[0], bounds[0], 0);
        // Columns are created in array order, each titles[i] with width bounds[i], so the two
        // arrays must stay the same length and in step.
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                DeviceDescriptor p = (DeviceDescriptor) element;
                return p.getMainDeviceId();
            }
        });

        // NodeID col label //
        col = createTableViewerColumn(titles[1], bounds[1], 1);
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                DeviceDescriptor p = (DeviceDescriptor) element;
                // Only the "0x" prefix is added here; the digits are whatever nodeId.toString()
                // returns.
                return "0x" + p.nodeId.toString();
            }
        });

        // EUI64 col label //
        col = createTableViewerColumn(titles[2], bounds[2], 2);
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                DeviceDescriptor p = (DeviceDescriptor) element;
                return "0x" + p.ieeeAddress.toString();
            }
        });

        // Type col label //
        col = createTableViewerColumn(titles[3], bounds[3], 3);
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                DeviceDescriptor p = (DeviceDescriptor) element;
                return p.deviceType.getLabel();
            }
        });

        // Send Leave Request col button //
        col = createTableViewerColumn(titles[4], bounds[4], 4);
        col.setLabelProvider(new ColumnLabelProvider() {
            // One button per device, keyed by DeviceDescriptor's equals and hashCode; a device
            // seen again reuses its button, and nothing here removes entries.
            Map<DeviceDescriptor, Button> buttons = new HashMap<DeviceDescriptor, Button>();

            @Override
            public void update(ViewerCell cell) {
                TableItem item = ((TableItem) cell.getItem());
                final DeviceDescriptor device = (DeviceDescriptor) cell.getElement();
                Button button;
                if (buttons.containsKey(device)) {
                    button = buttons.get(device);
                } else {
                    // The button's parent is the table control itself, which a TableEditor
                    // requires for the controls it places over cells.
                    button = new Button((Composite) cell.getViewerRow().getControl(), SWT.NONE);
                    button.setText("Leave Network");
                    buttons.put(device, button);
                    button.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent e) {
                            // device is captured per button, so each button always targets the
                            // device it was created for.
                            sendLeaveRequest(device);
                        }
                    });
                }
                // One editor is kept per table item, and it places the cached button over this
                // item's cell.
                TableEditor editor = (TableEditor) item.getData("leaveEditor");
                if (editor == null) {
                    final TableEditor newEditor = new TableEditor(item.getParent());
                    newEditor.grabHorizontal = true;
                    newEditor.grabVertical = true;
                    item.setData("leaveEditor", newEditor);
                    // Dispose the editor and its control when the row goes away
                    item.addDisposeListener(new DisposeListener() {
                        @Override
                        public void widgetDisposed(DisposeEvent event) {
                            if (newEditor.getEditor() != null) {
                                newEditor.getEditor().dispose();
                            }
                            newEditor.dispose();
                        }
                    });
                    editor = newEditor;
                }
                // Binding on every update places the button of the device this item now shows over
                // the cell, even when the same editor served another device before.
                editor.setEditor(button, item, cell.getColumnIndex());
                editor.layout();
            }
        });

        // Custom Device Name col label //
        col = createTableViewerColumn(titles[5], bounds[5], 5);
        col.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(Object element) {
                DeviceDescriptor p = (DeviceDescriptor) element;
                return p.customDeviceName;
            }
        });
    }

    /**
     * Create a column for the table viewer
     *
     * @param title  Name of column
     * @param bound  Column width
     * @param colNum Column number
     * @return Return the table viewer column
     */
    private TableViewerColumn createTableViewerColumn(String title, int bound, final int colNum) {
        TableViewerColumn viewerColumn = new TableViewerColumn(deviceTableViewer, SWT.NONE);
        final TableColumn column = viewerColumn.getColumn();
        column.setText(title);
        column.setWidth(bound);
        column.setResizable(true);
        // Moving columns is safe for display because each label provider is attached to its viewer
        // column, not to a position.
        column.setMoveable(true);
        return viewerColumn;
    }

    @Override
    public void receiveMessage(IFrame frame) {

    }

    protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Two characters per byte, high nibble first; the mask turns a negative byte into 0 to 255, so
     * (byte)0xFF gives v = 255 and "FF", and {0x0A, 0x01} gives "0A01". An empty array gives an
     * empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Builds a ZDO Leave Request addressed to the device's nodeId and hands it to the serial link.
     */
    public void sendLeaveRequest(DeviceDescriptor device) {
        RHASendZDOUnicast sendLeaveRequest = new RHASendZDOUnicast();
        Bitmap8 sendOptions = new Bitmap8();
        sendOptions.setBit(2);
        // The payload is the EUI64 bytes followed by two zero option bytes; with an 8-byte address
        // that fills all 10 bytes, and an address longer than 8 bytes makes the second arraycopy
        // throw IndexOutOfBoundsException.
        byte eui64ByteArray[] = device.ieeeAddress.getValue();
        byte optionsByteArray[] = new byte[2];
        byte payload[] = new byte[10];
        optionsByteArray[0] = 0;
        optionsByteArray[1] = 0;
        System.arraycopy(eui64ByteArray, 0, payload, 0, eui64ByteArray.length);
        System.arraycopy(optionsByteArray, 0, payload,
                eui64ByteArray.length, optionsByteArray.length);
        OctetString payloadOctetString = new OctetString();
        payloadOctetString.setValue(payload);
        sendLeaveRequest.setZDOCommandID(ZDOCommandID.Leave_Request.getUInt16());
        sendLeaveRequest.setDestinationNodeID(device.nodeId);
        sendLeaveRequest.setOptions(sendOptions);
        // Every leave request uses transaction sequence number 0.
        sendLeaveRequest.setTransactionSequenceNumber(new UInt8((short) 0x000));
        sendLeaveRequest.setPayload(payloadOctetString);
        serialIO.sendMessage(sendLeaveRequest);
    }

    @Override
    public void deviceTreeUpdateCallback() {
        // The callback can be invoked off the UI thread, and SWT widgets may only be touched on
        // it, so all work is queued with asyncExec.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                deviceTableViewer.refresh();
                // Only the wait page is promoted; a page that is already showing, or the default
                // page, is left alone apart from the refresh.
                if (deviceDetailStackLayout.topControl == deviceDetailWaitForDiscoveryStack) {
                    IStructuredSelection selection = (IStructuredSelection) deviceTableViewer.getSelection();
                    if (!selection.isEmpty()) {
                        DeviceDescriptor device = (DeviceDescriptor) selection.getFirstElement();
                        if (device.isFullyDiscovered()) {
                            // No cache lookup is needed here because the wait page is only shown
                            // when none was found for this device at selection time.
                            initDeviceTab(device);
                        }
                    }
                }
            }
        });
    }

    /**
     * This will generate a device tab using the device composite class.
     *
     * @param device Device to show in the tab
     */
    private void initDeviceTab(DeviceDescriptor device) {
        // Created as a child of the stacked composite so the StackLayout can show it; it is cached
        // so reselecting the device reuses it.
        DeviceControlComposite deviceComposite = new DeviceControlComposite(deviceDetailComposite, device);
        deviceCompositeList.add(deviceComposite);
        deviceDetailStackLayout.topControl = deviceComposite;
        deviceDetailComposite.layout();
    }

    /**
     * This will clear the device tree content table completely.
     */
    public void clearDeviceTreeContent() {
        // Discovery is stopped and the tree emptied right away on the calling thread, while the
        // widget reset is queued for the UI thread.
        deviceTreeUpdater.stopDiscoverTimer();
        deviceTree.clear();
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                // The old pages are only dropped from the cache, as their panels keep listening
                // and may still have updates queued.
                deviceCompositeList.clear();
                deviceDetailStackLayout.topControl = deviceDetailDefaultStack;
                deviceDetailComposite.layout();
            }
        });
        // asyncExec runs runnables in the order queued, so this refresh comes after the reset; the
        // top page is then the default one, so the callback only refreshes the table and shows it
        // empty.
        deviceTreeUpdateCallback();
    }

    /**
     * This will start device tree discovery.
     */
    public void startDeviceTreeDiscovery() {
        // Starts discovery through the shared DeviceTreeUpdater, whose updates reach the table
        // through deviceTreeUpdateCallback.
        deviceTreeUpdater.startDeviceDiscovery();
    }
}
