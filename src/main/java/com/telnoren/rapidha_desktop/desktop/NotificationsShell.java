/*
 * Shows a single "Event Log" window that registers with the RHASerial instance for ARHAFrame
 * messages and appends each one to a read-only text area with a timestamp. Frame names and byte
 * chunks collect in a shared StringBuilder, and every append and flush synchronizes on that
 * builder. receiveMessage flushes at once. receiveBytes flushes at once for chunks over 130 bytes,
 * and otherwise arms a 100 ms timer so that a burst of small chunks becomes one line.
 * flushLogBuilder passes the text to updateSerialLog, which formats the line on the calling thread
 * and posts the widget update to the SWT UI thread with asyncExec.
 */
package com.telnoren.rapidha_desktop.desktop;

import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.serial.RHASerialUtil;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.ARHAFrame;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class NotificationsShell implements RHASerialMessageListener
{
	/**
	 * Created lazily by getInstance, and replaced by open once the shell has been disposed.
	 */
	private static NotificationsShell instance = null;
	private Shell shell;

	private final StyledText eventLogText;
	/**
	 * Holds text not yet shown, and is also the lock that both receive paths and flushLogBuilder
	 * hold while touching it.
	 */
	private StringBuilder logBuilder = null;
	/**
	 * Pending flush from receiveBytes; new data cancels it, so output appears 100 ms after the
	 * last short chunk.
	 */
	private Timer logTimer = null;
	final Display display = Display.getDefault();

	public static NotificationsShell getInstance()
	{
		if (instance == null)
		{
			instance = new NotificationsShell();
		}
		return instance;
	}
	
	private NotificationsShell()
	{
		logBuilder = new StringBuilder();
		 
		// create and instance of the SerialIO object and set this as a listener
		RHASerial serialIO = RHASerial.getInstance();
		serialIO.addReceiveMessageListener(ARHAFrame.class, this);
		
		// Display.getCurrent() is non-null only on the UI thread, so the constructor, and
		// therefore getInstance and open, must run there.
		shell = new Shell(Display.getCurrent(), SWT.CLOSE | SWT.MIN);
		shell.setText("Event Log");

		FormLayout formLayout = new FormLayout();
		shell.setLayout(formLayout);

		// Size the window
		shell.setSize(600, 500);

		// Set the application tray icon
		InputStream stream = MainShell.class.getResourceAsStream("/res/RapidHA.ico");
		final Image imgTrayIcon = new Image(display, stream);
		try
		{
			stream.close();
		}
		catch (IOException e)
		{
			// The image is already loaded
		}
		shell.setImage(imgTrayIcon);

		// Add some controls
		// Event Log Text Area
		eventLogText = new StyledText(shell, SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);

		FormData formData = new FormData();
		// Fixed at 375 pixels of the 500-pixel window.
		formData.height = 375;
		formData.top = new FormAttachment(0,0);
		formData.left = new FormAttachment(0,0);
		formData.right = new FormAttachment(100,0);
		eventLogText.setLayoutData(formData);
		
	    // Open the shell
		shell.open();
		
		// Dispose tray icon image when the shell is disposed
		shell.addListener(SWT.Dispose, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				if (imgTrayIcon != null)
					imgTrayIcon.dispose();
			}
		});
		
		shell.addListener(SWT.Close, new Listener()
		{
			@Override
			public void handleEvent(Event event) 
			{
				// Disposing here also fires the Dispose listener above, which frees the icon
				// image; after that, open() must build a new instance.
				shell.dispose();
			}
		});
	}

	public void open()
	{
		// A disposed shell cannot be shown again, so a fresh instance is built; its constructor
		// opens its own shell and registers it as a listener as well.
		if (shell == null || shell.isDisposed())
		{
			instance = new NotificationsShell();
			return;
		}

		shell.open();
	}
	
	@Override
	public void receiveMessage(IFrame f)
	{
		// Cancelling the pending timer puts any buffered bytes on the same line as this frame's
		// name, ahead of it.
		if(null != logTimer){
			logTimer.cancel();
		}
		logTimer = null;

		synchronized (logBuilder)
		{
			logBuilder.append(f.getClass().getSimpleName());
		}
		flushLogBuilder();
		
	}
	
	public void receiveBytes(byte[] f)
	{
		if (null != logTimer)
		{
			logTimer.cancel();
		}
		
		synchronized (logBuilder)
		{
			logBuilder.append(RHASerialUtil.bytesToHex(f));
		}
		//  Quick cut to bypass timer
		if (f.length > 130)
		{
			flushLogBuilder();
		}
		else
		{
			logTimer = new Timer("notifications log task");
			logTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					// Runs on the timer's own thread; updateSerialLog moves the widget work onto
					// the UI thread.
					flushLogBuilder();
					if (null != logTimer)
					{
						logTimer.cancel();
					}
					logTimer = null;
				}
			}, (100));
		}
	}
	
	private void flushLogBuilder()
	{
		String output = null;
		synchronized (logBuilder)
		{
			output = logBuilder.toString();
			logBuilder.delete(0, logBuilder.length());
		}
		// toString never returns null, so an empty buffer still produces a line that holds only a
		// timestamp.
		if(null != output)
		{
			updateSerialLog(output, true);
		}
	}

	private void updateSerialLog(final String f, final boolean received)
	{
		if (shell.isDisposed())
		{
			return;
		}

		// The time is taken when the line is queued, not when it is drawn.
		String timeStamp = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
		final String frameBytes = "[" + timeStamp + "]: " + f + "\n";
		
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				// The window may have closed between asyncExec and this run.
				if (eventLogText.isDisposed())
				{
					return;
				}
				// The offset before the append is where the bold range would start.
				int start = eventLogText.getText().length();
				int len = frameBytes.length();
				eventLogText.append(frameBytes);
				if (!received)
				{
					StyleRange styleRange = new StyleRange();
					styleRange.start = start;
					styleRange.length = len;
					styleRange.fontStyle = SWT.BOLD;
					eventLogText.setStyleRange(styleRange);
				}
				// Scrolls so that the newest line stays visible.
				eventLogText.setTopIndex(eventLogText.getLineCount() - 1);
			}
		});
	}	
}
