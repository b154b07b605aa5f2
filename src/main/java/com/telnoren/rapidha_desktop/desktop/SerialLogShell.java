/*
 * Shows a single "Serial Log" window that displays, and writes to a text file, every byte chunk,
 * received frame and sent frame reported by the RHASerial instance, and lets the user build and
 * send a raw frame. The constructor opens the file first, registers for ARHAFrame messages, raw
 * bytes and sent messages, then builds the controls. Closing the window flushes and closes the
 * file and disposes the shell. Received bytes are batched in a shared StringBuilder, while sent
 * frames go straight to updateSerialLog and are shown in bold. updateSerialLog writes each line to
 * the file on the calling thread and posts the text-area update to the UI thread.
 */
package com.telnoren.rapidha_desktop.desktop;

import com.telnoren.rapidha_desktop.desktop.util.FormLayoutUtil;
import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialByteListener;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.rapidha_desktop.serial.RHASerialRawFrame;
import com.telnoren.rapidha_desktop.serial.RHASerialSendMessageListener;
import com.telnoren.rapidha_desktop.serial.RHASerialUtil;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.ARHAFrame;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SerialLogShell implements RHASerialMessageListener, RHASerialSendMessageListener, RHASerialByteListener
{
	private static SerialLogShell instance = null;
	private Shell shell;

	private final StyledText serialLogText;
	private StringBuilder logBuilder = null;
	private Timer logTimer = null;
	final Display display = Display.getDefault();
	/**
	 * Stays null if opening the file fails, and logFrame and closeSerialLog then skip it.
	 */
	PrintWriter serialLog;
	
	/**
	 * Only the constructor reads this path, once, so calling setLogFileLocation later does not
	 * change which file is written.
	 */
	String logFileLocation = "RapidHADesktop_SerialLog.txt";

	/**
	 * The button's label doubles as the acknowledgement state, because the toggle handler reads it
	 * back.
	 */
	private final Button btnSerialAck;;

	public static SerialLogShell getInstance()
	{
		if (instance == null)
		{
			instance = new SerialLogShell();
		}
		return instance;
	}
	
	private SerialLogShell()
	{
		try {
			// FileWriter without an append flag truncates the file, so every new instance starts
			// with an empty log.
			setSerialLog(logFileLocation);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		logBuilder = new StringBuilder();
		 
		// create and instance of the SerialIO object and set this as a listener
		RHASerial serialIO = RHASerial.getInstance();
		serialIO.addReceiveMessageListener(ARHAFrame.class, this);
		serialIO.addByteListener(this);
		serialIO.addSendMessageListener(this);
		
		shell = new Shell(Display.getCurrent(), SWT.CLOSE | SWT.MIN);
		shell.setText("Serial Log");

		FormLayout formLayout = new FormLayout();
		shell.setLayout(formLayout);

		// Size the window
		shell.setSize(600, 500);

		// Set the application tray icon
		InputStream stream = MainShell.class.getResourceAsStream("/res/RapidHA.ico");
		final Image imgTrayIcon = new Image(display, stream);
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		shell.setImage(imgTrayIcon);
		
		// Add some controls
		// Serial Log Text Area
		serialLogText = new StyledText(shell, SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);

		FormData formData = new FormData();
		formData.height = 375;
		formData.top = new FormAttachment(0,0);
		formData.left = new FormAttachment(0,0);
		formData.right = new FormAttachment(100,0);
		serialLogText.setLayoutData(formData);
		
		Label primaryHeaderLabel = new Label(shell, SWT.NONE);
		primaryHeaderLabel.setText("PH:");
		formData = new FormData();
		formData.top = new FormAttachment(serialLogText, 10);
		formData.left = new FormAttachment(0, 10);
		primaryHeaderLabel.setLayoutData(formData);
		
		final Text primaryHeaderText = new Text(shell, SWT.BORDER | SWT.SINGLE);
		primaryHeaderText.setText("00");
		Button phIncrementButton = new Button(shell, SWT.PUSH);
		phIncrementButton.setText("+");
		Button phDecrementButton = new Button(shell, SWT.PUSH);
		phDecrementButton.setText("-");
		// Two hex digits, one header byte.
		primaryHeaderText.setTextLimit(2);
		formData = new FormData();
		formData.top = new FormAttachment(primaryHeaderLabel, 0, SWT.CENTER);
		formData.left = new FormAttachment(primaryHeaderLabel, 5);
		formData.width = 20;
		primaryHeaderText.setLayoutData(formData);
		FormLayoutUtil.attachRight(phIncrementButton, primaryHeaderText, 5);
		FormLayoutUtil.attachRight(phDecrementButton, phIncrementButton, 1);
		
		Label secondaryHeaderLabel = new Label(shell, SWT.NONE);
		Button shIncrementButton = new Button(shell, SWT.PUSH);
		shIncrementButton.setText("+");
		Button shDecrementButton = new Button(shell, SWT.PUSH);
		shDecrementButton.setText("-");
		secondaryHeaderLabel.setText("SH:");
		formData = new FormData();
		formData.top = new FormAttachment(primaryHeaderLabel, 0, SWT.CENTER);
		formData.left = new FormAttachment(phDecrementButton, 10);
		secondaryHeaderLabel.setLayoutData(formData);
		
		final Text secondaryHeaderText = new Text(shell, SWT.BORDER | SWT.SINGLE);
		secondaryHeaderText.setText("00");
		secondaryHeaderText.setTextLimit(2);
		formData = new FormData();
		formData.top = new FormAttachment(primaryHeaderLabel, 0, SWT.CENTER);
		formData.left = new FormAttachment(secondaryHeaderLabel, 5);
		formData.width = 20;
		secondaryHeaderText.setLayoutData(formData);
		FormLayoutUtil.attachRight(shIncrementButton, secondaryHeaderText, 5);
		FormLayoutUtil.attachRight(shDecrementButton, shIncrementButton, 1);
		
		// Each pair of buttons steps its own field up or down by one.
		registerButtonListener(phIncrementButton, primaryHeaderText, true);
		registerButtonListener(shIncrementButton, secondaryHeaderText, true);
		registerButtonListener(phDecrementButton, primaryHeaderText, false);
		registerButtonListener(shDecrementButton, secondaryHeaderText, false);
		
		Button clearLogButton = new Button(shell, SWT.PUSH);
		clearLogButton.setText("Clear Log");
		
		formData = new FormData();
		formData.top = new FormAttachment(serialLogText, 4);
		formData.left = new FormAttachment(shDecrementButton);
		clearLogButton.setLayoutData(formData);
		
		clearLogButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				serialLogText.setText("");
			}
		});

		btnSerialAck = new Button(shell, SWT.PUSH);
		btnSerialAck.setText("Serial Ack Disabled");
		
		formData = new FormData();
		formData.top = new FormAttachment(serialLogText, 4);
		formData.left = new FormAttachment(clearLogButton);
		// Stretches the toggle to the right edge of the window.
		formData.right = new FormAttachment(100);
		btnSerialAck.setLayoutData(formData);
		
		btnSerialAck.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// The label starts as "Disabled", so the first click calls setSerialAck(true).
				if (btnSerialAck.getText().equals("Serial Ack Enabled"))
				{
					btnSerialAck.setText("Serial Ack Disabled");
					serialIO.setSerialAck(false);
				}
				else
				{
					btnSerialAck.setText("Serial Ack Enabled");
					serialIO.setSerialAck(true);
				}
			}
		});
		
		ModifyListener listener = new ModifyListener()
		{
			@Override
			public void modifyText(ModifyEvent e)
			{
				Text textField = (Text) e.getSource();
				try
				{
					// Parses the field as hex. A non-hex or empty field throws and is replaced
					// with "FF". The setText call fires this listener again, but "FF" parses to
					// 255, so the loop stops.
					long value = Long.parseLong(textField.getText(), 16);

					if (value > 255)
					{
						textField.setText("FF");
					}
				}
				catch(NumberFormatException nfe)
				{
					textField.setText("FF");
				}
			}
		};

		primaryHeaderText.addModifyListener(listener);
		secondaryHeaderText.addModifyListener(listener);

		final Text payloadText = new Text(shell, SWT.BORDER | SWT.WRAP | SWT.MULTI);
		formData = new FormData();
		formData.top = new FormAttachment(primaryHeaderLabel, 10);
		formData.left = new FormAttachment(primaryHeaderLabel, 0, SWT.LEFT);
		formData.width = 350;
		formData.height = 30;
		payloadText.setLayoutData(formData);

		Button sendFrameButton = new Button(shell, SWT.PUSH);
		sendFrameButton.setText("Send");

		formData = new FormData();
		formData.top = new FormAttachment(payloadText, 0, SWT.CENTER);
		formData.left = new FormAttachment(payloadText, 5);
		sendFrameButton.setLayoutData(formData);

		sendFrameButton.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				try
				{
					// Check PH and SH fields contain hex numbers
					if (!primaryHeaderText.getText().matches("^[0-9A-Fa-f]+$") ||
						!secondaryHeaderText.getText().matches("^[0-9A-Fa-f]+$"))
					{
						// A bare Exception only jumps to the shared error box below.
						throw new Exception();
					}

					byte ph = RHASerialUtil.byteFromHexString(primaryHeaderText.getText());
					byte sh = RHASerialUtil.byteFromHexString(secondaryHeaderText.getText());
					
					// Check Payload is a hex number or is empty
					String payloadString = payloadText.getText().replaceAll("\\s", "");
					// An empty payload is allowed and passed on as an empty string.
					if (!(payloadString.equals("")) && !payloadString.matches("^[0-9A-Fa-f]+$"))
					{
						throw new Exception();
					}

					byte[] payload = RHASerialUtil.hexStringToLSBByteArray(payloadString);
					RHASerialRawFrame f = new RHASerialRawFrame(ph, sh, payload);
					serialIO.sendMessage(f);
				}
				catch(Exception ex)
				{
					MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR);
					messageBox.setMessage("Please check the entered values.");
					messageBox.open();
				}
			}
		});
		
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
				// The flush comes before closeSerialLog, which checks for null itself.
				if (serialLog != null)
				{
					serialLog.flush();
				}
				closeSerialLog();
				shell.dispose();
			}
		});
	}

	/**
	 * The field is parsed as hex each time. Because the modify listener rewrites bad or empty
	 * input to "FF", parseLong normally succeeds. For example, "0A" becomes 11 before it is
	 * formatted back.
	 */
	private void registerButtonListener(final Button button, final Text text, final Boolean increment)
	{
		button.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				if (increment)
				{
					String stringValue = RHASerialUtil.integerToHexString(Long.parseLong(text.getText(), 16) + 1, 1);
					text.setText(stringValue);
				}
				else
				{
					String stringValue = RHASerialUtil.integerToHexString(Long.parseLong(text.getText(), 16) - 1, 1);
					text.setText(stringValue);
				}
			}
		});
	}

	public void open()
	{
		if (shell == null || shell.isDisposed())
		{
			// The new instance reopens, and truncates, the log file, and builds a new shell that
			// its constructor opens.
			instance = new SerialLogShell();
			return;
		}

		shell.open();
	}

	@Override
	public void receiveMessage(IFrame f)
	{
		// A local copy ensures that the timer checked is the same one cancelled, even if the timer
		// thread clears the field in between.
		Timer current = logTimer;
		if(null != current){
			current.cancel();
		}
		logTimer = null;

		synchronized (logBuilder)
		{
			// Appended after any buffered bytes, so the line reads as the hex bytes followed by "
			// [Name]".
			logBuilder.append(" [" + f.getClass().getSimpleName() + "]");
		}
		flushLogBuilder();
	}

	@Override
	public void sentMessage(IFrame f)
	{
		// Sent frames skip the buffer, and received=false makes the line bold.
		updateSerialLog(f, " [" + f.getClass().getSimpleName() + "]", false);
	}

	@Override
	public void receiveBytes(byte[] f)
	{
		Timer current = logTimer;
		if (null != current)
		{
			current.cancel();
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
			// Each short chunk gets its own Timer thread, and the cancel inside run ends that
			// thread after the single task.
			final Timer timer = new Timer("Serial Log task");;
			logTimer = timer;
						
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					flushLogBuilder();
					timer.cancel();
					// The field is cleared only if no newer chunk has replaced this timer, so a
					// later pending flush is not dropped.
					if(logTimer == timer){
						logTimer = null;
					}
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

		String timeStamp = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime());
		final String frameBytes = "[" + timeStamp + "]: " + f + "\n";

		// The file write happens on the caller's thread, before the UI update is posted.
		logFrame(frameBytes);

		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				// Checks the shell, not the text area, because the text area is its child and is
				// disposed with it.
				if (shell.isDisposed())
				{
					return;
				}
				
				int start = serialLogText.getText().length();
				int len = frameBytes.length();
				serialLogText.append(frameBytes);
				if (!received)
				{
					StyleRange styleRange = new StyleRange();
					styleRange.start = start;
					styleRange.length = len;
					styleRange.fontStyle = SWT.BOLD;
					serialLogText.setStyleRange(styleRange);
				}
				serialLogText.setTopIndex(serialLogText.getLineCount() - 1);
			}
		});
	}

	private void updateSerialLog(final IFrame f, final String frameName, final boolean received)
	{

		// The line is the hex of the whole frame followed by its bracketed class name.
		updateSerialLog(RHASerialUtil.bytesToHex(f.getBytes()) + frameName, received);
	}

	/**
	 * Opens and truncates the named file and replaces the current writer in the field.
	 */
	public void setSerialLog(String serialLog) throws IOException {
		this.serialLog = new PrintWriter(new FileWriter(serialLog));
	}

	public void setLogFileLocation(String logFileLocation) {
		this.logFileLocation = logFileLocation;
	}

	public String getLogFileLocation() {
		return logFileLocation;
	}

	public void logFrame(String frame){
		if(serialLog != null){
			// println adds a newline after the one already at the end of each line, so entries in
			// the file are separated by blank lines.
			serialLog.println(frame);
			// Flushing after every entry keeps the file current while the window is open.
			serialLog.flush();
		}

	}

	public void closeSerialLog(){
		if(serialLog != null){
			// The field keeps the closed writer, and PrintWriter does not throw on later writes.
			serialLog.close();
		}
	}
}
