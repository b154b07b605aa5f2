/*
 * Builds an SWT panel for one device endpoint that sends ZigBee ZDO Bind and Unbind requests over
 * the serial link and lists the endpoint's bindings. The constructor builds a devices table from
 * the shared device tree and a bindings table fed by the endpoint's bindingEntryList. It also
 * registers this object for serial frames and unregisters it on dispose. Each send puts a
 * BindingEntry in a pending list keyed by its frame sequence. The RHAZDOSendStatus frame then adds
 * the transaction sequence number, or drops the entry on a nonzero status, and the matching Bind
 * or Unbind response updates bindingEntryList and refreshes the table through asyncExec.
 */
package com.telnoren.rapidha_desktop.desktop.endpoint;

import com.telnoren.rapidha_desktop.desktop.data.BindingEntry;
import com.telnoren.rapidha_desktop.desktop.data.DeviceDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.EndpointDescriptor;
import com.telnoren.rapidha_desktop.desktop.devicetree.DeviceTreeContent;
import com.telnoren.rapidha_desktop.desktop.util.ErrorReporting;
import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.serial.SerialUtil;
import com.telnoren.rapidha_desktop.zigbee.ZDOCommandID;
import com.telnoren.rapidha_desktop.zigbee.ZDOStatus;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.utility.RHAError;
import com.telnoren.serial.rha.utility.RHAStatusResponse;
import com.telnoren.serial.rha.zdomessages.RHASendZDOUnicast;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseReceived;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseTimeout;
import com.telnoren.serial.rha.zdomessages.RHAZDOSendStatus;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

//Only one dstaddrmode is supported.

public class BindingControlsComposite implements RHASerialMessageListener
{
    // GUI Controls
    private final Composite parent;
    // Taken on the UI thread: getShell throws on the serial thread, where responses arrive.
    private final Shell shell;
    /**
     * Root of every control built here; disposing it triggers the listener removal registered in
     * the constructor.
     */
    protected Composite composite;
    /**
     * Set only through setSelectedClusterId and null until then; sendBindRequest refuses to send
     * while it is null.
     */
    protected ClusterID clusterId;
    protected boolean serverSide;

    // Data Types and Structures
    protected final DeviceDescriptor activeDeviceDescriptor;
    /**
     * Its bindingEntryList is both the bindings table input and the list that bind and unbind
     * responses change, so the table shows it after each refresh.
     */
    protected EndpointDescriptor activeEndpointDescriptor;

    /**
     * Shared singleton: every open panel registers on the same instance and so hears every frame.
     */
    protected RHASerial serialIO = RHASerial.getInstance();

    private TableViewer bindingsTableViewer;
    private Table bindingsTable;
    private Button btnSendBindRequest;
    private Button btnSendUnbindRequest;
    /**
     * Destination address mode written into every BindingEntry that sendBindRequest builds,
     * alongside the destination device's IEEE address.
     */
    private final byte DSTADDRMODE = (byte) 0x03;
    /**
     * Holds at most two characters, parsed by SerialUtil.hexStringToByte into the destination
     * endpoint when a bind is sent.
     */
    private Text textDstEndpoint;

    private TableViewer devicesTableViewer;
    private Table devicesTable;
    /**
     * Shared device tree; its node list object is the devices table input, so refresh() shows
     * nodes added to that list later.
     */
    private DeviceTreeContent devices = DeviceTreeContent.getInstance();

    /**
     * Destination device for bind requests; it starts as the first known node, if there is one,
     * and then follows the first selected row.
     */
    private DeviceDescriptor deviceEntry;
    /**
     * Binding chosen in the bindings table; sendUnbindRequest sends this very object and tracks it
     * as pending.
     */
    private BindingEntry bindEntry;

    /**
     * Requests that are sent but not yet answered; they are found first by frameSequence and later
     * by transactionFrameSequence.
     */
    private List<BindingEntry> pendingBindRequests = new ArrayList<>();
    private List<BindingEntry> pendingUnbindRequests = new ArrayList<>();

    // Command Types
    private final UInt16 BINDREQUEST = new UInt16(ZDOCommandID.Bind_Request.getValue());
    private final UInt16 UNBINDREQUEST = new UInt16(ZDOCommandID.Unbind_Request.getValue());
    /**
     * The same options bitmap goes on every bind and unbind unicast sent from this panel.
     */
    private final Bitmap8 RESPONSEOPTIONS = new Bitmap8(new byte[]{(byte) 0x04});

    /**
     * The shell is read first because response handlers run off the UI thread and need it for
     * popups.
     */
    public BindingControlsComposite(final Composite parent, final DeviceDescriptor deviceDescriptor, final EndpointDescriptor endpointDescriptor)
    {
        this.parent = parent;
        shell = parent.getShell();
        composite = new Composite(parent, SWT.NONE);
        this.activeDeviceDescriptor = deviceDescriptor;
        this.activeEndpointDescriptor = endpointDescriptor;

        // Register a message listener so we can receive data from the rhaEvalBoard
        // that has been setup
        serialIO.addReceiveMessageListener(RHAZDOResponseReceived.class, this);
        // All five frame types arrive in receiveMessage; only ZDO responses and send status frames
        // lead to any work there.
        serialIO.addReceiveMessageListener(RHAZDOResponseTimeout.class, this);
        serialIO.addReceiveMessageListener(RHAZDOSendStatus.class, this);
        serialIO.addReceiveMessageListener(RHAError.class, this);
        serialIO.addReceiveMessageListener(RHAStatusResponse.class, this);
        // Removing the listener on dispose stops the singleton serial object from calling into a
        // panel whose widgets are gone.
        composite.addDisposeListener(new DisposeListener()
        {
            @Override
            public void widgetDisposed(DisposeEvent e)
            {
                serialIO.removeReceiveMessageListener(BindingControlsComposite.this);
            }
        });

        FormLayout formLayout = new FormLayout();
        formLayout.marginHeight = 5;
        formLayout.marginWidth = 5;
        composite.setLayout(formLayout);

        devicesTableViewer = new TableViewer(composite, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

        devicesTable = devicesTableViewer.getTable();
        // Columns are added to devicesTableViewer, so the viewer must be created first.
        createDevicesTable();
        devicesTable.setHeaderVisible(true);
        devicesTable.setLinesVisible(true);

        bindingsTableViewer = new TableViewer(composite, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);

        bindingsTable = bindingsTableViewer.getTable();

        // Columns must exist before the content provider and input are set further down.
        createBindingDetailsColumns(composite);
        bindingsTable.setHeaderVisible(true);
        bindingsTable.setLinesVisible(true);

        Label labelDstEndpoint = new Label(composite, SWT.NONE);
        labelDstEndpoint.setText("Destination Endpoint");
        textDstEndpoint = new Text(composite, SWT.BORDER);
        // Default destination endpoint text; hexStringToByte turns "00" into 0.
        textDstEndpoint.setText("00");
        textDstEndpoint.setTextLimit(2);

        btnSendBindRequest = new Button(composite, SWT.PUSH);
        btnSendBindRequest.setText(" Bind ");
        btnSendUnbindRequest = new Button(composite, SWT.PUSH);
        btnSendUnbindRequest.setText(" Unbind ");

        //Set GUI fields
        devicesTableViewer.setContentProvider(new ArrayContentProvider());
        // The viewer holds the node list itself, so updateDevicesTable only needs refresh(), not a
        // new input.
        devicesTableViewer.setInput(devices.getNodes());

        bindingsTableViewer.setContentProvider(new ArrayContentProvider());

        // With no known nodes, deviceEntry stays null and the bindings table gets no input here; a
        // bind then shows the "select a Destination Device" popup.
        if (!devices.getNodes().isEmpty())
        {
            deviceEntry = devices.getNodes().get(0);
            bindingsTableViewer.setInput(activeEndpointDescriptor.bindingEntryList);
        }

        //Layout the GUI

        FormLayoutUtil.setAbsoluteTop(labelDstEndpoint, 5);
        FormLayoutUtil.setAbsoluteLeft(labelDstEndpoint, 0);
        FormLayoutUtil.attachRight(textDstEndpoint, labelDstEndpoint, 5);

        //Buttons to trigger Bind and Unbind
        FormLayoutUtil.setAbsoluteTop(btnSendBindRequest, 0);
        FormLayoutUtil.setAbsoluteRight(btnSendBindRequest, 5);
        FormLayoutUtil.attachLeft(btnSendUnbindRequest, btnSendBindRequest, 0);

        //The devices table
        FormLayoutUtil.attachBottom(devicesTable, labelDstEndpoint, 15, FormLayoutUtil.TOP);

        //The Binding details table
        FormLayoutUtil.attachBottom(bindingsTable, devicesTable, 15, FormLayoutUtil.TOP);

        FormLayoutUtil.fillHorizontal(devicesTable);
        FormLayoutUtil.fillHorizontal(bindingsTable);
        // Bindings table is pinned 5 pixels from the bottom with a fixed height of 80, and the
        // devices table fills the space above it.
        FormLayoutUtil.setAbsoluteBottom(bindingsTable, 5);
        FormLayoutUtil.setHeight(bindingsTable, 80); // room for entries that come after the expand item is sized

        // Listeners
        btnSendBindRequest.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                sendBindRequest();
            }
        });

        btnSendUnbindRequest.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                sendUnbindRequest();
            }
        });

        // With SWT.MULTI several rows may be selected, but only the first becomes deviceEntry; an
        // empty selection keeps the previous device.
        devicesTableViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent event)
            {
                IStructuredSelection selection = (IStructuredSelection) devicesTableViewer.getSelection();
                if (!selection.isEmpty())
                {
                    deviceEntry = (DeviceDescriptor) selection.getFirstElement();
                }
            }
        });

        // As with devices, an empty selection leaves bindEntry unchanged, so an unbind still
        // targets the last binding picked.
        bindingsTableViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            public void selectionChanged(SelectionChangedEvent event)
            {
                IStructuredSelection selection = (IStructuredSelection) bindingsTableViewer.getSelection();
                if (!selection.isEmpty())
                {
                    bindEntry = (BindingEntry) selection.getFirstElement();
                }
            }
        });
    }

    /**
     * Runs on the thread that delivers serial frames, so anything here that touches widgets is
     * posted through Display.asyncExec.
     */
    @Override
    public void receiveMessage(IFrame message)
    {
        if (message instanceof RHAZDOResponseReceived)
        {
            handleZdoResponse((RHAZDOResponseReceived) message);
        }
        else
        if (message instanceof RHAZDOResponseTimeout)
        {
            // TODO: Handle timeout of outgoing request.
        }
        else
        if (message instanceof RHAZDOSendStatus)
        {
            // The bind list is searched first and the unbind list only when no bind entry matches.
            // Example: a bind sent with frame sequence 7 and answered by status 0 with transaction
            // number 12 stores 12, so a later Bind_Response with transaction 12 finds the entry.
            RHAZDOSendStatus zss = (RHAZDOSendStatus) message;

            //get Ref to binding to update the transactionSequenceNumber
            BindingEntry be = entryFrameSequencePending(pendingBindRequests, zss.getFrameSequence());

            if(be != null)
            {
                if(zss.getSendStatus().getValue() == 0)
                {
                    // The transaction sequence number is recorded only when the send status is 0.
                    // With any other status no response will come, so the request is dropped.
                    be.transactionFrameSequence = zss.getTransactionSequenceNumber();
                }
                else
                {
                    pendingBindRequests.remove(be);
                }
            }
            else
            {
                // A frame sequence matching neither list belongs to another sender or panel and is
                // ignored.
                be = entryFrameSequencePending(pendingUnbindRequests, zss.getFrameSequence());

                if(be != null)
                {
                    if(zss.getSendStatus().getValue() == 0)
                    {
                        be.transactionFrameSequence = zss.getTransactionSequenceNumber();
                    }
                    else
                    {
                        pendingUnbindRequests.remove(be);
                    }
                }
            }
        }
        else
        if (message instanceof RHAStatusResponse)
        {    // Ignored.

        }
        else
        if (message instanceof RHAError)    // Ignored.
        {

        }
    }

    /**
     * Bind and Unbind responses are matched to pending entries by transaction sequence number. A
     * response that matches nothing raises a popup only while this panel has its own requests
     * pending of that kind.
     */
    protected void handleZdoResponse(final RHAZDOResponseReceived zrr)
    {
        //LQI table, active endpoints and simple descriptor responses refresh the Devices table
        if(zrr.getZDOCommandID().equals(ZDOCommandID.LQI_Table_Response.getUInt16()) || zrr.getZDOCommandID().equals(ZDOCommandID.Active_Endpoints_Response.getUInt16()) || zrr.getZDOCommandID().equals(ZDOCommandID.Simple_Descriptor_Response.getUInt16()))
        {
            // These responses only change the shared device tree, so the devices table is just
            // refreshed on the UI thread.
            updateDevicesTable();
        }
        else
        if (zrr.getZDOCommandID().getValue() == ZDOCommandID.Bind_Response.getValue())
        {
            // Only entries that already got a transaction number from a zero send status can match
            // here.
            BindingEntry be = entryTransactionSequencePending(pendingBindRequests, zrr.getTransactionSequenceNumber());

            if (be != null)
            {
                // Duplicate check by equals, so a bind that repeats a listed binding is not added
                // a second time.
                BindingEntry exists = entryExists(activeEndpointDescriptor.bindingEntryList, be);

                if (exists == null)
                {
                    // The binding is added to the endpoint's list only on SUCCESS.
                    if (parseBindingStatus(zrr) == ZDOStatus.SUCCESS)
                    {
                        activeEndpointDescriptor.bindingEntryList.add(be);
                        updateBindingDetailsTable(activeEndpointDescriptor);
                    }
                }

                // The pending request is dropped whatever the status was, and also when the
                // binding was listed already.
                pendingBindRequests.remove(be);
            }
            else if (!pendingBindRequests.isEmpty()) // every open endpoint page hears every response
            {
                // Uses the shell taken at construction because this runs off the UI thread.
                ErrorReporting.popupErrorString(shell, "Unknown Bind Response received.");
            }
        }
        else
        if (zrr.getZDOCommandID().getValue() == ZDOCommandID.Unbind_Response.getValue())
        {
            // Same matching as for binds, against the separate unbind pending list.
            BindingEntry ube = entryTransactionSequencePending(pendingUnbindRequests, zrr.getTransactionSequenceNumber());

            if (ube != null)
            {
                // For an unbind the listed element is the one removed; entryExists returns the
                // list's own equal instance.
                BindingEntry exists = entryExists(activeEndpointDescriptor.bindingEntryList, ube);

                if (exists != null)
                {
                    if (parseBindingStatus(zrr) == ZDOStatus.SUCCESS)
                    {
                        activeEndpointDescriptor.bindingEntryList.remove(exists);
                        updateBindingDetailsTable(activeEndpointDescriptor);
                    }
                }

                // The pending request is dropped also when the binding was no longer listed.
                // List.remove uses equals, so this drops the first pending unbind entry equal to
                // ube.
                pendingUnbindRequests.remove(ube);
            }
            else if (!pendingUnbindRequests.isEmpty())
            {
                ErrorReporting.popupErrorString(shell, "Unknown Unbind Response received.");
            }
        }
    }

    protected void initValues()
    {
    }

    /**
     * The message is built before the checks, so a failed check just drops it; nothing is added to
     * the pending list or sent in that case.
     */
    private void sendBindRequest()
    {
        RHASendZDOUnicast zdo = new RHASendZDOUnicast();

        zdo.setDestinationNodeID(activeDeviceDescriptor.nodeId);
        zdo.setZDOCommandID(BINDREQUEST);
        zdo.setOptions(RESPONSEOPTIONS);

        //The following is to make sure the zdo.getBytes() function works. 0 lets the module
        //choose the number, which RHAZDOSendStatus returns.
        zdo.setTransactionSequenceNumber(new UInt8((short) 0));

        // Both checks must pass before a BindingEntry is built, since its constructor reads
        // deviceEntry.ieeeAddress and clusterId.
        if (deviceEntry == null)
        {
            ErrorReporting.popupErrorString(parent.getShell(), "Please select a Destination Device from the table.");
            return;
        }

        if (clusterId == null)
        {
            ErrorReporting.popupErrorString(parent.getShell(), "Please select a Cluster from the Cluster and Attribute tree.");
            return;
        }

        // Source is this panel's device and endpoint, destination is the selected device and the
        // typed endpoint; for example text "1A" gives destination endpoint 26.
        BindingEntry be = new BindingEntry(activeDeviceDescriptor.ieeeAddress, new UInt8(activeEndpointDescriptor.endpointId), clusterId, new UInt8((short) DSTADDRMODE), deviceEntry.ieeeAddress, new UInt8((short) SerialUtil.hexStringToByte(textDstEndpoint.getText())));

        // The request payload is the entry's own byte form, so a later equals check compares
        // against the exact binding that was sent.
        zdo.setPayload(new OctetString(be.getBytesForOctetString()));

        //This function will set the frameSequence so we can correlate it to a response or timeout.
        zdo.getBytes();

        // Stored before sendMessage so a send status frame that arrives at once can already find
        // the entry.
        be.frameSequence = zdo.getFrameSequence();

        pendingBindRequests.add(be);
        serialIO.sendMessage(zdo);
    }

    /**
     * Sends the selected listed entry itself, so the object that is pending is also an element of
     * bindingEntryList.
     */
    private void sendUnbindRequest()
    {
        RHASendZDOUnicast zdo = new RHASendZDOUnicast();

        zdo.setDestinationNodeID(activeDeviceDescriptor.nodeId);
        zdo.setZDOCommandID(UNBINDREQUEST);
        zdo.setOptions(RESPONSEOPTIONS);

        //The following is to make sure the zdo.getBytes() function works. 0 lets the module
        //choose the number, which RHAZDOSendStatus returns.
        zdo.setTransactionSequenceNumber(new UInt8((short) 0));

        if (bindEntry == null)
        {
            ErrorReporting.popupErrorString(parent.getShell(), "Please select a Binding Entry from the table.");
            return;
        }

        zdo.setPayload(new OctetString(bindEntry.getBytesForOctetString()));

        //This function will set the frameSequence so we can correlate it to a response or timeout.
        zdo.getBytes();

        // The frame sequence is written on the shared listed object, so a second unbind of the
        // same row overwrites it and adds the same object to the pending list again.
        bindEntry.frameSequence = zdo.getFrameSequence();

        pendingUnbindRequests.add(bindEntry);
        serialIO.sendMessage(zdo);
    }

    /**
     * Four columns, each showing a BindingEntry field's string form behind "0x"; widths are in
     * pixels.
     */
    private void createBindingDetailsColumns(final Composite parent)
    {
        String[] titles = {"Cluster ID", "DstAddrMode", "DstAddr", "DstEndpoint"};
        int[] bounds = {70, 40, 140, 40};

        TableViewerColumn col = null;

        col = createTableViewerColumn(bindingsTableViewer, titles[0], bounds[0], 0);
        col.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                return "0x" + ((BindingEntry) element).clusterID.toString();
            }
        });

        col = createTableViewerColumn(bindingsTableViewer, titles[1], bounds[1], 1);
        col.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                return "0x" + ((BindingEntry) element).dstAddrMode.toString();
            }
        });

        col = createTableViewerColumn(bindingsTableViewer, titles[2], bounds[2], 2);
        col.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                return "0x" + ((BindingEntry) element).dstAddr.toString();
            }
        });

        col = createTableViewerColumn(bindingsTableViewer, titles[3], bounds[3], 3);
        col.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                return "0x" + ((BindingEntry) element).dstEndpoint.toString();
            }
        });
    }

    /**
     * Columns for node id, IEEE address, device type label and the device's endpoint ids.
     */
    private void createDevicesTable()
    {
        String[] titles = {"Node ID", "IEEEAddress","DeviceType","Endpoint"};
        int[] bounds = {70, 140, 140, 70};

        TableViewerColumn col = null;
        col = createTableViewerColumn(devicesTableViewer, titles[0], bounds[0], 0);
        col.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                return "0x" + ((DeviceDescriptor) element).nodeId.toString();
            }
        });

        col = createTableViewerColumn(devicesTableViewer, titles[1], bounds[1], 1);
        col.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                return "0x" + ((DeviceDescriptor) element).ieeeAddress.toString();
            }
        });

        col = createTableViewerColumn(devicesTableViewer, titles[2], bounds[2], 2);
        col.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                return ((DeviceDescriptor) element).deviceType.getLabel();
            }
        });

        col = createTableViewerColumn(devicesTableViewer, titles[3], bounds[3], 3);
        col.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object element)
            {
                // Endpoint ids are joined with ", " and no trailing separator; a device with no
                // endpoints shows an empty cell.
                String s = "";
                boolean first = true;
                for(EndpointDescriptor e: ((DeviceDescriptor) element).endpointList)
                {
                    if(!first)
                    {
                        s+=", ";
                    }
                    else
                    {
                        first=false;
                    }
                    s+=e.endpointId;
                }
                
                return s;
            }
        });
    }

    /**
     * Columns are resizable and can be dragged into a new order by the user.
     */
    private TableViewerColumn createTableViewerColumn(TableViewer tv, String title, int bound, final int colNumber)
    {
        final TableViewerColumn viewerColumn = new TableViewerColumn(tv, SWT.NONE);
        final TableColumn column = viewerColumn.getColumn();
        column.setText(title);
        column.setWidth(bound);
        column.setResizable(true);
        column.setMoveable(true);
        return viewerColumn;
    }

    /**
     * Posted to the UI thread because callers run on the serial thread; setting the same list as
     * input again makes the viewer reread it.
     */
    private void updateBindingDetailsTable(final EndpointDescriptor endpoint)
    {
        Display.getDefault().asyncExec(new Runnable()
        {
            @Override
            public void run()
            {
                bindingsTableViewer.setInput(endpoint.bindingEntryList);
            }
        });
    }

    /**
     * Also posted with asyncExec, since it is called from handleZdoResponse on the serial thread.
     */
    private void updateDevicesTable()
    {
        Display.getDefault().asyncExec(new Runnable()
        {
            @Override
            public void run()
            {
                devicesTableViewer.refresh();
            }
        });
    }

    /**
     * Passing null clears the choice, after which bind requests are refused until a cluster is set
     * again.
     */
    public void setSelectedClusterId(ClusterID cluster)
    {
        this.clusterId = cluster;
    }

    /**
     * Returns the list's own element equal to entry, not the argument, so callers can remove that
     * exact instance; a null or empty list gives null.
     */
    private BindingEntry entryExists(List<BindingEntry> bindList, BindingEntry entry)
    {
        if(bindList != null && !bindList.isEmpty())
        {
            for(BindingEntry be: bindList)
            {
                if(be.equals(entry))
                {
                    return be;
                }
            }
            return null;
        }
        else
        {
            return null;
        }
    }

    /**
     * Compared with equals on Byte, so values are matched and not object identity; entries are
     * added only after frameSequence is set, so it is non-null here.
     */
    private BindingEntry entryFrameSequencePending(List<BindingEntry> bindList, Byte frameSequence)
    {
        if(bindList != null && !bindList.isEmpty())
        {
            for(BindingEntry be: bindList)
            {
                if(be.frameSequence.equals(frameSequence))
                {
                    return be;
                }
            }
            return null;
        }
        else
        {
            return null;
        }
    }

    /**
     * Entries whose transactionFrameSequence is still null, because no zero send status has
     * arrived yet, are skipped.
     */
    private BindingEntry entryTransactionSequencePending(List<BindingEntry> bindList, UInt8 transactionFrameSequence)
    {
        if(bindList != null && !bindList.isEmpty())
        {
            for(BindingEntry be: bindList)
            {
                if(be.transactionFrameSequence != null && be.transactionFrameSequence.equals(transactionFrameSequence))
                {
                    return be;
                }
            }
            return null;
        }
        else
        {
            return null;
        }
    }
    
    
     /**
      * The response payload is read as a single status byte. A length other than 1 raises a popup,
      * and the first byte is still decoded afterwards.
      */
     private ZDOStatus parseBindingStatus(final RHAZDOResponseReceived zrr)
     {   
         if (zrr == null)
         {
             return null;
         }
         
         byte[] status = zrr.getPayload().getValue();
         
         if (status.length != 1)
         {
             ErrorReporting.popupErrorString(shell, "Received un/bind response with incorrect payload length.");
         }
         
         return ZDOStatus.getInstance(status[0]);
     } 
}
