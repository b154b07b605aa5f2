package com.telnoren.rapidha_desktop.desktop;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.serial.RHASerialUtil;
import com.telnoren.rapidha_desktop.serial.SerialUtil;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.zdomessages.RHASendZDOBroadcast;
import com.telnoren.serial.rha.zdomessages.RHASendZDOUnicast;
import com.telnoren.serial.rha.zdomessages.RHAZDOAPSAcknowledgement;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseReceived;
import com.telnoren.serial.rha.zdomessages.RHAZDOResponseTimeout;
import com.telnoren.serial.rha.zdomessages.RHAZDOSendStatus;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Form for sending a unicast or broadcast ZDO command over serial, and a log of the send status,
 * APS acks, responses and timeouts that belong to the last send.
 */
public class ZdoCustomMessageComposite implements RHASerialMessageListener {
    private final RHASerial serialIO;

    private Group grpSendMessage;
    private Group grpResponse;
    private Label lblSendStatus;   // so we can display send status if it's an immediate error
    private Text txtRespOutput;    // for printing out received ZDO response frames

    private volatile boolean waitForApsAck = false;  // After sending a ZDO Message, wait for an APS Ack
    private volatile boolean waitForResponse = false; // After sending a ZDO Message, wait for ZDO Response
    /**
     * Held as a short so the full unsigned 8-bit range 0–255 of the UInt8 fits without going
     * negative.
     */
    private volatile short sentSequenceNumber; // The transation sequence number as reported by the Send Status. Used for associating the ZDO Send with the ZDO Response

    private volatile boolean sentUnicast = true; // Keep track of when we sent a Unicast message in case we need to wait for the response

    public ZdoCustomMessageComposite(final Shell shell, Composite parent) {
        serialIO = RHASerial.getInstance();
        //  Register ourself as a listener for ZDO Responses / Errors
        serialIO.addReceiveMessageListener(RHAZDOResponseReceived.class, this);
        serialIO.addReceiveMessageListener(RHAZDOResponseTimeout.class, this);
        serialIO.addReceiveMessageListener(RHAZDOSendStatus.class, this);
        serialIO.addReceiveMessageListener(RHAZDOAPSAcknowledgement.class, this);

        grpSendMessage = new Group(parent, SWT.NONE);
        grpResponse = new Group(parent, SWT.NONE);

        grpSendMessage.setText("Send Custom ZDO Message");
        grpResponse.setText("Received Response");

        parent.setLayout(new FormLayout());

        // The response group is placed 10px below the send group
        FormLayoutUtil.attachBottom(grpResponse, grpSendMessage, 10, FormLayoutUtil.LEFT);
        FormLayoutUtil.fillHorizontal(grpSendMessage);
        FormLayoutUtil.fillHorizontal(grpResponse);
        
        // Start zdo send group
        initSendGroup(shell, grpSendMessage);
        initResponseGroup(shell, grpResponse);
    }

    /**
     * Builds the send form with labels right-aligned on one column and fields to their right. Each
     * row is attached to the row above it.
     */
    private void initSendGroup(final Shell shell, Composite parent) {
        FormLayout parentLayout = new FormLayout ();
        parentLayout.marginWidth = 5;
        parentLayout.marginHeight = 5;
        parent.setLayout(parentLayout);
        
        // Create all of the components required for sending a ZDO message
        int label_textGap = 5;
        int widthAlignTo = 12;
        int twoByteWidth = 35;

        // Send Type combo box
        Combo messageTypeCombo = new Combo(parent, SWT.READ_ONLY);
        messageTypeCombo.setItems(new String[]{"Unicast", "Broadcast"});
        messageTypeCombo.select(0);
        FormData data = new FormData();
        data.right = new FormAttachment(widthAlignTo, 0);
        data.top = new FormAttachment(0, 10);
        messageTypeCombo.setLayoutData(data);

        // Destination Address textbox
        Label destAddressLabel = new Label(parent, SWT.NONE);
        destAddressLabel.setText("Dest Address:");
        data = new FormData();
        data.right = new FormAttachment(messageTypeCombo, 0, SWT.RIGHT);
        data.top = new FormAttachment(messageTypeCombo, 10);
        destAddressLabel.setLayoutData(data);

        final Text destAddressText = new Text(parent, SWT.BORDER | SWT.SINGLE);
        destAddressText.setText("0000");
        destAddressText.setTextLimit(4);
        data = new FormData();
        data.width = twoByteWidth;
        data.left = new FormAttachment(destAddressLabel, label_textGap);
        data.top = new FormAttachment(destAddressLabel, 0, SWT.CENTER);
        destAddressText.setLayoutData(data);

        // CommandID textbox
        Label commandIdLabel = new Label(parent, SWT.NONE);
        commandIdLabel.setText("Command ID:");
        data = new FormData();
        data.right = new FormAttachment(destAddressLabel, 0, SWT.RIGHT);
        data.top = new FormAttachment(destAddressLabel, 10);
        commandIdLabel.setLayoutData(data);

        final Text commandIdText = new Text(parent, SWT.BORDER | SWT.SINGLE);
        commandIdText.setText("0000");
        commandIdText.setTextLimit(4);
        data = new FormData();
        data.width = twoByteWidth;
        data.left = new FormAttachment(commandIdLabel, label_textGap);
        data.top = new FormAttachment(commandIdLabel, 0, SWT.CENTER);
        commandIdText.setLayoutData(data);

        // Command Options checkboxes
        Label optionsLabel = new Label(parent, SWT.NONE);
        optionsLabel.setText("Options:");
        data = new FormData();
        data.right = new FormAttachment(commandIdLabel, 0, SWT.RIGHT);
        data.top = new FormAttachment(commandIdLabel, 10);
        optionsLabel.setLayoutData(data);

        final Button receiveAPSAck = new Button (parent, SWT.CHECK);
        receiveAPSAck.setText("Receive APS Ack");
        data = new FormData();
        data.top = new FormAttachment(optionsLabel, 0, SWT.CENTER);
        data.left = new FormAttachment(optionsLabel, label_textGap);
        receiveAPSAck.setLayoutData(data);

        final Button receiveZDOResponse = new Button (parent, SWT.CHECK);
        receiveZDOResponse.setText("Receive ZDO Response");
        data = new FormData();
        data.top = new FormAttachment(optionsLabel, 0, SWT.CENTER);
        data.left = new FormAttachment(receiveAPSAck, 10);
        receiveZDOResponse.setLayoutData(data);

        // Payload textbox
        Label payloadLabel = new Label(parent, SWT.NONE);
        payloadLabel.setText("Payload:");
        data = new FormData();
        data.right = new FormAttachment(optionsLabel, 0, SWT.RIGHT);
        data.top = new FormAttachment(optionsLabel, 10);
        payloadLabel.setLayoutData(data);

        final Text payloadText = new Text(parent, SWT.BORDER | SWT.WRAP | SWT.MULTI);
        data = new FormData();
        data.top = new FormAttachment(payloadLabel, 0, SWT.TOP);
        data.left = new FormAttachment(payloadLabel, label_textGap);
        data.width = 300;
        data.height = 30; // default to a 30px height
        payloadText.setLayoutData(data);

        // Send button
        Button sendZdoButton = new Button(parent, SWT.PUSH);
        sendZdoButton.setText("Send");
        // position below the payloadText
        FormLayoutUtil.attachBottom(sendZdoButton, payloadText, 10, FormLayoutUtil.LEFT);

        // Build and send the ZDO message from the form values
        sendZdoButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                System.out.println("Send ZDO Message");
                // Create the correct message type
                try {
                    // Four hex digits become the 2-byte node id, most significant digits first:
                    // "1A2B" gives the wire bytes 0x2B, 0x1A.
                    NodeId destNodeId = new NodeId(SerialUtil.hexStringToMSBByteArray(destAddressText.getText(), 2));
                    // Base-16 parse of at most four characters, so "FFFF" gives 65535. An empty
                    // field throws NumberFormatException.
                    UInt16 commandId = new UInt16(Integer.parseInt(commandIdText.getText(), 16));
                    Bitmap8 sendOptions = new Bitmap8();
                    waitForApsAck = false;
                    waitForResponse = false;
                    if (receiveAPSAck.getSelection()) {
                        // The bit set here must agree with the flag set next to it, or acks would
                        // be sent without being watched for, or watched for without being sent.
                        sendOptions.setBit(1);
                        waitForApsAck = true;
                    }
                    if (receiveZDOResponse.getSelection()) {
                        sendOptions.setBit(2);
                        waitForResponse = true;
                    }
                    // Zero lets the firmware choose the number, which then comes back in the send
                    // status.
                    UInt8 transactionSeqNum = new UInt8((short)0); // Leave this to the firmware to pick for us, that is what it does whenever this is passed as 0
                    String payloadString = payloadText.getText();
                    // strip out the whitespace
                    payloadString = payloadString.replaceAll("\\s","");
                    // The payload goes through the LSB helper, while the address above uses the
                    // MSB one.
                    byte[] payload = SerialUtil.hexStringToLSBByteArray(payloadString);
                    OctetString payloadOctetString = new OctetString();
                    payloadOctetString.setValue(payload);

                    // Only the broadcast branch uses this value.
                    UInt8 radius = new UInt8((short)0); // not needed for unicast, so default to 0

                    // Indices follow the setItems order. The read-only combo always has one of
                    // them selected.
                    switch (messageTypeCombo.getSelectionIndex()) {
                        // Unicast
                        case 0:
                            RHASendZDOUnicast unicastMsg = new RHASendZDOUnicast();
                            unicastMsg.setDestinationNodeID(destNodeId);
                            unicastMsg.setZDOCommandID(commandId);
                            unicastMsg.setOptions(sendOptions);
                            unicastMsg.setTransactionSequenceNumber(transactionSeqNum);
                            unicastMsg.setPayload(payloadOctetString);

                            // Send the message over serial
                            serialIO.sendMessage(unicastMsg);
                            sentUnicast = true;
                            break;
                        // Broadcast
                        case 1:
                            RHASendZDOBroadcast broadcastMsg = new RHASendZDOBroadcast();
                            broadcastMsg.setBroadcastAddress(destNodeId);
                            broadcastMsg.setZDOCommandID(commandId);
                            broadcastMsg.setOptions(sendOptions);
                            broadcastMsg.setTransactionSequenceNumber(transactionSeqNum);
                            broadcastMsg.setPayload(payloadOctetString);
                            broadcastMsg.setRadius(radius);

                            // Send the message over serial
                            serialIO.sendMessage(broadcastMsg);
                            sentUnicast = false;
                            break;
                    }

                    // Clear out anything from previous sends
                    lblSendStatus.setText("");
                    txtRespOutput.setText("");

                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                    MessageDialog.openError(shell, "Invalid Command ID", "The Command ID entered is invalid. Please enter a valid 2 byte hexadecimal value.");
                } catch (IllegalArgumentException e1) {
                    e1.printStackTrace();
                    MessageDialog.openError(shell, "Invalid Hexadecimal Input",
                            "The Hexadecimal values entered are invalid. Please enter a valid hexadecimal value. I.e values must only contain a-f, A-F, 0-9, and spaces.");
                }
            }
        });

        // The send listener reads this field only when clicked, so creating the label after the
        // listener is attached is fine.
        lblSendStatus = new Label(parent, SWT.NONE);
        // position to the right of the send button
        FormLayoutUtil.attachRight(lblSendStatus, sendZdoButton, 5);
        FormLayoutUtil.setWidth(lblSendStatus, 200);
    }

    /**
     * Creates the read-only log that receiveMessage appends to and each new send clears.
     */
    private void initResponseGroup(final Shell shell, Composite parent) {
        FormLayout parentLayout = new FormLayout ();
        parentLayout.marginWidth = 5;
        parentLayout.marginHeight = 5;
        parent.setLayout(parentLayout);

        // Just a read-only textbox that responses can be written to
        txtRespOutput = new Text(parent, SWT.BORDER | SWT.WRAP | SWT.READ_ONLY | SWT.MULTI);
        FormLayoutUtil.setWidth(txtRespOutput, 500);
        FormLayoutUtil.setHeight(txtRespOutput, 100);
    }

    @Override
    public void receiveMessage(IFrame frame) {
        if (frame instanceof RHAZDOSendStatus){
            final RHAZDOSendStatus zss = (RHAZDOSendStatus) frame;
            // SWT widgets may only be touched on the UI thread, so the label update is queued
            // there. The field writes happen here so later frames see them.
            final short sendStatus = zss.getSendStatus().getValue();
            // 0 means the send succeeded
            if (sendStatus == 0){
                // The send went out with sequence number 0, so this reported number is the
                // only way to match later acks, responses and timeouts to it.
                sentSequenceNumber = zss.getTransactionSequenceNumber().getValue();
            } else {
                // A failed send will never get a response, so stop matching responses
                // against the old sequence number.
                waitForResponse = false;
            }
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    String sendStatusString = RHASerialUtil.getRHAStatusString(sendStatus);
                    lblSendStatus.setText(sendStatusString);
                }
            });
        } else if (frame instanceof RHAZDOResponseReceived) {
            final RHAZDOResponseReceived zrr = (RHAZDOResponseReceived) frame;
            // If we're waiting for a response and the trans seq num matches the sent seq num, print out the response
            if ((waitForResponse == false) || (zrr.getTransactionSequenceNumber().getValue() != sentSequenceNumber)){
                return;
            }

            // For a broadcast the flags stay set, so every node answering with the same sequence
            // number is printed. Only a matching timeout clears them.
            if (sentUnicast == true){
                // The response was received, reset the waitForResponse flag
                waitForApsAck = false; // this may not be false yet, so reset it here
                waitForResponse = false;
            }
            String responseString = "=>Received ZDO Response";
            // The sender is shown only for broadcasts, where replies can come from many nodes.
            if (sentUnicast == false){
                responseString += " from 0x" + zrr.getSenderNodeID().toString().toUpperCase();
            }
            responseString += ": ";
            responseString += "Command ID=" + RHASerialUtil.integerToHexString(zrr.getZDOCommandID().getValue(),2) + ", ";
            byte[] payload = zrr.getPayload().getValue(); 
            responseString += "Payload={" + RHASerialUtil.bytesToHex(payload) + "}";
            addToResponseOutput(responseString);
        } else if (frame instanceof RHAZDOResponseTimeout){
            final RHAZDOResponseTimeout zrt = (RHAZDOResponseTimeout) frame;
            // If we're waiting for a response and the trans seq num matches the sent seq num, print out the response timeout
            if ((waitForResponse == false) || (zrt.getTransactionSequenceNumber().getValue() != sentSequenceNumber)){
                return;
            }
            // Reset the flags
            waitForResponse = false;
            waitForApsAck = false;

            // If it's unicast, we'll print out the ZDO Response Timeout
            if (sentUnicast == true){
                String responseString = "=>Received ZDO Response Timeout\r\n";
                addToResponseOutput(responseString);
            }
        } else if (frame instanceof RHAZDOAPSAcknowledgement){
            final RHAZDOAPSAcknowledgement zaa = (RHAZDOAPSAcknowledgement) frame;
            // If we're waiting for an APS Ack and the trans seq num matches the sent seq num, print out the response
            if ((waitForApsAck == false) || (zaa.getTransactionSequenceNumber().getValue() != sentSequenceNumber)){
                return;
            }

            String responseString = "=>Received APS Ack ";
            short status = zaa.getStatus().getValue();
            // 1 means the APS Ack timed out
            if (status == 1) {
                responseString += "Timeout";
            }
            addToResponseOutput(responseString);
        }
    }

    /**
     * Appends one line per call. The timeout text already ends in CRLF, so a blank line follows
     * it.
     */
    private void addToResponseOutput(final String response){
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                txtRespOutput.setText(txtRespOutput.getText() + response + "\r\n");
            }
        });
    }
}
