/*
 * Displays the time reported by the local time client as UTC and local time in two labelled
 * groups. Each GetTime request is sent on construction, when the button is pressed, and whenever a
 * time-changed notification arrives. A GetTime response is applied on the display thread, where
 * both labels are filled from the response's time values. A local time of -1 is shown as
 * unsynchronized instead of a time.
 */
package com.telnoren.rapidha_desktop.desktop.localcluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.generalclusters.RHATimeClientGetTime;
import com.telnoren.serial.rha.generalclusters.RHATimeClientGetTimeResponse;
import com.telnoren.serial.rha.generalclusters.RHATimeClientTimeChanged;
import com.telnoren.serial.types.NodeId;

import java.util.Calendar;
import java.util.TimeZone;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class LocalTimeClientComposite extends LocalClusterComposite implements RHASerialMessageListener{
	private Button updateAttributes;
	private Label utcTimeLabel;
	private Label localTimeLabel;


	/**
	 * The nodeId argument is not read; frames are exchanged through the inherited serialIO.
	 */
	public LocalTimeClientComposite(Composite parent,NodeId nodeId) {
		super(parent);

		// Listeners are registered before the first request is sent at the end of the constructor,
		// so its response can be received.
		serialIO.addReceiveMessageListener(RHATimeClientTimeChanged.class, this);
		serialIO.addReceiveMessageListener(RHATimeClientGetTimeResponse.class, this);
		
		
		FormLayout formLayout = new FormLayout();
 		formLayout.marginHeight = 5;
 		formLayout.marginWidth = 5;
		// The same FormLayout instance is also given to both groups, so they share its 5-pixel
		// margins.
		composite.setLayout(formLayout);

        
        updateAttributes = new Button(composite, SWT.PUSH );

        
        final Group utcTimeGroup = new Group(composite, SWT.NONE);

        utcTimeGroup.setText("UTC Time");
        utcTimeGroup.setLayout(formLayout);
        // The UTC group hangs below the button and the local group below the UTC group, giving a
        // vertical stack of button, UTC, local.
        FormLayoutUtil.attachBottom(utcTimeGroup, updateAttributes, 5, SWT.CENTER);
        FormLayoutUtil.fillHorizontal(utcTimeGroup);
		FormLayoutUtil.fillHorizontal(updateAttributes);
		updateAttributes.setText("Update Time Attributes"); 
		
		utcTimeLabel = new Label(utcTimeGroup, SWT.CENTER);
		 final Group standardLocalGroup = new Group(composite, SWT.NONE);

		 standardLocalGroup.setText("Local Time");
	     standardLocalGroup.setLayout(formLayout);
	     FormLayoutUtil.fillHorizontal(standardLocalGroup);
	     FormLayoutUtil.attachBottom(standardLocalGroup, utcTimeGroup, 5, SWT.CENTER);
	        
	     localTimeLabel = new Label(standardLocalGroup, SWT.CENTER);



        updateAttributes.addSelectionListener(new SelectionAdapter() {

        	public void widgetSelected(SelectionEvent event) {
        				serialIO.sendMessage(new RHATimeClientGetTime());
        				System.out.println("Send Get Time");
        			}
        });
        
        // Requests the time immediately so the labels are filled without a button press.
        serialIO.sendMessage(new RHATimeClientGetTime());
		System.out.println("Send Get Time");
	}
	
	public void receiveMessage(final IFrame frame) 
	{
			// A time-changed notification carries no time to show, so it triggers a fresh GetTime
			// request whose response updates the labels.
			if(frame instanceof RHATimeClientTimeChanged)
			{
				System.out.println("Recieved RHATimeClientTimeChanged");	
				serialIO.sendMessage(new RHATimeClientGetTime());
				System.out.println("Send Get Time");
			}
			else if(frame instanceof RHATimeClientGetTimeResponse)
			{
				// The frame is captured as final so the queued runnable can cast and read it later
				// on the display thread.
				Display.getDefault().asyncExec(new Runnable() 
				{
			        public void run() 
			        {
			        	// The JVM default time zone is UTC only while the labels are filled, then restored.
			        	TimeZone previousDefault = TimeZone.getDefault();
			        	// While UTC is the default zone, any default-zone formatting done by the
			        	// values' toString renders in UTC.
			        	TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
			        	try {
			        	RHATimeClientGetTimeResponse tcgtresp = (RHATimeClientGetTimeResponse)frame;
			        	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			        	cal.set(2000, 0, 1, 0, 0, 0);
			        	cal.set(Calendar.MILLISECOND, 0);
			        	// The sentinel is checked only for local time; the UTC value is always
			        	// displayed as returned.
			        	if(tcgtresp.getCurrentLocalTime().getValue().getTime() == -1)
			        	{//getTime() can return a -1 to indicate it's Unsynchronized/Not Supported by Time Server
			        		localTimeLabel.setText("Unsynchronized/Not Supported by Time Server");
			        	}
					    else
					    {
					    	localTimeLabel.setText(tcgtresp.getCurrentLocalTime().getValue().toString());
					    }
					    
				        // Packing resizes each label to its new text, which can be much longer or
				        // shorter than before.
				        localTimeLabel.pack();
				        utcTimeLabel.setText(tcgtresp.getCurrentUTCTime().getValue().toString());
				        utcTimeLabel.pack();
			        	} finally {
			        		// Restoring in finally keeps the previous default zone even if the
			        		// cast or a label update throws.
			        		TimeZone.setDefault(previousDefault);
			        	}
			        }
			    });

		        
			}
	}

}
