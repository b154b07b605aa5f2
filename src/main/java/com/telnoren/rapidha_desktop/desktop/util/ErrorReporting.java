/*
 * Reports errors by printing a message to standard output at once and then showing a JFace error
 * dialog on the SWT UI thread. Each method queues its dialog with asyncExec, so it returns before
 * the dialog appears. This lets it be called from a thread other than the UI thread, but the
 * dialog shows up later. Each queued task checks whether the parent shell has been disposed by
 * then and skips the dialog if so.
 */
package com.telnoren.rapidha_desktop.desktop.util;

import com.telnoren.serial.rha.utility.RHAError;
import com.telnoren.serial.types.StatusEnum;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 *
 * Handle reporting of errors and Status Response errors
 *
 */
public class ErrorReporting {
	
	/**
	 * The message is printed on the caller's thread, and the same text becomes the dialog body.
	 */
	public static void popupErrorString(final Shell parent, final String errorMessage){
		System.out.println(errorMessage);
	
		Display.getDefault().asyncExec(new Runnable() {
			public void run(){
				if (!parent.isDisposed()) {
					MessageDialog.openError(parent, "Error Status", errorMessage );
				}
			}
		});
	}

    public static void popupError(final Shell parent, final RHAError err, final String codeSourceName){
    	
        // Built from the string forms of the error condition and sub-error, prefixed with the
        // caller-supplied source name, and reused for the console line and the dialog body.
        final String message = "[" + codeSourceName + "] " + "Error: " + err.getErrorCondition() + " Sub-Error: " + err.getSubError();
        
        System.out.println(message);
        
        Display.getDefault().asyncExec(new Runnable(){
            public void run(){
                // Stays empty for other conditions or unlisted sub-errors, which leaves the dialog
                // body as the message followed by a trailing space.
                String errorString = "";

                // OTA update error condition
                if (err.getErrorCondition().getValue() == 0xB0) {
                    // For example, with source "OTA" and sub-error 0x02, the body is the bracketed
                    // message followed by "Out of Order Transmission".
                    switch (err.getSubError().getValue()){
                    
                        case 0x00:
                            errorString = "Invalid Manufacturer ID";
                            break;
                        case 0x01:
                            errorString = "Invalid Target EUI64";
                            break;
                        case 0x02:
                            errorString = "Out of Order Transmission";
                            break;
                        case 0x03:
                            errorString = "Invalid Local Image";
                            break;
                        case 0x04:
                            errorString = "No App Bootloader";
                            break;
                            
                    } // end switch
                }

                if (!parent.isDisposed()) {
                    // The title repeats the condition and sub-error, while the body adds the
                    // source name and any sub-error text.
                    MessageDialog.openError(parent, "Error: " + err.getErrorCondition() + " Sub-Error: " + err.getSubError(), message + " " + errorString);
                }
            }
        });
    }
    
    public static void popupStatusResponseError(final Shell parent, final StatusEnum statusEnum, final String codeSourceName){
        // Combines the status enum's numeric value with its label so the dialog shows both, for
        // example "[Source] Status Response Error 5: label".
        final String message = "[" + codeSourceName + "] " + "Status Response Error " + statusEnum.getValue() + ": " + statusEnum.getLabel();
        
        System.out.println(message);
        
        Display.getDefault().asyncExec(new Runnable(){
            public void run(){
                if (!parent.isDisposed()) {
                    MessageDialog.openError(parent, "Status Response Error ", message);
                }
            }
        });
    }
}
