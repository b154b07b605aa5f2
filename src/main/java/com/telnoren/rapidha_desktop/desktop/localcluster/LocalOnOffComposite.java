package com.telnoren.rapidha_desktop.desktop.localcluster;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.haclusters.RHAOnOffStateUpdate;

import java.util.Timer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * SWT Gui Class representing a basic OnOff Cluster.
 * It displays the current state of the OnOff Cluster.
 *
 */
public class LocalOnOffComposite extends LocalClusterComposite implements RHASerialMessageListener {

    final Color whiteColor = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
    final Color greenColor = Display.getCurrent().getSystemColor(SWT.COLOR_GREEN);

    final String OFF_TEXT = "OFF";
    final String ON_TEXT = "ON";

    final Label lblOnOffState;

    Timer identifyTimer;
    
    public LocalOnOffComposite(Composite parent) {
        super(parent);
        // Only On/Off state updates are registered, but receiveMessage still checks the frame type
        // because the listener accepts any IFrame.
        serialIO.addReceiveMessageListener(RHAOnOffStateUpdate.class, this);
        
        //Setup Form Layout
        FormLayout formLayout = new FormLayout();
        formLayout.marginHeight = 5;
        formLayout.marginWidth = 5;
        composite.setLayout(formLayout);
        
        lblOnOffState = new Label(composite, SWT.NONE);
        FormLayoutUtil.setWidth(lblOnOffState, 40);
        
        // The label starts as OFF on white until the first state update arrives.
        setState(false);
    }

    /**
     * Called whenever the Serial controller sends a recieved Zigbee Message
     * Checks if the message is destined for this gui element.
     * @param frame - IFrame object representing a Zigbee message
     */
    @Override
    public void receiveMessage(IFrame frame) {
        if(frame instanceof RHAOnOffStateUpdate) {
            final RHAOnOffStateUpdate onsu = (RHAOnOffStateUpdate)frame;
            // Updates addressed to other endpoints are ignored, so each composite tracks only its
            // own endpoint.
            if(this.endpointId != onsu.getEndpointID().getValue())
                return;
              
            final boolean onOffState = onsu.getNewOnOffState().getValue();              
            setState(onOffState);
        }
    }

    /**
     * Updates the GUI to display the current state of the OnOff node.
     * @param state True or False indicating on or off 
     */
    private void setState(boolean state) {
        //Using async exec because we are coming from an outside thread
        Display.getDefault().asyncExec(new Runnable() {
            // asyncExec returns at once, and queued runnables run on the UI thread in order, so
            // the most recently received state is the one left showing.
            @Override
            public void run() { 
                //Update text and color based on state of cluster
                lblOnOffState.setText(state ? ON_TEXT : OFF_TEXT);
                lblOnOffState.setBackground(state ? greenColor : whiteColor);                
            }
        });
    }
}
