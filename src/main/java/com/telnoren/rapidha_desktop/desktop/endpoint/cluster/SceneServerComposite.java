/*
 * Gives a form for building scene commands, sending them and showing the result. The combo's index
 * picks a command ID from sceneCommandComboId, and its listener enables only the fields that
 * command uses. The Send listener reads every field, sizes and fills the payload for the chosen
 * command, sends it, then blanks the status label. receiveZclResponse shows the status byte of
 * scene responses through updateSceneResponseStatus. For a successful view-scene response, it also
 * copies the returned transition time, name and extension bytes back into the form.
 */
package com.telnoren.rapidha_desktop.desktop.endpoint.cluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerialUtil;
import com.telnoren.rapidha_desktop.zigbee.ZCLStatus;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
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
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class SceneServerComposite extends ClusterComposite {

    final short ADD_SCENE_CMD             		= 0x0000;
    final short VIEW_SCENE_CMD            		= 0x0001;
    final short REMOVE_SCENE_CMD          		= 0x0002;
    final short REMOVE_ALL_SCENES_CMD     		= 0x0003;
    final short STORE_SCENE_CMD           		= 0x0004;
    final short RECALL_SCENE_CMD          		= 0x0005;

    /**
     * Response IDs reuse the same numbers as the requests; here they are compared only against
     * incoming response command IDs.
     */
    final short ADD_SCENE_RESPONSE_CMD    		= 0x0000;
    final short VIEW_SCENE_RESPONSE_CMD   		= 0x0001;
    final short REMOVE_SCENE_RESPONSE_CMD 		= 0x0002;
    final short REMOVE_ALL_SCENES_RESPONSE_CMD  = 0x0003;
    final short STORE_SCENE_RESPONSE_CMD  		= 0x0004;
    final short GET_SCENE_MEMBERSHIP_RESPONSE_CMD = 0x0006;

    Combo cmbSelectCommand;
    Label lblGroupId;
    Spinner spnGroupId;
    Label lblSceneId;
    Spinner spnSceneId;
    Label lblTransitionTime;
    Spinner spnTransitionTime;
    Label lblSceneName;
    Text txtSceneName;
    Label lblExtensionFields;
    Text txtExtensionFields;
    Button btnSendSceneCommand;
    Label lblSceneStatus;

    /**
     * Parallel to sceneCommandComboId: label i is sent as command ID i, so reordering one array
     * without the other sends the wrong command.
     */
    final String[] sceneCommandComboList = new String [] {"Add Scene", "View Scene", "Remove Scene", "Store Scene", "Recall Scene", "Remove All Scenes"};
    final short[] sceneCommandComboId = new short[] {ADD_SCENE_CMD, VIEW_SCENE_CMD, REMOVE_SCENE_CMD, STORE_SCENE_CMD, RECALL_SCENE_CMD, REMOVE_ALL_SCENES_CMD};
    
    public SceneServerComposite(Composite parent) {
        super(parent);
        FormLayout fl = new FormLayout();
        fl.marginHeight = 5;
        fl.marginWidth = 5;
        composite.setLayout(fl);
        Group grpScenesCommands = new Group(composite, SWT.NONE);
        cmbSelectCommand = new Combo(grpScenesCommands, SWT.READ_ONLY);
        lblGroupId = new Label(grpScenesCommands, SWT.NONE);
        spnGroupId = new Spinner(grpScenesCommands, SWT.BORDER);
        lblSceneId = new Label(grpScenesCommands, SWT.NONE);
        spnSceneId = new Spinner(grpScenesCommands, SWT.BORDER);
        lblTransitionTime = new Label(grpScenesCommands, SWT.NONE);
        spnTransitionTime = new Spinner(grpScenesCommands, SWT.BORDER);
        lblSceneName = new Label(grpScenesCommands, SWT.NONE);
        txtSceneName = new Text(grpScenesCommands, SWT.BORDER);
        lblExtensionFields = new Label(grpScenesCommands, SWT.NONE);
        txtExtensionFields = new Text(grpScenesCommands, SWT.BORDER);
        btnSendSceneCommand = new Button(grpScenesCommands, SWT.PUSH);
        lblSceneStatus = new Label(grpScenesCommands, SWT.NONE);
        
        cmbSelectCommand.setItems(sceneCommandComboList);
        // Selecting programmatically does not fire the selection listener, so all fields start
        // enabled, which matches the needs of Add Scene.
        cmbSelectCommand.select(0);
        lblGroupId.setText("Group ID:");
        lblSceneId.setText("Scene ID:");
        lblTransitionTime.setText("Transition Time:");
        lblSceneName.setText("Scene Name:");
        lblExtensionFields.setText("Extension Fields\n(LSB Hex Bytes):");
        spnGroupId.setMaximum(0xFFFF);
        spnGroupId.setSelection(0x0000);
        spnSceneId.setMaximum(0x00FF);
        spnSceneId.setSelection(0x0000);
        spnTransitionTime.setMaximum(0xFFFF);
        btnSendSceneCommand.setText("Send");
        
        /* Scenes Commands Group */
        grpScenesCommands.setLayout(new FormLayout());
        FormData fd = new FormData();
        fd.top = new FormAttachment(0);
        fd.left = new FormAttachment(0);
        cmbSelectCommand.setLayoutData(fd);
        
        FormLayoutUtil.attachBottom(lblGroupId, cmbSelectCommand, 8, FormLayoutUtil.LEFT);
        ((FormData)lblGroupId.getLayoutData()).left = new FormAttachment(35);
        FormLayoutUtil.attachBottom(lblSceneId, lblGroupId, 8, FormLayoutUtil.RIGHT);
        FormLayoutUtil.attachBottom(lblTransitionTime, lblSceneId, 8, FormLayoutUtil.RIGHT);
        FormLayoutUtil.attachBottom(lblSceneName, lblTransitionTime, 8, FormLayoutUtil.RIGHT);
        FormLayoutUtil.attachBottom(lblExtensionFields, lblSceneName, 8, FormLayoutUtil.RIGHT);
        FormLayoutUtil.attachBottom(btnSendSceneCommand, lblExtensionFields, 8, FormLayoutUtil.RIGHT);
        FormLayoutUtil.attachRight(spnGroupId, lblGroupId, 5);
        FormLayoutUtil.attachRight(spnSceneId, lblSceneId, 5);
        FormLayoutUtil.attachRight(spnTransitionTime, lblTransitionTime, 5);
        FormLayoutUtil.attachRight(txtSceneName, lblSceneName, 5);
        FormLayoutUtil.attachRight(txtExtensionFields, lblExtensionFields, 5);
        FormLayoutUtil.attachRight(lblSceneStatus, btnSendSceneCommand, 5);
        
        FormLayoutUtil.setWidth(txtSceneName, 80);
        FormLayoutUtil.setWidth(txtExtensionFields, 80);
        FormLayoutUtil.setWidth(lblSceneStatus, 125);
        
        cmbSelectCommand.addSelectionListener(new SelectionAdapter() {
            @Override
          public void widgetSelected(SelectionEvent e) {
              // Index 0 (Add Scene) uses every field. Indices 1–4 need only the group and scene
              // IDs, so the other fields are disabled and cleared. Index 5 (Remove All Scenes)
              // needs only the group ID.
              if (cmbSelectCommand.getSelectionIndex() == 0) {
            	  spnSceneId.setEnabled(true);
            	  spnTransitionTime.setEnabled(true);
            	  txtSceneName.setEnabled(true);
            	  txtExtensionFields.setEnabled(true);
              } else if (cmbSelectCommand.getSelectionIndex() == 1 ||
            		  	 cmbSelectCommand.getSelectionIndex() == 2) {
            	  spnSceneId.setEnabled(true);
            	  spnTransitionTime.setEnabled(false);
            	  txtSceneName.setEnabled(false);
            	  txtExtensionFields.setEnabled(false);
            	  txtSceneName.setText("");
            	  txtExtensionFields.setText("");
              } else if (cmbSelectCommand.getSelectionIndex() == 3 ||
                		 cmbSelectCommand.getSelectionIndex() == 4) {
            	  spnSceneId.setEnabled(true);
            	  spnTransitionTime.setEnabled(false);
            	  txtSceneName.setEnabled(false);
            	  txtExtensionFields.setEnabled(false);
            	  txtSceneName.setText("");
            	  txtExtensionFields.setText("");
              } else {
            	  spnSceneId.setEnabled(false);
            	  spnTransitionTime.setEnabled(false);
            	  txtSceneName.setEnabled(false);
            	  txtExtensionFields.setEnabled(false);
            	  txtSceneName.setText("");
            	  txtExtensionFields.setText("");
              }
          }
        });
        ModifyListener listener = new ModifyListener() {
            public void modifyText(ModifyEvent e) {
            	Text textField = (Text) e.getSource();
                // Strips spaces and requires at least one hex digit; any other text, including an
                // empty field, is replaced with "FF". That replacement fires this listener again
                // but passes the check, so it does not repeat.
                if (!txtExtensionFields.getText().replaceAll(" ", "").matches("[0-9A-Fa-f]+")) {
                	textField.setText("FF");
                }
            }
        };
        txtExtensionFields.addModifyListener(listener);
        btnSendSceneCommand.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The selection index is used directly as the index into the parallel ID array.
                short commandId = sceneCommandComboId[cmbSelectCommand.getSelectionIndex()];
                int groupId = spnGroupId.getSelection();
                int sceneId = spnSceneId.getSelection();
                int transitionTime = spnTransitionTime.getSelection();
                String sceneName = txtSceneName.getText();
                // getBytes() without a charset uses the platform default encoding, so the length
                // byte counts encoded bytes, not characters.
                byte[] sceneNameBytes = sceneName.getBytes();
                String extensionFields = txtExtensionFields.getText().replaceAll(" ", "");
                byte[] extensionBytes = RHASerialUtil.hexStringToLSBByteArray(extensionFields);
                
                byte[] payload;
                switch(commandId) {
                    case ADD_SCENE_CMD:
                        // Add Scene layout is group ID (2), scene ID (1), transition time (2, LSB
                        // first), name length (1), name bytes, then extension bytes; for example,
                        // name "Dim" with two extension bytes gives 6 + 3 + 2 = 11 bytes.
                        payload = new byte[6 + sceneNameBytes.length + extensionBytes.length];
                        break;
                    case VIEW_SCENE_CMD:
                    case REMOVE_SCENE_CMD:
                    case STORE_SCENE_CMD:
                    case RECALL_SCENE_CMD:
                        // These commands carry only the group ID and the scene ID.
                        payload = new byte[3];
                        break;
                    default:
                        // Remove All Scenes carries only the two group ID bytes.
                        payload = new byte[2];
                }
                
                if(commandId == ADD_SCENE_CMD) {
                    // The transition time is split LSB first; for example, 0x0102 gives 0x02 then
                    // 0x01.
                    payload[3] = (byte) transitionTime;
                    payload[4] = (byte) (transitionTime >> 8);
                    // The length prefix comes right before the name, and the extension bytes start
                    // right after the last name byte.
                    payload[5] = (byte) sceneNameBytes.length;
                    for(int i=0; i<sceneNameBytes.length; i++)
                        payload[6+i] = sceneNameBytes[i];
                    int extensionStartIndex = 6 + sceneNameBytes.length;
                    for(int i = 0; i < extensionBytes.length; i++)
                        payload[extensionStartIndex + i] = extensionBytes[i];
                }
                
                // The header bytes are written after the Add Scene body, which works because they
                // fill fixed slots 0–2 that the body never touches.
                payload[0] = (byte) groupId;
                payload[1] = (byte) (groupId >> 8);
                // The Remove All Scenes payload is only 2 bytes long, so writing index 2 would
                // throw ArrayIndexOutOfBoundsException.
                if (commandId != REMOVE_ALL_SCENES_CMD) {//all scenes command excepted
                payload[2] = (byte) sceneId;
                }

                sendClusterSpecificCommand(commandId, payload,true);
                
                // Clear status line in UI
                lblSceneStatus.setText("");
            }
        });
        
    }

	@Override
	protected void receiveZclResponse(RHAZCLResponseReceived zrr) {
		// For these four responses, only the status byte at index 0 is read; it is mapped to a
		// ZCLStatus and reported.
		if(zrr.getCommandID().getValue() == ADD_SCENE_RESPONSE_CMD || 
		   zrr.getCommandID().getValue() == REMOVE_SCENE_RESPONSE_CMD ||
		   zrr.getCommandID().getValue() == REMOVE_ALL_SCENES_RESPONSE_CMD ||
		   zrr.getCommandID().getValue() == STORE_SCENE_RESPONSE_CMD) {
			final byte status = zrr.getPayload().getValue()[0];
			ZCLStatus zclStatus = ZCLStatus.getInstance(status);
			updateSceneResponseStatus(zclStatus);
		}
		
		// The View Scene response has its status at byte 0; on SUCCESS, the transition time, name
		// and extension fields are read from byte 4 onward into the form.
		if(zrr.getCommandID().getValue() == VIEW_SCENE_RESPONSE_CMD) {
			final byte [] payload = zrr.getPayload().getValue();
			final byte status = payload[0];
			ZCLStatus zclStatus = ZCLStatus.getInstance(status);
			updateSceneResponseStatus(zclStatus);
            // The widgets are updated inside asyncExec so the changes run on the display thread;
            // payload is final so the Runnable can capture it.
            if(zclStatus != null && zclStatus == ZCLStatus.SUCCESS)
            	Display.getDefault().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                    
                		// Bytes 4–5 hold the transition time LSB first; for example, 0x0A, 0x00
                		// gives 10. Masking with 0xFFFF turns the signed short into a value from 0
                		// to 65535.
                		ByteBuffer buffer = ByteBuffer.wrap(new byte [] {payload[4],payload[5]});
                		buffer.order(ByteOrder.LITTLE_ENDIAN);
                		int transitionTime = buffer.getShort() & 0xFFFF;
                		spnTransitionTime.setSelection(transitionTime);
                		// Byte 6 is the name length, read as a signed byte; each following name
                		// byte from index 7 is cast to a char and appended.
                		int sceneNameLen = (int) payload[6];
                		String sceneName = new String();
                		for(int i = 0; i < sceneNameLen; i++) {
                			sceneName = sceneName + (char) payload[7 + i];
                		}
                		txtSceneName.setText(sceneName);
                		String extensionString = new String();
                		// Everything after the name up to the end of the payload is shown as
                		// extension fields, one hex pair per byte in received order.
                		for(int i = (7 + sceneNameLen); i < payload.length; i++) {
                			extensionString = extensionString + RHASerialUtil.bytesToHex(new byte [] {payload[i]});
                		}
                		txtExtensionFields.setText(extensionString);
                	}
                });			
		}
	}
    /*
     * Reports the response status to the user.
     */
    private void updateSceneResponseStatus(ZCLStatus status) {
        // asyncExec queues the label update on the display thread and returns at once; a null
        // status leaves the label unchanged.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                if(status != null) {
                    lblSceneStatus.setText(status.toString());
                    // Re-lays out the composite so the label is sized again after its text
                    // changes.
                    composite.layout();
                }
            }
        });
    }
}
