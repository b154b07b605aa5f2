/*
 * Builds an SWT panel where a ZCL message is composed by hand, sent over the RHA serial link as
 * unicast, multicast or broadcast, and its replies are shown. The Send handler reads the hex
 * fields, packs the frame-control and option bits, builds one of three send frames and passes it
 * to the shared RHASerial instance. Replies come back through receiveMessage, which the
 * constructor registers for four reply types. Volatile fields carry state between the two sides.
 * The send sets which replies are awaited and whether it was unicast, and a successful send status
 * records the sequence number to match. Responses, timeouts and APS acks are shown only while
 * awaited and only when they carry that number.
 */
package com.telnoren.rapidha_desktop.desktop;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.serial.RHASerialUtil;
import com.telnoren.rapidha_desktop.serial.SerialUtil;
import com.telnoren.rapidha_desktop.zigbee.ZCLGeneralCommandId;
import com.telnoren.rapidha_desktop.zigbee.ZCLStatus;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.zclmessages.RHASendZCLBroadcast;
import com.telnoren.serial.rha.zclmessages.RHASendZCLMulticast;
import com.telnoren.serial.rha.zclmessages.RHASendZCLUnicast;
import com.telnoren.serial.rha.zclmessages.RHAZCLAPSAcknowledgement;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseTimeout;
import com.telnoren.serial.rha.zclmessages.RHAZCLSendStatus;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ZclCustomMessageComposite implements RHASerialMessageListener {
    /**
     * Used only in the error dialog text shown when an IllegalArgumentException carries the
     * message level_controllable_payload.
     */
    private final int MAX_PAYLOAD_LEVEL_CONTROL = 4;
    /**
     * Shared serial singleton: the constructor registers this object with it for incoming frames,
     * and the Send handler passes outgoing frames to it.
     */
    private final RHASerial serialIO = RHASerial.getInstance();

    private Group grpSendMessage;
    private Group grpResponse;
    private Label lblSendStatus;
    private Text txtRespOutput;

    /**
     * Volatile because the Send handler writes these fields on the UI thread while receiveMessage
     * reads and changes them on the receiving thread. waitForApsAck decides whether matching APS
     * acks are printed.
     */
    private volatile boolean waitForApsAck = false;
    /**
     * Gates ZCL responses and timeouts. It is cleared by a failed send status, by a matching
     * timeout, or by the first matching response to a unicast.
     */
    private volatile boolean waitForResponse = false;
    /**
     * Replies are dropped unless their sequence number equals this value. Until a successful send
     * status arrives, it holds its default of 0.
     */
    private volatile short sentSequenceNumber;
    /**
     * True after a unicast send and false after multicast or broadcast. It decides whether the
     * first matching response ends the wait, whether the source node is printed, and whether
     * timeouts are reported.
     */
    private volatile boolean sentUnicast = true;

    /**
     * Registers for the reply types, then splits parent into the send group and the response
     * group, each stretched horizontally through FormLayoutUtil.
     */
    public ZclCustomMessageComposite(Composite parent) {
        //receive messages
        serialIO.addReceiveMessageListener(RHAZCLResponseReceived.class, this);
        serialIO.addReceiveMessageListener(RHAZCLResponseTimeout.class, this);
        serialIO.addReceiveMessageListener(RHAZCLSendStatus.class, this);
        serialIO.addReceiveMessageListener(RHAZCLAPSAcknowledgement.class, this);

        FormLayout layout = new FormLayout();
        parent.setLayout(layout);

        this.grpSendMessage = new Group(parent, SWT.NONE);
        this.grpResponse = new Group(parent, SWT.NONE);

        this.grpSendMessage.setText("Send Custom ZCL Message");
        this.grpResponse.setText("Received Response");

        // Places the response group relative to the send group with a 10-pixel offset.
        FormLayoutUtil.attachBottom(this.grpResponse, this.grpSendMessage, 10, FormLayoutUtil.LEFT);
        FormLayoutUtil.fillHorizontal(this.grpResponse);
        FormLayoutUtil.fillHorizontal(this.grpSendMessage);

        // initSendGroup assigns lblSendStatus and initResponseGroup assigns txtRespOutput;
        // receiveMessage and the Send handler write to both.
        initSendGroup(this.grpSendMessage);
        initResponseGroup(this.grpResponse);
    }

    /**
     * Builds the send form as a column of right-aligned labels, each with its input to the right,
     * and wires a Send button that reads every field at click time.
     */
    private void initSendGroup(Composite parent) {
        FormLayout formLayout = new FormLayout();
        formLayout.marginWidth = 5;
        formLayout.marginHeight = 5;
        parent.setLayout(formLayout);

        // FormAttachment with only a numerator uses a denominator of 100, so the send-mode combo's
        // right edge sits at 12% of the group width. Each label below chains its right edge to the
        // one above it, which keeps the column aligned to that line.
        int alignLine = 12;
        // Pixel width used for the two fields that take four hex digits.
        int twoByteWidth = 35;
        FormData data;

        // The Send handler reads the selection index: 0 builds a unicast frame, 1 a multicast and
        // 2 a broadcast.
        Combo cmbSendOptions = new Combo(parent, SWT.READ_ONLY);
        cmbSendOptions.setItems(new String[]{
                "Unicast", "Multicast", "Broadcast"});
        cmbSendOptions.select(0);
        data = new FormData();
        data.right = new FormAttachment(alignLine, 0);
        data.top = new FormAttachment(0);
        cmbSendOptions.setLayoutData(data);

        Label lblDestAddress = new Label(parent, SWT.NONE);
        lblDestAddress.setText("Dest Address:");
        data = new FormData();
        data.right = new FormAttachment(cmbSendOptions, 0, SWT.RIGHT);
        data.top = new FormAttachment(cmbSendOptions, 10);
        lblDestAddress.setLayoutData(data);

        Text txtDest = new Text(parent, SWT.SINGLE | SWT.BORDER);
        // Four hex digits, so the largest entry, FFFF, parses to 65535 and fits the two-byte node
        // address and group ID.
        txtDest.setTextLimit(4);
        txtDest.setText("0000");
        data = new FormData();
        data.width = twoByteWidth;
        data.left = new FormAttachment(lblDestAddress, 5);
        data.top = new FormAttachment(lblDestAddress, 0, SWT.CENTER);
        txtDest.setLayoutData(data);

        Label lblSrcEndpoint = new Label(parent, SWT.NONE);
        lblSrcEndpoint.setText("Src Endpoint:");
        data = new FormData();
        data.right = new FormAttachment(lblDestAddress, 0, SWT.RIGHT);
        data.top = new FormAttachment(lblDestAddress, 10);
        lblSrcEndpoint.setLayoutData(data);

        Text txtSrcEndpoint = new Text(parent, SWT.SINGLE | SWT.BORDER);
        // Two hex digits cover one byte, 00 to FF, that is 0 to 255.
        txtSrcEndpoint.setTextLimit(2);
        txtSrcEndpoint.setText("01");
        data = new FormData();
        data.width = 20;
        data.left = new FormAttachment(lblSrcEndpoint, 5);
        data.top = new FormAttachment(lblSrcEndpoint, 0, SWT.CENTER);
        txtSrcEndpoint.setLayoutData(data);

        Label lblDestEndpoint = new Label(parent, SWT.NONE);
        lblDestEndpoint.setText("Dest Endpoint:");
        data = new FormData();
        data.left = new FormAttachment(txtSrcEndpoint, 10);
        data.top = new FormAttachment(txtSrcEndpoint, 0, SWT.CENTER);
        lblDestEndpoint.setLayoutData(data);

        Text txtDestEndpoint = new Text(parent, SWT.SINGLE | SWT.BORDER);
        txtDestEndpoint.setTextLimit(2);
        txtDestEndpoint.setText("01");
        data = new FormData();
        data.width = 20;
        data.left = new FormAttachment(lblDestEndpoint, 5);
        data.top = new FormAttachment(lblDestEndpoint, 0, SWT.CENTER);
        txtDestEndpoint.setLayoutData(data);

        Label lblClusterID = new Label(parent, SWT.NONE);
        lblClusterID.setText("Cluster ID:");
        data = new FormData();
        data.right = new FormAttachment(lblSrcEndpoint, 0, SWT.RIGHT);
        data.top = new FormAttachment(lblSrcEndpoint, 10);
        lblClusterID.setLayoutData(data);

        Text txtClusterID = new Text(parent, SWT.SINGLE | SWT.BORDER);
        txtClusterID.setTextLimit(4);
        txtClusterID.setText("0000");
        data = new FormData();
        data.width = twoByteWidth;
        data.left = new FormAttachment(lblClusterID, 5);
        data.top = new FormAttachment(lblClusterID, 0, SWT.CENTER);
        txtClusterID.setLayoutData(data);

        Label lblFrameControl = new Label(parent, SWT.NONE);
        lblFrameControl.setText("Frame Control:");
        data = new FormData();
        data.right = new FormAttachment(lblClusterID, 0, SWT.RIGHT);
        data.top = new FormAttachment(lblClusterID, 10);
        lblFrameControl.setLayoutData(data);

        // Index 1 (Cluster-specific) sets frame-control bit 0; index 0 leaves it clear.
        CCombo cmbTypeOfCommand = new CCombo(parent, SWT.BORDER);
        cmbTypeOfCommand.setEditable(false);
        cmbTypeOfCommand.setItems(new String[]{"Profile-wide", "Cluster-specific"});
        cmbTypeOfCommand.select(0);
        data = new FormData();
        data.left = new FormAttachment(lblFrameControl, 5);
        data.top = new FormAttachment(lblFrameControl, 0, SWT.CENTER);
        cmbTypeOfCommand.setLayoutData(data);

        // Index 1 (Server-to-Client) sets frame-control bit 3.
        CCombo cmbDirection = new CCombo(parent, SWT.BORDER);
        cmbDirection.setEditable(false);
        cmbDirection.setItems(new String[]{"Client-to-Server", "Server-to-Client"});
        cmbDirection.select(0);
        data = new FormData();
        data.left = new FormAttachment(cmbTypeOfCommand, 5);
        data.top = new FormAttachment(cmbTypeOfCommand, 0, SWT.CENTER);
        cmbDirection.setLayoutData(data);

        // Checked by default, so frame-control bit 4 is set unless the user clears it.
        Button checkDisableDefaultResp = new Button(parent, SWT.CHECK);
        checkDisableDefaultResp.setText("Disable default response");
        checkDisableDefaultResp.setSelection(true);
        data = new FormData();
        data.left = new FormAttachment(cmbTypeOfCommand, 0, SWT.LEFT);
        data.top = new FormAttachment(cmbTypeOfCommand, 10);
        checkDisableDefaultResp.setLayoutData(data);

        Button checkManufacturerSpecific = new Button(parent, SWT.CHECK);
        checkManufacturerSpecific.setText("Manufacturer-specific");
        checkManufacturerSpecific.setSelection(false);
        data = new FormData();
        data.left = new FormAttachment(checkDisableDefaultResp, 5);
        data.top = new FormAttachment(checkDisableDefaultResp, 0, SWT.CENTER);
        checkManufacturerSpecific.setLayoutData(data);

        Label lblCommandID = new Label(parent, SWT.NONE);
        lblCommandID.setText("Command ID:");
        data = new FormData();
        data.right = new FormAttachment(lblFrameControl, 0, SWT.RIGHT);
        data.top = new FormAttachment(checkDisableDefaultResp, 10);
        lblCommandID.setLayoutData(data);

        // The Send handler masks the parsed value to the range 0..255.
        Text txtCommandID = new Text(parent, SWT.SINGLE | SWT.BORDER);
        txtCommandID.setText("00");
        data = new FormData();
        data.width = 20;
        data.left = new FormAttachment(lblCommandID, 5);
        data.top = new FormAttachment(lblCommandID, 0, SWT.CENTER);
        txtCommandID.setLayoutData(data);

        Label lblOptions = new Label(parent, SWT.NONE);
        lblOptions.setText("Options:");
        data = new FormData();
        data.right = new FormAttachment(lblCommandID, 0, SWT.RIGHT);
        data.top = new FormAttachment(lblCommandID, 10);
        lblOptions.setLayoutData(data);

        // When Send is pressed, this sets option bit 1 and raises waitForApsAck.
        Button checkRequestApsAck = new Button(parent, SWT.CHECK);
        checkRequestApsAck.setText("Receive APS Ack");
        data = new FormData();
        data.top = new FormAttachment(lblOptions, 0, SWT.CENTER);
        data.left = new FormAttachment(lblOptions, 5);
        checkRequestApsAck.setLayoutData(data);

        // When Send is pressed, this sets option bit 2 and raises waitForResponse.
        final Button checkZCLResponse = new Button(parent, SWT.CHECK);
        checkZCLResponse.setText("Receive ZCL Response");
        data = new FormData();
        data.top = new FormAttachment(lblOptions, 0, SWT.CENTER);
        data.left = new FormAttachment(checkRequestApsAck, 10);
        checkZCLResponse.setLayoutData(data);

        Label lblPayload = new Label(parent, SWT.NONE);
        lblPayload.setText("Payload:");
        data = new FormData();
        data.right = new FormAttachment(lblOptions, 0, SWT.RIGHT);
        data.top = new FormAttachment(lblOptions, 10);
        lblPayload.setLayoutData(data);

        // Expects hex bytes. All whitespace is stripped before conversion, so "01 02" on one line
        // and "0A" on the next is read as "01020A".
        final Text txtPayload = new Text(parent, SWT.MULTI | SWT.WRAP | SWT.BORDER);
        data = new FormData();
        data.top = new FormAttachment(lblPayload, 0, SWT.TOP);
        data.left = new FormAttachment(lblPayload, 5);
        data.width = 300;
        data.height = 30;
        txtPayload.setLayoutData(data);

        Button btnSend = new Button(parent, SWT.PUSH);
        btnSend.setText("Send");
        FormLayoutUtil.attachBottom(btnSend, txtPayload, 10, FormLayoutUtil.LEFT);
        // Parses every field as hex on each click. Integer.parseInt throws NumberFormatException,
        // a subclass of IllegalArgumentException, so a bad entry lands in the catch below before
        // the switch, and no frame is sent.
        btnSend.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                try {
                    System.out.println("Send ZCL Message");
                    // The same destination text feeds both the node ID and the group ID. The
                    // switch uses the node ID for unicast and broadcast and the group ID for
                    // multicast; for example, 1A2B gives group ID 6699.
                    NodeId destNodeId = new NodeId(SerialUtil.hexStringToMSBByteArray(txtDest.getText(), 2));
                    UInt16 groupId = new UInt16(Integer.parseInt(txtDest.getText(), 16));
                    UInt8 destinationEndpoint = new UInt8((short) Integer.parseInt(txtDestEndpoint.getText(), 16));
                    ClusterID clusterId = new ClusterID(Integer.parseInt(txtClusterID.getText(), 16));
                    UInt8 localEndpoint = new UInt8((short) Integer.parseInt(txtSrcEndpoint.getText(), 16));
                    // Starts with no bits set. With the default selections only bit 4 is set;
                    // choosing Cluster-specific and Server-to-Client as well sets bits 0, 3 and 4.
                    Bitmap8 frameControl = new Bitmap8();

                    //Check first bit for frame type
                    if (cmbTypeOfCommand.getSelectionIndex() == 1) {
                        frameControl.setBit(0);
                    }

                    //Check bit 2 for manufacturer specific
                    if (checkManufacturerSpecific.getSelection()) {
                        // Only the flag bit is set; the manufacturer code sent below is fixed at
                        // 0.
                        frameControl.setBit(2);
                    }

                    //Check bit 3 for direction
                    if (cmbDirection.getSelectionIndex() == 1) {
                        frameControl.setBit(3);
                    }

                    //Check bit 4 for Default Response disable
                    if (checkDisableDefaultResp.getSelection()) {
                        frameControl.setBit(4);
                    }

                    // Masking with 0xFF turns a negative parsed byte such as -1 into 255, so the
                    // UInt8 always receives a value from 0 to 255.
                    UInt8 commandID = new UInt8((short) (RHASerialUtil.byteFromHexString(txtCommandID.getText()) & 0xFF));
                    // The encryption level is set only on the unicast frame; the multicast and
                    // broadcast frames never get it.
                    UInt8 encryptionKeyLevel = new UInt8((short) 0);
                    Bitmap8 options = new Bitmap8();
                    // The wait flags follow the boxes of this send. The receive handlers lower
                    // them.
                    waitForApsAck = false;
                    waitForResponse = false;
                    if (checkRequestApsAck.getSelection()) {
                        options.setBit(1);
                        waitForApsAck = true;
                    }
                    if (checkZCLResponse.getSelection()) {
                        options.setBit(2);
                        waitForResponse = true;
                    }
                    // The sequence number is sent as 0. receiveMessage matches replies against the
                    // number reported in the send status, not this value.
                    UInt16 manufacturerCode = new UInt16(0);
                    UInt8 transactionSequenceNumber = new UInt8((short) 0);
                    String payloadString = txtPayload.getText().replaceAll("\\s", "");
                    byte[] payloadBytes = SerialUtil.hexStringToLSBByteArray(payloadString);
                    OctetString payload = new OctetString();
                    payload.setValue(payloadBytes);
                    // The radius goes to multicast and broadcast frames; the non-member radius
                    // goes only to multicast.
                    UInt8 radius = new UInt8((short) 0);
                    UInt8 maxNonMemberRadius = new UInt8((short) 0);

                    switch (cmbSendOptions.getSelectionIndex()) {
                        case 0:
                            RHASendZCLUnicast message = new RHASendZCLUnicast();
                            message.setDestinationNodeID(destNodeId);
                            message.setDestinationEndpoint(destinationEndpoint);
                            message.setClusterID(clusterId);
                            message.setLocalEndpoint(localEndpoint);
                            message.setFrameControl(frameControl);
                            message.setCommandID(commandID);
                            message.setEncryptionLevel(encryptionKeyLevel);
                            message.setOptions(options);
                            message.setManufacturerCode(manufacturerCode);
                            message.setTransactionSequenceNumber(transactionSequenceNumber);
                            message.setPayload(payload);
                            serialIO.sendMessage(message);
                            // Marks the exchange as one that ends with the first matching reply.
                            sentUnicast = true;

                            break;
                        case 1:
                            RHASendZCLMulticast rhaSendZCLMulticast = new RHASendZCLMulticast();
                            rhaSendZCLMulticast.setGroupID(groupId);
                            rhaSendZCLMulticast.setClusterID(clusterId);
                            rhaSendZCLMulticast.setLocalEndpoint(localEndpoint);
                            rhaSendZCLMulticast.setFrameControl(frameControl);
                            rhaSendZCLMulticast.setCommandID(commandID);
                            rhaSendZCLMulticast.setOptions(options);
                            rhaSendZCLMulticast.setManufacturerCode(manufacturerCode);
                            rhaSendZCLMulticast.setTransactionSequenceNumber(transactionSequenceNumber);
                            rhaSendZCLMulticast.setPayload(payload);
                            rhaSendZCLMulticast.setRadius(radius);
                            rhaSendZCLMulticast.setNonMemberRadius(maxNonMemberRadius);
                            serialIO.sendMessage(rhaSendZCLMulticast);
                            // Multicast and broadcast keep the wait open after a response, so
                            // replies from several nodes can all be shown, each with its source
                            // address.
                            sentUnicast = false;
                            break;
                        case 2:
                            RHASendZCLBroadcast rhaSendZCLBroadcast = new RHASendZCLBroadcast();
                            // Broadcast reuses the node ID parsed from the destination field as
                            // its broadcast address.
                            rhaSendZCLBroadcast.setBroadcastAddress(destNodeId);
                            rhaSendZCLBroadcast.setDestinationEndpoint(destinationEndpoint);
                            rhaSendZCLBroadcast.setClusterID(clusterId);
                            rhaSendZCLBroadcast.setLocalEndpoint(localEndpoint);
                            rhaSendZCLBroadcast.setFrameControl(frameControl);
                            rhaSendZCLBroadcast.setCommandID(commandID);
                            rhaSendZCLBroadcast.setOptions(options);
                            rhaSendZCLBroadcast.setManufacturerCode(manufacturerCode);
                            rhaSendZCLBroadcast.setTransactionSequenceNumber(transactionSequenceNumber);
                            rhaSendZCLBroadcast.setPayload(payload);
                            rhaSendZCLBroadcast.setRadius(radius);
                            serialIO.sendMessage(rhaSendZCLBroadcast);
                            sentUnicast = false;
                            break;
                        default:
                            break;
                    }

                    // Wipes the previous send's status and replies; receiveMessage appends this
                    // send's replies afterwards.
                    lblSendStatus.setText("");
                    txtRespOutput.setText("");
                } catch (IllegalArgumentException illegalEx) {
                    illegalEx.printStackTrace();
                    // The message level_controllable_payload selects the payload-size dialog.
                    // Every other IllegalArgumentException, including number-format errors from
                    // parsing, shows the generic format dialog.
                    if (illegalEx.getMessage().equals("level_controllable_payload")) {
                        MessageDialog.openError(Display.getDefault().getActiveShell(), "Invalid Payload format", "The maximum payload for a level controllable output cluster is " + MAX_PAYLOAD_LEVEL_CONTROL + " bytes.");
                    }
                    else {
                        MessageDialog.openError(Display.getDefault().getActiveShell(), "Invalid Number format", "The values entered were in an invalid format.");
                    }
                }
            }
        });

        // Placed to the right of the Send button with a 5-pixel gap and a fixed width of 200.
        lblSendStatus = new Label(parent, SWT.NONE);
        FormLayoutUtil.attachRight(lblSendStatus, btnSend, 5);
        FormLayoutUtil.setWidth(lblSendStatus, 200);
    }

    /**
     * Creates only the read-only output box that addToResponseOutput appends to, sized 500 by 100
     * through FormLayoutUtil.
     */
    private void initResponseGroup(Composite parent) {
        FormLayout formLayout = new FormLayout();
        formLayout.marginWidth = 5;
        formLayout.marginHeight = 5;
        parent.setLayout(formLayout);

        txtRespOutput = new Text(parent, SWT.MULTI | SWT.WRAP |
                SWT.BORDER | SWT.READ_ONLY);

        FormLayoutUtil.setWidth(this.txtRespOutput, 500);
        FormLayoutUtil.setHeight(this.txtRespOutput, 100);
    }

    @Override
    public void receiveMessage(IFrame message) {
        if(message instanceof RHAZCLSendStatus) {
            final RHAZCLSendStatus zss = (RHAZCLSendStatus) message;
            // The send status is the only message that sets sentSequenceNumber. That assignment
            // happens on the receiving thread, before any later reply is handled.
            final short sendStatus = zss.getStatus().getValue();

            // Status 0 records the sequence number to match. Any other status ends the wait for a
            // ZCL response, so a later response or timeout is ignored; waitForApsAck is left as it
            // is.
            if(sendStatus == 0){
                sentSequenceNumber = zss.getTransactionSequenceNumber().getValue();
            }
            else{
                waitForResponse = false;
            }
            // The label shows the status text in every case, success or not.
            Display.getDefault().asyncExec(new Runnable() {
                public void run() {
                    String sendStatusString = RHASerialUtil.getRHAStatusString(sendStatus);
                    lblSendStatus.setText(sendStatusString);
                }
            });
        }
        else if(message instanceof RHAZCLResponseReceived) {
            RHAZCLResponseReceived zrr = (RHAZCLResponseReceived) message;

            // Drops the reply when no response is awaited or its sequence number belongs to
            // another exchange. For example, with sentSequenceNumber 7, a reply numbered 6 is
            // ignored.
            if(!waitForResponse || zrr.getTransactionSequenceNumber().getValue() != sentSequenceNumber){
                return;
            }
            
            // For unicast, the first match ends both waits, so later replies or acks with that
            // number are dropped. For multicast and broadcast, the flags stay raised.
            if(sentUnicast) {
                waitForResponse = false;
                waitForApsAck = false;
            }

            String responseString = "=>Received ";

            //Check if response is a Default Response
            if(!zrr.getFrameControl().isBitSet(0) && zrr.getCommandID().getValue() == ZCLGeneralCommandId.Default_Response.getValue()){
                responseString += "Default Response (status=";
                // The status is taken from the byte at index 1 of the payload.
                byte zclStatusByte = zrr.getPayload().getValue()[1];
                ZCLStatus zclStatus = ZCLStatus.getInstance(zclStatusByte);

                // When ZCLStatus.getInstance returns null for the byte, the raw byte is shown in
                // hex instead of a name. Underscores in a known name are shown as spaces.
                if (zclStatus != null) {
                    responseString += zclStatus.toString().replaceAll("_", " ");
                }
                else {
                    responseString += "0x" + RHASerialUtil.bytesToHex(new byte[]{zclStatusByte});
                }

                responseString += ")";
            }
            //Otherwise print the full payload
            else {
                responseString += "ZCL Response";

                // The source address is shown only for multicast and broadcast, where several
                // nodes may answer.
                if (!sentUnicast) {
                    responseString += " from 0x" + zrr.getSourceNodeID().toString().toUpperCase();
                }

                responseString += ": ";

                if(!zrr.getFrameControl().isBitSet(0)) {
                    responseString += "Profile-wide, ";
                }
                else {
                    responseString += "Cluster-specific, ";
                }
                responseString += "Command ID=" + RHASerialUtil.integerToHexString(zrr.getCommandID().getValue(), 1) + ", ";
                byte[] payloadBytes = zrr.getPayload().getValue();
                responseString += "Payload={" + RHASerialUtil.bytesToHex(payloadBytes) + "}";
            }

            responseString += "\r\n";
            addToResponseOutput(responseString);
        }
        else if(message instanceof RHAZCLResponseTimeout) {
            RHAZCLResponseTimeout zrt = (RHAZCLResponseTimeout) message;
            // Uses the same filter as responses: only an awaited timeout with the matching
            // sequence number counts.
            if(!waitForResponse || zrt.getTransactionSequenceNumber().getValue() != sentSequenceNumber){
                return;
            }
            // Both waits end whatever the send mode was, but the timeout line is printed only for
            // unicast.
            waitForResponse = false;
            waitForApsAck = false;
            if(sentUnicast) {
                String responseString = "=>Received ZCL Response Timeout\r\n";
                addToResponseOutput(responseString);
            }
        }
        else if(message instanceof RHAZCLAPSAcknowledgement) {
            RHAZCLAPSAcknowledgement zaa = (RHAZCLAPSAcknowledgement) message;
            // APS acks are filtered by their own flag, which a unicast response or a matching
            // timeout also clears.
            if(!waitForApsAck || zaa.getTransactionSequenceNumber().getValue() != sentSequenceNumber){
                return;
            }

            String responseString = "=>Received APS Ack ";
            short status = zaa.getStatus().getValue();
            // Status 1 is shown as Timeout; any other status prints a plain ack line.
            if(status == 1) {
                responseString += "Timeout";
            }
            responseString += "\r\n";
            addToResponseOutput(responseString);
        }
    }

    /**
     * Appends on the UI thread by reading and rewriting the whole text. Each caller ends its
     * string with a line break, so each reply lands on its own line.
     */
    private void addToResponseOutput(final String response){
        Display.getDefault().asyncExec(new Runnable() {
            public void run() {
                txtRespOutput.setText(txtRespOutput.getText() + response);
            }
        });
    }
}
