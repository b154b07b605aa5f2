/*
 * Builds an SWT panel for one endpoint of a device, with a cluster and attribute tree on the left
 * and a schedule of serial frames on the right. Selecting an attribute on the left sends a read at
 * once, and the Write button sends a write built from the value box. The Schedule buttons append
 * the same read or write frames as new steps after the selected schedule node, and Start runs the
 * whole schedule a given number of times on a background thread. Replies come back through
 * receiveMessage, where volatile and plain wait flags decide which frames are shown. All widget
 * updates are posted to the UI thread with asyncExec.
 */
package com.telnoren.rapidha_desktop.desktop;

import com.telnoren.rapidha_desktop.desktop.data.AttributeDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.ClientClusterList;
import com.telnoren.rapidha_desktop.desktop.data.ClusterDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.DeviceDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.EndpointDescriptor;
import com.telnoren.rapidha_desktop.desktop.data.ServerClusterList;
import com.telnoren.rapidha_desktop.desktop.devicetree.ClusterTreeContentProvider;
import com.telnoren.rapidha_desktop.desktop.devicetree.ClusterTreeLabelProvider;
import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.serial.RHASerialUtil;
import com.telnoren.rapidha_desktop.serial.SerialUtil;
import com.telnoren.rapidha_desktop.zigbee.ZCLDataType;
import com.telnoren.rapidha_desktop.zigbee.ZCLGeneralCommandId;
import com.telnoren.rapidha_desktop.zigbee.ZCLStatus;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.utility.RHAModuleInfoRequest;
import com.telnoren.serial.rha.zclmessages.RHAZCLAPSAcknowledgement;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeRequest;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeResponse;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseTimeout;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeRequest;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeResponse;
import com.telnoren.serial.rha.zigbeesupportconfig.RHAAttributeWrite;
import com.telnoren.serial.schedule.ASerialCommNode;
import com.telnoren.serial.schedule.MessageTreeContentProvider;
import com.telnoren.serial.schedule.MessageTreeLabelProvider;
import com.telnoren.serial.schedule.SerialCommScheduleRunner;
import com.telnoren.serial.schedule.SerialFrameNode;
import com.telnoren.serial.types.AZigBeeType;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.AttributeWriteRecord;
import com.telnoren.serial.types.Bitmap16;
import com.telnoren.serial.types.Bitmap24;
import com.telnoren.serial.types.Bitmap32;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.Enum16;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.SerialList;
import com.telnoren.serial.types.UInt8;
import com.telnoren.serial.types.ZigBeeArray;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The constructor registers this listener only for the read and write attribute response classes.
 * The send-status, response, timeout and APS-ack branches of receiveMessage act only when such
 * frames are handed to it.
 */
public class MessageScheduleComposite extends Composite implements RHASerialMessageListener {

    /**
     * This is the shared serial singleton. Both the response listener registrations and every
     * immediate send go through it.
     */
    private final RHASerial serialIO = RHASerial.getInstance();

    /**
     * This is the head of the schedule. It is the input of the message tree and the starting point
     * handed to SerialCommScheduleRunner on each pass. The constructor chains a module-info step
     * right after it.
     */
    private ASerialCommNode messageScheduleRoot = new ASerialCommNode(100);
    /**
     * This is the schedule thread. It is null until the first Start and is replaced on each Start.
     * Start refuses to run while it is still alive, and Stop interrupts it and waits for it.
     */
    private Thread t;
    /**
     * This is the comm node selected in the message tree, and it is null when a frame node is
     * selected. Both Schedule buttons need it to be non-null, because new steps are inserted after
     * it.
     */
    private ASerialCommNode msgTreeASerialCommNode;
    private SerialFrameNode msgTreeSerialFrameNode;
    private IFrame msgTreeIFrame;
    /**
     * This label source for new schedule steps starts at 0. It goes up by one only when a step is
     * actually added, so labels run 0, 1, 2 and so on in insertion order.
     */
    private int nodeCounter = 0;
    private ASerialCommNode setupASerialCommNode;
    private SerialFrameNode setupSerialFrameNode;
    /**
     * This holds the last frame built by setupAttributeRead or setupAttributeWrite. Every tree
     * selection and every button press overwrites it.
     */
    private IFrame setupIFrame;
    /**
     * When this is true, setupAttributeWrite returns a direct attribute write for the local module
     * instead of a ZCL write request addressed to the node.
     */
    private boolean isLocal = false;

    private DeviceDescriptor deviceDescriptor;
    private EndpointDescriptor endpointDescriptor;
    TreeViewer clusterTreeViewer;
    Label lblAttributeValue;
    Text txtAttributeValue;
    Button btnWriteAttribute;

    TreeViewer messageTreeViewer;
    Button btnMsgWriteAttribute;
    Button btnMsgReadAttribute;
    Text txtDelayValue;
    Label lblDelayValue;
    Button btnMsgStartExcuteSchedule;
    Button btnMsgStopExcuteSchedule;
    Text txtScheduleIterationsValue;
    Label lblScheduleIterationsValue;

    private SashForm sashForm;

    /**
     * These flags are set on the UI thread just before an immediate read or write is sent, and
     * cleared by the first matching response class in receiveMessage. They are volatile because
     * they are read on whichever thread delivers frames. Only one read and one write are tracked
     * at a time, and a response that arrives while its flag is false is dropped.
     */
    private volatile boolean waitForReadResponse = false;
    private volatile boolean waitForWriteResponse = false;
    private Group grpClustersAndAttributes;
    private Group grpNodesAndFrames;
    private Label lblSendStatus;
    private Text txtRespOutput;
    /**
     * These flags, together with the sequence number below, filter the response, timeout and
     * APS-ack frames in receiveMessage. A frame counts only while the matching flag is true and
     * its transaction sequence number equals sentSequenceNumber.
     */
    private boolean waitForApsAck = false;
    private boolean waitForResponse = false;
    /**
     * This is taken from a send-status frame whose status is 0. Later response, timeout and
     * APS-ack frames are matched against it.
     */
    private short sentSequenceNumber;
    /**
     * When this is false, a received response keeps the wait flags set so that further responses
     * with the same sequence number are still logged. The log line also names the source node.
     */
    private boolean sentUnicast = true;

    /**
     * The endpointIndex must be a valid index into deviceDescriptor.endpointList, otherwise the
     * get call throws before any widget is created.
     */
    public MessageScheduleComposite(Composite parent, DeviceDescriptor deviceDescriptor, int endpointIndex,
            boolean isLocal) {
        super(parent, SWT.NONE);
        this.deviceDescriptor = deviceDescriptor;
        this.endpointDescriptor = deviceDescriptor.endpointList.get(endpointIndex);
        this.isLocal = isLocal;
        // Add standard initialization frames
        RHAModuleInfoRequest r = new RHAModuleInfoRequest();
        SerialFrameNode serialNode = new SerialFrameNode(true);
        serialNode.addSerialFrame(r);
        ASerialCommNode startNode = new ASerialCommNode(100);
        startNode.addSerialFrameNode(serialNode);
        messageScheduleRoot.setNext(startNode);
        // Add Serial Frame response listeners
        serialIO.addReceiveMessageListener(RHAZCLReadAttributeResponse.class, this);
        serialIO.addReceiveMessageListener(RHAZCLWriteAttributeResponse.class, this);
        setLayout(new FillLayout());
        sashForm = new SashForm(this, SWT.NONE | SWT.HORIZONTAL);
        grpClustersAndAttributes = new Group(sashForm, SWT.NONE);
        grpNodesAndFrames = new Group(sashForm, SWT.NONE);
        grpClustersAndAttributes.setText("Clusters and Attributes");
        FormLayoutUtil.setAbsoluteLeft(grpClustersAndAttributes, 0);
        FormLayoutUtil.fillVertical(grpClustersAndAttributes);
        FormLayoutUtil.setWidth(grpClustersAndAttributes, 400);
        grpNodesAndFrames.setText("Nodes and Frames");
        FormLayoutUtil.attachLeft(grpNodesAndFrames, grpClustersAndAttributes, 0);
        FormLayoutUtil.setAbsoluteRight(grpNodesAndFrames, 0);
        FormLayoutUtil.fillVertical(grpNodesAndFrames);
        // The weights 5 and 7 split the sash so that the left group gets 5/12 of the width and the
        // right group gets 7/12.
        sashForm.setWeights(new int[] { 5, 7 });

        initNodesAndFramesGroup(grpNodesAndFrames);
        initClustersAndAttributesGroup(grpClustersAndAttributes);
    }

    /**
     * The label, text and button are created before setAttributeAccessGroupEnable is called,
     * because that method touches all three. Calling it earlier would throw on null fields.
     */
    private void initClustersAndAttributesGroup(Composite parent) {
        parent.setLayout(new FormLayout());
        clusterTreeViewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        lblAttributeValue = new Label(parent, SWT.NONE);
        txtAttributeValue = new Text(parent, SWT.BORDER);
        btnWriteAttribute = new Button(parent, SWT.PUSH);
        lblAttributeValue.setText("Value:");
        btnWriteAttribute.setText("Write");
        // The value row stays disabled until setupAttributeRead finds an attribute selected, at
        // which point it enables the row.
        setAttributeAccessGroupEnable(false);

        Tree tree = clusterTreeViewer.getTree();
        FormLayoutUtil.fillHorizontal(tree);
        FormLayoutUtil.setAbsoluteTop(tree, 0);
        FormLayoutUtil.attachTop(tree, btnWriteAttribute, 5, FormLayoutUtil.RIGHT);
        FormLayoutUtil.setAbsoluteBottom(btnWriteAttribute, 0);
        FormLayoutUtil.setAbsoluteRight(btnWriteAttribute, 0);
        FormLayoutUtil.attachLeft(txtAttributeValue, btnWriteAttribute, 0);
        FormLayoutUtil.setAbsoluteLeft(lblAttributeValue, 0);
        FormLayoutUtil.setVerticalAlign(lblAttributeValue, btnWriteAttribute, FormLayoutUtil.CENTER);
        FormLayoutUtil.attachRight(txtAttributeValue, lblAttributeValue, 0);

        clusterTreeViewer.setContentProvider(new ClusterTreeContentProvider());
        clusterTreeViewer.setLabelProvider(new ClusterTreeLabelProvider());
        clusterTreeViewer.setAutoExpandLevel(2);
        // setupAttributeRead and setupAttributeWrite expect the content provider to nest items as
        // a server or client list, then a cluster, then an attribute. They walk parent items in
        // that order, and a selection at any other depth yields null.
        clusterTreeViewer.setInput(endpointDescriptor);

        // Every selection change sends a read straight away. setupAttributeRead enables the value
        // row and clears its text first, and the read response then fills the text in. A selection
        // that is not an attribute disables the row instead.
        tree.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                setupIFrame = setupAttributeRead();
                if (setupIFrame != null) {
                    // The flag is raised before sendMessage. This way a response delivered on
                    // another thread before this handler returns is not dropped.
                    waitForReadResponse = true;
                    serialIO.sendMessage(setupIFrame);
                    System.out.println("Sent Read Attribute");
                }
                else
                    setAttributeAccessGroupEnable(false);
            }
        });

        // The write is sent immediately. A null frame means no attribute is selected, or the value
        // failed to encode, in which case setupAttributeWrite has already queued a Bad Value
        // popup.
        btnWriteAttribute.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                setupIFrame = setupAttributeWrite();
                if (setupIFrame != null) {
                    waitForWriteResponse = true;
                    serialIO.sendMessage(setupIFrame);
                    System.out.println("Sent Write Attribute");
                }
                else
                    popupError("Select an Attribute to write and provide a value.");
            }
        });
    }

    /**
     * This may run off the UI thread. Field reads and writes happen here directly, but widgets are
     * only touched inside asyncExec runnables. The first if chain handles send-status, response,
     * timeout and APS-ack frames, and the second chain handles read and write attribute responses.
     */
    @Override
    public void receiveMessage(IFrame frame) {
        if (frame instanceof RHAZCLSendStatus) {
            RHAZCLSendStatus zss = (RHAZCLSendStatus) frame;
            // The status is processed later on the UI thread. A response with the new sequence
            // number can therefore arrive before sentSequenceNumber is updated and be filtered
            // out.
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    short sendStatus = zss.getStatus().getValue();
                    String sendStatusString = RHASerialUtil.getRHAStatusString(sendStatus);
                    // On success keep the sequence number, otherwise stop waiting for a response
                    if (sendStatus == 0)
                        sentSequenceNumber = zss.getTransactionSequenceNumber().getValue();
                    else
                        waitForResponse = false;
                    lblSendStatus.setText(sendStatusString);
                }
            });
        }
        else if (frame instanceof RHAZCLResponseReceived) {
            RHAZCLResponseReceived zrr = (RHAZCLResponseReceived) frame;
            // In each response received case determine if response is for
            // sent message from this tab
            if (!waitForResponse || zrr.getTransactionSequenceNumber().getValue() != sentSequenceNumber)
                return;
            // For a unicast send, the first matching response ends the wait, so any later
            // duplicate with the same sequence number is ignored.
            if (sentUnicast) {
                waitForResponse = false;
                waitForApsAck = false;
            }

            String responseString = "=>Received ";
            // A clear frame-control bit 0 marks a profile-wide command. Combined with the Default
            // Response command ID, it selects the status branch.
            if (!zrr.getFrameControl().isBitSet(0)
                    && zrr.getCommandID().getValue() == ZCLGeneralCommandId.Default_Response.getValue()) {
                responseString += "Default Response (status=";
                // In a ZCL Default Response payload, byte 0 is the command ID being answered and
                // byte 1 is its status code. A payload shorter than 2 bytes throws here.
                byte zclStatusByte = zrr.getPayload().getValue()[1];
                // When the status byte is unknown and getInstance returns null, it is shown as raw
                // hex instead, for example "status=0x" followed by two hex digits.
                ZCLStatus zclStatus = ZCLStatus.getInstance(zclStatusByte);
                if (zclStatus != null)
                    responseString += zclStatus.toString().replaceAll("_", " ");
                else
                    responseString += "0x" + RHASerialUtil.bytesToHex(new byte[] { zclStatusByte });
                responseString += ")";
            }
            else {
                responseString += "ZCL Response";

                if (!sentUnicast)
                    responseString += " from 0x" + zrr.getSourceNodeID().toString().toUpperCase();
                responseString += ": ";
                // The same bit 0 test labels every other response as profile-wide or
                // cluster-specific before the command ID and the whole payload in hex are
                // appended.
                if (!zrr.getFrameControl().isBitSet(0))
                    responseString += "Profile-wide, ";
                else
                    responseString += "Cluster-specific, ";
                responseString += "Command ID="
                        + RHASerialUtil.integerToHexString(zrr.getCommandID().getValue(), 1) + ", ";
                byte[] payload = zrr.getPayload().getValue();
                responseString += "Payload={" + RHASerialUtil.bytesToHex(payload) + "}";
            }

            responseString += "\r\n";
            addToResponseOutput(responseString);
        }
        else if (frame instanceof RHAZCLResponseTimeout) {
            RHAZCLResponseTimeout zrt = (RHAZCLResponseTimeout) frame;

            // A timeout clears both waits whether or not the send was unicast. Only unicast sends
            // write a timeout line to the output.
            if (!waitForResponse || zrt.getTransactionSequenceNumber().getValue() != sentSequenceNumber)
                return;
            waitForResponse = false;
            waitForApsAck = false;
            if (sentUnicast) {
                String responseString = "=>Received ZCL Response Timeout\r\n";
                addToResponseOutput(responseString);
            }
        }
        else if (frame instanceof RHAZCLAPSAcknowledgement) {
            RHAZCLAPSAcknowledgement zaa = (RHAZCLAPSAcknowledgement) frame;

            // The APS-ack branch does not clear waitForApsAck. Only status 1 adds the word
            // Timeout, and unlike the other branches no line break is appended.
            if (!waitForApsAck || zaa.getTransactionSequenceNumber().getValue() != sentSequenceNumber)
                return;
            String responseString = "=>Received APS Ack ";
            short status = zaa.getStatus().getValue();
            if (status == 1)
                responseString += "Timeout";

            addToResponseOutput(responseString);
        }

        // This is a separate if chain, so read and write attribute responses are tested even after
        // the first chain has run for the same frame.
        if (frame instanceof RHAZCLReadAttributeResponse) {
            // Any read attribute response arriving while the flag is set is accepted, with no
            // check of node, cluster or attribute ID. This includes a response produced by a
            // running schedule.
            if (!waitForReadResponse) {
                return;
            }
            System.out.println("Received Read Attribute Response");
            waitForReadResponse = false;
            final RHAZCLReadAttributeResponse rar = (RHAZCLReadAttributeResponse) frame;

            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    String attributeValueText;

                    // A non-success ZCL status is shown in the value box as its description, so
                    // the user sees why the read failed in the field they would edit.
                    if (rar.getAttributeResponseRecord().getZclstatus().getValue() != ZCLStatus.SUCCESS.getValue()) {
                        txtAttributeValue.setText(
                                ZCLStatus.describe(rar.getAttributeResponseRecord().getZclstatus().getValue()));
                        return;
                    }
                    attributeValueText = "";
                    AnyType attribute = rar.getAttributeResponseRecord().getAttribute();
                    AZigBeeType attributeValue = attribute.getValue();
                    // Enums and bitmaps are shown as hex bytes, which matches the hex that
                    // setupAttributeWrite parses for non-analog types. A displayed value can then
                    // be edited and written back in the same form. Other types use toString.
                    if (attributeValue instanceof Enum8 || attributeValue instanceof Enum16
                            || attributeValue instanceof Bitmap8 || attributeValue instanceof Bitmap16
                            || attributeValue instanceof Bitmap24 || attributeValue instanceof Bitmap32) {
                        attributeValueText = RHASerialUtil.bytesToHex(attributeValue.getBytes());
                    }
                    else {
                        attributeValueText = attribute.getValue().toString();
                    }

                    // All whitespace is stripped, so a spaced hex string such as "0A 01" becomes
                    // "0A01".
                    attributeValueText = attributeValueText.replaceAll("\\s+", "");
                    txtAttributeValue.setText(attributeValueText);
                }
            });
        }
        else if (frame instanceof RHAZCLWriteAttributeResponse) {
            if (!waitForWriteResponse) {
                return;
            }

            waitForWriteResponse = false;
            final RHAZCLWriteAttributeResponse war = (RHAZCLWriteAttributeResponse) frame;

            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    // Only a nonzero overall status gives feedback, a popup describing the first
                    // failed record's status. A successful write stays silent.
                    if (war.getOverallStatus().getValue() != 0) {

                        popupError(ZCLStatus.describe(war.getAttributeWriteFailedRecordList()
                                .getValue().get(0).getZCLStatus().getValue()));
                    }
                }
            });
        }
    }

    /**
     * The text is appended on the UI thread, so this can be called from any thread. The output
     * grows without limit, because nothing ever clears it.
     */
    private void addToResponseOutput(final String response) {
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                txtRespOutput.setText(txtRespOutput.getText() + response);
            }
        });
    }

    /**
     * The value text is cleared on every call, including enable(true). A new attribute selection
     * therefore shows an empty box until its read response arrives.
     */
    private void setAttributeAccessGroupEnable(boolean enable) {
        lblAttributeValue.setEnabled(enable);
        txtAttributeValue.setEnabled(enable);
        btnWriteAttribute.setEnabled(enable);
        txtAttributeValue.setText("");
    }

    /**
     * This builds the right pane with the schedule tree, the two Schedule buttons, and the delay
     * and iteration inputs that the button handlers parse when pressed.
     */
    private void initNodesAndFramesGroup(Composite parent) {
        parent.setLayout(new FormLayout());
        messageTreeViewer = new TreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        btnMsgWriteAttribute = new Button(parent, SWT.PUSH);
        btnMsgReadAttribute = new Button(parent, SWT.PUSH);
        btnMsgStartExcuteSchedule = new Button(parent, SWT.PUSH);
        btnMsgStopExcuteSchedule = new Button(parent, SWT.PUSH);
        lblScheduleIterationsValue = new Label(parent, SWT.NONE);
        btnMsgWriteAttribute.setText("Schedule Write");
        btnMsgReadAttribute.setText("Schedule Read");
        lblScheduleIterationsValue.setText("Iterations:");
        btnMsgStartExcuteSchedule.setText("Start Schedule");
        btnMsgStopExcuteSchedule.setText("Stop Schedule");
        txtScheduleIterationsValue = new Text(parent, SWT.BORDER);
        txtScheduleIterationsValue.setText("1");
        // A limit of 5 characters caps the iterations at 99999. Signed text such as "-9" still
        // parses, and a count of 0 or less runs no passes.
        txtScheduleIterationsValue.setTextLimit(5);
        lblDelayValue = new Label(parent, SWT.NONE);
        lblDelayValue.setText("Delay ms:");
        txtDelayValue = new Text(parent, SWT.BORDER);
        txtDelayValue.setText("100");
        // The delay text is also limited to 5 characters, so the largest post delay that can be
        // typed is 99999 ms.
        txtDelayValue.setTextLimit(5);

        Tree tree = messageTreeViewer.getTree();
        FormLayoutUtil.fillHorizontal(tree);
        FormLayoutUtil.setAbsoluteTop(tree, 0);
        FormLayoutUtil.attachTop(tree, btnMsgReadAttribute, 5, FormLayoutUtil.RIGHT);
        FormLayoutUtil.setAbsoluteBottom(btnMsgStartExcuteSchedule, 0);
        FormLayoutUtil.attachTop(btnMsgReadAttribute, btnMsgStartExcuteSchedule, 0, FormLayoutUtil.RIGHT);
        FormLayoutUtil.setAbsoluteRight(btnMsgReadAttribute, 0);
        FormLayoutUtil.setAbsoluteRight(btnMsgStartExcuteSchedule, 0);
        FormLayoutUtil.attachLeft(btnMsgWriteAttribute, btnMsgReadAttribute, 0);
        FormLayoutUtil.attachLeft(txtDelayValue, btnMsgStopExcuteSchedule, 0);
        FormLayoutUtil.attachLeft(btnMsgStopExcuteSchedule, btnMsgStartExcuteSchedule, 0);
        FormLayoutUtil.attachLeft(txtScheduleIterationsValue, btnMsgStopExcuteSchedule, 0);
        FormLayoutUtil.setAbsoluteLeft(lblScheduleIterationsValue, 0);
        FormLayoutUtil.setVerticalAlign(lblScheduleIterationsValue, btnMsgStartExcuteSchedule, FormLayoutUtil.CENTER);
        FormLayoutUtil.attachRight(txtScheduleIterationsValue, lblScheduleIterationsValue, 0);
        FormLayoutUtil.setAbsoluteLeft(lblDelayValue, 0);
        FormLayoutUtil.setVerticalAlign(lblDelayValue, btnMsgWriteAttribute, FormLayoutUtil.CENTER);
        FormLayoutUtil.attachRight(txtDelayValue, lblDelayValue, 0);

        messageTreeViewer.setContentProvider(new MessageTreeContentProvider());
        messageTreeViewer.setLabelProvider(new MessageTreeLabelProvider());
        messageTreeViewer.setAutoExpandLevel(2);
        messageTreeViewer.setInput(messageScheduleRoot);
        // A comm node selection becomes the insertion point and a frame node selection clears it.
        // Item data of any other type leaves both fields unchanged.
        tree.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                TreeItem item = (TreeItem) e.item;
                if (item.getData() instanceof ASerialCommNode) {
                    msgTreeASerialCommNode = (ASerialCommNode) item.getData();
                    msgTreeSerialFrameNode = null;
                    System.out.println("Clicked on Comm node");
                }
                else if (item.getData() instanceof SerialFrameNode) {
                    msgTreeASerialCommNode = null;
                    msgTreeSerialFrameNode = (SerialFrameNode) item.getData();
                    System.out.println("Clicked on Frame node");
                }

            }
        });

        // The write frame is built from the left pane's current selection and value. It is wrapped
        // in a new frame node and, when a comm node is selected, inserted as a new step after that
        // node.
        btnMsgWriteAttribute.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                setupIFrame = setupAttributeWrite();
                if (setupIFrame != null) {
                    SerialFrameNode serialNode = new SerialFrameNode(true);
                    serialNode.addSerialFrame(setupIFrame);
                    serialNode.setLabel(setupIFrame.getClass().getSimpleName());
                    LinkedList<SerialFrameNode> list = new LinkedList<SerialFrameNode>();
                    list.add(serialNode);
                    if (msgTreeASerialCommNode != null) {
                        // The new step is added after the selected node, and getNext is taken as
                        // that new step. It gets the counter as its label and the delay field, in
                        // ms, as its post delay.
                        // Get a delay value and apply to node as post delay
                        Integer value = wholeNumber(txtDelayValue, "Enter a whole number of milliseconds as the delay.");
                        if (value == null) {
                            return;
                        }
                        msgTreeASerialCommNode.addSequential(list);
                        msgTreeASerialCommNode.getNext().setLabel("" + nodeCounter);
                        msgTreeASerialCommNode.getNext().setPostDelay(value);
                        nodeCounter++;
                    }
                    else {
                        // Without a selected comm node, the built frame is dropped after this
                        // error, but the tree is still refreshed.
                        popupError("Select a Node first.");
                    }
                    if (messageTreeViewer != null) {
                        messageTreeViewer.refresh();
                    }
                    System.out.println("Scheduled attribute write");
                }
                else
                    popupError("Select an Attribute to write and provide a value.");
            }
        });

        // Reading from the left pane also enables the value row and clears its text through
        // setupAttributeRead, just as an attribute selection does.
        btnMsgReadAttribute.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                setupIFrame = setupAttributeRead();
                if (setupIFrame != null) {
                    SerialFrameNode serialNode = new SerialFrameNode(true);
                    serialNode.addSerialFrame(setupIFrame);
                    serialNode.setLabel(setupIFrame.getClass().getSimpleName());
                    LinkedList<SerialFrameNode> list = new LinkedList<SerialFrameNode>();
                    list.add(serialNode);
                    if (msgTreeASerialCommNode != null) {
                        // The delay is parsed before anything is inserted. A non-numeric delay
                        // therefore leaves the schedule and nodeCounter unchanged.
                        Integer value = wholeNumber(txtDelayValue, "Enter a whole number of milliseconds as the delay.");
                        if (value == null) {
                            return;
                        }
                        msgTreeASerialCommNode.addSequential(list);
                        msgTreeASerialCommNode.getNext().setLabel("" + nodeCounter);
                        msgTreeASerialCommNode.getNext().setPostDelay(value);
                        nodeCounter++;
                    }

                    else {
                        popupError("Select a Node first.");
                    }
                    messageTreeViewer.refresh();
                    System.out.println("Scheduled Attribute read.");
                }
                else
                    popupError("Select an Attribute to read.");
            }
        });

        // Each Start creates a new thread. The alive check blocks a second run when a previous
        // Stop gave up after its 3000 ms wait.
        btnMsgStartExcuteSchedule.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                if (t != null && t.isAlive()) {
                    popupError("The previous schedule is still stopping.");
                    return;
                }
                System.out.print("Starting Schedule");

                // Parsing fails before the thread is created. On bad input the buttons keep their
                // state and nothing runs.
                Integer value = wholeNumber(txtScheduleIterationsValue, "Enter a whole number of iterations.");
                if (value == null) {
                    return;
                }
                t = new Thread(new ExecuteSchedule(value));
                t.start();
                btnMsgStartExcuteSchedule.setEnabled(false);
                btnMsgStopExcuteSchedule.setEnabled(true);
                System.out.println("...");
            }

        });

        btnMsgStopExcuteSchedule.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
                System.out.print("Stopping Schedule");
                btnMsgStopExcuteSchedule.setEnabled(false);
                btnMsgStartExcuteSchedule.setEnabled(true);
                // Waits at most 3000 ms for the schedule thread and blocks the UI thread
                // meanwhile. The thread is interrupted so it ends after the current pass, and the
                // buttons are flipped before the wait.
                if (t != null && t.isAlive()) {
                    t.interrupt();
                    try {
                        t.join(3000);
                    }
                    catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                System.out.println("...");
            }

        });
    }

    /**
     * The iteration count is read once at Start. Each pass runs the whole schedule from
     * messageScheduleRoot. When the loop ends on its own, the Start and Stop buttons keep their
     * state until Stop is pressed.
     */
    private class ExecuteSchedule implements Runnable {

        int iterations = 1;

        public ExecuteSchedule(int i) {
            iterations = i;
        }

        @Override
        public void run() {
            ForkJoinPool fjPool = new ForkJoinPool();

            // The interrupt flag is only checked between passes. For example, with 3 iterations, i
            // takes the values 3, 2 and 1, and a Stop during the second pass still lets that pass
            // finish before the loop exits.
            for (int i = iterations; i > 0 && !Thread.currentThread().isInterrupted(); i--) {
                // invoke blocks until the runner task completes, so passes run one after another
                // and never overlap.
                fjPool.invoke(new SerialCommScheduleRunner(messageScheduleRoot));
            }
            System.out.println("Done schedule");
        }

        public void setIterations(int i) {
            iterations = i;
        }
    }

    /**
     * The dialog is posted with asyncExec, so this is callable from any thread and returns before
     * the dialog appears.
     */
    private void popupError(final String errorMessage) {
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                MessageDialog.openError(Display.getDefault().getActiveShell(), "Error Status", errorMessage);
            }
        });
    }

    /** The field's whole number, or null after the message is shown. */
    private Integer wholeNumber(Text field, String errorMessage) {
        // Signed values are accepted and nothing is range-checked. For example "-5" returns -5,
        // while empty text or "1.5" shows the message and returns null.
        try {
            return Integer.parseInt(field.getText());
        }
        catch (NumberFormatException ex) {
            popupError(errorMessage);
            return null;
        }
    }

    /**
     * This returns the comm node that the Schedule buttons will insert after, or null if none is
     * selected.
     */
    public ASerialCommNode getCurrentMessageNode() {
        return msgTreeASerialCommNode;
    }

    /**
     * This changes the insertion point for scheduled steps without changing the tree's selection.
     */
    public void setCurrentMessageNode(ASerialCommNode cur) {
        msgTreeASerialCommNode = cur;
    }

    /**
     * Only the first selected item is used, even though the tree allows multi-select. Once an
     * attribute is found, the value row is enabled and cleared even if a later parent check
     * returns null. The request targets the device's node ID and this endpoint, with side 1 for a
     * server list and 0 for a client list.
     */
    private IFrame setupAttributeRead() {
        Tree tree = (Tree) clusterTreeViewer.getControl();

        TreeItem[] selection = tree.getSelection();
        if (selection.length == 0) {
            setAttributeAccessGroupEnable(false);
            return null;
        }
        TreeItem attributeItem = selection[0];

        if (!(attributeItem.getData() instanceof AttributeDescriptor)) {
            setAttributeAccessGroupEnable(false);
            return null;
        }

        setAttributeAccessGroupEnable(true);
        AttributeDescriptor attribute = (AttributeDescriptor) attributeItem.getData();
        List<AttributeID> attributeList = new ArrayList<AttributeID>();
        attributeList.add(new AttributeID(attribute.attributeId));

        // The attribute's parent must be a cluster and the cluster's parent must be a server or
        // client list. Any other nesting returns null without a popup.
        TreeItem clusterItem = attributeItem.getParentItem();

        if (!(clusterItem.getData() instanceof ClusterDescriptor)) {
            return null;
        }
        ClusterDescriptor cluster = (ClusterDescriptor) clusterItem.getData();
        ClusterID clusterId = cluster.getClusterID();

        TreeItem clusterSideItem = clusterItem.getParentItem();

        UInt8 clusterSide;

        if (clusterSideItem.getData() instanceof ServerClusterList)
            clusterSide = new UInt8((short) 1);
        else if (clusterSideItem.getData() instanceof ClientClusterList)
            clusterSide = new UInt8((short) 0);
        else
            return null;

        RHAZCLReadAttributeRequest rar = new RHAZCLReadAttributeRequest();
        rar.setDestinationNodeID(deviceDescriptor.nodeId);
        rar.setDestinationEndpoint(new UInt8(endpointDescriptor.endpointId));
        rar.setClusterID(clusterId);
        rar.setClusterServerClient(clusterSide);

        // A one-element array holds the single selected attribute ID.
        rar.setAttributeIDList(new ZigBeeArray<AttributeID>(AttributeID.class, 1, attributeList));
        return rar;
    }

    /**
     * This walks the tree the same way as setupAttributeRead but does not touch the value row. It
     * then encodes the typed value as one type byte followed by the value bytes. Any failure in
     * the type lookup or the parsing is reported as Bad Value and returns null.
     */
    private IFrame setupAttributeWrite() {
        Tree tree = (Tree) clusterTreeViewer.getControl();

        TreeItem[] selection = tree.getSelection();
        if (selection.length == 0) {
            return null;
        }
        TreeItem attributeItem = selection[0];

        if (!(attributeItem.getData() instanceof AttributeDescriptor)) {
            return null;
        }

        AttributeDescriptor attributeDesc = (AttributeDescriptor) attributeItem.getData();
        List<AttributeID> attributeList = new ArrayList<AttributeID>();
        attributeList.add(new AttributeID(attributeDesc.attributeId));

        TreeItem clusterItem = attributeItem.getParentItem();

        if (!(clusterItem.getData() instanceof ClusterDescriptor)) {
            return null;
        }
        ClusterDescriptor cluster = (ClusterDescriptor) clusterItem.getData();
        ClusterID clusterId = cluster.getClusterID();

        TreeItem clusterSideItem = clusterItem.getParentItem();

        UInt8 clusterSide;

        if (clusterSideItem.getData() instanceof ServerClusterList)
            clusterSide = new UInt8((short) 1);
        else if (clusterSideItem.getData() instanceof ClientClusterList)
            clusterSide = new UInt8((short) 0);
        else
            return null;

        UInt8 endpoint = new UInt8(endpointDescriptor.endpointId);
        NodeId nodeId = deviceDescriptor.nodeId;
        AnyType attribute = new AnyType();
        byte[] attributeBytes;

        try {
            // If getInstance returns null for an unlisted type code, the next line throws inside
            // the try and the write ends as Bad Value.
            ZCLDataType dataType = ZCLDataType.getInstance((byte) attributeDesc.dataType);
            // Enums are typed as the hex bytes they are shown in, like bitmaps, below.
            if (dataType.isAnalog()) {
                System.out.println("analog");
                int dataSize = dataType.getDataTypeSize();
                attributeBytes = new byte[1 + dataSize];
                attributeBytes[0] = (byte) attributeDesc.dataType;
                // Analog values are typed in decimal and encoded as dataSize bytes, most
                // significant first, after one type byte, so a 2-byte type gives a 3-byte buffer.
                // If valueBytes is longer than dataSize, the copy throws and the catch reports Bad
                // Value.
                int value = Integer.parseInt(txtAttributeValue.getText());
                String valueString = RHASerialUtil.integerToHexString(value, dataSize);
                byte[] valueBytes = SerialUtil.hexStringToMSBByteArray(valueString);

                for (int i = 0; i < valueBytes.length; i++) {
                    attributeBytes[1 + i] = valueBytes[i];
                }
            }
            else if (dataType.isBoolean()) {
                String attributeValue = txtAttributeValue.getText();

                // Only the exact lowercase strings are accepted. "True" or "1" throws here and
                // ends as Bad Value.
                if (!(attributeValue.equals("true") || attributeValue.equals("false"))) {
                    throw new IllegalArgumentException();
                }

                attributeBytes = new byte[2];
                attributeBytes[0] = (byte) attributeDesc.dataType;
                // The boolean is encoded as a 2-byte buffer: the type byte followed by 0x01 for
                // true or 0x00 for false.
                attributeBytes[1] = attributeValue.equals("true") ? (byte) 0x01 : (byte) 0x00;

            }
            else {
                System.out.println("");
                // All other types, enums too, are typed as hex with whitespace ignored and
                // converted least significant first. The buffer length follows the input, so three
                // hex byte pairs give four bytes including the type byte.
                byte[] value = SerialUtil.hexStringToLSBByteArray(txtAttributeValue.getText().replaceAll("\\s", ""));
                attributeBytes = new byte[1 + value.length];
                attributeBytes[0] = (byte) attributeDesc.dataType;

                for (int i = 0; i < value.length; i++) {
                    attributeBytes[1 + i] = value[i];
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            popupError("Bad Value");
            return null;
        }

        // The same type-plus-value bytes are used in both branches below, so the local and remote
        // writes carry identical attribute encodings.
        attribute.setBytes(attributeBytes);

        /* Local device: write the attribute directly instead of sending a ZCL request */
        if (isLocal) {
            // The local write carries the cluster, endpoint, side and attribute, but no node ID,
            // since it is not addressed over the network.
            RHAAttributeWrite raw = new RHAAttributeWrite();
            raw.setAttribute(attribute);
            raw.setAttributeID(new AttributeID(attributeDesc.attributeId));
            raw.setClusterID(clusterId);
            raw.setEndpointID(endpoint);
            raw.setClusterServerClient(clusterSide);
            return raw;
        }

        // The remote request carries exactly one write record, holding the selected attribute ID
        // and the encoded value.
        List<AttributeWriteRecord> attributeWriteList = new ArrayList<AttributeWriteRecord>();
        AttributeWriteRecord writeRecord = new AttributeWriteRecord();
        writeRecord.setAttributeId(new AttributeID(attributeDesc.attributeId));
        RHAZCLWriteAttributeRequest war = new RHAZCLWriteAttributeRequest();
        writeRecord.setAttribute(attribute);

        attributeWriteList.add(writeRecord);
        war.setDestinationNodeID(nodeId);
        war.setDestinationEndpoint(endpoint);
        war.setClusterID(clusterId);
        war.setClusterServerClient(clusterSide);
        // The record list is wrapped in a SerialList sized for one entry, which matches the single
        // record added above.
        war.setAttributeWriteRecordList(new SerialList<AttributeWriteRecord>(AttributeWriteRecord.class, 1,
                attributeWriteList));
        return war;
    }

}
