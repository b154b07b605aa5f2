/*
 * Shows a device's thermostat UI configuration attributes as three drop-down lists and keeps them
 * in step with the device. The constructor lays out the lists, sends one request to read all three
 * attributes, and registers for read and write responses. Each user selection is written back at
 * once as an 8-bit enum equal to the item's position. Read replies set the lists, and write
 * replies either record the current selections as the last good values or roll failed attributes
 * back to them, with every widget change queued onto the UI thread.
 */
package com.telnoren.rapidha_desktop.desktop.endpoint.cluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.zigbee.ClusterIDEnum;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.zclmessages.RHAZCLReadAttributeResponse;
import com.telnoren.serial.rha.zclmessages.RHAZCLResponseReceived;
import com.telnoren.serial.rha.zclmessages.RHAZCLWriteAttributeResponse;
import com.telnoren.serial.types.AnyType;
import com.telnoren.serial.types.AttributeID;
import com.telnoren.serial.types.AttributeResponseRecord;
import com.telnoren.serial.types.AttributeWriteFailedRecord;
import com.telnoren.serial.types.AttributeWriteRecord;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.Enum8;
import com.telnoren.serial.types.NodeId;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class ThermostatUIConfigurationServerComposite extends ClusterComposite implements RHASerialMessageListener
{
	private final Combo         cmbTemperatureDisplayMode;
	private final Combo         cmbKeypadLockout;
	private final Combo         cmbScheduleProgrammingVisibility;
	
	private final Label         lblTemperatureDisplayMode;
	private final Label         lblKeypadLockout;
	private final Label         lblScheduleProgrammingVisibility;
	
	/**
	 * Attribute identifiers 0, 1 and 2 key both the initial read and each write, and replies are
	 * routed to a list by comparing against these same values.
	 */
	private final AttributeID   TMPDISPLAYMODEATTRID                    = new AttributeID(0);
	private final AttributeID   KEYPADLOCKOUTATTRID                     = new AttributeID(1);
	private final AttributeID	SCHEDULEPRGVISIBILITYATTRID				= new AttributeID(2); 
	
	/**
	 * Compared with the client/server flag of a write response, and only replies carrying this
	 * value are acted on.
	 */
	private final short			SERVER									= 1;
	
	/**
	 * Last value the device is known to hold for each list, set by a successful read or write and
	 * used by revertCombo to undo a rejected write. They stay at 0, the first item, until a read
	 * reply arrives.
	 */
	private short				prevTemperatureDisplayMode				= 0;
	private short				prevKeypadLockout						= 0;
	private short				prevScheduleProgrammingVisibility		= 0;
    
	public ThermostatUIConfigurationServerComposite(Composite parent, NodeId targetNodeId, short targetEndpointId, ClusterID clusterId, boolean serverSide)
	{
		super(parent);
		// Target and cluster are set here, before the read request at the end of the constructor
		// is sent.
		this.setTarget(targetNodeId, targetEndpointId);
		this.clusterId = clusterId;
		this.serverSide = serverSide;
		
		// Initialize the form
		FormLayout formLayout = new FormLayout();
        formLayout.marginHeight = 5;
        formLayout.marginWidth = 5;
        composite.setLayout(formLayout);
        
        // Create controls
        cmbTemperatureDisplayMode = new Combo(composite,SWT.DROP_DOWN);
        cmbKeypadLockout = new Combo(composite,SWT.DROP_DOWN);
        cmbScheduleProgrammingVisibility = new Combo(composite,SWT.DROP_DOWN);
        
        lblTemperatureDisplayMode = new Label(composite,SWT.NONE);
        lblKeypadLockout = new Label(composite,SWT.NONE);
        lblScheduleProgrammingVisibility = new Label(composite,SWT.NONE);
        
        // Set up drop-down field values for the combo boxes
 
        lblTemperatureDisplayMode.setText("Temperature Display Mode");
        // Item order matters: each item's position is both the enum value written to the device
        // and the value a read reply selects, so inserting or reordering items changes what is
        // sent and shown.
        initTemperatureDisplayCombo();
        
        lblKeypadLockout.setText("Keypad Lockout");
        initKeypadLockoutCombo();
        
        lblScheduleProgrammingVisibility.setText("Schedule Programming Visibility");
        initScheduleProgrammingVisibilityCombo();
        
        
        // Set positioning of the combo boxes and labels      
        FormLayoutUtil.setAbsoluteTop(lblTemperatureDisplayMode, 0);
        FormLayoutUtil.setAbsoluteLeft(lblTemperatureDisplayMode, 0);
        FormLayoutUtil.setWidth(lblTemperatureDisplayMode, cmbTemperatureDisplayMode.computeSize(SWT.DEFAULT,  SWT.DEFAULT).x);
        
        FormLayoutUtil.attachRight(lblKeypadLockout, lblTemperatureDisplayMode, 0);
        FormLayoutUtil.setWidth(lblKeypadLockout, cmbKeypadLockout.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
        
        FormLayoutUtil.attachRight(lblScheduleProgrammingVisibility, lblKeypadLockout, 20);
        FormLayoutUtil.setWidth(lblScheduleProgrammingVisibility, cmbScheduleProgrammingVisibility.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
       
        FormLayoutUtil.attachBottom(cmbTemperatureDisplayMode, lblTemperatureDisplayMode, 5, SWT.LEFT);
        FormLayoutUtil.attachRight(cmbKeypadLockout,cmbTemperatureDisplayMode, 5);
        FormLayoutUtil.attachRight(cmbScheduleProgrammingVisibility,cmbKeypadLockout, 5);
        
        //SelectionEvent for combo box -- cmbTemperatureDisplayMode
        cmbTemperatureDisplayMode.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent arg0)
            {
            	// The selected position becomes the written value; for example, "Temperature in
            	// Fahrenheit" is index 1, sent as Enum8(1). The list keeps showing the new choice
            	// until a write reply confirms it or rolls it back.
            	byte mode = (byte)cmbTemperatureDisplayMode.getSelectionIndex();
            	
                List<AttributeWriteRecord> l = new ArrayList<AttributeWriteRecord>();
                AttributeWriteRecord awr = new AttributeWriteRecord();
                awr.setAttributeId(TMPDISPLAYMODEATTRID);
                awr.setAttribute(new AnyType(new Enum8(mode)));
                l.add(awr);
                sendWriteAttribute(l);
            }
        });
        
        //SelectionEvent for combo box -- cmbKeypadLockout
        cmbKeypadLockout.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent arg0)
            {           	
            	// Same write pattern as the temperature list, keyed by attribute 1; for example,
            	// "Level 3" is index 3, sent as Enum8(3).
            	byte mode = (byte) cmbKeypadLockout.getSelectionIndex();
            	
                List<AttributeWriteRecord> l = new ArrayList<AttributeWriteRecord>();
                AttributeWriteRecord awr = new AttributeWriteRecord();
                awr.setAttributeId(KEYPADLOCKOUTATTRID);
                awr.setAttribute(new AnyType(new Enum8(mode)));
                l.add(awr);
                sendWriteAttribute(l);
            }
        });
        
        //SelectionEvent for combo box -- cmbScheduleProgrammingVisibility
        cmbScheduleProgrammingVisibility.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent arg0)
            {
            	// Same write pattern again, keyed by attribute 2.
            	byte mode = (byte)cmbScheduleProgrammingVisibility.getSelectionIndex();
            	
                List<AttributeWriteRecord> l = new ArrayList<AttributeWriteRecord>();
                AttributeWriteRecord awr = new AttributeWriteRecord();
                awr.setAttributeId(SCHEDULEPRGVISIBILITYATTRID);
                awr.setAttribute(new AnyType(new Enum8(mode)));
                l.add(awr);
                sendWriteAttribute(l);
            }
        });
        
        // Listening starts before the read request goes out, so its replies reach receiveMessage.
        serialIO.addReceiveMessageListener(RHAZCLReadAttributeResponse.class, this);
        serialIO.addReceiveMessageListener(RHAZCLWriteAttributeResponse.class, this);
        
        // One request asks for all three attributes. receiveMessage takes one attribute record
        // from each read-response frame.
        List<AttributeID> l = new ArrayList<AttributeID>();
        l.add(TMPDISPLAYMODEATTRID);
        l.add(KEYPADLOCKOUTATTRID);
        l.add(SCHEDULEPRGVISIBILITYATTRID);
        
        sendReadAttributes(l);	   
	}
	
	@Override
	public void receiveMessage(IFrame frame) {
    	
       if (frame instanceof RHAZCLReadAttributeResponse) {
    	   
            RHAZCLReadAttributeResponse r = (RHAZCLReadAttributeResponse) frame;
            AttributeResponseRecord ar = r.getAttributeResponseRecord();
            // Records with any status other than success are ignored, so the list keeps its
            // current selection. Unlike write replies, the client/server flag is not checked here,
            // and setCombos filters only by cluster.
            if(ar.getZclstatus().equals(new ZCLStatusEnum(ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()))){
            	
            	// Only the first byte of the attribute value is used, as the item index.
            	setCombos(r.getClusterID().getValue(), ar.getAttributeId().getValue(), ar.getAttribute().getValue().getBytes());
            } 	
        }
       
        else if (frame instanceof RHAZCLWriteAttributeResponse) {
        	
            RHAZCLWriteAttributeResponse r =  (RHAZCLWriteAttributeResponse) frame;
            
            // Only write replies for the thermostat UI configuration cluster that carry the server
            // flag are handled. Replies for other clusters fall through without effect.
            if(r.getClusterID().equals(ClusterIDEnum.Thermostat_UI_Config.getClusterID()) && r.getClusterServerClient().getValue() == SERVER)
            {
            	// An overall status of 0 means the write succeeded, and the current selections of
            	// all three lists then become the new rollback values.
            	if(r.getOverallStatus().getValue() == 0)
            	{
            		// The selections can only be read on the UI thread, so this is queued there.
            		Display.getDefault().asyncExec(new Runnable() {

            			@Override
            			public void run() {
            		prevTemperatureDisplayMode = (short) cmbTemperatureDisplayMode.getSelectionIndex();
            		prevKeypadLockout = (short) cmbKeypadLockout.getSelectionIndex();
            		prevScheduleProgrammingVisibility = (short) cmbScheduleProgrammingVisibility.getSelectionIndex();	
            			}
            		});
            	}
            	else
            	{
            		// On failure, only the attributes named in the failed records are rolled back.
            		// A list whose write did not fail keeps its new selection, but its rollback
            		// value is not updated here.
            		for(AttributeWriteFailedRecord failedRecord :r.getAttributeWriteFailedRecordList().getValue() )
            		{
            			revertCombo(failedRecord.getAttributeId().getValue());
            		}
            	}
            }
        }
    }
	
    
    /**
     * Generic ZCL responses are ignored. This composite reacts only to the read and write
     * responses registered in the constructor.
     */
    @Override
    protected void receiveZclResponse(RHAZCLResponseReceived zrr)
    {
    	                                
    }

    /**
     * Two items, so index 0 or 1 is the value written for attribute 0.
     */
    private void initTemperatureDisplayCombo()
    {
    	
    	cmbTemperatureDisplayMode.add("Temperature in Celsius");
    	cmbTemperatureDisplayMode.add("Temperature in Fahrenheit");
	}
    
    /**
     * Six items, so indices 0 through 5 are the values written for attribute 1.
     */
    private void initKeypadLockoutCombo()
    {
    	
    	cmbKeypadLockout.add("No Lockout");
    	cmbKeypadLockout.add("Level 1");
    	cmbKeypadLockout.add("Level 2");
    	cmbKeypadLockout.add("Level 3");
    	cmbKeypadLockout.add("Level 4");
    	cmbKeypadLockout.add("Level 5");
	}
    
    private void initScheduleProgrammingVisibilityCombo()
    {
    	
    	cmbScheduleProgrammingVisibility.add("Local Schedule Programming Enabled");
    	cmbScheduleProgrammingVisibility.add("Local Schedule Programming Disabled");
	}
    
    /**
     * Called from receiveMessage with raw reply data. The cluster check runs on the calling
     * thread, and the widget update is queued to the UI thread, where SWT widgets are accessed.
     */
    private void setCombos(int clusterID, int attributeID, byte[] value)
    {
     	if(clusterID == ClusterIDEnum.Thermostat_UI_Config.getValue()) 
    	{
    		
    		Display.getDefault().asyncExec(new Runnable() {

    			@Override
                public void run() 
    			{
    				// An attribute id that matches none of the three leaves every list unchanged.
    				if(attributeID == TMPDISPLAYMODEATTRID.getValue())
        			{
    					// The byte is used directly as the item index; for example, a keypad value
    					// of 2 selects "Level 2".
    					cmbTemperatureDisplayMode.select(value[0]);	
    					// The rollback value is read back from the combo rather than copied from
    					// the byte, so it records what the list actually shows.
    					prevTemperatureDisplayMode = (short) cmbTemperatureDisplayMode.getSelectionIndex();
        			}
        			else if(attributeID == KEYPADLOCKOUTATTRID.getValue())
        			{
        				cmbKeypadLockout.select(value[0]);
        				prevKeypadLockout = (short) cmbKeypadLockout.getSelectionIndex();
        			}
    				else if(attributeID == SCHEDULEPRGVISIBILITYATTRID.getValue())
        			{
    					cmbScheduleProgrammingVisibility.select(value[0]);
    					prevScheduleProgrammingVisibility = (short) cmbScheduleProgrammingVisibility.getSelectionIndex();
        			}
    			}
    		});
    	}
    }
    
    /**
     * Restores the list for a rejected attribute to its last confirmed value, on the UI thread.
     * Other attribute ids do nothing.
     */
    private void revertCombo(int attributeID)
    {
    	Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
            	if(attributeID == TMPDISPLAYMODEATTRID.getValue())
            	{
            		cmbTemperatureDisplayMode.select(prevTemperatureDisplayMode);
            	}
            	else if(attributeID == KEYPADLOCKOUTATTRID.getValue())
            	{
            		cmbKeypadLockout.select(prevKeypadLockout);
            	}
            	else if(attributeID == SCHEDULEPRGVISIBILITYATTRID.getValue())
            	{
            		cmbScheduleProgrammingVisibility.select(prevScheduleProgrammingVisibility);
            	}
            }
    	});   	
    }	
}
